/*
 * Keeps a horizontal LinearLayout as the scroll view's only child and refills it from the adapter
 * through a data-set observer. No views are recycled: each refill asks the adapter for a fresh
 * view for every item.
 */
package xyz.belnenix.libs.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Lays out all of its adapter's views in one scrolling row, rebuilt whenever the adapter's data
 * changes.
 */
public class NavigationHorizontalScrollView extends HorizontalScrollView {

	private final LinearLayout container;
	private ListAdapter adapter;

	/**
	 * A change and an invalidation both rebuild the whole row from scratch.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public NavigationHorizontalScrollView(Context context) {
		this(context, null);
	}

	public NavigationHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container);
	}

	public void setAdapter(ListAdapter listAdapter) {
		// Unregistering from the old adapter stops its later changes from rebuilding this row.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = listAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	private void fill() {
		container.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// convertView is always null, so the adapter must build each view anew.
			container.addView(adapter.getView(i, null, container));
		}
	}
}
