/*
 * Reads a whole asset into memory in 4 KB chunks. It then decodes all the collected bytes as UTF-8
 * at once, so a multibyte character split across two chunks still decodes correctly.
 */
package xyz.belnenix.libs.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {

	/**
	 * Whole asset file as UTF-8 text; null when it can't be read.
	 */
	public static String getText(Context context, String asset) {
		try {
			InputStream in = context.getAssets().open(asset);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
