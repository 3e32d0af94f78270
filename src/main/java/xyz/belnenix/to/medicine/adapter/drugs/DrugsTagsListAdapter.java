/*
 * Shows tag names with a selection icon and toggles each tag's select flag on tap. The tap swaps
 * the icon directly on the tapped row's views instead of rebinding the list, while the flag stored
 * in the bean sets the icon whenever the row is bound again. DrugsTypesListAdapter uses the same
 * dialog row layout.
 */
package xyz.belnenix.to.medicine.adapter.drugs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.response.TagsItemBean;

/**
 * 药品标签列表适配器
 *
 */
public class DrugsTagsListAdapter extends MBaseAdapter<TagsItemBean> {
    
    public DrugsTagsListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_drugs_dialog, null);
            holder = new ViewHolder();
            holder.name=(TextView) convertView.findViewById(R.id.dialog_name);
            holder.select=(ImageView) convertView.findViewById(R.id.dialog_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TagsItemBean bean=getItem(position);
        holder.name.setText(bean.tag_name);
        // The icon is set in both branches, so a recycled row never keeps the previous item's
        // state.
        if (bean.select) {
            holder.select.setImageResource(R.drawable.car_btn_selected);
        } else {
            holder.select.setImageResource(R.drawable.car_btn_select);
        }
        // The anonymous listener needs a final reference; it points at this bind's holder.
        final ViewHolder holder1=holder;
        // Replaced on each bind, so a recycled row toggles the bean it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // The icon is chosen from the old value before the flag flips. If select is false,
                // the selected icon is shown and then select becomes true.
                if (!bean.select) {
                    holder1.select.setImageResource(R.drawable.car_btn_selected);
                }else{
                    holder1.select.setImageResource(R.drawable.car_btn_select);
                }
                bean.select=!bean.select;
            }
        });
        return convertView;
    }

    private static final class ViewHolder {
        TextView name;
        ImageView select;
        
    }

}
