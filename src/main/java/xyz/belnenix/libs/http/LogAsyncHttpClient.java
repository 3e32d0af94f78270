/*
 * Subclass of the async HTTP client that logs each POST's URL and parameters under a per-caller
 * tag, then hands the request on unchanged. One constructor keeps the client's defaults. The other
 * also installs a persistent cookie store whose expired cookies are cleared at construction.
 */
package xyz.belnenix.libs.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Date;

import org.apache.http.Header;

import xyz.belnenix.libs.log.LogUtil;

/**
 *
 *   @Description:  自定义HttpClient类
 */
public class LogAsyncHttpClient extends AsyncHttpClient {
	
	private String tag;

	/**
	 * @param tag                log tag
	 */
	public LogAsyncHttpClient(String tag) {
		super();
		this.tag = tag;
	}

	/**
	 * @param context            context
	 * @param tag                log tag
	 */
	public LogAsyncHttpClient(Context context, String tag) {
		super();
		this.tag = tag;
		// 持久化Cookie并清除过期项
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		// Expiry is checked against the current time only once, when the client is built.
		Date date = new Date(System.currentTimeMillis());
		cookieStore.clearExpired(date);
		setCookieStore(cookieStore);
	}

	@Override
	public RequestHandle post(Context context, String url, Header[] headers, RequestParams params,
			String contentType, ResponseHandlerInterface responseHandler) {
		LogUtil.d(tag, "请求地址：" + url);
		// Null params are allowed and logged as having no parameters instead of being
		// dereferenced.
		if(params != null){
			LogUtil.d(tag, "请求参数：" + params.toString());
		}else{
			LogUtil.d(tag, "无请求参数");
		}
		return super.post(context, url, headers, params, contentType, responseHandler);
	}

	@Override
	public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		LogUtil.d(tag, "请求地址：" + url);
		if(params != null){
			LogUtil.d(tag, "请求参数：" + params.toString());
		}else{
			LogUtil.d(tag, "无请求参数");
		}
		return super.post(url, params, responseHandler);
	}

}
