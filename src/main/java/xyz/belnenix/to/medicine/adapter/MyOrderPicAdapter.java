/*
 * Shows one picture per URL string, loading each into the proudct_img view of a
 * list_item_order_pic row through Universal Image Loader with the options from ImgLoadBuilder.
 */
package xyz.belnenix.to.medicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.libs.image.ImgLoadBuilder;
import xyz.belnenix.to.medicine.R;

public class MyOrderPicAdapter extends MBaseAdapter<String> {

	public MyOrderPicAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String url = this.data.get(position);
		// A fresh row is inflated on every call and convertView is never reused, so the holder is
		// not stored as a tag.
		convertView = mInflater.inflate(R.layout.list_item_order_pic, null);
		holder = new ViewHolder();
		holder.proudct_img = (ImageView) convertView.findViewById(R.id.proudct_img);

		ImageLoader.getInstance().displayImage(url, holder.proudct_img, ImgLoadBuilder.getImgOptions());

		
		return convertView;
	}

	private final static class ViewHolder {
		ImageView proudct_img;
	}

}
