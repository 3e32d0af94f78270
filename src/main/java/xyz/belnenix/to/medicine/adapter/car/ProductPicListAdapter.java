/*
 * Shows only the product image of each CarsItemBean, one picture per row.
 */
package xyz.belnenix.to.medicine.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.libs.image.ImgLoadBuilder;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.response.CarsItemBean;

public class ProductPicListAdapter extends MBaseAdapter<CarsItemBean> {

	public ProductPicListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_product_pics, null);
			// With a single view per row, the ImageView itself is stored as the tag instead of a
			// holder object.
			holder = (ImageView) convertView.findViewById(R.id.pic_img);
			convertView.setTag(holder);
		} else {
			holder = (ImageView) convertView.getTag();
		}
		CarsItemBean item = getItem(position);
		// The image is requested on every bind, so a recycled row asks for its new item's picture.
		imageLoader.displayImage(item.image, holder, ImgLoadBuilder.getImgOptions());
		return convertView;
	}
	
}
