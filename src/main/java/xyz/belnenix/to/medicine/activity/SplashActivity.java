/*
 * Startup screen that checks connectivity each time it resumes. When online, it starts location,
 * an app version check and background fetches whose results are cached: server config, the store
 * list, and health plans when the user is logged in. Without a network, a dialog offers the Wi-Fi
 * settings, and returning from them checks the connection again. Buttons route to HomeActivity,
 * JianYao_PaiZhaoActivity or YibaoActivity; YibaoActivity needs a login and shows a login dialog
 * otherwise.
 */
package xyz.belnenix.to.medicine.activity;

import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.AppDialog;
import xyz.belnenix.libs.util.NetWorkInfo;
import xyz.belnenix.libs.util.SPUtil;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.drugs.JianYao_PaiZhaoActivity;
import xyz.belnenix.to.medicine.activity.yibao.YibaoActivity;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.ServerConfiBody;
import xyz.belnenix.to.medicine.bean.response.YiBaoBean;
import xyz.belnenix.to.medicine.bean.response.area.Region;
import xyz.belnenix.to.medicine.cache.DrugsStoreKeeper;
import xyz.belnenix.to.medicine.cache.RegionKeeper;
import xyz.belnenix.to.medicine.cache.ServerConfigKeeper;
import xyz.belnenix.to.medicine.cache.UserKeeper;
import xyz.belnenix.to.medicine.cache.YiBaoKeeper;
import xyz.belnenix.to.medicine.common.CheckLoginUtils;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;
import xyz.belnenix.to.medicine.location.LocationGeter;
import xyz.belnenix.to.medicine.update.ApkVersionChecker;

public class SplashActivity extends BaseActivity {
	private LocationGeter locationGeter;
	private Handler mHandler;
	private Runnable mRunnable;

	@Override
	protected void findView() {
		setContentView(R.layout.activity_splash);
	}

	private void showNoNet() {
		// Confirm opens the Wi-Fi settings for result 111 and dismisses the dialog. Cancel
		// dismisses it and finishes the activity, so the splash does not carry on offline.
		final AppDialog dialog = new AppDialog(context);
		dialog.setConfirmButtonListner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goSetting();
				dialog.dismiss();
			}
		});
		dialog.setCancleListenr(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.setShowText("当前没有连接网络哟 ！");
		dialog.setConfirmTxt("去设置");
		dialog.setCancleTxt("取消");
		dialog.show();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		// Cases that set mIntent share the tail below, which adds fromsplash=true, starts the
		// activity and finishes. btn_1 and btn_4 start HomeActivity themselves, so they carry no
		// fromsplash extra.
		Intent mIntent = null;
		switch (v.getId()) {
		case R.id.btn_1:
			startActivity(new Intent(context, HomeActivity.class));
			finish();
			break;
		case R.id.btn_2:
			mIntent = new Intent(this, JianYao_PaiZhaoActivity.class);
			// fromejianyao is false for btn_2 and true for btn_3; both open the same activity.
			mIntent.putExtra("fromejianyao", false);
			break;
		case R.id.btn_3:
			mIntent = new Intent(this, JianYao_PaiZhaoActivity.class);
			mIntent.putExtra("fromejianyao", true);
			break;
		case R.id.btn_4:
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("goSupport", true);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_5:
			// When the user is not logged in, mIntent stays null, so nothing starts and the splash
			// stays open under the login dialog.
			if (UserKeeper.isLogin(context)) {
				mIntent = new Intent(this, YibaoActivity.class);
			} else {
				showLogin();
			}
			break;
		default:
			break;
		}
		if (mIntent != null) {
			mIntent.putExtra("fromsplash", true);
			startActivity(mIntent);
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the return from the Wi-Fi settings (111). If there is still no connection, the
		// dialog reopens; otherwise only the version check runs here.
		if (requestCode == 111) {
			if (!NetWorkInfo.isConencting(context)) {
				showNoNet();
			} else {
				ApkVersionChecker checker = new ApkVersionChecker(context);
				checker.Check();
			}
		}
	}

	private void showLogin() {
		final AppDialog dialog = new AppDialog(context);
		dialog.setConfirmButtonListner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LoginActivity.class);
				// LoginActivity is started for result with CheckLoginUtils.requestCode, and the
				// splash itself stays open.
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

	private void goSetting() {
		startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 111);
	}

	/**
	 * Each fetch posts a request with no body set and a command number in its head (800 here). It
	 * then decodes the reply with Gson into a ResponseBean of the expected body type. parseData
	 * yields the body or null, and only a non-null body is cached.
	 */
	private void getServerConfig() {
		RequestBean<Object> request = new RequestBean<>();
		request.buildHead(context, 800);
		RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context, TAG) {
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<ServerConfiBody>>() {
				}.getType();
				ResponseBean<ServerConfiBody> rBean = new Gson().fromJson(json, type);
				ServerConfiBody data;
				Object body = parseData(rBean);
				if (body != null) {
					data = (ServerConfiBody) body;
					ServerConfigKeeper.saveConfig(context, data);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// not created when there was no network on resume
		if (locationGeter != null) {
			locationGeter.stopLocation();
		}

	}

	private void getShopAndAddress() {
		RequestBean<Object> request = new RequestBean<>();
		request.buildHead(context, 315);
		RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context, TAG) {
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<ScopeOfDeliveryActivity.ShopBody>>() {
				}.getType();
				ResponseBean<ScopeOfDeliveryActivity.ShopBody> rBean = new Gson().fromJson(json, type);
				ScopeOfDeliveryActivity.ShopBody data;
				Object body = parseData(rBean);
				if (body != null) {
					data = (ScopeOfDeliveryActivity.ShopBody) body;
					// The store body is serialized again with toJSON and cached as a string.
					DrugsStoreKeeper.saveStores(context, data.toJSON());
				}
			}
		});
	}

	/**
	 * Same pattern with command 316; the region list is cached as JSON through RegionKeeper.
	 */
	private void getCity() {
		RequestBean<Object> request = new RequestBean<>();
		request.buildHead(context, 316);
		RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context, TAG) {
			@Override
			public void finish(String json) {

				Type type = new TypeToken<ResponseBean<RegionBody>>() {
				}.getType();
				ResponseBean<RegionBody> rBean = new Gson().fromJson(json, type);
				RegionBody data;
				Object body = parseData(rBean);
				if (body != null) {
					data = (RegionBody) body;
					RegionKeeper.saveData(context, data.toJSON());
				}
			}
		});
	}

	/**
	 * Gson target for the region reply; regions receives the list from the response body.
	 */
	public class RegionBody extends BaseBean {
		public List<Region> regions;
	}

	@Override
	protected void onResume() {
		super.onResume();

		SPUtil.init(getApplicationContext());
		// This runs on every resume, so coming back from Wi-Fi settings or another screen repeats
		// the network check and the fetches.
		if (!NetWorkInfo.isConencting(context)) {
			showNoNet();
		} else {
			// A new LocationGeter is created on each online resume and is stopped in onPause.
			locationGeter = new LocationGeter(context);
			ApkVersionChecker checker = new ApkVersionChecker(context);
			checker.Check();
			getServerConfig();
			getShopAndAddress();
			// Health plans are fetched only for a logged-in user.
			if (UserKeeper.isLogin(context)) {
				getHealthPlans();
			}
		}

	}

	private void getHealthPlans() {
		RequestBean<Object> request = new RequestBean<>();
		request.buildHead(context, 501);
		RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context, TAG) {

			@Override
			public void finish(String json) {
				// The raw reply and then the parsed body are logged under the LOGCAT tag.
				Log.i("LOGCAT", "getHealthPlans=" + json);
				Type type = new TypeToken<ResponseBean<YiBaoBean>>() {
				}.getType();
				ResponseBean<YiBaoBean> rBean = new Gson().fromJson(json, type);
				YiBaoBean data;
				Object body = parseData(rBean);
				if (body != null) {
					data = (YiBaoBean) body;
					Log.i("LOGCAT", data.toString());
					// Old plans are removed before the new ones are saved, so the cache holds only
					// the latest reply.
					YiBaoKeeper.removeData(context);
					YiBaoKeeper.saveData(context, data);
				}
			}
		});
	}

}
