/*
 * Lists the areas of one city and returns the one the user picks to the caller. The city id comes
 * from the launching intent under "city_id" (0 if absent) and is sent in the request body. The
 * countys list from the reply is handed to the adapter. Picking an item puts it under the "Area"
 * extra, sets RESULT_OK and closes the screen.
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
import xyz.belnenix.to.medicine.adapter.AreaSelectAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

/** 选择区域 **/
public class AreaSelecteActivity extends BaseActivity {
	private ListView area_listview;
	private int city_id;
	private List<Area> data;
	private AreaSelectAdapter adapter;

	@Override
	protected void findView() {
		city_id = getIntent().getIntExtra("city_id", 0);
		setContentView(R.layout.activity_selecte_area);
		area_listview = (ListView) findViewById(R.id.area_listview);
		
	}

	@Override
	protected void initData() {
		initTitle();
		new TypeToken<List<Area>>(){
		}.getType();
		adapter = new AreaSelectAdapter(context);
		area_listview.setAdapter(adapter);
		getCityQuYu();
	}

	private void getCityQuYu(){
		RequestBean<ReauestArea> rb = new RequestBean<ReauestArea>();
		rb.buildHead(context, 515);
		// city_id is read in findView before this runs; without that extra the request carries 0.
		rb.body = new ReauestArea(city_id);
		RequestParams params = ParamsBuilder.buildParams(context,
				rb.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {
			@Override
			public void finish(String responseString) {
				Type type = new TypeToken<ResponseBean<AreaBody>>() {
				}.getType();
				ResponseBean<AreaBody> rBean = new Gson().fromJson(responseString, type);
				// When parseData returns null the list stays empty; otherwise the body is cast to
				// AreaBody and its countys list becomes the adapter data.
				Object body = parseData(rBean);
				if (body != null) {
					AreaBody data = (AreaBody) body;
					adapter.setData(data.countys);
				}
			}
		});
		
	}
	

	@Override
	protected void setListener() {
		// Uses the adapter created in initData, so this must run after initData or the adapter is
		// still null.
		adapter.setItemClickListner(new AreaSelectAdapter.ItemClickListner() {
			@Override
			public void click(Area item) {
				Intent intent = new Intent();
				intent.putExtra("Area", item);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes without calling setResult, so the caller receives the default cancelled
		// result and no Area extra.
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void initTitle() {
		TextView txv_title = (TextView) findViewById(R.id.txv_title);
		txv_title.setText("选择城区");
	}
	
	public class AreaBody extends BaseBean{
		public List<Area> countys;
	}
	
	/**
	 * Item type for both the list rows and the result extra; Gson fills region_id and r_name from
	 * the reply by field name.
	 */
	public class Area extends BaseBean{
		public int region_id;
		public String r_name;
	}
	
	public class ReauestArea extends BaseBean{
		public int city_id;
		public ReauestArea(int id) {
			city_id = id;
		}
	}
}
