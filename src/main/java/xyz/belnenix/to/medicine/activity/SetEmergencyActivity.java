/*
 * Lets the user submit an emergency address. The save button reads the text from the info view and
 * rejects it when blank. Otherwise it posts the address as the body of a request whose head
 * carries command 112 to the shared server URL, and closes the screen once the response handler's
 * finish callback runs.
 */
package xyz.belnenix.to.medicine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class SetEmergencyActivity extends BaseActivity {
private Button btn_save;
private TextView txv_my_info;
	@Override
	protected void findView() {
		setContentView(R.layout.activity_set_emergency);
		btn_save=(Button) findViewById(R.id.btn_save);
		txv_my_info=(TextView) findViewById(R.id.txv_my_info);
	}

	@Override
	protected void initData() {
		initTitle();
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
		case R.id.btn_save:
			setEmergency();
			break;
		}
	}
	private void initTitle(){
		TextView title=(TextView) findViewById(R.id.txv_title);
		title.setText("设置应急地址");
	}

	private void setEmergency(){
		// The text is trimmed first, so an address of only spaces counts as empty; it only shows a
		// toast and nothing is sent.
		String address=txv_my_info.getText().toString().trim();
		if(TextUtils.isEmpty(address)){
			ToastAlone.show(context, "请输入要设置的地址!");
		}else{
			RequestBean<EmergencyBody> request=new RequestBean<>();
			request.buildHead(context, 112);
			request.body=new EmergencyBody(address);
			RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
			String url = Constant.url;
			httpClient.post(url, params, new ResponseHandler(context, new LoadingDialog(context), TAG) {
				@Override
				public void finish(String json) {
					// The head is parsed before the screen closes, and the activity finishes
					// whatever value paseHead returns.
					paseHead(json);
				   SetEmergencyActivity.this.finish();
				}
			});
		}
	}

	/**
	 * Carries the address under the field urgent_address as the request body.
	 */
	public class EmergencyBody extends BaseBean{
		public EmergencyBody(String address_info) {
			super();
			this.urgent_address=address_info;
		}
		public String urgent_address;
	}
}
