/*
 * Binds each drug item to a list row showing its name, discounted price, original price,
 * specifications, indication, product image and yibao icon. The original price is struck through
 * and appears only when it differs from the discounted price. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package xyz.belnenix.to.medicine.adapter.drugs;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.libs.image.ImgLoadBuilder;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.response.DrugsItemBean;

/**
 * 药品列表适配器
 *
 */
public class DrugsListAdapter extends MBaseAdapter<DrugsItemBean> {

    public DrugsListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_drugs, null);
            holder = new ViewHolder();
            holder.desc = (TextView) convertView.findViewById(R.id.car_item_desc);
            holder.name = (TextView) convertView.findViewById(R.id.car_item_name);
            holder.price = (TextView) convertView.findViewById(R.id.car_item_price);
            holder.oldprice = (TextView) convertView.findViewById(R.id.car_item_oldprice);
            holder.pernum = (TextView) convertView.findViewById(R.id.car_item_pernum);
            holder.img = (ImageView) convertView.findViewById(R.id.car_item_img);
            holder.yibao = (ImageView) convertView.findViewById(R.id.yibao);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // setFlags replaces all paint flags with the strike-through flag, which is why
        // anti-aliasing is turned back on next. It runs on every bind, recycled rows included.
        holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.oldprice.getPaint().setAntiAlias(true);

        DrugsItemBean bean = getItem(position);

        holder.name.setText(bean.name);
        // Equal prices hide the old price with GONE so its space collapses. Otherwise it is set
        // VISIBLE again, since a recycled row may have hidden it.
        if (bean.discount_price.equals(bean.price)) {
            holder.oldprice.setVisibility(View.GONE);
        } else {
            holder.oldprice.setVisibility(View.VISIBLE);
        }
        // Both prices get the ￥ prefix, and the old price text is set even while it is hidden.
        holder.price.setText("￥" + bean.discount_price);
        holder.oldprice.setText("￥" + bean.price);
        holder.pernum.setText(bean.specifications);
        holder.desc.setText(bean.indication);
        imageLoader.displayImage(bean.image_default, holder.img, ImgLoadBuilder.getImgOptions());
        // The yibao icon is loaded from its own URL, just like the product image.
        imageLoader.displayImage(bean.yb_ico_url, holder.yibao, ImgLoadBuilder.getImgOptions());

        return convertView;
    }

    private static final class ViewHolder {
        TextView desc;
        TextView name;
        TextView price;
        TextView oldprice;
        ImageView img;
        ImageView yibao;
        TextView pernum;
    }

}
