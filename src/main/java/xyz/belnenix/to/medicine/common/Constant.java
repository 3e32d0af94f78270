/*
 * Holds the server endpoints and shared broadcast names.
 */
package xyz.belnenix.to.medicine.common;

public class Constant {
	public static String server_url = "http://www.server.example/app.server/";
	/**
	 * Both derived URLs are built once when the class loads, so assigning server_url later leaves
	 * them unchanged.
	 */
	public static String url=server_url+"command";
	public static String url_file=server_url+"upload";
	
	
	public static int SystemCode = 2;

	// 广播
	public static final String CARS_BROADCAST = "CARS_BROADCAST";
	public static final String COUPON_BROADCAST = "COUPON_BROADCAST";
	
}
