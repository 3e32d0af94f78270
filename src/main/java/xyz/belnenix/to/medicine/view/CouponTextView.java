/*
 * A TextView that draws in a typeface loaded from the app assets and cached in a static field, so
 * the file is read once and shared by every instance.
 */
package xyz.belnenix.to.medicine.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CouponTextView extends TextView {

	public CouponTextView(Context context) {
		super(context);
		initView(context);
	}

	public CouponTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CouponTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	private void initView(Context context) {
		// On any load failure the stack trace is printed and the view keeps its default typeface;
		// the cache stays null, so the next instance tries again.
		try {
			if(typeFace==null){
				typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/jdjyx.TTF");
			}

			setTypeface(typeFace);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static  Typeface typeFace = null;
}
