/*
 * Shows an activity's HTML description in a WebView. initData reads the activity_id extra and
 * configures the WebView: JavaScript on, single-column layout, overview mode and a 200% starting
 * zoom. It then calls getListData, which posts the same request as HuoDongListActivity and loads
 * the reply's adv_desc through setWebView.
 */
package xyz.belnenix.to.medicine.activity.drugs;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.log.LogUtil;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.request.HuoDongBody;
import xyz.belnenix.to.medicine.bean.response.DrugsBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

/**
 * 活动详情--WebView显示详情
 */
public class HuoDongWebView extends BaseActivity {

	/**
	 * A percentage for setInitialScale, so 200 opens the page at twice its size.
	 */
	private static final int INIT_SCALE = 200;// 缩放比例
	// 控件定义
	private WebView webview;

	// 数据定义
	private String activity_id;// 活动id

	@Override
	protected void findView() {
		setContentView(R.layout.activity_huodong_html);
		webview = (WebView) findViewById(R.id.webview_detail);
	}

	@Override
	protected void initData() {
		((TextView) findViewById(R.id.txv_title)).setText("活动详情");
		activity_id = getIntent().getStringExtra("activity_id");

		WebSettings setting = webview.getSettings(); // 获取webView配置
		setting.setJavaScriptEnabled(true); // 开启webView对JavaScript的支持
		// Lays the content out in one column as wide as the view.
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setting.setLoadWithOverviewMode(true);
		webview.setInitialScale(INIT_SCALE);

		getListData();
	}

	@Override
	protected void setListener() {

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

	/** 获取当前界面数据 */
	private void getListData() {
		RequestBean<HuoDongBody> request = new RequestBean<HuoDongBody>();
		request.buildHead(context, 208);
		request.body = new HuoDongBody(activity_id);
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		httpClient.post(Constant.url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {
			@Override
			public void finish(String json) {
				final String noData = "暂无数据！";
				Type type = new TypeToken<ResponseBean<DrugsBean>>() {
				}.getType();
				ResponseBean<DrugsBean> rBean = new Gson().fromJson(json, type);
				// When the body is missing, the WebView stays blank. Only a body whose adv_desc is
				// null gets the placeholder text.
				if (rBean.body != null) {
					String html = rBean.body.adv_desc;
					LogUtil.i("html", html);
					if (html != null) {
						setWebView(html);
					} else {
						// The placeholder is also loaded as HTML, so it shows as a single plain
						// line.
						setWebView(noData);
					}
				}
			}
		});
	}

	/** 设置WebView */
	private void setWebView(String html) {
		// WebView 加载网页
		webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

}
