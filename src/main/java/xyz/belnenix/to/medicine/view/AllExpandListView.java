/*
 * Gives the list a height limit so large that it measures every row and takes their full height,
 * leaving the scrolling to an enclosing scroll view.
 */
package xyz.belnenix.to.medicine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 在ScrollView中展开全部内容的ListView
 */
public class AllExpandListView extends ListView {

	public AllExpandListView(Context context) {
		super(context);
	}

	public AllExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AllExpandListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift by two keeps the size clear of the two high bits that MeasureSpec uses for the
		// mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
