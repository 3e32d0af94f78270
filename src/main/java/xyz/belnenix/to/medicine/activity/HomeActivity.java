/*
 * Hosts the main screen: four tab views switch among four fragments through a
 * FragmentChangeManager, and two badge views show the cart count and a coupon flag. initData
 * registers the fragments, picks the starting tab from intent extras, registers a receiver and
 * fetches the cart if logged in. Cart and coupon broadcasts, server replies and returns from login
 * keep the badges, saved values and selected tab in step. The cart and me tabs need a logged-in
 * user.
 */
package xyz.belnenix.to.medicine.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import xyz.belnenix.baidu.push.Utils;
import xyz.belnenix.libs.BaseFragment;
import xyz.belnenix.libs.BaseFragmentActivity;
import xyz.belnenix.libs.dialog.AppDialog;
import xyz.belnenix.libs.log.LogUtil;
import xyz.belnenix.libs.util.FragmentChangeManager;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.CarsBean;
import xyz.belnenix.to.medicine.bean.response.CarsItemBean;
import xyz.belnenix.to.medicine.cache.AppCache;
import xyz.belnenix.to.medicine.cache.DataKeeper;
import xyz.belnenix.to.medicine.cache.UserKeeper;
import xyz.belnenix.to.medicine.common.CheckLoginUtils;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.fragment.DrugsFragment;
import xyz.belnenix.to.medicine.fragment.MeFragment;
import xyz.belnenix.to.medicine.fragment.ShopCarFragment;
import xyz.belnenix.to.medicine.fragment.SupportFragment;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class HomeActivity extends BaseFragmentActivity 
{
	/**
	 * Compared against the request code in onActivityResult; a matching RESULT_OK return sends the
	 * user back to the drugs tab.
	 */
	public static final int ORDER_CODE=1030;

	private TextView tab1,tab2,tab3,tab4;
	
	private FragmentChangeManager fragmentChangeManager;

	/**
	 * Cart badge; hidden whenever the count is below 1.
	 */
	private TextView car_num;
	/**
	 * Coupon badge on the me tab, driven by the saved new-coupon flag and by coupon broadcasts.
	 */
	private TextView me_num;
	
	/**
	 * Kept so onDestroy can unregister it and setCarNum can seed its running count.
	 */
	private GoodsNumBroadCast broadcast;

	/**
	 * Set only when the me tab is shown, so coupon broadcasts reach it only after that.
	 */
	private MeFragment meFragment;

	/** 0:初始化或者未登陆状态 1:药品 2：购物车 3：服务支持 4：我的 */
	private int tab_id;
	/**是否为从他处跳转而来*/
	boolean gosupport,from_order;
	
	@Override
	protected void findView() 
	{
		setContentView(R.layout.activity_home);
		tab1 = (TextView) findViewById(R.id.rdb_drugs);
		tab2 = (TextView) findViewById(R.id.rdb_shop_car);
		tab3 = (TextView) findViewById(R.id.rdb_support);
		tab4 = (TextView) findViewById(R.id.rdb_me);
		car_num = (TextView) findViewById(R.id.car_num);
		me_num = (TextView) findViewById(R.id.me_num);
		
	}

	@Override
	protected void initData() 
	{
		fragmentChangeManager = new FragmentChangeManager(this,R.id.index_framelayout);
		// All four tags must be registered here before setAction, because setAction switches by
		// these same tags.
		fragmentChangeManager.addFragment("nav_drugs", DrugsFragment.class, null);
		fragmentChangeManager.addFragment("nav_shop_car", ShopCarFragment.class, null);
		fragmentChangeManager.addFragment("nav_support", SupportFragment.class, null);
		fragmentChangeManager.addFragment("nav_me", MeFragment.class, null);
		gosupport = getIntent().getBooleanExtra("goSupport", false);
		from_order = getIntent().getBooleanExtra("from_order", false);
		LogUtil.i(TAG, "from_order="+from_order);
		// goSupport wins over from_order when both extras are true; with neither, the drugs tab
		// opens.
		if (gosupport) 
		{
			setAction(Action.nav_support);	
		}
		else if(from_order)
		{
			setAction(Action.nav_shop_car);	
		}
		else
		{
			setAction(Action.nav_drugs);
		}
		broadcast = new GoodsNumBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.CARS_BROADCAST);
		filter.addAction(Constant.COUPON_BROADCAST);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(broadcast,filter);
		if (DataKeeper.getPush(context)) 
		{
			// The push service starts only when the saved push setting is on, using the api_key
			// meta value.
			PushManager.startWork(getApplicationContext(), 0, 
				      Utils.getMetaValue(this, "api_key"));
		}
		if (UserKeeper.isLogin(context)) 
		{
			getCarData();
		}
		
		
	}

	@Override
	protected void onDestroy() 
	{
		unregisterReceiver(broadcast);
		super.onDestroy();
	}
	

	@Override
	protected void setListener() 
	{
		
	}

	private void setAction(Action action) 
	{
		// All four highlights are cleared first so exactly one tab stays selected after the
		// switch.
		tab1.setSelected(false);
		tab2.setSelected(false);
		tab3.setSelected(false);
		tab4.setSelected(false);
		switch (action) 
		{
		case nav_drugs:
			tab1.setSelected(true);
			fragmentChangeManager.onFragmentChanged("nav_drugs");
			break;
		case nav_shop_car:
			tab2.setSelected(true);
			fragmentChangeManager.onFragmentChanged("nav_shop_car");
			break;	
		case nav_support:
			tab3.setSelected(true);
			fragmentChangeManager.onFragmentChanged("nav_support");
			break;	
		case nav_me:
			tab4.setSelected(true);
			// Only this case keeps the returned fragment, so coupon broadcasts can update it
			// later.
			meFragment = (MeFragment) fragmentChangeManager.onFragmentChanged("nav_me");
			break;	
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.rdb_shop_car:
			// tab_id is recorded before the login check so onActivityResult can open this tab once
			// login returns RESULT_OK.
			tab_id=2;
			if (UserKeeper.isLogin(context)) 
			{
				setAction(Action.nav_shop_car);
			}else 
			{
				showLogin();
			}
			break;
		case R.id.rdb_drugs:
			tab_id=1;
			setAction(Action.nav_drugs);
			break;
		case R.id.rdb_support:
			tab_id=3;
			setAction(Action.nav_support);
			break;
		case R.id.rdb_me:
			tab_id=4;
			if (UserKeeper.isLogin(context)) 
			{
				setAction(Action.nav_me);
			}else 
			{
				showLogin();
			}
			break;
		default:
			break;
		}
		// The click is always forwarded to the current fragment; if login was required and not
		// done, that is still the previously shown tab's fragment.
		BaseFragment curr = (BaseFragment) fragmentChangeManager.mLastTab.fragment;
		curr.onClick(v);
	}

	@Override
	public void onBackPressed() 
	{
		AppDialog dialog = new AppDialog(context);
		dialog.setConfirmButtonListner(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// After the user confirms, the activity finishes and the process is killed, so no
				// state outlives the exit.
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
		dialog.setShowText("是要退出药去哪吗？");
		dialog.show();
	}
	
	/**
	 * 跳转登录界面
	 */
	private void showLogin()
	{
		final AppDialog dialog = new AppDialog(context);
		dialog.setConfirmButtonListner(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, LoginActivity.class);
				// Uses the shared login request code so onActivityResult can tell this return
				// apart.
				startActivityForResult(intent, CheckLoginUtils.requestCode);
				dialog.dismiss();
			}
		});
		dialog.setCancleListenr(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancelling resets only the highlight to the drugs tab.
				tab1.setSelected(true);
				tab2.setSelected(false);
				tab3.setSelected(false);
				tab4.setSelected(false);
				dialog.dismiss();
			}
		});
		dialog.setShowText("需要登录哟！");
		dialog.setConfirmTxt("去登录");
		dialog.setCancleTxt("取消");
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK&&requestCode==ORDER_CODE) 
		{
			setAction(Action.nav_drugs);
		}
		
		if (requestCode==CheckLoginUtils.requestCode&&resultCode==RESULT_OK)//从登陆界面跳转回来
		{
			// Only tabs 2 and 4 need login; the others never reach the login screen.
			switch (tab_id) 
			{
			case 2:
				setAction(Action.nav_shop_car);
				break;
			case 4:
				setAction(Action.nav_me);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// The flag is consumed once: cleared after switching so later resumes stay on the current
		// tab.
		if (AppCache.isFromOrder) 
		{
			setAction(Action.nav_shop_car);
			AppCache.isFromOrder = false;
		}
		// The coupon badge is refreshed from the saved flag on each resume, catching changes made
		// while paused.
		if (DataKeeper.getNew(context)) 
		{
			me_num.setVisibility(View.VISIBLE);
		}
		else 
		{
			me_num.setVisibility(View.GONE);
		}
		if (UserKeeper.isLogin(context)) 
		{
			getCarData();
		}
	}
	/**
	 * 请求购物车数据
	 */
	private void getCarData()
	{
		RequestBean<Object> request = new RequestBean<Object>();
		// The head carries request code 303; the reply is handed to formatDataJson.
		request.buildHead(context, 303);
		RequestParams params = ParamsBuilder.buildParams(context,request.toJSON());
		httpClient.post(Constant.url, params, new ResponseHandler(context,TAG) 
		{
			@Override
			public void finish(String json)
			{
				formatDataJson(json);
			}
		});
	}
	/**
	 * 格式化json
	 * @param json
	 */
	private void formatDataJson(String json)
	{
		// TypeToken keeps the generic ResponseBean<CarsBean> type, which erasure would otherwise
		// lose for Gson.
		Type type = new TypeToken<ResponseBean<CarsBean>>(){}.getType();
		ResponseBean<CarsBean> rBean = new Gson().fromJson(json, type);
		// Any body updates the badge; an empty or missing product list counts as an empty cart.
		if (rBean.body!=null) 
		{
			setCarNum(0, 0,rBean.body.products);
		}
	}
	/**
	 * 设置购物车显示数字
	 * @param add 未使用
	 * @param delete 未使用
	 * @param data 购物车商品列表
	 */
	private void setCarNum(int add,int delete,List<CarsItemBean> data){
		// Sums each item's num: items with num 2 and 3 give total 5 and a visible badge reading 5;
		// a null or empty list gives 0 and hides the badge.
		int total=0;
		if (data!=null) 
		{
			for(CarsItemBean b:data)
			{
				total+=b.num;
			}
		}
		if (total<1) {
			car_num.setVisibility(View.GONE);
		}else{
			car_num.setVisibility(View.VISIBLE);
		}
		AppCache.carNUm=total;
		// Seeds the receiver's running count so later add or delete broadcasts start from the
		// server total.
		broadcast.num=total;
		car_num.setText(String.valueOf(total));
		DataKeeper.saveCarNum(context, String.valueOf(total));
	}
	/**
	 * Tab targets for setAction, in the same order as the four tabs.
	 */
	public enum Action
	{
		nav_drugs,nav_shop_car,nav_support,nav_me
	}
	
	/**
	 * Inner, non-static class so it can update the activity's badges and meFragment directly.
	 */
	public class GoodsNumBroadCast extends BroadcastReceiver
	{
		/**
		 * Running cart count; each getCarData reply sets it to the server total, so an "addnum"
		 * broadcast counts up from there.
		 */
		private int num;

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i("action", intent.getAction());
			if (intent.getAction().equals(Constant.CARS_BROADCAST)) {
				int add = intent.getIntExtra("addnum", 0);
				int delete = intent.getIntExtra("deletenum", 0);
				int set = intent.getIntExtra("setnum", -1);
				// Add and delete apply first, then setnum overrides: with num 5, addnum 2 and
				// deletenum 1 give 6, while setnum 0 forces 0 and hides the badge.
				num += add;
				num -= delete;
				if(set!=-1)//setnum默认为-1，表示不直接设置数量
				{
					num=set;
				}
				if (num<1) 
				{
					car_num.setVisibility(View.GONE);
				} else 
				{
					car_num.setVisibility(View.VISIBLE);
				}
				// Writes the same three places as setCarNum so cache, badge and saved count agree.
				AppCache.carNUm = num;
				car_num.setText(num+"");
				DataKeeper.saveCarNum(context, String.valueOf(num));
			}
			else if (intent.getAction().equals(Constant.COUPON_BROADCAST))
			{
				boolean isNew =  intent.getBooleanExtra("isNew", false);
				// The flag is saved first so onResume shows the same badge state later.
				DataKeeper.saveNew(context, isNew);
				if (isNew) 
				{
					me_num.setVisibility(View.VISIBLE);
				}else 
				{
					me_num.setVisibility(View.GONE);
				}
				if (meFragment!=null) 
				{
					meFragment.showCoupon_new(isNew);
				}
			}
		}
	}
	
}
