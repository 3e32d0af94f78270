// Stand-in for the Tencent QQ SDK's IUiListener: the callback of login and share.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
