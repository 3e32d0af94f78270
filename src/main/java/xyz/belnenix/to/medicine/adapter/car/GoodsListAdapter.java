/*
 * Binds CarsItemBean entries into rows with spec, name, yen price, quantity and product image. The
 * rows have no click handlers, so nothing in this adapter changes the items.
 */
package xyz.belnenix.to.medicine.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.libs.image.ImgLoadBuilder;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.response.CarsItemBean;

public class GoodsListAdapter extends MBaseAdapter<CarsItemBean> {

	public GoodsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and kept in the holder stored as the row's
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_goods, null);
			holder = new ViewHolder();
			holder.pernum = (TextView) convertView.findViewById(R.id.car_item_pernum);
			holder.name = (TextView) convertView.findViewById(R.id.car_item_name);
			holder.price = (TextView) convertView.findViewById(R.id.car_item_price);
			holder.box = (TextView) convertView.findViewById(R.id.car_item_box);
			holder.img = (ImageView) convertView.findViewById(R.id.car_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarsItemBean bean = getItem(position);
		holder.pernum.setText(bean.specs);
		holder.name.setText(bean.name);
		holder.price.setText("￥"+bean.price);
		// The quantity gets an x prefix, so a num of 2 appears as x2.
		holder.box.setText("x"+bean.num);
		// Each bind asks the image loader for this bean's image with the common options from
		// ImgLoadBuilder.
		imageLoader.displayImage(bean.image, holder.img, ImgLoadBuilder.getImgOptions());
		
		return convertView;
	}
	private static final class ViewHolder {
		TextView pernum;
		TextView name;
		TextView price;
		TextView box;
		ImageView img;
	}

}
