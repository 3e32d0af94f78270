/*
 * Logging to logcat depends on one static config set by init. Every message goes out under the
 * config's logTag, with the caller's tag put in front of the text as a prefix.
 */
package xyz.belnenix.libs.log;

import android.util.Log;

/**
 * Writes to logcat only after init with a config whose isShowLog is true.
 */
public class LogUtil {

	private static LogConfig config;

	public static void init(LogConfig logConfig) {
		config = logConfig;
	}

	/**
	 * This check runs before each write, so nothing is logged until init is given a config.
	 */
	private static boolean show() {
		return config != null && config.isShowLog;
	}

	public static void d(String tag, String msg) {
		if (show()) {
			Log.d(config.logTag, tag + ": " + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (show()) {
			Log.i(config.logTag, tag + ": " + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (show()) {
			Log.e(config.logTag, tag + ": " + msg);
		}
	}

	public static void i(String msg) {
		if (show()) {
			Log.i(config.logTag, "" + msg);
		}
	}
}
