/*
 * Drives QQ login through a shared Tencent instance. login starts the flow only when no valid
 * session exists. The result reaches loginListener, either directly or through forActivityResult,
 * and its doComplete hands a parsed QQLoginResult to initOpenidAndToken, which stores the token
 * and openid back on the same Tencent object.
 */
package xyz.belnenix.social.qq;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import xyz.belnenix.libs.log.LogUtil;

public class LoginQQ {
	private String TAG = LoginQQ.class.getSimpleName();
	
	private Tencent mTencent;

	public LoginQQ(Tencent mTencent) {
		this.mTencent = mTencent;
		
		
	}

	public void login(final Activity activity) {
		if (!mTencent.isSessionValid()) {
			mTencent.login(activity, "all", loginListener);
		}

	}

	/**
	 * 判断用户是否登录QQ
	 * 
	 * @return true：已经登录 false：未登录
	 */
	public boolean isQQLogin() {
		return mTencent.isSessionValid();
	}

	public void logout(Activity activity) {
		if (mTencent.isSessionValid()) {
			mTencent.logout(activity);
		}
	}

	/**
	 * A null result, from cancel, error or an empty response, leaves the Tencent session
	 * unchanged.
	 */
	private IUiListener loginListener = new UiListener() {
		protected void doComplete(QQLoginResult qqResult) {
			if (qqResult != null) {
				initOpenidAndToken(qqResult);
			}
		}
	};

	public void initOpenidAndToken(QQLoginResult qqResult) {
		try {
			String token = qqResult.getAccess_token();
			String expires = String.valueOf(qqResult.getExpires_in());
			String openId = qqResult.getOpenid();
			// Nothing is stored unless all three values are non-empty, and any exception while
			// reading them is silently dropped.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	public Tencent getmTencent() {
		return mTencent;
	}

	public IUiListener getLoginListener() {
		return loginListener;
	}
	
	/**
	 * 处理Activity返回的数据
	 * */
	public void forActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果QQ登录返回
		if (requestCode == 10100 && resultCode == 10101) {
			// Only this request and result code pair is forwarded; other activity results are
			// ignored.
			Tencent.handleResultData(data, loginListener);
			LogUtil.d(TAG, "-->onActivityResult handle logindata");
		}
	}
}
