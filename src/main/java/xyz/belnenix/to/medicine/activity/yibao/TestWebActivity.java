/*
 * Test screen whose buttons each post a bare request with head code 508, 506, 501, 502 or 503 to
 * the shared endpoint. onClick maps each button id to its code and sendRequest builds and posts
 * the request. Nothing is loaded or wired up when the screen opens.
 */
package xyz.belnenix.to.medicine.activity.yibao;

import android.view.View;

import com.loopj.android.http.RequestParams;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class TestWebActivity extends BaseActivity{

	@Override
	protected void findView() {
		setContentView(R.layout.activity_test_web);
	}
	
	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.test_508:
			sendRequest(508);
			break;
		case R.id.test_506:
			sendRequest(506);
			break;
		case R.id.test_501:
			sendRequest(501);
			break;
		case R.id.test_502:
			sendRequest(502);
			break;
		case R.id.test_503:
			sendRequest(503);
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}
	
	/**
	 * Builds and posts the request the same way the other screens do, but with no body. The empty
	 * finish discards the reply, while the loading dialog is still passed to the handler.
	 */
	private void sendRequest(int code) {
		RequestBean request = new RequestBean();
		request.buildHead(context, code);
		RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context, new LoadingDialog(context), TAG) {
			@Override
			public void finish(String json) {
			}
		});
	}
}
