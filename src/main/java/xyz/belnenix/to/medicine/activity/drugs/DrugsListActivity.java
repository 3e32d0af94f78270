/*
 * Lists products of one type, fetched page by page with listBody as the shared request body. Sort
 * changes, filter choices and pull-to-refresh each edit its fields and call getListData again. A
 * start of "0" replaces the list, while any other start appends the next page. The filter dialog
 * gets its tag and type options from two separate requests made once in initData. Tapping a
 * product opens its detail screen for a result, and this screen closes when that screen returns
 * RESULT_OK.
 */
package xyz.belnenix.to.medicine.activity.drugs;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.adapter.drugs.DrugsListAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.request.DrugListBody;
import xyz.belnenix.to.medicine.bean.response.DrugsBean;
import xyz.belnenix.to.medicine.bean.response.TagsBean;
import xyz.belnenix.to.medicine.bean.response.TypesBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;
import xyz.belnenix.to.medicine.view.DrugsListTitleBar;
import xyz.belnenix.to.medicine.view.RightFloatDialog;

/**
 * 药品列表页面
 */
public class DrugsListActivity extends BaseActivity {

	private PullToRefreshListView drugs_listview;

	private DrugsListTitleBar titlebar;
	private DrugsListAdapter drugsAdapter;

	private View emptyView;

	/**
	 * Shared by every listing request, so a field set once (sort order, upordown, filters) stays
	 * in effect for all later requests.
	 */
	private DrugListBody listBody = new DrugListBody();
	private Button btn_right;

	private boolean fromTejia;// 是否从特价商品页面过来
	private RightFloatDialog dialog;

	@Override
	protected void findView() {
		setContentView(R.layout.activity_drugs_list);
		btn_right = (Button) findViewById(R.id.btn_right);
		drugs_listview = (PullToRefreshListView) findViewById(R.id.drugs_listview);
		titlebar = (DrugsListTitleBar) findViewById(R.id.drugs_titlebar);
	}

	@Override
	protected void initData() {
		// "typeid" limits the listing to one type; "fromtejia" makes getListData use the other
		// command code.
		listBody.type_id = getIntent().getStringExtra("typeid");
		fromTejia = getIntent().getBooleanExtra("fromtejia", false);

		TextView txv_title = (TextView) findViewById(R.id.txv_title);
		txv_title.setText(getIntent().getStringExtra("catname"));

		btn_right.setText("筛选");
		
		dialog = new RightFloatDialog(context);

		drugsAdapter = new DrugsListAdapter(context);
		drugs_listview.setAdapter(drugsAdapter);

		emptyView = View.inflate(context, R.layout.view_drugs_list_empty, null);
		// Shown when the adapter has no rows, for example for a type or filter with no products.
		drugs_listview.setEmptyView(emptyView);

		initTagsList();

		getListData();
	}

	/**
	 * 获取筛选框数据
	 */
	private void initTagsList() {
		// Two independent requests with no body, 200 for tags and 205 for types. They can finish
		// in either order, and each fills its own part of the dialog.
		RequestBean<Object> request = new RequestBean<Object>();
		request.buildHead(context, 200);
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		httpClient.post(Constant.url, params, new ResponseHandler(context, TAG) {
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<TagsBean>>() {
				}.getType();
				ResponseBean<TagsBean> rBean = new Gson().fromJson(json, type);
				if (rBean.body != null) {
					dialog.setTagsData(rBean.body.tags);
				}
			}
		});

		RequestBean<Object> request1 = new RequestBean<Object>();
		request1.buildHead(context, 205);
		params = ParamsBuilder.buildParams(context, request1.toJSON());
		httpClient.post(Constant.url, params, new ResponseHandler(context, TAG) {
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<TypesBean>>() {}.getType();
				ResponseBean<TypesBean> rBean = new Gson().fromJson(json, type);
				if (rBean.body != null) {
					dialog.setTypesData(rBean.body.good_types);
				}
			}
		});
	}

	/**
	 * 获取列表页面的数据
	 */
	private void getListData() {
		RequestBean<DrugListBody> request = new RequestBean<DrugListBody>();
		int comm;
		// fromTejia picks code 202 instead of 201; the body is the same listBody either way.
		if (fromTejia) {
			comm = 202;
		} else {
			comm = 201;
		}
		request.buildHead(context, comm);
		request.body = listBody;
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		httpClient.post(Constant.url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {
			@Override
			public void finish(String json) {
				// Ends the pull-to-refresh animation before parsing, so it stops even when the
				// body is null.
				drugs_listview.onRefreshComplete();
				Type type = new TypeToken<ResponseBean<DrugsBean>>() {
				}.getType();
				ResponseBean<DrugsBean> rBean = new Gson().fromJson(json, type);
				if (rBean.body != null) {
					// A start of "0" is a fresh first page that replaces the current rows. For
					// example, after a pull-up with start "20" the new products are appended after
					// the 20 already shown.
					if (listBody.start.equals("0")) {
						drugsAdapter.setData(rBean.body.products);
					} else {
						drugsAdapter.addData(rBean.body.products);
					}
				}
			}
		});
	}

	@Override
	protected void setListener() {
		titlebar.setDrugsListTitleBarCallBack(new DrugsListTitleBar.DrugsListTitleBarCallBack() {
			@Override
			public void onStateChange(DrugsListTitleBar.DrugsBarState state) {
				switch (state) {
				// Sale sets only sortcondition, so upordown keeps whatever value a previous price
				// sort left.
				case Sale:
					listBody.sortcondition = "1";
					break;
				case PriceHigh:
					listBody.sortcondition = "0";
					listBody.upordown = "0";// 递减
					break;
				case PriceLow:
					listBody.sortcondition = "0";
					listBody.upordown = "1";// 递增
					break;
				default:
					break;
				}
				// Any sort change restarts from the first page, because appended pages would
				// otherwise mix two orders.
				listBody.start = "0";
				getListData();
			}
		});
		

		drugs_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(context, DrugsDetailActivity.class);
				// The pull-to-refresh list counts its header as row 0, so position 1 is adapter
				// index 0; request code 1111 is matched in onActivityResult.
				mIntent.putExtra("product_id",drugsAdapter.getData().get(position - 1).product_id);
				startActivityForResult(mIntent, 1111);
			}
		});

		dialog.setRightFloatDialogCallBack(new RightFloatDialog.RightFloatDialogCallBack() {
			@Override
			public void onSelected(String selectTags, String selectType) {
				// New filter choices also reset to the first page.
				listBody.start = "0";
				listBody.tag_ids = selectTags;
				listBody.type_p_id = selectType;
				getListData();
			}
		});

		drugs_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						listBody.start = "0";
						getListData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The next page starts at the number of rows already loaded; for example,
						// after two pages of 10 it sends "20".
						listBody.start = drugsAdapter.getData().size() + "";
						getListData();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right:
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen returns RESULT_OK when it goes on to the cart, so this list finishes
		// as well.
		if (requestCode == 1111 && resultCode == RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
