// Stand-in for the PullToRefresh library's PullToRefreshBase: a frame around a view; a drag down at the top or up at the bottom asks for a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final int pullDistance;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	/** 手指抬起时判断：在顶部下拉或在底部上拉超过一段距离，即刷新 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - downY;
			if (listener != null && !refreshing) {
				if (dy > pullDistance && isReadyForPullDown()) {
					refreshing = true;
					listener.onPullDownToRefresh(this);
				} else if (dy < -pullDistance && isReadyForPullUp()) {
					refreshing = true;
					listener.onPullUpToRefresh(this);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** takes a gesture that no child takes (e.g. on the empty view), so its end is seen too */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}
}
