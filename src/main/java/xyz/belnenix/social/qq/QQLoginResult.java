/*
 * Read-only holder of the login token, its lifetime and the openid; there are no setters, so the
 * values come only from parsing.
 */
package xyz.belnenix.social.qq;

/**
 * QQ登录返回值，字段名与返回的JSON键一致（Gson解析）
 */
public class QQLoginResult {
	private String access_token;
	private long expires_in;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public long getExpires_in() {
		return expires_in;
	}

	public String getOpenid() {
		return openid;
	}
}
