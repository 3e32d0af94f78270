// Stand-in for the Baidu push SDK's PushManager: not rebuilt; remembers whether push runs.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	/** true between startWork and stopWork; a test in this package may read it */
	static boolean working;

	public static void startWork(Context context, int loginType, String apiKey) {
		// Only sets a flag here; the Baidu SDK also starts its push service.
		working = true;
	}

	public static void stopWork(Context context) {
		working = false;
	}
}
