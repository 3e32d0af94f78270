/*
 * Response handler that shows an optional loading dialog while a request runs and reduces the raw
 * reply to one of two subclass callbacks. onSuccess logs the headers, decodes the body and passes
 * the text to success. onFailure logs the error and calls failure. onFinish dismisses the dialog,
 * and the failure paths also dismiss it before calling failure.
 */
package xyz.belnenix.libs.http;

import android.app.Dialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

import xyz.belnenix.libs.log.ErrorHandler;
import xyz.belnenix.libs.log.LogUtil;

/**
 *
 *   @Description:  抽象请求处理类
 */
public abstract class LoadingResponseHandler extends AsyncHttpResponseHandler {

	/** 当前上下文 */
	protected Context context;
	
	private String tag;
	
	/** 加载框 */
	private Dialog loadingDialog;

	protected LoadingResponseHandler(Context context, Dialog loadingDialog, String tag) {
		super();
		this.context = context;
		this.tag = tag;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onStart() {
		LogUtil.d(tag, "请求开始  onStart() ");
		// A null dialog means no loading UI; the isShowing check avoids a second show when the
		// dialog is already open.
		if (loadingDialog != null && (loadingDialog.isShowing() == false)) {
			loadingDialog.show();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.loopj.android.http.AsyncHttpResponseHandler#onFinish() 请求完成
	 */
	@Override
	public void onFinish() {
		LogUtil.d(tag, "请求结束  onFinish()");
		if (loadingDialog != null && loadingDialog.isShowing() == true) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * @param content	返回结果
	 */
	public abstract void success(String content);
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		LogUtil.d(tag, "请求成功  onSuccess(String content) ");
		
		if (headers != null) {
			for (int i = 0; i < headers.length; i++) {
				LogUtil.d(tag, headers[i].getName() + "=" + headers[i].getValue());
			}
		}
		String content;
		try {
			// The body is always decoded as UTF-8, whatever charset the response declares; a reply
			// without a body fails like one that cannot be decoded.
			content = new String(responseBody, "UTF-8");
		} catch (UnsupportedEncodingException | NullPointerException e) {
			// Dismissed before failure runs; the isShowing check in onFinish then keeps it from
			// being dismissed twice.
			if (loadingDialog != null && loadingDialog.isShowing() == true) {
				loadingDialog.dismiss();
			}
			failure();
			e.printStackTrace();
			return;
		}
		LogUtil.d(tag, "请求结果：" + content);
		success(content);
	}

	/**
	 * 请求失败
	 */
	public abstract void failure();
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		LogUtil.d(tag, "请失败  onFailure(Throwable error)");
		LogUtil.d(tag, "错误信息：" + ErrorHandler.throwableToString(error));
		if (loadingDialog != null && loadingDialog.isShowing() == true) {
			loadingDialog.dismiss();
		}
		// Subclasses get only the signal, with no status code or error; those details reach the
		// log alone.
		failure();
	}

}
