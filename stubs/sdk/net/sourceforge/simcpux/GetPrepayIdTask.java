// Stand-in for the WeChat pay sample's GetPrepayIdTask: not rebuilt; a billing service, so WeChat answers unpaid (-2) unless a test says otherwise.
package net.sourceforge.simcpux;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class GetPrepayIdTask {

	private static boolean payNext;
	private static PayArgs lastArgs;

	private final Context context;
	private final PayArgs args;

	public GetPrepayIdTask(Context context, PayArgs args) {
		this.context = context;
		this.args = args;
	}

	/** For tests only: the next execute() comes back paid (errCode 0). */
	public static void payNextForTest() {
		payNext = true;
	}

	/** the PayArgs of the last execute(), null before any */
	public static PayArgs lastArgs() {
		return lastArgs;
	}

	/** returns to the app's .wxapi.WXPayEntryActivity the way the WeChat app does */
	public void execute() {
		lastArgs = args;
		Intent intent = new Intent();
		intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(BaseResp.EXTRA_ERR_CODE, payNext ? 0 : -2);
		payNext = false;
		context.startActivity(intent);
	}
}
