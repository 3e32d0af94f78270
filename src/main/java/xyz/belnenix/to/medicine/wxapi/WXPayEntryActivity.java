/*
 * Handles the result of a WeChat payment and, on success, reports it to the app's server, then
 * shows the next screen. onCreate and onNewIntent pass the launching intent to the WeChat API,
 * which calls back onResp. A zero error code picks pay or payYaoPin from the global buy type. Each
 * builds a body signed with the activity's cipher, posts it, and in the response callback shows a
 * toast, may open another activity, and finishes. If the buy type matches neither value, nothing
 * is posted and the activity stays open.
 */
package xyz.belnenix.to.medicine.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.http.LogAsyncHttpClient;
import xyz.belnenix.libs.security.Cipher;
import xyz.belnenix.libs.security.CipherFactory;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.MyOrderDetailActivity;
import xyz.belnenix.to.medicine.activity.yibao.YibaoActivity;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.response.OrderItemBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.common.MApplication;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * Holds the activity itself, so the anonymous response handlers can show toasts and start
	 * activities with it.
	 */
	Context context;
	protected LogAsyncHttpClient httpClient;
	private Cipher cipher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pay_result);

		context = this;
		httpClient = new LogAsyncHttpClient(TAG);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// The cipher must exist before handleIntent below, because onResp can build PayBody or
		// PayYaoPinBody, and both read it.
		cipher = CipherFactory.getCipher(1, "YOUR_CIPHER_KEY");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return this newest payment
		// result, not the first one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// Only code 0 continues to the server call; any other code shows a failure toast and
		// closes the screen.
		if (resp.errCode == 0) {
			if(MApplication.buyType.equals("yibao")){//是否是易保
				pay();
			}else if(MApplication.buyType.equals("yaopin")){
				payYaoPin();
			}
		} else {
			ToastAlone.show(context,"微信支付失败！");
			finish();
		}
	}
	
	private void payYaoPin(){
		RequestBean<PayYaoPinBody> request = new RequestBean<PayYaoPinBody>();
		// The head is built with code 512 here, while pay uses 510.
		request.buildHead(this, 512);
		// Integer.valueOf throws NumberFormatException if yaopinNum is not a decimal integer.
		request.body = new PayYaoPinBody(Integer.valueOf(MApplication.yaopinNum),1);

		RequestParams params = ParamsBuilder.buildParams(this, request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(this,TAG) {
			@Override
			public void finish(String response) {
				boolean result = paseHead(response);
				if (result) {
					ToastAlone.show(context,"支付成功！");
					OrderItemBean paid = new OrderItemBean();
					// Only the order id is filled in, taken from the body that was sent.
					paid.order_id = request.body.order_id;
					startActivity(new Intent(context,MyOrderDetailActivity.class).putExtra("OrderItemBean", paid));
				} else {
					ToastAlone.show(context,"支付结果查询失败！");
				}
				// Runs on both outcomes, so the screen always closes once the server answers.
				WXPayEntryActivity.this.finish();
			}
		});
	}

	private void pay(){
		RequestBean<PayBody> request = new RequestBean<PayBody>();
		request.buildHead(this, 510);
		request.body = new PayBody(MApplication.yibaoNum,1);

		RequestParams params = ParamsBuilder.buildParams(this, request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(this,TAG) {
			@Override
			public void finish(String response) {
				boolean result = paseHead(response);
				if (result) {
					ToastAlone.show(context,"支付成功！");
					startActivity(new Intent(context,YibaoActivity.class));
				} else {
					ToastAlone.show(context,"支付结果查询失败！");
				}
				WXPayEntryActivity.this.finish();
			}
		});
	}
	
	public class PayBody extends BaseBean {
		
		public String yb_order_sn;
		public int yb_buy_status;
		public String yb_key;
		
		public PayBody(String yb_order_sn, int yb_buy_status) {
			this.yb_order_sn = yb_order_sn;
			this.yb_buy_status = yb_buy_status;
			String key = "YOUR_SIGN_KEY";
			// The signed text is the order number, then the status, then the key; for order "A1"
			// and status 1 it begins "A11".
			yb_key = cipher.encode(yb_order_sn+yb_buy_status+key);
		}
		
	}
	
public class PayYaoPinBody extends BaseBean {
		

		public int order_id;
		public String pay_type;
		public int pay_status;
		public String pay_fail_reason;
		public String notify_date;
		public String key;
		
		
		public PayYaoPinBody(int order_id,int pay_status) {
			this.order_id = order_id;
			pay_type = MApplication.payState;
			this.pay_status = pay_status;
			pay_fail_reason ="";
			notify_date = "";
		
			// Math.random() is in [0, 1), so n_d ranges from 0 to 9999.
			int n_d = (int)(Math.random()*10000);
			notify_date = String.valueOf(n_d);
			String k = "YOUR_SIGN_KEY";
			// Because pay_type is a String, the int order_id is joined as text; for order 42, pay
			// type "x", status 1 and notify_date "123", the signed text begins "42x1123".
			key = cipher.encode(order_id+pay_type+pay_status+pay_fail_reason+notify_date+k);

		}
		
	}

	public void onClick(View v) {
		// The back button closes the screen; any other view id is ignored.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}

	}
	
}
