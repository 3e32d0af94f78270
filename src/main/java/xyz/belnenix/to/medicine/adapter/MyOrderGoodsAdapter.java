/*
 * Renders the goods of an order as view_item_my_order_goods rows, filling name, specs, price,
 * quantity and a picture from each CarsItemBean. Views are found once per new row and kept in the
 * tagged ViewHolder, then every field is overwritten on each bind so nothing leaks from a recycled
 * row.
 */
package xyz.belnenix.to.medicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.libs.image.ImgLoadBuilder;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.response.CarsItemBean;

public class MyOrderGoodsAdapter extends MBaseAdapter<CarsItemBean> {

	public MyOrderGoodsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CarsItemBean itemBean = this.getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_item_my_order_goods, null);
			holder = new ViewHolder();
			holder.desc = (TextView) convertView.findViewById(R.id.car_item_desc);
			holder.name = (TextView) convertView.findViewById(R.id.car_item_name);
			holder.price = (TextView) convertView.findViewById(R.id.car_item_price);
			holder.num = (TextView) convertView.findViewById(R.id.car_item_num);
			holder.img = (ImageView) convertView.findViewById(R.id.car_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.name.setText(itemBean.name);
		holder.desc.setText(itemBean.specs);
		// Prefixes are concatenated onto the raw values with no formatting, e.g. price 12.5 and
		// num 3 show as "￥12.5" and "x3".
		holder.price.setText("￥" + itemBean.price);
		holder.num.setText("x" + itemBean.num);

		
		// The Universal Image Loader singleton must be initialised beforehand; the picture loads
		// asynchronously using the shared options from ImgLoadBuilder.
		ImageLoader.getInstance().displayImage(itemBean.image, holder.img, ImgLoadBuilder.getImgOptions());

		return convertView;
	}

	private final static class ViewHolder {
		TextView name;
		TextView desc;
		TextView price;
		TextView num;
		ImageView img;
	}

}
