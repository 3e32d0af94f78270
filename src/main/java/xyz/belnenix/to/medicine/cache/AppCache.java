/*
 * Process-wide mutable statics that any class can read or overwrite; nothing here persists them.
 */
package xyz.belnenix.to.medicine.cache;

public class AppCache {

	public static boolean isFromOrder = false;
	
	//个推ChanchannelId
	public static String chanchannelId = "";
	
	//网络车数量
	public static int carNUm = 0;
}
