/*
 * Shows the user's saved addresses in a list filled by request 313, with a placeholder view when
 * the list is empty. The list is fetched again when the adapter calls update, when the add screen
 * returns RESULT_OK for request code 121, and when a login flow returns RESULT_OK for
 * CheckLoginUtils.requestCode. The create button opens MyAddressAddActivity without an address,
 * which makes it an add screen.
 */
package xyz.belnenix.to.medicine.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.adapter.MyAddressAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.AddressItemBean;
import xyz.belnenix.to.medicine.common.CheckLoginUtils;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class MyAddressManageActivity extends BaseActivity {
	private ListView list_view;
	private MyAddressAdapter adapter;
	private View emptyView;
	private TextView go_scope;
	
	@Override
	protected void findView() {
		setContentView(R.layout.activity_address_manage);
		list_view = (ListView) findViewById(R.id.list_view);
		go_scope = (TextView) findViewById(R.id.go_scope);
	}

	@Override
	protected void initData() {
		initTitle();
		adapter = new MyAddressAdapter(context);
		list_view.setAdapter(adapter);
		emptyView = View.inflate(context, R.layout.view_address_empty, null);
		ViewGroup parent = (ViewGroup) list_view.getParent();
		// The placeholder becomes the list's next sibling with height 0 and weight 1, so it fills
		// the space left over; setEmptyView only switches visibility and does not add the view.
		parent.addView(emptyView, parent.indexOfChild(list_view) + 1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		list_view.setEmptyView(emptyView);
		getAddess();
	}

	@Override
	protected void setListener() {
		// Each update call fetches the whole list again rather than patching one row.
		adapter.setUpdateDataListner(new MyAddressAdapter.UpdateDataListner() {

			@Override
			public void update() {
				getAddess();
			}
		});
		go_scope.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(context, ScopeOfDeliveryBDActivity.class));
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_creat_address:
			// Request code 121 is matched in onActivityResult to reload after a save.
			startActivityForResult(new Intent(context,
					MyAddressAddActivity.class), 121);
			break;
		case R.id.btn_back:
			finish();
			break;

		}
	}

	private void getAddess() {
		RequestBean request = new RequestBean();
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
				// When parseData returns null the adapter keeps the list it already has.
				ResponseBean<AddessBody> rBean = new Gson().fromJson(json, type);
				Object body = parseData(rBean);
				if (body != null) {
					AddessBody data = (AddessBody) body;
					adapter.setData(data.addrs);
				}

			}
		});

	}

	/**
	 * Response body shape: the addrs array of address items that feeds the adapter.
	 */
	public class AddessBody extends BaseBean {
		public List<AddressItemBean> addrs;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both a finished login and a saved address trigger the same full reload.
		if (requestCode == CheckLoginUtils.requestCode
				&& resultCode == RESULT_OK) {
			getAddess();
		}
		if (requestCode == 121
				&& resultCode == RESULT_OK) {
			getAddess();
		}
	}
	
	private void initTitle() {
		((TextView) findViewById(R.id.txv_title)).setText("地址管理");
	}
}
