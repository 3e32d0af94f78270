/*
 * Shows the plan-purchase web pages in a WebView and turns the page's order link into a native
 * payment request. The first page and every page the user follows are pushed on urlStatck, which
 * the back button and back key pop to step back. A link containing yqn_pay_order.html is parsed
 * into PayArgs and handed to GetPrepayIdTask, and the activity finishes the next time it resumes.
 * A link containing close_webview.html closes the screen.
 */
package xyz.belnenix.to.medicine.activity.yibao;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import net.sourceforge.simcpux.GetPrepayIdTask;
import net.sourceforge.simcpux.PayArgs;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.log.LogUtil;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.common.MApplication;
import xyz.belnenix.to.medicine.common.Statck;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class PayForYibaoActivity extends BaseActivity {

    /**
     * The first page sits at the bottom of the stack; backe finishes the screen when only that
     * page remains.
     */
    private Statck<String> urlStatck;
    // 网页缩放百分比
    private static final int INIT_SCALE = 400;

    private WebView webview;
    String weburl;

    /**
     * Set once a payment task has started; onResume checks it to close the screen.
     */
    private boolean isbake = false;

    @Override
    protected void findView() {
        setContentView(R.layout.activity_pay_for_yibao);

        webview = (WebView) findViewById(R.id.webview_detail);

        urlStatck = new Statck<String>();

    }

    @Override
    protected void initData() {
        initTitle();
        String url = getIntent().getStringExtra("url");
        // Keeps the intent extra as given, before any default substitution; this is the page
        // reloaded after a payment link.
        weburl = url;
        WebSettings setting = webview.getSettings();
        // JavaScript is on, and the single-column layout, overview mode and 400 percent initial
        // scale size the page for the screen.
        setting.setJavaScriptEnabled(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setLoadWithOverviewMode(true);
        webview.setInitialScale(INIT_SCALE);
        // An absent or empty "url" extra falls back to the built-in purchase page.
        if (TextUtils.isEmpty(url)) {
            url = "http://203.0.113.10/yqnweb/yb/indexYB.shtml";
            webview.loadUrl(url);
        } else {
            webview.loadUrl(url);
        }

        urlStatck.push(url);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("url：" + url);
                Log.i("LOGCAT", "url=" + url);
                // The method returns true for every URL, so the WebView never navigates on its
                // own. Links are loaded here explicitly so they can be pushed on the stack.
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("yqn_pay_order.html")) {
                        String de_url = url;
                        try {
                            // The URL is decoded before splitting; if decoding throws, the raw URL
                            // is split instead.
                            de_url = URLDecoder.decode(url, "utf-8");
                            LogUtil.i("de_url：" + de_url);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        PayArgs args = new PayArgs();
                        HashMap<String, String> map = splitUrl(de_url);
                        // buy_price is converted to hundredths with rounding: "19.9" times 100 is
                        // 1989.9999999999998, and Math.round turns it into "1990".
                        double price = Double.parseDouble(map.get("buy_price"));
                        args.setTotal_fee(String.valueOf(Math.round(price*100)));
                        args.setOut_trade_no(map.get("user_buy_sn"));
                        // The order number and the buy type are also kept in MApplication's static
                        // fields, outside this activity.
                        MApplication.yibaoNum = map.get("user_buy_sn");
                        MApplication.buyType = "yibao";
                        args.setBody(map.get("yb_desc"));

                        GetPrepayIdTask getPrepayId = new GetPrepayIdTask(context, args);
                        getPrepayId.execute();
                        // After the payment task starts, the original page is reloaded and not
                        // pushed, and isbake makes the next onResume close the screen.
                        webview.loadUrl(weburl);
                        isbake = true;

                    }else if (url.contains("close_webview.html")){
                        finish();
                    }
                    else {
                        webview.loadUrl(url);
                        urlStatck.push(url);
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set only after a payment link, so the first resume after that closes the
        // screen.
        if (isbake){
            finish();
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                backe();
                break;

            default:
                break;
        }
    }

    private void backe() {
        // With one page left it is popped and the screen finishes. With [A, B, C], C is popped and
        // B loaded. An empty stack does nothing.
        if (urlStatck.getStatckSize() == 1) {
            urlStatck.pop();
            finish();
        } else {
            if (urlStatck.getStatckSize() > 1) {
                urlStatck.pop();
            }
            if (!urlStatck.isEmpty()) {
                webview.loadUrl(urlStatck.getTopObjcet());
            }
        }
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.txv_title)).setText("购买医宝计划");
    }

    private void buyYiBao() {
        RequestBean request = new RequestBean();
        request.buildHead(context, 501);
        RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
        String url = Constant.url;
        httpClient.post(url, params, new ResponseHandler(context, new LoadingDialog(context), TAG) {
            @Override
            public void finish(String json) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        backe();
    }
    
    private HashMap<String, String> splitUrl (String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Everything after the first '?' is split on '&' and then '=', so
        // "x?buy_price=19.9&user_buy_sn=7" gives buy_price "19.9" and user_buy_sn "7". Without a
        // '?', indexOf returns -1 and the whole string is parsed; any text after a second '=' in a
        // pair is dropped.
        String param = url.substring(url.indexOf("?") + 1);
        String[] us = param.split("&");
        for (int i = 0; i < us.length; i++) {
            String[] temp = us[i].split("=");
            // a parameter without value ("key=" or "key") maps to an empty string
            map.put(temp[0], temp.length > 1 ? temp[1] : "");
        }
        return map;
    }
}
