/*
 * Lets the user choose a coupon from a list fetched with command 305 and returns it to the caller
 * as the activity result under the key "CouponBean". The list is requested once, when initData
 * runs. Among clicks, only the back button is handled.
 */
package xyz.belnenix.to.medicine.activity.car;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.adapter.car.CardsListAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.CouponBean;
import xyz.belnenix.to.medicine.bean.response.CouponsBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class CardsActivity extends BaseActivity {
	private ListView listview;
	private CardsListAdapter adapter;

	@Override
	protected void findView() {
		setContentView(R.layout.activity_car_list);
		TextView title = (TextView) findViewById(R.id.txv_title);
		title.setText("选择优惠券");

		listview = (ListView) findViewById(R.id.car_listview);
	}

	@Override
	protected void initData() {
		adapter = new CardsListAdapter(context);
		listview.setAdapter(adapter);
		getCoupons();
	}

	private void getCoupons() {
		RequestBean<BaseBean> request = new RequestBean<BaseBean>();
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
				Gson gson = new Gson();
				ResponseBean<CouponsBean> rBean = gson.fromJson(json, type);

				// The body is read straight from the parsed response, without going through
				// parseData. A missing body leaves the adapter's current rows unchanged rather
				// than clearing them.
				if (rBean.body != null) {
					adapter.setData(rBean.body.coupons);
				}
			}
		});

	}

	@Override
	protected void setListener() {
		// This needs the adapter created in initData. A tap ends the screen with RESULT_OK so the
		// caller can read the chosen coupon from the intent.
		adapter.setItemClickListner(new CardsListAdapter.ItemClickListner() {

			@Override
			public void click(CouponBean item) {
				Intent intent = new Intent();
				intent.putExtra("CouponBean", item);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Any other view id reaching this listener is ignored.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
