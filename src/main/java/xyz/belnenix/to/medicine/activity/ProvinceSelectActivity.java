/*
 * Lets the user pick a province from a server-supplied list and hands the pick back as the
 * activity result. getProvince posts a request whose head is built with code 513, parses the reply
 * into ProvinceBody and feeds its provices list to the adapter. Tapping a row puts that Province
 * into the result intent under the key "Province", sets RESULT_OK and closes the screen.
 */
package xyz.belnenix.to.medicine.activity;

import android.app.Activity;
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
import xyz.belnenix.to.medicine.adapter.ProvinceSelectAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class ProvinceSelectActivity extends BaseActivity {
	private ListView area_listview;
	private ProvinceSelectAdapter adapter;

	@Override
	protected void findView() {
		setContentView(R.layout.activity_selecte_area);
		area_listview = (ListView) findViewById(R.id.area_listview);
	}

	@Override
	protected void initData() {
		initTitle();
		new TypeToken<List<Province>>() {
		}.getType();
		// setListener dereferences adapter, so initData must have created it before the click
		// callback is registered.
		adapter = new ProvinceSelectAdapter(context);
		area_listview.setAdapter(adapter);
		getProvince();
	}

	private void getProvince() {
		RequestBean<Object> request = new RequestBean<Object>();
		request.buildHead(context, 513);

		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {
			@SuppressWarnings("unchecked")
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<ProvinceBody>>() {
				}.getType();
				ResponseBean<ProvinceBody> rBean = null;
				Gson gson = new Gson();
				rBean = gson.fromJson(json, type);
				Object body = parseData(rBean);
				// With a null body the adapter gets no data, so the list stays empty.
				if (body != null) {
					ProvinceBody data = (ProvinceBody) body;
					adapter.setData(data.provices);
				}
			}
		});
	}

	/**
	 * Gson fills fields by their names, so the field name provices has to match the key in the
	 * reply; renaming it leaves the list null.
	 */
	public class ProvinceBody extends BaseBean {
		public List<Province> provices;
	}

	/**
	 * Filled by Gson from the reply, then sent back whole as an intent extra when its row is
	 * tapped.
	 */
	public class Province extends BaseBean {
		public int province_id;
		public String p_name;
	}

	@Override
	protected void setListener() {
		adapter.setItemClickListner(new ProvinceSelectAdapter.ItemClickListner() {
			@Override
			public void click(Province item) {
				Intent intent = new Intent();
				// The calling screen must read the extra with this same "Province" key.
				intent.putExtra("Province", item);
				setResult(Activity.RESULT_OK, intent);
				ProvinceSelectActivity.this.finish();
			}
		});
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
		((TextView) findViewById(R.id.txv_title)).setText("选择省/直辖市");

	}
}
