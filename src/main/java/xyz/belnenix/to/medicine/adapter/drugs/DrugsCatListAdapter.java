/*
 * Shows categories two per row, so row p holds items 2p and 2p+1 and the row count is the item
 * count halved and rounded up. Each cell shows a name and an image and opens the drug list for its
 * category, passing its id as typeid and its name as catname. Rows are recycled through a
 * ViewHolder kept in the view's tag, so every cell property set for one row must be set again for
 * the next.
 */
package xyz.belnenix.to.medicine.adapter.drugs;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.libs.image.ImgLoadBuilder;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.drugs.DrugsListActivity;
import xyz.belnenix.to.medicine.bean.response.CatsItemBean;

/**
 * 药品分类列表适配器（每行两项）
 *
 */
public class DrugsCatListAdapter extends MBaseAdapter<CatsItemBean> {

    public DrugsCatListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Rounds up: 5 items give 5/2 = 2 with remainder 1, so 3 rows. 4 items give 2 rows, and an
        // empty list gives 0.
        int yu=(getData().size()%2);
        int count=(getData().size()/2);
        if (yu!=0) {
            count++;
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the six views only when no recycled row is offered; otherwise it
        // reuses the holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_drug_cat, null);
            holder = new ViewHolder();
            holder.drug_cat_iv_1=(ImageView) convertView.findViewById(R.id.drug_cat_iv_1);
            holder.drug_cat_iv_2=(ImageView) convertView.findViewById(R.id.drug_cat_iv_2);
            holder.drug_cat_tv_1=(TextView) convertView.findViewById(R.id.drug_cat_tv_1);
            holder.drug_cat_tv_2=(TextView) convertView.findViewById(R.id.drug_cat_tv_2);
            holder.drugs_ll1=(LinearLayout) convertView.findViewById(R.id.drugs_ll1);
            holder.drugs_ll2=(LinearLayout) convertView.findViewById(R.id.drugs_ll2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The left cell always has an item, since a row index below the rounded-up half never
        // reaches past the last item.
        final CatsItemBean bean1=getItem(position*2);
        holder.drug_cat_tv_1.setText(bean1.name);
        imageLoader.displayImage(bean1.image, holder.drug_cat_iv_1,ImgLoadBuilder.getImgOptions());
        // A new listener is set on each bind, so a recycled cell opens the category it shows now,
        // not the one it showed before.
        holder.drugs_ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(mContext, DrugsListActivity.class);
                mIntent.putExtra("typeid", bean1.cat_id);
                mIntent.putExtra("catname", bean1.name);
                mContext.startActivity(mIntent);
            }
        });
        
        // With an odd count the last row has no right item. For 5 items, row 2 shows item 4 and
        // 2*2+1 = 5 equals the size, so the right cell is hidden with INVISIBLE, which unlike GONE
        // still takes its layout space.
        if ((position * 2) + 1 == getData().size()) {
            holder.drugs_ll2.setVisibility(View.INVISIBLE);
        } else {
            // Made visible again because a recycled row may have been a hidden odd last row.
            holder.drugs_ll2.setVisibility(View.VISIBLE);
            final CatsItemBean bean2= getItem((position * 2) + 1);
            holder.drug_cat_tv_2.setText(bean2.name);
            imageLoader.displayImage(bean2.image, holder.drug_cat_iv_2,ImgLoadBuilder.getImgOptions());
            holder.drugs_ll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent mIntent = new Intent(mContext, DrugsListActivity.class);
                    mIntent.putExtra("typeid", bean2.cat_id);
                    mIntent.putExtra("catname", bean2.name);
                    mContext.startActivity(mIntent);
                }
            });
        }
        
        return convertView;
    }

    private static final class ViewHolder {
        ImageView drug_cat_iv_1;
        ImageView drug_cat_iv_2;
        TextView drug_cat_tv_1;
        TextView drug_cat_tv_2;
        LinearLayout drugs_ll1;
        LinearLayout drugs_ll2;
    }

}
