/*
 * Adapter base whose subclasses also report their column count.
 */
package xyz.belnenix.libs.view;

import android.widget.BaseAdapter;

/**
 * 可以配置不同列数的适配器
 * 
 */
public abstract class AbsAdapter extends BaseAdapter {

	public abstract int getColumns();
}
