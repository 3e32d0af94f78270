/*
 * On every touch event, asks the parent, and through it each ancestor, not to intercept, so no
 * enclosing view takes over the gesture while the pager is being touched.
 */
package xyz.belnenix.to.medicine.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在列表或ScrollView中的ViewPager：滑动时不让父控件拦截
 */
public class ListViewPage extends ViewPager {

	public ListViewPage(Context context) {
		super(context);
	}

	public ListViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
}
