package xyz.belnenix.libs.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version of the installed app as the PackageManager reports it.
 */
public class AppUtil {

	public AppUtil() {
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks for the basic fields only, and these include versionCode and
			// versionName.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 0 when the package can't be read.
	 */
	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * null when the package can't be read.
	 */
	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// versionName can also be null when the manifest sets none.
		return info == null ? null : info.versionName;
	}
}
