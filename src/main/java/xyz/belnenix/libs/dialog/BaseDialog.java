package xyz.belnenix.libs.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog on the given layout and theme; the hooks run in the constructor, so a subclass's
 * setters work before show().
 */
public abstract class BaseDialog extends Dialog {

	public BaseDialog(Context context, int layoutRes, int themeRes) {
		super(context, themeRes);
		setContentView(layoutRes);
		// Subclass field initializers run after this constructor returns, so they overwrite values
		// set in these hooks.
		initView();
		initData();
		setListener();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();
}
