/*
 * Creates one Handler on the main looper the first time it is asked for. The method is
 * synchronized, so threads racing on that first call share a single instance.
 */
package xyz.belnenix.social.qq;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {
	private static Handler mainHandler;

	/**
	 * 主线程的Handler
	 */
	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
