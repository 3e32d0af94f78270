/*
 * Builds the drugs home screen. It posts two requests to Constant.url: the reply to one fills a
 * rotating ad banner, and the reply to the other fills the category list. A city picker list opens
 * and closes under a toggle. Ad rotation is driven by a Handler that reschedules itself every
 * three seconds and shares position, adv_size and isSend with the ad callback and onDestroyView.
 * Clicks on the shortcuts and on search open other activities, and the entry that needs a
 * logged-in user shows a login prompt instead when no user is logged in.
 */
package xyz.belnenix.to.medicine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import xyz.belnenix.libs.BaseFragment;
import xyz.belnenix.libs.dialog.AppDialog;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.LoginActivity;
import xyz.belnenix.to.medicine.activity.drugs.DrugsListActivity;
import xyz.belnenix.to.medicine.activity.drugs.JianYao_PaiZhaoActivity;
import xyz.belnenix.to.medicine.activity.drugs.SearchActivity;
import xyz.belnenix.to.medicine.activity.yibao.YibaoActivity;
import xyz.belnenix.to.medicine.adapter.drugs.AdPagerAdapter;
import xyz.belnenix.to.medicine.adapter.drugs.DrugsCatListAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.AdsBean;
import xyz.belnenix.to.medicine.bean.response.CatsBean;
import xyz.belnenix.to.medicine.bean.response.area.Region;
import xyz.belnenix.to.medicine.cache.UserKeeper;
import xyz.belnenix.to.medicine.common.CheckLoginUtils;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;
import xyz.belnenix.to.medicine.view.AllExpandListView;
import xyz.belnenix.to.medicine.view.ListViewPage;
import xyz.belnenix.to.medicine.view.ViewPageSelect;

public class DrugsFragment extends BaseFragment {
	private ListViewPage pager;
	private ViewPageSelect select;
	private AllExpandListView drugs_listview;
	private AdPagerAdapter adapter;
	private DrugsCatListAdapter cat_adapter;
	/**
	 * Number of ads from the last ad reply; the rotation handler wraps position at this value.
	 */
	private int adv_size;
	private TextView city_tv;
	private ListView city_listview;
	// 城市名称列表
	List<String> city_String ;

	/**
	 * Index of the next banner page the rotation handler will show.
	 */
	private int position;
	/**
	 * True once the rotation handler has run and is rescheduling itself, so a later ad reply does
	 * not start a second chain.
	 */
	private boolean isSend;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflateAndSetupView(inflater, container, savedInstanceState,
				R.layout.fragment_drugs);
	}

	/**
	 * Inflates the content view into rootView
	 */
	private View inflateAndSetupView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState, int layoutResourceId) {
		rootView = inflater.inflate(layoutResourceId, container, false);
		return rootView;
	}

	@Override
	protected void initView() {
		pager = (ListViewPage) rootView.findViewById(R.id.drugs_page);
		select = (ViewPageSelect) rootView.findViewById(R.id.drugs_select);
		drugs_listview = (AllExpandListView) rootView.findViewById(R.id.drugs_listview);
		city_listview = (ListView) rootView.findViewById(R.id.city_listview);
		city_tv = (TextView) rootView.findViewById(R.id.city_tv);
	}

	@Override
	protected void initData() {
		adapter = new AdPagerAdapter(mContext);
		cat_adapter = new DrugsCatListAdapter(mContext);
		pager.setAdapter(adapter);
		drugs_listview.setAdapter(cat_adapter);
		RequestBean<Object> request1 = new RequestBean<Object>();
		// The reply to this 207 request is parsed as an AdsBean response.
		request1.buildHead(mContext, 207);
		RequestParams params1 = ParamsBuilder.buildParams(mContext,
				request1.toJSON());
		httpClient.post(Constant.url, params1, new ResponseHandler(mContext,
				TAG) {

			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<AdsBean>>() {
				}.getType();
				ResponseBean<AdsBean> rBean = new Gson().fromJson(json, type);
				// A null parse result, for example from an empty reply, only shows a toast, and a
				// reply without a body changes nothing.
				if (rBean == null) {
					ToastAlone.show(DrugsFragment.this.mContext, "请求错误！");
				} else {
					if (rBean.body != null) {
						adapter.setData(rBean.body.advs);
						// The indicator is sized to the ad count, and adv_size is the value
						// handleMessage compares position against.
						select.setSize(rBean.body.advs.size());
						adv_size = rBean.body.advs.size();
						Message msg = new Message();
						msg.obj = rBean.body.advs.size();
						// The first rotation step runs one second after the ads arrive and shows
						// page 0.
						if (!isSend) {
							DrugsFragment.this.handler.sendEmptyMessageDelayed(1, 1000);
						}
					}
				}
			}
		});

		RequestBean<Object> request = new RequestBean<Object>();
		// The reply to this 206 request fills the category list, and a LoadingDialog is passed to
		// the handler for this call.
		request.buildHead(mContext, 206);
		RequestParams params = ParamsBuilder.buildParams(mContext,
				request.toJSON());
		httpClient.post(Constant.url, params, new ResponseHandler(mContext,
				new LoadingDialog(mContext), TAG) {

			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<CatsBean>>() {
				}.getType();
				ResponseBean<CatsBean> rBean = new Gson().fromJson(json, type);
				if (rBean == null) {
					ToastAlone.show(DrugsFragment.this.mContext, "请求错误！");
				} else {
					if (rBean.body != null) {
						cat_adapter.setData(rBean.body.good_cats);
					}
				}
			}
		});

		initProvinceList();
	}

	/**
	 * 初始化地区数据
	 */
	private void initProvinceList() {
			// The list holds a single region named test, and its names become the rows of
			// city_listview.
			Region testRegion = new Region();
			testRegion.setP_name("test");
			List<Region> regionList = new ArrayList<Region>();
			regionList.add(testRegion);
			List<String> listString = new ArrayList<String>();
			for(Region region : regionList) {
			 listString.add(region.getP_name()); 
			}
			// Kept so that a row click can read the name at the same index the adapter uses.
			city_String=listString;
			ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
					mContext, R.layout.item_region_list, listString);
			city_listview.setAdapter(aAdapter);
			aAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setListener() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the indicator on the page that the user or the handler moved to.
				select.setPosition(arg0);
			}
		});
		
		city_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(city_listview.getVisibility()==View.VISIBLE){
					city_listview.setVisibility(View.GONE);
				}else{
					city_listview.setVisibility(View.VISIBLE);
				}
			}
		});
		
		city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Here position is the clicked row, not the banner field of the same name.
				if(city_String != null){
					city_tv.setText(city_String.get(position));
					city_listview.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		// mIntent stays null for an unknown view, or for the login-gated entry when no user is
		// logged in, so nothing is started.
		Intent mIntent = null;
		switch (view.getId()) {
		case R.id.drugs_c1:
			mIntent = new Intent(mContext, DrugsListActivity.class);
			mIntent.putExtra("fromtejia", true);
			mIntent.putExtra("catname", "今日特价");
			break;
		case R.id.drugs_c2:
			mIntent = new Intent(mContext, JianYao_PaiZhaoActivity.class);
			// The same activity opens from two shortcuts, with this flag set to true by one and
			// false by the other.
			mIntent.putExtra("fromejianyao", true);
			break;
		case R.id.drugs_c3:
			mIntent = new Intent(mContext, JianYao_PaiZhaoActivity.class);
			mIntent.putExtra("fromejianyao", false);
			break;
		case R.id.yibao:
			boolean isLogin=UserKeeper.isLogin(mContext);
			if(isLogin){
				mIntent = new Intent(mContext, YibaoActivity.class);
			}else{
				showLogin();
			}
			break;
		case R.id.search_btn:
			mIntent = new Intent(mContext, SearchActivity.class);
			break;
		}
		if (mIntent != null) {
			startActivity(mIntent);
		}

	}

	// 广告轮播：每3秒切换到下一页
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Example with three ads: pages 0, 1 and 2 are shown, then position reaches 3 and
			// wraps to 0.
			if (position == adv_size) {
				position = 0;
			}
			// With fewer than two ads nothing rotates, and the chain ends without rescheduling,
			// leaving isSend false.
			if (adv_size >= 2) {
				isSend = true;
				pager.setCurrentItem(position, true);
				position++;
				// Each step schedules the next one, so the loop runs until onDestroyView removes
				// message 1.
				handler.sendEmptyMessageDelayed(1, 3000);
			}
		};
	};
	@Override
	public void onDestroyView() {
		// the banners stop turning with the view; a new view loads them and starts them again
		handler.removeMessages(1);
		isSend = false;
		super.onDestroyView();
	}

	/**
	 * Builds the same login prompt as CheckLoginUtils, but starts the login screen from the
	 * fragment.
	 */
	private void showLogin(){
		final AppDialog dialog = new AppDialog(mContext);
		dialog.setConfirmButtonListner(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(mContext,LoginActivity.class);
				// Called on the fragment, so the login result comes back to this fragment's
				// onActivityResult with code 900.
				startActivityForResult(intent, CheckLoginUtils.requestCode);
				dialog.dismiss();
			}
		});
		dialog.setCancleListenr(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setShowText("需要登录哟！");
		dialog.setConfirmTxt("去登录");
		dialog.setCancleTxt("取消");
		dialog.show();
	}
}
