/*
 * Binds ProvinceSelectActivity.Province entries to list_item_area rows showing each p_name. A
 * recycled row is rebound through the ViewHolder kept as its tag. A click forwards the row's
 * province to the ItemClickListner read at click time, so the listener can be set or swapped after
 * rows exist.
 */
package xyz.belnenix.to.medicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.ProvinceSelectActivity;

public class ProvinceSelectAdapter extends MBaseAdapter<ProvinceSelectActivity.Province> {

	private ItemClickListner itemClickListner;

	public ProvinceSelectAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ProvinceSelectActivity.Province item = data.get(position);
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

		
		holder.txv_area.setText(item.p_name);
		// Replaced on every bind so a reused row reports the province it now shows rather than the
		// one it was first built for.
		holder.rlt_area.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks are dropped while no listener is set.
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
		void click(ProvinceSelectActivity.Province item);
	}
}
