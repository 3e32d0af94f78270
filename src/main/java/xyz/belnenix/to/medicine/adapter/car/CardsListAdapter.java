/*
 * Shows coupons as rows, each drawn by a CouponsView from its CouponBean, with a check box and a
 * tappable row area. Tapping the row hands the coupon to the item listener and then ticks that
 * row's check box.
 */
package xyz.belnenix.to.medicine.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.response.CouponBean;
import xyz.belnenix.to.medicine.view.CouponsView;

public class CardsListAdapter extends MBaseAdapter<CouponBean> {

	private ItemClickListner itemClickListner;

	public CardsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Declared final so the row click handler captures this position's coupon together with
		// the row's holder.
		final CouponBean item = data.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_cards, null);
			holder = new ViewHolder();
			holder.select = (CheckBox) convertView
					.findViewById(R.id.car_item_select);
			holder.img = (CouponsView) convertView.findViewById(R.id.car_item_img);
			holder.rlt_coupon = (RelativeLayout) convertView.findViewById(R.id.rlt_coupon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The handler is set again on each bind so a recycled row reports the coupon it now shows.
		holder.rlt_coupon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemClickListner != null){
				    itemClickListner.click(item);
				    // The box is ticked only when a listener is set; without one a tap changes
				    // nothing.
				    holder.select.setChecked(true);
				}
			}
		});
		// The coupon's drawing is delegated to CouponsView on every bind, so recycled rows show
		// their new coupon.
		holder.img.setData(item);
		return convertView;
	}

	private static final class ViewHolder {
		CheckBox select;
		RelativeLayout rlt_coupon;
		CouponsView img;
	}
	
	public ItemClickListner getItemClickListner() {
        return itemClickListner;
    }

    public void setItemClickListner(ItemClickListner itemClickListner) {
        this.itemClickListner = itemClickListner;
    }

    public interface ItemClickListner{
	    void click(CouponBean info);
	}

}
