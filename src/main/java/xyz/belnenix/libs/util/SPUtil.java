/*
 * Static wrapper over one private SharedPreferences file: init must run before putString or
 * getString, later init calls are ignored, putString commits synchronously and returns its
 * success, and missing keys read as an empty string.
 */
package xyz.belnenix.libs.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
	
	private static final String NAME = "xyz.belnenix.libs";
	private static SharedPreferences saveInfo;
	private static SharedPreferences.Editor saveEditor;
	
	public static void init(Context context) {
		if (saveInfo == null){
			saveInfo = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
			saveEditor = saveInfo.edit();
		}
	}
	
	public static boolean putString(String key, String value) {
		saveEditor.putString(key, value);
		return saveEditor.commit();
	}
	
	public static String getString(String key) {
		return saveInfo.getString(key, "");
	}
}
