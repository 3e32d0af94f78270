// Stand-in for the Tencent QQ SDK's Tencent: not rebuilt; there is no QQ app, so no session ever starts.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return false;
	}

	/** without a QQ app the login ends as cancelled */
	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
		return 0;
	}

	public void logout(Context context) {
	}

	public void setAccessToken(String accessToken, String expiresIn) {
	}

	public void setOpenId(String openId) {
	}

	/** without a QQ app the share ends as cancelled */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onCancel();
	}

	/**
	 * Ignores data and always cancels; the SDK reports data's result.
	 */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		listener.onCancel();
		return true;
	}
}
