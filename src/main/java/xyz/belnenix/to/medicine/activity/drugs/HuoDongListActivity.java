/*
 * Shows an activity's detail screen: a swipeable image pager with a position indicator, above a
 * fully expanded list of drugs, both filled from one server request. initData reads the
 * activity_id extra, attaches empty adapters and calls getListData. The response handler parses
 * the JSON into a DrugsBean, sends the comma-separated image names to the pager, and sends the
 * products to the list. Tapping a row opens DrugsDetailActivity with that row's product_id.
 * findView must run before initData, which attaches adapters to the views it finds.
 */
package xyz.belnenix.to.medicine.activity.drugs;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.Arrays;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.adapter.drugs.DrugDetailPagerAdapter;
import xyz.belnenix.to.medicine.adapter.drugs.DrugsListAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.request.HuoDongBody;
import xyz.belnenix.to.medicine.bean.response.DrugsBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;
import xyz.belnenix.to.medicine.view.AllExpandListView;
import xyz.belnenix.to.medicine.view.ListViewPage;
import xyz.belnenix.to.medicine.view.ViewPageSelect;

/**
 * 活动详情--药品列表
 */
public class HuoDongListActivity extends BaseActivity {

	// 控件定义
	private AllExpandListView huodong_listview;
	private Button btn_right;
	/** 图片 */
	private ListViewPage pager;
	/** 标示 */
	private ViewPageSelect select;

	// Adapter定义
	private DrugDetailPagerAdapter pager_adapter;
	private DrugsListAdapter drugsAdapter;

	// 数据定义
	private String activity_id;

	@Override
	protected void findView() {
		setContentView(R.layout.activity_hou_dong);
		// 获取按钮对象
		btn_right = (Button) findViewById(R.id.btn_right);
		huodong_listview = (AllExpandListView) findViewById(R.id.huodong_listview);

		/** 图片 */
		pager = (ListViewPage) findViewById(R.id.drugs_page);
		/** 标示 */
		select = (ViewPageSelect) findViewById(R.id.drugs_select);
	}

	@Override
	protected void initData() {
		((TextView) findViewById(R.id.txv_title)).setText("活动详情");
		// May be null when the extra is absent; it goes into HuoDongBody as is.
		activity_id = getIntent().getStringExtra("activity_id");

		// 初始化列表
		drugsAdapter = new DrugsListAdapter(context);
		huodong_listview.setAdapter(drugsAdapter);

		/** viewpager */
		pager_adapter = new DrugDetailPagerAdapter(context);
		pager.setAdapter(pager_adapter);

		// The adapters are attached before the request, so the response handler only has to push
		// data into them.
		getListData();
	}

	/** 获取当前界面数据 */
	private void getListData() {
		RequestBean<HuoDongBody> request = new RequestBean<HuoDongBody>();
		// HuoDongWebView sends the same request with code 208 and the same body, but reads a
		// different field of the reply.
		request.buildHead(context, 208);
		request.body = new HuoDongBody(activity_id);
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		httpClient.post(Constant.url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<DrugsBean>>() {
				}.getType();
				ResponseBean<DrugsBean> rBean = new Gson().fromJson(json, type);
				// Without a body nothing is updated, and the pager and the list keep their empty
				// adapters.
				if (rBean.body != null) {// 加载服务器返回的图片数据
					String imgs = rBean.body.adv_img;
					if (!TextUtils.isEmpty(imgs)) {
						// For example "a.jpg,b.jpg" gives two pages and an indicator of size 2;
						// String.split drops trailing empty pieces, so "a.jpg," gives one.
						String[] imgarr = imgs.split(",");
						pager_adapter.setData(Arrays.asList(imgarr));// 获得数据
						select.setSize(imgarr.length);
					}

					// The products are set even when there are no images.
					drugsAdapter.setData(rBean.body.products);// 获得数据
				}
			}
		});

	}

	@Override
	protected void setListener() {
		// 列表点击跳转到药品详情页面
		huodong_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(context, DrugsDetailActivity.class);
				// position indexes the adapter's data list directly, so it must follow the order
				// in which the adapter shows rows.
				mIntent.putExtra("product_id", drugsAdapter.getData()
						.get(position).product_id);
				startActivity(mIntent);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}

}
