/*
 * Shows a swipeable guide of five full-screen images, then opens HomeActivity when the user taps
 * the start button or swipes onto the fifth page. On every resume it checks connectivity. With no
 * network it shows a dialog that can open Wi-Fi settings, and returning from that screen (request
 * code 111) runs the same check again. With a network it runs the APK version check and fetches
 * server configuration, which ServerConfigKeeper stores. The image list built in initData is read
 * directly by the pager adapter, which hands out those same views.
 */
package xyz.belnenix.to.medicine.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.AppDialog;
import xyz.belnenix.libs.util.NetWorkInfo;
import xyz.belnenix.libs.util.SPUtil;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.ServerConfiBody;
import xyz.belnenix.to.medicine.cache.ServerConfigKeeper;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;
import xyz.belnenix.to.medicine.update.ApkVersionChecker;

public class SplashActivity2 extends BaseActivity implements View.OnClickListener {
	private ViewPager vp_guide_bg;

	private Button bt_guide_start;

	@Override
	protected void findView() {
		setContentView(R.layout.activity_guide);
		vp_guide_bg = (ViewPager) findViewById(R.id.vp_guide_bg);
		bt_guide_start = (Button) findViewById(R.id.bt_guide_start);
	}

	@Override
	protected void initData() {
		dip2px(this, 10);
		// The list is filled before the adapter is set, because getCount and instantiateItem read
		// it directly. The fifth id repeats the fourth image, so the pager has five pages but only
		// four distinct pictures.
		images = new ArrayList<ImageView>();
		int[] ids = { R.drawable.one, R.drawable.two, R.drawable.thre,
				R.drawable.four, R.drawable.four };
		for (int i = 0; i < ids.length; i++) {
			ImageView imageView = new ImageView(getApplicationContext());
			imageView.setBackgroundResource(ids[i]);
			images.add(imageView);
		}
		// 添加数据适配器
		vp_guide_bg.setAdapter(new MyAdapter());
		vp_guide_bg.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	protected void setListener() {
		bt_guide_start.setOnClickListener(this);
	}

	private List<ImageView> images;

	class MyAdapter extends PagerAdapter {
		// 需要显示的图片的总个数
		@Override
		public int getCount() {
			return images.size();
		}

		// 判断界面的显示是否由对象生成
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 把对应位置的图片添加到 viewpager 并返回
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page reuses its prebuilt ImageView and returns it as the page key, which is why
			// isViewFromObject can compare by identity. destroyItem must remove the view from the
			// container, or adding the same view again later would fail, since a view can have
			// only one parent.
			ImageView child = images.get(position);
			container.addView(child);
			return child;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}
	}

	// 实现VP的监听 来控制开始按钮和跳转
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// 当页面选中的时候
		@Override
		public void onPageSelected(int position) {
			// Position 4 is the repeated image, and landing on it leaves the guide at once. In
			// effect index 3 is the final page, and it is the only page where the start button is
			// shown; every other page hides it.
			if (position == 4) {
				// 引导页最后一个页面
				bt_guide_start.setVisibility(View.GONE);
				startActivity(new Intent(context, HomeActivity.class));
				finish();
			}
			if (position == 3) {
				bt_guide_start.setVisibility(View.VISIBLE);
			} else {
				bt_guide_start.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}

	private void showNoNet() {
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

	private void goSetting() {
		// Request code 111 is what onActivityResult matches to re-run the network check after the
		// user leaves Wi-Fi settings.
		startActivityForResult(new Intent(
				android.provider.Settings.ACTION_WIFI_SETTINGS), 111);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 111) {
			// If the device is still offline, the dialog comes back, so the user cycles between
			// dialog and settings until connected or until they cancel, which closes the screen.
			if (NetWorkInfo.isConencting(context) == false) {
				showNoNet();
			} else {
				ApkVersionChecker checker = new ApkVersionChecker(context);
				checker.Check();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SPUtil.init(getApplicationContext());
		if (NetWorkInfo.isConencting(context) == false) {
			showNoNet();
		} else {
			ApkVersionChecker checker = new ApkVersionChecker(context);
			checker.Check();
			getServerConfig();
		}
	}

	private void getServerConfig() {
		RequestBean<BaseBean> request = new RequestBean<BaseBean>();
		// 800 is the command code placed in the request header. The config is saved only when
		// parseData yields a non-null body; otherwise nothing is written.
		request.buildHead(context, 800);
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context, TAG) {
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<ServerConfiBody>>() {
				}.getType();
				Gson gson = new Gson();
				ResponseBean<ServerConfiBody> rBean = gson.fromJson(json, type);
				ServerConfiBody data = (ServerConfiBody) parseData(rBean);
				if (data != null) {
					ServerConfigKeeper.saveConfig(context, data);
				}

			}
		});

	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 3 dp gives
		// 4.5 + 0.5 = 5.0, so 5 px; at density 2.0, 10 dp gives 20.5, which truncates to 20.
		return (int) (dpValue * scale + 0.5f);
	}
}
