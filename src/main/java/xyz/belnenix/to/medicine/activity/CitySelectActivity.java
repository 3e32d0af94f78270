/*
 * Lists the cities of one province and returns the chosen one to the caller. The province id comes
 * from the launching intent under "province_id", defaulting to 0, and goes into the request body.
 * The reply's citys list fills the adapter. A tap on an item returns it under the "City" extra
 * with RESULT_OK and closes the screen.
 */
package xyz.belnenix.to.medicine.activity;

import android.content.Intent;
import android.view.View;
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
import xyz.belnenix.to.medicine.adapter.CitySelectAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

/** 选择城市 **/
public class CitySelectActivity extends BaseActivity {
	private ListView area_listview;
	private CitySelectAdapter adapter;
	private int province_id;

	@Override
	protected void findView() {
		province_id = getIntent().getIntExtra("province_id", 0);
		setContentView(R.layout.activity_selecte_area);
		area_listview = (ListView) findViewById(R.id.area_listview);
		
	}

	@Override
	protected void initData() {
		initTitle();
		new TypeToken<List<City>>(){
		}.getType();
		adapter = new CitySelectAdapter(context);
		area_listview.setAdapter(adapter);
		getCity();
	}

	private void getCity(){
		RequestBean<RequestCityBody> rb = new RequestBean<RequestCityBody>();
		rb.buildHead(context, 514);
		// province_id has already been taken from the intent in findView; a caller that omits the
		// extra makes this request ask for province 0.
		rb.body = new RequestCityBody(province_id);
		RequestParams params = ParamsBuilder.buildParams(context,
				rb.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {
			@Override
			public void finish(String responseString) {
				Type type = new TypeToken<ResponseBean<CityBody>>() {
				}.getType();
				ResponseBean<CityBody> rBean = new Gson().fromJson(responseString, type);
				// A null result from parseData leaves the list empty; a non-null one is cast to
				// CityBody and its citys list is shown.
				Object body = parseData(rBean);
				if (body != null) {
					CityBody data = (CityBody) body;
					adapter.setData(data.citys);
				}
			}
		});
		
	}
	

	@Override
	protected void setListener() {
		// The adapter is built in initData, so this listener can only be attached after initData
		// has run.
		adapter.setItemClickListner(new CitySelectAdapter.ItemClickListner() {
			@Override
			public void click(City item) {

				Intent intent = new Intent();
				intent.putExtra("City", item);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closing here skips setResult, so the caller gets the default cancelled result with no
		// City extra.
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void initTitle() {
		TextView txv_title = (TextView) findViewById(R.id.txv_title);
		txv_title.setText("选择城市");
	}
	
	public class CityBody extends BaseBean{
		public List<City> citys;
	}
	
	/**
	 * Row and result type; Gson fills city_id and c_name from the reply by field name.
	 */
	public class City extends BaseBean{
		public int city_id;
		public String c_name;
	}
	
	public class RequestCityBody extends BaseBean{
		public int province_id;
		public RequestCityBody(int id) {
			province_id = id;
		}
	}
}
