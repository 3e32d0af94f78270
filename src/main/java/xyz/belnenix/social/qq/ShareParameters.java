/*
 * The fields are public and set directly by the caller; the getters only return them. Nothing here
 * checks them or gives defaults, so type stays 0 until it is set.
 */
package xyz.belnenix.social.qq;

/**
 * 分享到QQ的内容；type即req_type（1图文，2音乐，5纯图片，6应用）
 */
public class ShareParameters {
	public int type;
	public String appName;
	public String title;
	public String summary;
	public String targetUrl;
	public String imageUrl;
	public String imageLocalUrl;
	public String audioUrl;

	public int getType() {
		return type;
	}

	public String getAppName() {
		return appName;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImageLocalUrl() {
		return imageLocalUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}
}
