/*
 * Searches drugs by keyword and shows the results in a pull-to-refresh list, with stored past
 * keywords shown in a second list until a search runs. Every request goes through getListData,
 * which posts the single shared listBody. The keyword, sort and paging offset set by the editor,
 * the history list, the title bar and the refresh gestures therefore all combine in one request. A
 * reply for offset "0" replaces the results or shows the no-result text, while any other offset
 * appends a page.
 */
package xyz.belnenix.to.medicine.activity.drugs;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import xyz.belnenix.to.medicine.adapter.drugs.HistoryListAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.request.DrugListBody;
import xyz.belnenix.to.medicine.bean.response.DrugsBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.common.SaveSpUtil;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;
import xyz.belnenix.to.medicine.view.DrugsListTitleBar;

/**
 * 药品搜索
 */
public class SearchActivity extends BaseActivity
{
	private LinearLayout				history_ll;
	private LinearLayout				drugs_ll;
	private ListView					history_listview;
	private PullToRefreshListView		drugs_listview;
	private TextView					search_noresult;
	private EditText					search;
	private TextView					btn_clean;
	/**
	 * Request body reused for every call; its fields are changed in place by the listeners and it
	 * is never rebuilt.
	 */
	private DrugListBody				listBody			= new DrugListBody();
	private HistoryListAdapter			historyAdapter;
	private DrugsListAdapter			drugsAdapter;
	private DrugsListTitleBar			titlebar;

	@Override
	protected void findView()
	{
		setContentView(R.layout.activity_drugs_search);
		btn_clean = (TextView) findViewById(R.id.btn_clean);
		search = (EditText) findViewById(R.id.search_et);
		history_ll = (LinearLayout) findViewById(R.id.history_ll);
		search_noresult = (TextView) findViewById(R.id.search_noresult);
		drugs_ll = (LinearLayout) findViewById(R.id.drugs_ll);
		history_listview = (ListView) findViewById(R.id.history_listview);
		drugs_listview = (PullToRefreshListView) findViewById(R.id.drugs_listview);
		titlebar = (DrugsListTitleBar) findViewById(R.id.drugs_titlebar);
	}

	@Override
	protected void initData()
	{
		historyAdapter = new HistoryListAdapter(context);
		drugsAdapter = new DrugsListAdapter(context);
		history_listview.setAdapter(historyAdapter);
		drugs_listview.setAdapter(drugsAdapter);
		// The history list is filled only here, so keywords saved later by doSearch do not appear
		// in it while this activity lives.
		historyAdapter.setData(SaveSpUtil.getHistory(context));

	}

	/**
	 * 获取商品列表数据
	 */
	private void getListData()
	{
		RequestBean<DrugListBody> request = new RequestBean<DrugListBody>();
		// The request is tagged with code 201 and carries listBody as it stands at the moment of
		// the call.
		request.buildHead(context, 201);
		request.body = listBody;
		RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
		httpClient.post(Constant.url, params, new ResponseHandler(context, new LoadingDialog(context), TAG)
		{

			@Override
			public void finish(String json)
			{
				// The refresh indicator is stopped before parsing, so it ends even when the reply
				// has no body.
				drugs_listview.onRefreshComplete();
				Type type = new TypeToken<ResponseBean<DrugsBean>>()
				{
				}.getType();
				ResponseBean<DrugsBean> rBean = new Gson().fromJson(json, type);
				if (rBean.body != null)
				{
					// start holds the offset as a string, and "0" means a fresh first page, so the
					// list is replaced. An empty first page swaps the results area for the
					// no-result text.
					if (listBody.start.equals("0"))
					{
						if (rBean.body.products.size() == 0)
						{
							search_noresult.setVisibility(View.VISIBLE);
							drugs_ll.setVisibility(View.GONE);
						}
						else
						{
							search_noresult.setVisibility(View.GONE);
							drugs_ll.setVisibility(View.VISIBLE);
							drugsAdapter.setData(rBean.body.products);
						}
					}
					else
					{
						// Later pages are appended, and an empty later page leaves the list as it
						// is.
						drugsAdapter.addData(rBean.body.products);
					}
				}
			}
		});
	}

	@Override
	protected void setListener()
	{

		titlebar.setDrugsListTitleBarCallBack(new DrugsListTitleBar.DrugsListTitleBarCallBack()
		{
			@Override
			public void onStateChange(DrugsListTitleBar.DrugsBarState state)
			{
				switch (state)
				{
				case Sale:
					// Sale sets only sortcondition, so upordown keeps whatever a price sort last
					// set.
					listBody.sortcondition = "1";
					break;
				case PriceHigh:
					listBody.sortcondition = "0";
					listBody.upordown = "0";
					break;
				case PriceLow:
					listBody.sortcondition = "0";
					listBody.upordown = "1";
					break;
				default:
					break;
				}
				// Every state change, including unlisted ones that leave the sort alone, restarts
				// from offset 0 and refetches with whatever search_key is currently set.
				listBody.start = "0";
				getListData();
			}
		});

		search.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Any editor action searches with the raw, untrimmed text; returning false leaves
				// the event unconsumed.
				doSearch(search.getText().toString());
				return false;
			}
		});

		history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String keyword = historyAdapter.getItem(position);
				search.setText(keyword);
				doSearch(keyword);
			}
		});

		// 药品列表
		drugs_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent mIntent = new Intent(context, DrugsDetailActivity.class);
				// The clicked position is one ahead of the adapter index, so position 1 opens the
				// first loaded product.
				mIntent.putExtra("product_id", drugsAdapter.getData().get(position - 1).product_id);
				startActivity(mIntent);
			}
		});
		drugs_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				listBody.start = "0";
				getListData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The paging offset equals the number of items already shown: with 20 loaded, the
				// next request asks from "20".
				listBody.start = drugsAdapter.getData().size() + "";
				getListData();
			}
		});

		search.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The trimmed text decides the clear button, so text made only of spaces keeps it
				// hidden.
				String text = search.getText().toString().trim();
				if (!TextUtils.isEmpty(text))
					btn_clean.setVisibility(View.VISIBLE);
				else
					btn_clean.setVisibility(View.GONE);
			}
		});

		/** 清空输入框 **/
		btn_clean.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				search.setText("");
			}
		});

	}

	private void doSearch(String keyword)
	{
		// isEmpty rejects only null or zero-length text, so a keyword of spaces still runs a
		// search and is saved.
		if (TextUtils.isEmpty(keyword))
			return;
		// Keyword, sort and start all live in the one shared listBody, so a new search keeps the
		// current sort; start goes back to the first page.
		history_ll.setVisibility(View.GONE);
		listBody.search_key = keyword;
		listBody.start = "0";
		// The keyword is stored before the request is sent, so it is kept even if the request
		// fails.
		SaveSpUtil.setHistory(context, keyword);
		getListData();
	}

	/**
	 * 控件点击监听
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
