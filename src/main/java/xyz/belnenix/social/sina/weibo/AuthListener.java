/*
 * Handles Weibo authorization results. onComplete builds an Oauth2AccessToken from the returned
 * Bundle and, if its session is valid, saves it through AccessTokenKeeper using the context given
 * at construction. Otherwise it logs the returned code. Cancel and exceptions are ignored.
 */
package xyz.belnenix.social.sina.weibo;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import xyz.belnenix.libs.log.LogUtil;

/**
 * 授权回调
 * 
 */
public abstract class AuthListener implements WeiboAuthListener {

	private Context context;

	public AuthListener(Context context) {
		this.context = context;
	}

	@Override
	public void onComplete(Bundle values) {
		// 从 Bundle 中解析 Token
		Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
		if (accessToken.isSessionValid()) {
			AccessTokenKeeper.writeAccessToken(context, accessToken);
		} else {
			// 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
			String code = values.getString("code", "");
			LogUtil.i("AuthListener", "code=" + code);
		}
		LogUtil.i("AuthListener", "onComplete--------------");
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onWeiboException(WeiboException e) {
	}

}
