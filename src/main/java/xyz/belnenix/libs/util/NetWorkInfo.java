/*
 * Reads the active network from ConnectivityManager to report whether it is connected or
 * connecting, its type name, and whether it is Wi-Fi, the last kept in a static flag that isIswifi
 * also reads. downloadFile copies a URL's body into a local file while logging progress in whole
 * percents. isConencting and connectType give false or null when there is no active network, while
 * initTYPE then leaves the flag unchanged.
 */
package xyz.belnenix.libs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class NetWorkInfo {

	public static Context context;
	private static boolean iswifi = false;


	public static boolean isConencting(Context context) {

		ConnectivityManager connectionManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo nwInfo = connectionManager.getActiveNetworkInfo();

		boolean isSuccess = false;

		if (nwInfo != null) {
			isSuccess = nwInfo.isConnectedOrConnecting();
		}

		return isSuccess;
	}

	public static String connectType(Context context) {

		ConnectivityManager connectionManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo nwInfo = connectionManager.getActiveNetworkInfo();
		String type = null;

		if (nwInfo != null) {
			type = nwInfo.getTypeName();
		}

		return type;

	}

	public static void changeNet(Context context) {
	}

	/**
	 * Replaces any file at localPath; reading ends when the bytes counted reach Content-Length or
	 * the stream ends. False when the download failed, leaving a missing or partial file.
	 */
	public boolean downloadFile(String urlPath, String localPath) {

		Log.d("download", "begin to download!!!!!!!!!.");

		try {
			URL url = new URL(urlPath);
			URLConnection con = url.openConnection();
			InputStream in = con.getInputStream();
			int fileSize = con.getContentLength();
			File savefile = new File(localPath);
			// Deleting first and recreating gives an empty file, so the append-mode stream opened
			// next writes from its start.
			if (savefile.exists()) {
				savefile.delete();
			}
			savefile.createNewFile();
			FileOutputStream overWriter = new FileOutputStream(localPath, true);
			byte[] bb = new byte[1024];
			int len = 0;
			int count = 0;
			int old = 0;
			// With no Content-Length the value is -1, and reading goes on to the end of the stream.
			while ((fileSize < 0 || count < fileSize) && len != -1) {
				len = in.read(bb);
				if (len > -1) {
					overWriter.write(bb, 0, len);
					count += len;
					// The long multiply keeps count * 100 from overflowing int past about 21 MB.
					// With Content-Length 2048, the first 1024-byte read logs 50%; with -1 the
					// result is negative and never logged, and a length of 0 skips the loop, so no
					// division by zero happens.
					int percent = (int) ((count * 100L) / fileSize);
					if (percent > old) {
						old = percent;
						Log.d("percent", "current download process " + percent
								+ "%");
					}
				}
			}
			overWriter.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		Log.d("download", "end of download!!!!!!!!!.");
		return true;
	}

	public static boolean isIswifi() {
		return iswifi;
	}

	public static void setIswifi(boolean iswifi) {
		NetWorkInfo.iswifi = iswifi;
	}

	/**
	 * Sets the flag only when an active network exists, true for the type name WIFI; with none,
	 * the earlier value is returned unchanged.
	 */
	public static boolean initTYPE(Context context) {

		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
		if (networkInfo != null) {
			String type = networkInfo.getTypeName();
			if ("WIFI".equals(type)) {
				setIswifi(true);
			} else {
				setIswifi(false);
			}
		}
		return iswifi;
	}

}
