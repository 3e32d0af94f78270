/*
 * Binds a list of AreaSelecteActivity.Area entries to rows of the list_item_area layout, each
 * showing the entry's r_name. getView reuses a recycled row through the ViewHolder kept as its
 * tag. A row's click goes to whatever ItemClickListner is set at the moment of the click, so the
 * listener may be set before or after the list is shown.
 */
package xyz.belnenix.to.medicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.AreaSelecteActivity;

public class AreaSelectAdapter extends MBaseAdapter<AreaSelecteActivity.Area> {

	private ItemClickListner itemClickListner;

	public AreaSelectAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final AreaSelecteActivity.Area item = data.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_area, null);
			holder = new ViewHolder();
			holder.txv_area = (TextView) convertView
					.findViewById(R.id.txv_area);
			holder.rlt_area = (RelativeLayout) convertView
					.findViewById(R.id.rlt_area);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		holder.txv_area.setText(item.r_name);
		// A new listener replaces the old one on every bind, so a recycled row reports the item it
		// now shows, not the one it was built for.
		holder.rlt_area.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, clicks on a row are ignored.
				if (itemClickListner != null) {
					itemClickListner.click(item);
				}
			}
		});
		

		return convertView;
	}

	public ItemClickListner getItemClickListner() {
		return itemClickListner;
	}

	public void setItemClickListner(ItemClickListner itemClickListner) {
		this.itemClickListner = itemClickListner;
	}

	private static final class ViewHolder {
		TextView txv_area;
		RelativeLayout rlt_area;
	}

	public interface ItemClickListner {
		void click(AreaSelecteActivity.Area item);
	}
}
