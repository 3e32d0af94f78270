/*
 * AlertDialog subclass whose three protected constructors pass their arguments unchanged to
 * AlertDialog's matching constructors, so only subclasses or same-package code can create it.
 */
package xyz.belnenix.libs.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 用于选取拍照或者图库的提示框
 */
public class SelectionMethodAlertDialog extends AlertDialog {

	protected SelectionMethodAlertDialog(Context context) {
		super(context);
	}

	protected SelectionMethodAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	protected SelectionMethodAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

}
