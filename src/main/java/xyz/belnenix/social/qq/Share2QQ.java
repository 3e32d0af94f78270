/*
 * Shares content to QQ. doShare copies fields from ShareParameters into a Bundle chosen by share
 * type, then posts the Tencent shareToQQ call to the main thread. forActivityResult routes the
 * returned data to shareListener, whose doComplete ignores the result.
 */
package xyz.belnenix.social.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import xyz.belnenix.libs.log.LogUtil;

/**
 * 分享到QQ类
 * */
public class Share2QQ {
	
	private String TAG = Share2QQ.class.getSimpleName();

	private Tencent mTencent;

	public Share2QQ(Tencent mTencent) {
		this.mTencent = mTencent;
	}

	/** 分享结果监听 */
	private IUiListener shareListener = new UiListener() {
		protected void doComplete(QQLoginResult qqResult) {
		}
	};

	/**
	 * 调用QQ客户端进行分享
	 * 
	 * @param shareParams
	 *            :分享的内容信息
	 */
	public void doShare(final Activity activity, final ShareParameters shareParams) {

		final Bundle params = new Bundle();
		params.putString("appName", shareParams.getAppName());

		// Types 1 and 6 add each of title, summary, targetUrl and imageUrl only when it is
		// non-empty. Type 5 adds imageLocalUrl without an emptiness check. Type 2 adds audio_url
		// the same way, plus the four optional fields. Any other type sends only appName and
		// req_type.
		switch (shareParams.getType()) {
		case 1:
		case 6:
			if (!TextUtils.isEmpty(shareParams.getTitle())) {
				params.putString("title", shareParams.getTitle());
			}
			if (!TextUtils.isEmpty(shareParams.getSummary())) {
				params.putString("summary", shareParams.getSummary());
			}
			if (!TextUtils.isEmpty(shareParams.getTargetUrl())) {
				params.putString("targetUrl", shareParams.getTargetUrl());
			} 
			if(!TextUtils.isEmpty(shareParams.getImageUrl())){
				params.putString("imageUrl", shareParams.getImageUrl());
			}
			break;
		case 5:
			params.putString("imageLocalUrl", shareParams.getImageLocalUrl());
			break;
		case 2:
			params.putString("audio_url", shareParams.getAudioUrl());
			if (!TextUtils.isEmpty(shareParams.getTitle())) {
				params.putString("title", shareParams.getTitle());
			}
			if (!TextUtils.isEmpty(shareParams.getSummary())) {
				params.putString("summary", shareParams.getSummary());
			}
			if (!TextUtils.isEmpty(shareParams.getTargetUrl())) {
				params.putString("targetUrl", shareParams.getTargetUrl());
			} 
			if(!TextUtils.isEmpty(shareParams.getImageUrl())){
				params.putString("imageUrl", shareParams.getImageUrl());
			}
			break;
		}

		// The same type value that chose the fields above is sent as req_type.
		params.putInt("req_type", shareParams.getType());

		// shareToQQ runs on the main thread through the posted Runnable, so doShare returns before
		// the share starts; activity and params are final so the Runnable can capture them.
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {

				if (null != mTencent) {
					mTencent.shareToQQ(activity, params,
							shareListener);
				}
			}
		});

	}
	
	public void forActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果QQ分享返回
		if (requestCode == 10103 && resultCode == Activity.RESULT_OK) {
			Tencent.handleResultData(data, shareListener);
			LogUtil.i(TAG, "Share2QQ forActivityResult");
		}
	}
}
