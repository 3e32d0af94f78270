// Stand-in for the WeChat SDK's BaseResp: WeChat's answer; errCode 0 paid, -2 cancelled.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {

	/** the extra that carries errCode in the intent WeChat returns with */
	public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	public int errCode;

	public void fromBundle(Bundle bundle) {
		// Only errCode is read here; the WeChat SDK also fills errStr and transaction.
		errCode = bundle.getInt(EXTRA_ERR_CODE);
	}
}
