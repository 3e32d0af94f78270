/*
 * Shows the user's orders in a pull-to-refresh list filled from a server reply. initData wires the
 * adapter and an empty view into the inner ListView, then calls getMyOrder. getMyOrder posts a
 * request whose head is built with code 308, parses the JSON reply into MyOrderBody and hands its
 * orders list to the adapter. The same fetch runs again whenever a result for request code 1201
 * comes back with RESULT_OK.
 */
package xyz.belnenix.to.medicine.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.adapter.MyOrderListAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.OrderItemBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class MyOrderListActivity extends BaseActivity {
	private PullToRefreshListView pullListView;
	private ListView listView;
	private MyOrderListAdapter adapter;
	private View emptyView;

	@Override
	protected void findView() {
		setContentView(R.layout.activity_my_order_list);
	}

	@Override
	protected void initData() {
		initTitle();
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// The adapter and empty view go on the ListView inside the pull-to-refresh wrapper, not on
		// the wrapper itself.
		listView = pullListView.getRefreshableView();
		adapter = new MyOrderListAdapter(context);
		emptyView=View.inflate(context, R.layout.view_order_list_empty,null);
		listView.setAdapter(adapter);
		// setEmptyView lets the ListView swap in the empty layout whenever the adapter reports no
		// items.
		listView.setEmptyView(emptyView);
		getMyOrder();
	}

	/**
	 * Each call posts a fresh request with its own LoadingDialog, so a reload from
	 * onActivityResult shows the dialog again.
	 */
	private void getMyOrder() {
		RequestBean<Object> request = new RequestBean<Object>();
		request.buildHead(context, 308);

		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {
			@SuppressWarnings("unchecked")
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<MyOrderBody>>() {
				}.getType();
				ResponseBean<MyOrderBody> rBean = null;
				Gson gson = new Gson();
				rBean = gson.fromJson(json, type);
				// parseData comes from ResponseHandler; when it yields null the adapter is not
				// touched and keeps whatever it showed before.
				Object body = parseData(rBean);
				if (body != null) {
					MyOrderBody data = (MyOrderBody) body;
					adapter.setData(data.orders);
				}
			}
		});
	}

	public class MyOrderBody extends BaseBean {
		public int pay_status;
		public List<OrderItemBean> orders;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and RESULT_OK must match, so a cancelled or unrelated result
		// leaves the list as it is.
		if (requestCode == 1201
				&& resultCode == Activity.RESULT_OK) {
			getMyOrder();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		}
	}

	private void initTitle() {
		((TextView) findViewById(R.id.txv_title)).setText("我的订单");

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
