/*
 * Shows the about screen: the installed app version goes into a text view, and a WebView is set up
 * before one POST to Constant.url fetches the page address it loads. initData uses both views
 * bound in findView, so findView must run first. The reply arrives in the ResponseHandler
 * callback, which parses it with Gson and passes it through parseData before the body is used.
 */
package xyz.belnenix.to.medicine.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.log.LogUtil;
import xyz.belnenix.libs.util.AppUtil;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

/** 关于我们 **/
@SuppressLint("SetJavaScriptEnabled")
public class AboutUsActivity extends BaseActivity {
	private TextView txv_version;
	private WebView webview;

	/**
	 * Initial WebView zoom in percent, so 400 opens the page at four times its size.
	 */
	private static final int INIT_SCALE = 400;

	@Override
	protected void findView() {
		setContentView(R.layout.activity_about_us);
		txv_version = (TextView) findViewById(R.id.txv_version);
		webview = (WebView) findViewById(R.id.webview_detail);
	}

	@Override
	protected void initData() {
		initTitle();
		// The version name is only logged here; if it is null the label below reads "版本 vnull",
		// because string concatenation turns null into that word.
		if (AppUtil.getAppVersionName(context) != null) {
			LogUtil.i(TAG, "version_name:" + AppUtil.getAppVersionName(context));
		} else {
			LogUtil.i(TAG, "version_name=null");
		}
		txv_version.setText("版本 v" + AppUtil.getAppVersionName(context));

		WebSettings setting = webview.getSettings();
		setting.setJavaScriptEnabled(true);// webView与js交互
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 自适应屏幕
		setting.setLoadWithOverviewMode(true);
		webview.setInitialScale(INIT_SCALE);// 初始缩放比例

		getAboutUrl();
	}

	private void getAboutUrl() {
		RequestBean<BaseBean> rb = new RequestBean<BaseBean>();
		rb.buildHead(context, 516);

		RequestParams params = ParamsBuilder.buildParams(context, rb.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {
			@Override
			public void finish(String responseString) {
				// The anonymous TypeToken subclass keeps the generic type, so Gson builds a
				// ResponseBean whose body is a UrlBody rather than a plain map.
				Type type = new TypeToken<ResponseBean<UrlBody>>() {
				}.getType();
				ResponseBean<UrlBody> rBean = new Gson().fromJson(
						responseString, type);
				Object body = parseData(rBean);
				// A null from parseData leaves the WebView blank, with nothing loaded.
				if (body != null) {
					UrlBody data = (UrlBody) body;
					webview.loadUrl(data.yqn_about_url);
				}
			}
		});
	}

	/**
	 * The field name must match the reply's JSON key, because Gson maps values by field name.
	 */
	public class UrlBody extends BaseBean {
		public String yqn_about_url;
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void initTitle() {
		TextView txv_title = (TextView) findViewById(R.id.txv_title);
		txv_title.setText("关于");
	}

}
