/*
 * Lets the user pick an address from a list loaded from the server and hands the choice back to
 * the caller. The list is fetched with command 313 in initData and again on every resume, so an
 * address added in MyAddressAddActivity appears on return. Tapping a row sends command 314 with
 * that addr_id and immediately returns the row as the result. The separate select control sends
 * the same command but keeps the screen open and reloads the list once the server replies.
 */
package xyz.belnenix.to.medicine.activity.car;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.http.LogAsyncHttpClient;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.MyAddressAddActivity;
import xyz.belnenix.to.medicine.adapter.car.AddressListAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.AddressItemBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class AddressListActivity extends BaseActivity {
	private ListView listview;
	private AddressListAdapter adapter;

	@Override
	protected void findView() {
		setContentView(R.layout.activity_car_list);
		TextView title = (TextView) findViewById(R.id.txv_title);
		title.setText("地址选择");

		RelativeLayout add_rl = (RelativeLayout) findViewById(R.id.add_rl);
		add_rl.setVisibility(View.VISIBLE);

		listview = (ListView) findViewById(R.id.car_listview);
	}

	@Override
	protected void initData() {
		adapter = new AddressListAdapter(context);
		listview.setAdapter(adapter);
		getAddess();
	}

	@Override
	protected void setListener() {
		// The adapter is created in initData, so these listeners can only be attached after that
		// has run.
		adapter.setItemClickListner(new AddressListAdapter.ItemClickListner() {

			@Override
			public void click(AddressItemBean item) {
				// The request is asynchronous and the activity finishes right after sending it.
				// The caller therefore receives the item under the key "AddressItemBean" without
				// waiting for the server's reply.
				setDefaultAddress(314, item.addr_id);
				Intent intent = new Intent();
				intent.putExtra("AddressItemBean", item);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		adapter.SetSelectClickListner(new AddressListAdapter.SelectClickListner() {

			@Override
			public void click(AddressItemBean item) {
				// Unlike a row tap, this leaves the screen open so the user sees the list as the
				// server reports it after the change.
				setDefaultAddress2(314, item.addr_id);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			Intent intent = new Intent(context, MyAddressAddActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	private void getAddess() {
		RequestBean<BaseBean> request = new RequestBean<BaseBean>();
		request.buildHead(context, 313);
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<AddessBody>>() {
				}.getType();
				Gson gson = new Gson();
				ResponseBean<AddessBody> rBean = gson.fromJson(json, type);
				// Only a non-null result replaces the adapter's rows; when parseData gives null,
				// the current rows stay as they are.
				AddessBody data = (AddessBody) parseData(rBean);
				if (data != null) {
					adapter.setData(data.addrs);
				}

			}
		});

	}

	/**
	 * Gson fills addrs by matching the field name to the JSON key, so renaming the field would
	 * leave it null after parsing.
	 */
	public class AddessBody extends BaseBean {
		public List<AddressItemBean> addrs;
	}

	/**
	 * Request body for the commands that act on one address, carrying only its addr_id.
	 */
	public class AddressBody extends BaseBean {
		public int addr_id;

		public AddressBody(int addr_id) {
			this.addr_id = addr_id;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getAddess();
	}

	private void setDefaultAddress(int command, int addr_id) {
		RequestBean<AddressBody> request = new RequestBean<AddressBody>();
		request.buildHead(context, command);
		request.body = new AddressBody(addr_id);
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		String url = Constant.url;
		new LogAsyncHttpClient(TAG).post(url, params, new ResponseHandler(
				context, new LoadingDialog(context), TAG) {
			@Override
			public void finish(String json) {
				paseHead(json);
			}

		});
	}

	private void setDefaultAddress2(int command, int addr_id) {
		RequestBean<AddressBody> request = new RequestBean<AddressBody>();
		request.buildHead(context, command);
		request.body = new AddressBody(addr_id);
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		String url = Constant.url;
		new LogAsyncHttpClient(TAG).post(url, params, new ResponseHandler(
				context, new LoadingDialog(context), TAG) {
			
			@Override
			public void finish(String json) {
				paseHead(json);
				// The reload runs only after paseHead has handled the reply, so the refreshed list
				// is fetched after the server has processed the change.
				getAddess();
			}
		});
	}
}
