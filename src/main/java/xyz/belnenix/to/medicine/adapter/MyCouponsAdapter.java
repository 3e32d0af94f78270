/*
 * Displays CouponBean entries using a CouponsView created in code as each row, with no layout
 * inflation. The holder is kept as the row's tag, and setData rebinds the recycled view to the
 * current coupon on every call.
 */
package xyz.belnenix.to.medicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.to.medicine.bean.response.CouponBean;
import xyz.belnenix.to.medicine.view.CouponsView;

public class MyCouponsAdapter extends MBaseAdapter<CouponBean> {

	public MyCouponsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CouponBean itemBean = this.data.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			holder.couponsView = new CouponsView(mContext);
			convertView = holder.couponsView;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.couponsView.setData(itemBean);

		return convertView;
	}

	private final static class ViewHolder {
		CouponsView couponsView;
	}

}
