/*
 * Looks up one string in the application's manifest meta-data through the PackageManager; an
 * unknown package, a missing meta-data bundle or a missing key all give null.
 */
package xyz.belnenix.baidu.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

	/**
	 * 读取AndroidManifest中application的meta-data，没有则返回null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String metaValue = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				metaValue = ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return metaValue;
	}
}
