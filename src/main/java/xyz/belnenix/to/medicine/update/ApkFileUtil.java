/*
 * Uses one fixed file name under the app's external files directory, so each new download goes to
 * the same path as the previous package.
 */
package xyz.belnenix.to.medicine.update;

import android.content.Context;

import java.io.File;

/**
 * 新版本安装包的存放位置
 */
public class ApkFileUtil {
	private static final String APK_NAME = "medicine_update.apk";
	private Context mContext;

	public ApkFileUtil(Context context) {
		mContext = context;
	}

	/**
	 * 没有外部存储时放在缓存目录；已有的旧安装包先删掉
	 */
	public File createFile() {
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getCacheDir();
		}
		File file = new File(dir, APK_NAME);
		if (file.exists()) {
			file.delete();
		}
		return file;
	}
}
