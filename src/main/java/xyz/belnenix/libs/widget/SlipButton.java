/*
 * The switch state is drawn entirely in onDraw from the checked flag. The view's own click
 * listener flips that flag, redraws the view and then reports the new value.
 */
package xyz.belnenix.libs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob, green and knob right when on. A tap toggles
 * it and tells the listener; setCheck does not.
 */
public class SlipButton extends View implements View.OnClickListener {

	private boolean checked;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlipButton(Context context) {
		super(context);
		// The view is its own click listener, so a later setOnClickListener call from outside
		// replaces the toggle behaviour.
		setOnClickListener(this);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setCheck(boolean isChecked) {
		checked = isChecked;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		setCheck(!checked);
		if (listener != null) {
			// This runs after setCheck, so the listener receives the new state.
			listener.OnChanged(checked);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52x30 dp; resolveSize keeps that size unless the parent's spec is exact or
		// smaller.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(checked ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob's centre sits r in from the left or right end, and its radius is r less 2 dp,
		// which leaves a rim of track showing.
		canvas.drawCircle(checked ? w - r : r, r, r - 2 * getResources().getDisplayMetrics().density, paint);
	}

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}
}
