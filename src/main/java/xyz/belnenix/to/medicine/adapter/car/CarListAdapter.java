/*
 * Binds cart items into rows with spec, name, yen price, quantity, product image, an optional
 * yibao icon and a selection mark. Quantity and delete taps are only forwarded through
 * CarListCallBack; the adapter changes no data for them. Tapping the mark is handled here: it
 * flips the bean's select flag, redraws the whole list and then notifies the callback.
 */
package xyz.belnenix.to.medicine.adapter.car;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.libs.image.ImgLoadBuilder;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.response.CarsItemBean;

public class CarListAdapter extends MBaseAdapter<CarsItemBean> {

    /**
     * Optional receiver of row actions; while it is null, less, more and delete taps do nothing,
     * but selection still toggles.
     */
    private CarListCallBack callBack;

    public CarListAdapter(Context context) {
        super(context);
    }

    public void setCarListCallBack(CarListCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_car, null);
            holder = new ViewHolder();
            holder.pernum = (TextView) convertView.findViewById(R.id.car_item_pernum);
            holder.name = (TextView) convertView.findViewById(R.id.car_item_name);
            holder.price = (TextView) convertView.findViewById(R.id.car_item_price);
            holder.box = (TextView) convertView.findViewById(R.id.car_item_box);
            holder.select = (ImageView) convertView.findViewById(R.id.car_item_select);
            holder.img = (ImageView) convertView.findViewById(R.id.car_item_img);
            holder.less = (ImageView) convertView.findViewById(R.id.car_item_less);
            holder.more = (ImageView) convertView.findViewById(R.id.car_item_more);
            holder.delete = (TextView) convertView.findViewById(R.id.car_item_delete);
            holder.yibao = (ImageView)convertView.findViewById(R.id.yibao);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click handlers created below capture this position's bean.
        final CarsItemBean bean = getItem(position);
        holder.pernum.setText(bean.specs);
        holder.name.setText(bean.name);
        // The price follows a yen sign, so a price of 25 appears as ￥25.
        holder.price.setText("￥"+bean.price);
        // Concatenating with an empty string turns the count into text so the CharSequence form of
        // setText is used; a count of 3 shows as 3.
        holder.box.setText(bean.num+"");
        imageLoader.displayImage(bean.image, holder.img, ImgLoadBuilder.getImgOptions());
        // Without an icon URL the yibao image is cleared, so a recycled row does not keep the icon
        // of its previous item.
        if(!TextUtils.isEmpty(bean.yb_ico_url)){
        	imageLoader.displayImage(bean.yb_ico_url, holder.yibao, ImgLoadBuilder.getImgOptions());
        }else{
        	// Cancelling any pending load for this view stops an earlier, slower request from
        	// filling it after it is cleared.
        	imageLoader.cancelDisplayTask(holder.yibao);
        	holder.yibao.setImageDrawable(null);
        }
        // Both branches set an image so a recycled row never keeps the previous item's selection
        // mark.
        if (bean.select) {
            holder.select.setImageResource(R.drawable.car_btn_selected);
        } else {
            holder.select.setImageResource(R.drawable.car_btn_select);
        }

        // less and more only pass the bean on without touching num, so the box shows a new count
        // only after num is changed elsewhere and the list is redrawn.
        holder.less.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(callBack != null){
                    callBack.less(bean);
                }
            }
        });
        holder.more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(callBack != null){
                    callBack.more(bean);
                }
            }
        });
        holder.delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(callBack != null){
                    callBack.delete(bean);
                }
            }
        });
        holder.select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is changed on the bean itself, so the selection lives in the data, and
                // notifyDataSetChanged redraws every row so the mark follows it.
                bean.select = !bean.select;
                notifyDataSetChanged();
                // onSelect carries no argument, so a listener learns the new selection by reading
                // the select flags of the beans.
                if(callBack != null){
                    callBack.onSelect();
                }
            }
        });
        return convertView;
    }

    private static final class ViewHolder {
        TextView pernum;
        TextView name;
        TextView price;
        TextView box;
        ImageView select;
        ImageView img;
        ImageView less;
        ImageView more;
        TextView delete;
        ImageView yibao;
    }

    public interface CarListCallBack{
        void less(CarsItemBean bean);
        void more(CarsItemBean bean);
        void delete(CarsItemBean bean);
        void onSelect();
    }
}
