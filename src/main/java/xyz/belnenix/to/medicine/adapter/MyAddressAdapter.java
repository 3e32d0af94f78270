/*
 * Shows address rows with name, phone and address text from each AddressItemBean, plus a checkbox
 * driven by def_addr and delete and edit buttons. Checking the box and deleting both go through
 * setAddress, which posts a request with command 314 or 312 and the row's addr_id, then notifies
 * the UpdateDataListner once the response is handled. Editing hands the item to
 * MyAddressAddActivity, so the hosting Activity receives the result.
 */
package xyz.belnenix.to.medicine.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.MBaseAdapter;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.http.LogAsyncHttpClient;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.MyAddressAddActivity;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.response.AddressItemBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class MyAddressAdapter extends MBaseAdapter<AddressItemBean> {

	private UpdateDataListner updateDataListner;

	private String TAG = "MyAddressAdapter";

	public MyAddressAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final AddressItemBean item = this.data.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_my_address, null);
			holder = new ViewHolder();
			holder.txv_customer_name = (TextView) convertView.findViewById(R.id.txv_customer_name);
			holder.txv_customer_phone = (TextView) convertView.findViewById(R.id.txv_customer_phone);
			holder.txv_customer_address = (TextView) convertView.findViewById(R.id.txv_customer_address);
			holder.cbx_defalt = (CheckBox) convertView.findViewById(R.id.cbx_defalt);
			holder.btn_delete = (TextView) convertView.findViewById(R.id.btn_delete);
			holder.btn_edit = (TextView) convertView.findViewById(R.id.btn_edit);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txv_customer_name.setText(item.name);
		holder.txv_customer_phone.setText(item.mobile);
		holder.txv_customer_address.setText(item.addr);
		// detach the recycled row's listener so setChecked doesn't fire it for the previous item
		holder.cbx_defalt.setOnCheckedChangeListener(null);
		// Only def_addr equal to 1 checks the box; 0 or any other value unchecks it, which a
		// recycled row needs set explicitly.
		if (item.def_addr == 1) {
			holder.cbx_defalt.setChecked(true);
		} else {
			holder.cbx_defalt.setChecked(false);
		}

		holder.cbx_defalt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking sends nothing; only a change to checked issues command 314 for this
				// row's addr_id.
				if (isChecked) {
					setAddress(314, item.addr_id);
				}
			}
		});

		holder.btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAddress(312, item.addr_id);

			}
		});

		holder.btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mContext must be an Activity or the cast throws ClassCastException; the edit
				// result comes back to that Activity's onActivityResult with request code 121.
				Intent intent = new Intent(mContext, MyAddressAddActivity.class);
				intent.putExtra("AddressItemBean", item);
				((Activity) mContext).startActivityForResult(intent, 121);
			}
		});

		return convertView;
	}

	private static final class ViewHolder {
		TextView txv_customer_name;
		TextView txv_customer_phone;
		TextView txv_customer_address;
		CheckBox cbx_defalt;
		TextView btn_delete;
		TextView btn_edit;
	}

	/**
	 * Builds the request head from the context and command, serialises head plus an AddressBody
	 * holding addr_id to JSON, wraps it in RequestParams via ParamsBuilder and posts it to
	 * Constant.url, passing a new LoadingDialog to the ResponseHandler.
	 */
	private void setAddress(int command, int addr_id) {
		RequestBean<AddressBody> request = new RequestBean<AddressBody>();
		request.buildHead(mContext, command);
		request.body = new AddressBody(addr_id);
		RequestParams params = ParamsBuilder.buildParams(mContext, request.toJSON());
		String url = Constant.url;
		LogAsyncHttpClient client = new LogAsyncHttpClient(TAG);
		client.post(url, params, new ResponseHandler(mContext, new LoadingDialog(mContext), TAG) {

			@Override
			public void finish(String result) {
				// paseHead handles the raw result first; the listener is told to update only after
				// it returns, and without a listener nothing is refreshed.
				paseHead(result);
				if (updateDataListner != null) {
					updateDataListner.update();
				}
			}
		});
	}

	/**
	 * Request body carrying only the target address id; as a non-static inner class each instance
	 * also holds a reference to the adapter.
	 */
	public class AddressBody extends BaseBean {
		public int addr_id;

		public AddressBody(int addr_id) {
			this.addr_id = addr_id;
		}

	}

	public void setUpdateDataListner(UpdateDataListner updateDataListner) {
		this.updateDataListner = updateDataListner;
	}

	public interface UpdateDataListner {
		void update();
	}
}
