/*
 * Lists DrugShopBean shops with their name and straight-line distance from the location held by
 * LocationKeeper, passing a tapped shop to the ItemClickListner if one is set. formDistance runs
 * on every bind, so the shown distance follows the stored location each time rows are drawn.
 */
package xyz.belnenix.to.medicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.libs.log.LogUtil;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.response.DrugShopBean;
import xyz.belnenix.to.medicine.cache.LocationKeeper;

public class ScopeOfDeliveryAdapter extends MBaseAdapter<DrugShopBean> {

	private ItemClickListner itemClickListner;

	public ScopeOfDeliveryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final DrugShopBean item = data.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.list_item_scope_of_delivery, null);
			holder = new ViewHolder();
			holder.rlt_address = (RelativeLayout) convertView
					.findViewById(R.id.rlt_address);
			holder.txv_name = (TextView) convertView.findViewById(R.id.txv_name);
			holder.txv_distance = (TextView) convertView
					.findViewById(R.id.txv_distance);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txv_name.setText(item.name);
		holder.txv_distance.setText(formDistance(item));
		// Replaced on each bind so a recycled row reports its current shop.
		holder.rlt_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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

	/**
	 * AMapUtils.calculateLineDistance gives metres between the two points. Only distances over
	 * 1000 m switch to kilometres: 2345.6 becomes 234.56 hundredths, rounded to 235, so "2.35km";
	 * exactly 1000 stays "1000m", and 850.7 is cut by the int cast to "850m".
	 */
	private String formDistance(DrugShopBean item) {
		LatLng shopLatLng = new LatLng(item.latitude, item.longtitude);
		LatLng myLatLng = LocationKeeper.getLatLng(mContext);
		float dis = AMapUtils
				.calculateLineDistance(myLatLng, shopLatLng);
		LogUtil.i("dis", "dis=" + dis);
		String text;
		if ((dis/1000f)>1) {
			// kilometres rounded to two decimals
			float km = Math.round(dis/1000f*100f)/100f;
			
			text=km+"km";
		}else{
			text=(int)dis+"m";
		}
		return text;
	}

	private static final class ViewHolder {
		TextView txv_name;
		TextView txv_distance;
		RelativeLayout rlt_address;
	}

	public interface ItemClickListner {
		void click(DrugShopBean item);
	}
}
