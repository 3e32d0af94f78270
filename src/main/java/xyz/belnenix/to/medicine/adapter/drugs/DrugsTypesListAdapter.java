/*
 * Shows type names with a selection icon. Tapping a row flips the item's select flag and asks the
 * adapter to rebind, so the icon is always redrawn from the flag in getView.
 */
package xyz.belnenix.to.medicine.adapter.drugs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.response.TypesItemBean;

/**
 * 药品类型列表适配器
 *
 */
public class DrugsTypesListAdapter extends MBaseAdapter<TypesItemBean> {
    
    public DrugsTypesListAdapter(Context context) {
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
        final TypesItemBean bean=getItem(position);
        holder.name.setText(bean.name);
        // Both branches set the icon, so a recycled row never shows the previous item's state.
        if (bean.select) {
            holder.select.setImageResource(R.drawable.car_btn_selected);
        }else{
            holder.select.setImageResource(R.drawable.car_btn_select);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Unlike the tag list, the icon is not touched here. notifyDataSetChanged rebinds
                // the rows, and getView picks the icon from the new flag.
                bean.select=!bean.select;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private static final class ViewHolder {
        TextView name;
        ImageView select;
    }

}
