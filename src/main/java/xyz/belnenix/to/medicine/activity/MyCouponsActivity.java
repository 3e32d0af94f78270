/*
 * Shows the user's coupons, fetched once by request 305 into the inner ListView of a
 * pull-to-refresh list. Opening the screen also sends COUPON_BROADCAST with isNew set to false.
 */
package xyz.belnenix.to.medicine.activity;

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
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.adapter.MyCouponsAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.CouponBean;
import xyz.belnenix.to.medicine.bean.response.CouponsBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class MyCouponsActivity extends BaseActivity{
	private PullToRefreshListView pullListView;
	private ListView listView;
	private MyCouponsAdapter adapter;
	private View emptyView;
	
	@Override
	protected void findView() {
		setContentView(R.layout.activity_my_coupons);
		pullListView=(PullToRefreshListView) findViewById(R.id.pull_refresh_list);
	}

	@Override
	protected void initData() {
		initTitle();
		// The adapter and empty view go on the inner ListView that the pull-to-refresh wrapper
		// holds, not on the wrapper.
		listView=pullListView.getRefreshableView();
		adapter = new MyCouponsAdapter(context);
		emptyView= View.inflate(context, R.layout.view_my_coupons_list_empty, null);
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		getCoupons();
		// Sent every time the screen opens, right after the fetch starts and before any response
		// arrives.
		Intent i = new Intent(Constant.COUPON_BROADCAST);
		i.putExtra("isNew", false);
		this.sendBroadcast(i);
		
	}

	@Override
	protected void setListener() {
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
		((TextView) findViewById(R.id.txv_title)).setText("优惠券");
	}
	
	private void getCoupons() {
		RequestBean request = new RequestBean();
		request.buildHead(context, 305);
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {
			
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<CouponsBean>>() {
				}.getType();
				ResponseBean<CouponsBean> rBean = new Gson().fromJson(json, type);
				// A null body, or a coupon list that is null or empty, leaves the adapter as it
				// is.
				if(rBean.body!=null){
					List<CouponBean> list=rBean.body.coupons;
					if(list!=null&&list.size()>0){
						adapter.setData(list);
					}
				}
			}
		});
	}
}
