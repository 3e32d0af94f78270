/*
 * Shows the plan state as a buy screen or an activation screen, or for state 2 jumps to
 * MyYiBaoPlanActivity. findView starts the plan request at once. Its reply caches the plan with
 * YiBaoKeeper, sets id and weburl, then calls initData again to rebuild the content. Both
 * activation buttons open JiHuoYiBaoActivity for a result, and a RESULT_OK return also moves on to
 * the plan page. Back, by button or key, opens HomeActivity first when the activity was started
 * with "fromsplash" true.
 */
package xyz.belnenix.to.medicine.activity.yibao;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.HomeActivity;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.YiBaoBean;
import xyz.belnenix.to.medicine.cache.YiBaoKeeper;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;
import xyz.belnenix.to.medicine.view.YiBaoJihuo;
import xyz.belnenix.to.medicine.view.YiBaoKeYong;
import xyz.belnenix.to.medicine.view.YiBaoNoBuy;

/**
 * 医保购买or激活
 */
public class BuyOrJihuoActivity extends BaseActivity
{
	private LinearLayout	lnt_content;
	private YiBaoNoBuy	noBuyYiBao;
	private YiBaoJihuo	yibaoJiHuo;
	private YiBaoKeYong keyong;
	/**
	 * Holds enable_yb from the reply; until then it is 0, which initData maps to the buy view.
	 */
	private int			id;						// 改变状态
	/**
	 * Null until the plan reply arrives, so an earlier buy tap passes a null url.
	 */
	private String		weburl;					// 要加载的地址

	@Override
	protected void findView()
	{
		setContentView(R.layout.activity_yibao);
		lnt_content = (LinearLayout) findViewById(R.id.lnt_content);
		noBuyYiBao = new YiBaoNoBuy(context);
		yibaoJiHuo = new YiBaoJihuo(context);
		keyong = new YiBaoKeYong(context);
		getHealthPlans();

	}

	@Override
	protected void initData()
	{
		initTitle();
		// Views are removed first because initData runs again after each reply; for ids other than
		// 0, 1 or 2 the content stays empty.
		lnt_content.removeAllViews();
		if (id == 0)
			lnt_content.addView(noBuyYiBao);
		else if (id == 1)
			lnt_content.addView(yibaoJiHuo);
		else if (id == 2)
		{
			Intent mIntent = new Intent(context, MyYiBaoPlanActivity.class);
			startActivity(mIntent);
			finish();
		}

	}

	@Override
	protected void setListener()
	{
	}

	/**
	 * 控件点击监听
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_jihuo:
		{
			Intent jhIntent = new Intent(context, JiHuoYiBaoActivity.class);
			// Request code 1111 is the one onActivityResult checks, and btn_jihuo_nobuy uses the
			// same code.
			startActivityForResult(jhIntent, 1111);
			break;
		}
		case R.id.btn_back:
			boolean fromSplash = getIntent().getBooleanExtra("fromsplash", false);
			if (fromSplash)
			{
				Intent mIntent = new Intent(context, HomeActivity.class);
				startActivity(mIntent);
			}
			finish();
			break;
		case R.id.btn_buy:
			Intent buyIntent = new Intent(context, PayForYibaoActivity.class);
			buyIntent.putExtra("url", weburl);
			startActivity(buyIntent);
			break;
		case R.id.btn_jihuo_nobuy:
		{
			Intent jhIntent = new Intent(context, JiHuoYiBaoActivity.class);
			startActivityForResult(jhIntent, 1111);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled activation returns without RESULT_OK and leaves this screen as it is.
		if (resultCode == RESULT_OK && requestCode == 1111)
		{
			ToastAlone.show(context, "激活成功！！");
			Intent mIntent = new Intent(context, MyYiBaoPlanActivity.class);
			startActivity(mIntent);
			finish();
		}
	}

	private void initTitle()
	{
		((TextView) findViewById(R.id.txv_title)).setText("医宝计划"); // 标题
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * 获取健康管家计划信息
	 */
	private void getHealthPlans()
	{
		RequestBean request = new RequestBean();
		request.buildHead(context, 501);
		RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context, TAG)
		{

			@Override
			public void finish(String json)
			{
				Log.i("LOGCAT", "getHealthPlans=" + json);
				Type type = new TypeToken<ResponseBean<YiBaoBean>>()
				{
				}.getType();
				ResponseBean<YiBaoBean> rBean = new Gson().fromJson(json, type);
				// When parseData gives null, id, weburl and the shown view stay unchanged.
				YiBaoBean data = (YiBaoBean) parseData(rBean);
				if (data != null)
				{
					Log.i("LOGCAT", data.toString());

					// The cache is cleared and rewritten, then read back, so id and weburl come
					// from the stored copy that AddUserActivity also reads.
					YiBaoKeeper.removeData(context);
					YiBaoKeeper.saveData(context, data);

					YiBaoBean baoBean = YiBaoKeeper.getData(context);
					id = baoBean.getEnable_yb();
					weburl = baoBean.getYb_buy_webview_url();
					initData();
				}
			}
		});
	}

	/**
	 * 后退
	 */
	@Override
	public void onBackPressed()
	{
		boolean fromSplash = getIntent().getBooleanExtra("fromsplash", false);
		if (fromSplash)
		{
			Intent mIntent = new Intent(context, HomeActivity.class);
			startActivity(mIntent);
		}
		finish();
	}

}
