/*
 * Lists orders, one list_item_my_order row per OrderItemBean, showing creation time, a status text
 * from OrderTrail2, the amount, a strip of product pictures and, for some order types, a labelled
 * icon. Tapping a row opens MyOrderDetailActivity with that order and waits for a result. Each
 * bind resets every shown field, including the type label's visibility, so a recycled row carries
 * nothing over from its previous order.
 */
package xyz.belnenix.to.medicine.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.MyOrderDetailActivity;
import xyz.belnenix.to.medicine.bean.response.OrderItemBean;
import xyz.belnenix.to.medicine.common.OrderTrail2;
import xyz.belnenix.to.medicine.view.MyScrollView;

public class MyOrderListAdapter extends MBaseAdapter<OrderItemBean> {

	public MyOrderListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final OrderItemBean item = this.data.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_my_order, null);
			holder = new ViewHolder();
			holder.lnt_item = (LinearLayout) convertView.findViewById(R.id.lnt_item);
			holder.totle_item = (LinearLayout) convertView.findViewById(R.id.totle_item);
			holder.txv_time = (TextView) convertView.findViewById(R.id.txv_time);
			holder.txv_status = (TextView) convertView.findViewById(R.id.txv_status);
			holder.txv_type = (TextView) convertView.findViewById(R.id.txv_type);
			holder.txv_pay = (TextView) convertView.findViewById(R.id.txv_pay);
			holder.pic_list = (MyScrollView) convertView.findViewById(R.id.pic_list);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Re-created on each bind so the captured item matches the row; mContext must be an
		// Activity for the cast, and the result returns with request code 1201.
		holder.lnt_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MyOrderDetailActivity.class);
				intent.putExtra("OrderItemBean", item);
				((Activity)mContext).startActivityForResult(intent, 1201);
			}
		});


				
		holder.txv_time.setText(item.create_time);
		holder.txv_status.setText(OrderTrail2.getStatus(item.status));
		// A null or empty order_amount shows a fixed text instead of a price; otherwise ￥ is
		// prepended, e.g. "58.00" becomes "￥58.00".
		if(TextUtils.isEmpty(item.order_amount)){
			holder.txv_pay.setText("未付款");
		}else{
		holder.txv_pay.setText("￥" + item.order_amount);}
		holder.pic_list.setData(item.images);
		
		// Types 2 and 3 show the label with their own top icon and text; type 1 and any unknown
		// type hide it, which also clears a label left on a recycled row.
		switch (item.order_type) {
		case 1:
			holder.txv_type.setVisibility(View.GONE);
			break;
		case 2:
			holder.txv_type.setVisibility(View.VISIBLE);
			setTypeImage(holder.txv_type,R.drawable.order_type_medicine);
			holder.txv_type.setText("代煎中药");
			break;
		case 3:
			holder.txv_type.setVisibility(View.VISIBLE);
			setTypeImage(holder.txv_type,R.drawable.order_type_take_photo);
			holder.txv_type.setText("拍照下单");
			break;
		default:
			holder.txv_type.setVisibility(View.GONE);
			break;
		}

		return convertView;
	}

	/**
	 * setCompoundDrawables draws within the drawable's current bounds, so they are first set to
	 * its minimum size; without setBounds the bounds would be empty and the icon would not appear.
	 * The icon goes in the top slot, above the text.
	 */
	private void setTypeImage(TextView view, int resid) {
		Drawable topDrawable = mContext.getResources().getDrawable(resid);
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		view.setCompoundDrawables(null, topDrawable, null, null);
	}

	private final static class ViewHolder {
		LinearLayout lnt_item;
		LinearLayout totle_item;
		TextView txv_time;
		TextView txv_status;
		TextView txv_type;
		TextView txv_pay;
		MyScrollView pic_list;

	}

}
