/*
 * Holds the app identifiers; initQQ passes APP_ID to Tencent.createInstance.
 */
package xyz.belnenix.social.qq;

public class QQConstants {
	// 应用的APPID
	public static final String APP_ID = "YOUR_QQ_APP_ID";
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
