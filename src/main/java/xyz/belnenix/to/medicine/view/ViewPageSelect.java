/*
 * Draws a row of dot indicators for paged content, one per page, and highlights the current page.
 * setSize rebuilds the whole row with the first dot selected. setPosition moves the highlight by
 * repainting only the dot stored in oldPositon and the new one. setSize must come before
 * setPosition, and a position must be below the size.
 */
package xyz.belnenix.to.medicine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import xyz.belnenix.to.medicine.R;

public class ViewPageSelect extends LinearLayout {
	private int oldPositon = 0;
	private List<ImageView> adPoints = new ArrayList<ImageView>();
	private Context context;
	private int size;

	public ViewPageSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ViewPageSelect(Context context) {
		this(context, null);
	}

	public void setSize(int size) {
		this.size = size;
		// Each call discards the old dots and resets the selection to the first dot.
		init();
	}

	public void setPosition(int position) {
		// The old dot is cleared before the new one is set, so passing the current position again
		// still leaves it selected.
		adPoints.get(oldPositon).setImageResource(R.drawable.yuan_unselected);
		adPoints.get(position).setImageResource(R.drawable.yuan_selected);
		oldPositon = position;
	}

	private void init() {
		oldPositon = 0;
		adPoints.clear();
		removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView adView = new ImageView(context);
			if (i == 0) {
				adView.setImageResource(R.drawable.yuan_selected);
			} else {
				adView.setImageResource(R.drawable.yuan_unselected);
			}
			adView.setScaleType(ImageView.ScaleType.FIT_XY);
			adView.setMinimumHeight(dip2px(context, 8));
			adView.setMinimumWidth(dip2px(context, 8));
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 0);
			lp.setMargins(5, 5, 5, 5);
			adView.setLayoutParams(lp);
			adPoints.add(adView);
			this.addView(adView);
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: at density 1.5, 8 dp becomes 8*1.5+0.5 = 12.5, which truncates to 12 px; the
		// added 0.5 rounds to the nearest pixel.
		return (int) (dpValue * scale + 0.5f);
	}
}
