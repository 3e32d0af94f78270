// Stand-in for the SwipeListView library: a ListView whose row (first child the back view, second the front view) opens on a swipe to the left.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

public class SwipeListView extends ListView {

	private final int touchSlop;
	private float offsetLeft;
	/** 打开的行（adapter 位置），没有则为 INVALID_POSITION */
	private int openedPosition = INVALID_POSITION;
	private int downPosition = INVALID_POSITION;
	private float downX, downY, startX;
	private boolean swiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** how much of the front view stays visible when a row is open */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void closeOpenedItems() {
		openedPosition = INVALID_POSITION;
		placeFronts();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		placeFronts();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onTouchEvent(ev);
	}

	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			View front = front(downPosition);
			float dx = ev.getX() - downX;
			if (!swiping && front != null && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				startX = front.getTranslationX();
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping && front != null) {
				front.setTranslationX(Math.max(-openDistance(front), Math.min(0, startX + dx)));
			}
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			View f = front(downPosition);
			if (f != null && -f.getTranslationX() > openDistance(f) / 2) {
				openedPosition = downPosition;
			} else if (openedPosition == downPosition) {
				openedPosition = INVALID_POSITION;
			}
			placeFronts();
			return true;
		}
		return false;
	}

	private float openDistance(View front) {
		return front.getWidth() - offsetLeft;
	}

	/** the front view of the row at an adapter position, if that row is on screen */
	private View front(int position) {
		if (position == INVALID_POSITION) {
			return null;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		// The front view is taken as the row's second child here, whereas the library finds the
		// front and back views by the ids given in its swipeFrontView and swipeBackView
		// attributes.
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			return ((ViewGroup) row).getChildAt(1);
		}
		return null;
	}

	private void placeFronts() {
		for (int i = 0; i < getChildCount(); i++) {
			int position = getFirstVisiblePosition() + i;
			View front = front(position);
			if (front != null && !(swiping && position == downPosition)) {
				front.setTranslationX(position == openedPosition ? -openDistance(front) : 0);
			}
		}
	}
}
