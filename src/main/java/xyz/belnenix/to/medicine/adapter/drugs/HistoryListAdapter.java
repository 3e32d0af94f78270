/*
 * Shows each search keyword as one row of the platform's simple list item, reusing a recycled row
 * when one is passed in. That layout's root is a TextView, so the row is cast and filled directly.
 */
package xyz.belnenix.to.medicine.adapter.drugs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import xyz.belnenix.libs.MBaseAdapter;

/**
 * 搜索历史关键字列表适配器
 */
public class HistoryListAdapter extends MBaseAdapter<String> {

	public HistoryListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
