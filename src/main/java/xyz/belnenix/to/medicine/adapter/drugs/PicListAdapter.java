/*
 * Shows picked bitmaps in a list whose last position is always an add-picture button, with every
 * other position showing its bitmap and a delete icon. Add and delete taps go to the registered
 * PicListCallBack, which may be unset. The add tap reports whether more may be added by comparing
 * getCount with 9.
 */
package xyz.belnenix.to.medicine.adapter.drugs;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.to.medicine.R;

public class PicListAdapter extends MBaseAdapter<Bitmap> {

    /**
     * Optional; each use checks it for null first.
     */
    private PicListCallBack callback;

    public void setPicListCallBack(PicListCallBack callback) {
        this.callback = callback;
    }

    public PicListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_pics, null);
            holder.img = (ImageView) convertView.findViewById(R.id.pic_img);
            holder.delete = (ImageView) convertView.findViewById(R.id.pic_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last position's own item is not drawn. It shows the add button and hides the delete
        // icon with INVISIBLE.
        if (position == getCount() - 1) {
            holder.img.setImageResource(R.drawable.btn_add_picture);
            holder.delete.setVisibility(View.INVISIBLE);
            holder.img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (callback != null) {
                        // With 9 positions the callback gets false; with any other count it gets
                        // true.
                        if (getCount() == 9) {
                            callback.onAddClick(false);
                        } else {
                            callback.onAddClick(true);
                        }
                    }
                }
            });
        } else {
            
            // Set VISIBLE again because a recycled row may have been the add button.
            holder.delete.setVisibility(View.VISIBLE);
            holder.img.setImageBitmap(getItem(position));
            // Clears the add listener that a recycled add-button row may still carry, so tapping a
            // picture does nothing.
            holder.img.setOnClickListener(null);
            holder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Removes the bitmap at the position captured when this row was bound,
                    // refreshes the list and only then notifies the callback.
                    getData().remove(position);
                    notifyDataSetChanged();
                    if (callback != null) {
                        callback.onDeleteClick();
                    }
                }
            });
        }
        return convertView;
    }

    private static final class ViewHolder {
        ImageView img;
        ImageView delete;
    }

    public interface PicListCallBack {

        /**
         * can is false when the list already has 9 positions.
         */
        void onAddClick(boolean can);

        void onDeleteClick();

    }

}
