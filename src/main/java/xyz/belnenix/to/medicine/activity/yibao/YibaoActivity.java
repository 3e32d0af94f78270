/*
 * Plan home screen: fetches the plan status with header code 501, caches it through YiBaoKeeper,
 * then reads back the enable flag and purchase URL. findView builds the three content views and
 * starts that request. initData clears lnt_content and adds keyong; the response callback calls
 * initData again. Buttons lead to activation (request 1111), the purchase page with weburl, or
 * back. Back opens HomeActivity first when the activity was launched with "fromsplash". A
 * successful activation reruns findView and initData, which rebuilds the views and refetches.
 */
package xyz.belnenix.to.medicine.activity.yibao;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.HomeActivity;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.YiBaoBean;
import xyz.belnenix.to.medicine.cache.YiBaoKeeper;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;
import xyz.belnenix.to.medicine.view.YiBaoJihuo;
import xyz.belnenix.to.medicine.view.YiBaoKeYong;
import xyz.belnenix.to.medicine.view.YiBaoNoBuy;

public class YibaoActivity extends BaseActivity {
	private YiBaoNoBuy noBuyYiBao;
	private YiBaoJihuo yibaoJiHuo;
	private LinearLayout lnt_content;
	/**
	 * Set from the cached plan's enable value once the response arrives.
	 */
	private int id;
	/**
	 * Null until the response arrives, so btn_buy pressed earlier passes a null "url" extra.
	 */
	private String weburl;
	private YiBaoKeYong keyong;

	
	
	@Override
	protected void findView() {
		setContentView(R.layout.activity_yibao);
		lnt_content = (LinearLayout) findViewById(R.id.lnt_content);
		noBuyYiBao = new YiBaoNoBuy(context);
		yibaoJiHuo = new YiBaoJihuo(context);
		keyong = new YiBaoKeYong(context);
		// The reply arrives later and calls initData again to redraw the content area.
		getHealthPlans();
	}

	@Override
	protected void initData() {
		initTitle();
		// 先删除所有布局
		lnt_content.removeAllViews();
		lnt_content.addView(keyong);
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_jihuo:
			startActivityForResult(new Intent(context,
					JiHuoYiBaoActivity.class), 1111);
			break;
		case R.id.btn_back:
			// Starts HomeActivity before finishing only when launched with "fromsplash", so
			// leaving lands on the home screen.
			if (getIntent().getBooleanExtra("fromsplash", false)) {
				startActivity(new Intent(context, HomeActivity.class));
			}
			finish();
			break;
		case R.id.btn_buy:
			Intent intent = new Intent(context, PayForYibaoActivity.class);
			intent.putExtra("url", weburl);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1111) {
				ToastAlone.show(context, "激活成功！！");
				// Rerunning findView calls setContentView again, creates new content views and
				// sends a fresh status request.
				findView();
				initData();
			}
		}
	}

	private void initTitle() {
		TextView titleText = (TextView) findViewById(R.id.txv_title);
		titleText.setText("医宝计划");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getHealthPlans() {
		RequestBean request = new RequestBean<>();
		request.buildHead(context, 501);
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context, TAG) {
			@Override
			public void finish(String json) {
				Log.i("LOGCAT", "getHealthPlans=" + json);
				Type type = new TypeToken<ResponseBean<YiBaoBean>>() {
				}.getType();
				ResponseBean<YiBaoBean> rBean = new Gson().fromJson(json, type);
				// parseData comes from the base activity; a null result leaves the cache and the
				// screen unchanged.
				YiBaoBean data = (YiBaoBean) parseData(rBean);
				if (data != null) {
					Log.i("LOGCAT", data.toString());
					// The cache is replaced (remove, then save) and read back, so id and weburl
					// come from the stored copy.
					YiBaoKeeper.removeData(context);
					YiBaoKeeper.saveData(context, data);
					YiBaoBean baoBean = YiBaoKeeper.getData(context);
					id = baoBean.getEnable_yb();
					weburl = baoBean.getYb_buy_webview_url();
					initData();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Same routing as btn_back, applied to the system back key.
		if (getIntent().getBooleanExtra("fromsplash", false)) {
			startActivity(new Intent(context, HomeActivity.class));
		}
		finish();
	}
}
