/*
 * Adapts the QQ SDK callbacks to a single doComplete call. Cancel, error, a null response or an
 * empty JSON object all pass null; any other response must be a JSONObject, and it is logged and
 * mapped by Gson onto QQLoginResult.
 */
package xyz.belnenix.social.qq;

import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import xyz.belnenix.libs.log.LogUtil;

/**
 * QQ登录回调
 * 
 */
public abstract class UiListener implements IUiListener {

	@Override
	public void onCancel() {
		doComplete(null);
	}

	public void onComplete(Object response) {
		if (response == null) {
			doComplete(null);
			return;
		}
		JSONObject jsonResponse = (JSONObject) response;
		if (null != jsonResponse && jsonResponse.length() == 0) {
			doComplete(null);
			return;
		}
		String json = response.toString();
		LogUtil.i(UiListener.class.getSimpleName(), json);
		// 登录成功，解析返回值。
		Gson gson = new Gson();
		QQLoginResult qqResult = gson.fromJson(json, QQLoginResult.class);
		doComplete(qqResult);
	}

	public void onError(UiError e) {
		doComplete(null);
	}

	protected abstract void doComplete(QQLoginResult qqResult);
};
