/*
 * Binds saved addresses into list rows that show name, phone and address, with a check box marking
 * the default address. Taps on the row area and on the check box go to listeners set on the
 * adapter, while the edit label opens MyAddressAddActivity itself with the row's bean. The
 * listener fields are read at click time, so they can be set before or after rows are drawn.
 */
package xyz.belnenix.to.medicine.adapter.car;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.MyAddressAddActivity;
import xyz.belnenix.to.medicine.bean.response.AddressItemBean;

public class AddressListAdapter extends MBaseAdapter<AddressItemBean> {

	/**
	 * Receives the address whose check box was tapped; while it is null, check box taps report
	 * nothing.
	 */
	private SelectClickListner selectClickListner;
	private ItemClickListner itemClickListner;

	public AddressListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Declared final so the click handlers created below capture the address of this position.
		final AddressItemBean item = data.get(position);

		// A new row is inflated and its views are looked up once; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_address, null);
			holder = new ViewHolder();
			holder.select = (CheckBox) convertView
					.findViewById(R.id.car_item_select);
			holder.edit = (TextView) convertView.findViewById(R.id.address_edit);
			holder.name = (TextView) convertView.findViewById(R.id.send_name);
			holder.tel = (TextView) convertView.findViewById(R.id.send_tel);
			holder.addr = (TextView) convertView.findViewById(R.id.send_addr);

			holder.rlt_addr = (RelativeLayout) convertView.findViewById(R.id.rlt_addr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(item.name);
		holder.tel.setText(item.mobile);
		holder.addr.setText(item.addr);
		// Only a def_addr of 1 checks the box; any other value, such as 0, clears it, which also
		// resets a recycled row.
		if(item.def_addr==1){
			holder.select.setChecked(true);
		}else{
			holder.select.setChecked(false);
		}
		// Handlers are set again on each bind so a recycled row reports its new address, not the
		// one it showed before.
		holder.select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectClickListner != null) {
					selectClickListner.click(item);
				}
			}
		});
		holder.edit.setOnClickListener(new OnClickListener() {
             
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext ,MyAddressAddActivity.class);
				// The whole bean is passed under the key AddressItemBean, so the edit screen has
				// to read it back under that same key.
				intent.putExtra("AddressItemBean", item);
				mContext.startActivity(intent);
			}
		});
		holder.rlt_addr.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemClickListner != null){
					itemClickListner.click(item);
				}
			}
		});
		return convertView;
	}

	private static final class ViewHolder {
		CheckBox select;
		RelativeLayout rlt_addr;
		TextView name;
		TextView tel;
		TextView addr;
		TextView edit;
	}
	
	public ItemClickListner getItemClickListner() {
        return itemClickListner;
    }

    public void setItemClickListner(ItemClickListner itemClickListner) {
        this.itemClickListner = itemClickListner;
    }

    public interface ItemClickListner{
	    void click(AddressItemBean info);
	}

	public SelectClickListner getSelectClickListner() {
		return selectClickListner;
	}

	public void SetSelectClickListner(SelectClickListner selectClickListner) {
		this.selectClickListner = selectClickListner;
	}

	public interface SelectClickListner {
		void click(AddressItemBean info);
	}
}
