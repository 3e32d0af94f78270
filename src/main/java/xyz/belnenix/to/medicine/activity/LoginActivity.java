/*
 * Checks the two fields, then posts a login request whose body holds the mobile number, the MD5 of
 * the password and the saved channel. Only a non-null parsed body is saved through UserKeeper. The
 * register screen is opened for a result, so a registration that leaves the user logged in also
 * ends this screen.
 */
package xyz.belnenix.to.medicine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.security.MD5;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.UserInfo;
import xyz.belnenix.to.medicine.cache.DataKeeper;
import xyz.belnenix.to.medicine.cache.UserKeeper;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

/**
 * 登录：成功后保存用户信息并以RESULT_OK返回
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Request code that links the registration result back to onActivityResult.
	 */
	private static final int REQUEST_REGISTER = 901;
	private EditText edt_mobile;			//手机号
	private EditText edt_password;			//密码
	/**
	 * Trimmed field values from the last login attempt.
	 */
	private String mobile, password;

	@Override
	protected void findView() {
		setContentView(R.layout.activity_login);
		edt_mobile = (EditText) findViewById(R.id.edt_mobile);
		edt_password = (EditText) findViewById(R.id.edt_password);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.txv_register:
			// Opened for a result so that a successful registration can close this screen as well.
			startActivityForResult(new Intent(context, RegisterActivity.class), REQUEST_REGISTER);
			break;
		case R.id.txv_find_pwd:
			Intent intent = new Intent(context, FindPwdActivity.class);
			intent.putExtra("set_pwd", 0);
			startActivity(intent);
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功后RegisterActivity已保存用户信息
		if (requestCode == REQUEST_REGISTER && UserKeeper.isLogin(context)) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void login() {
		// Both fields are trimmed, so input made only of spaces counts as empty and is rejected
		// below.
		mobile = edt_mobile.getText().toString().trim();
		password = edt_password.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			ToastAlone.show(context, "请输入手机号");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastAlone.show(context, "请输入密码");
			return;
		}
		RequestBean<LoginBody> request = new RequestBean<LoginBody>();
		request.buildHead(context, 100);
		// The request carries the MD5 hex of the password, not the typed text.
		request.body = new LoginBody(mobile, MD5.getMD5Str(password), DataKeeper.getChannel(context));

		RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
		// The handler is given a LoadingDialog and the activity's TAG; finish below receives the
		// response text.
		httpClient.post(Constant.url, params, new ResponseHandler(context, new LoadingDialog(context), TAG) {
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<UserInfo>>() {
				}.getType();
				ResponseBean<UserInfo> rBean = new Gson().fromJson(json, type);
				// parseData decides success: when it returns null, nothing is saved and the screen
				// stays open.
				Object body = parseData(rBean);
				if (body != null) {
					UserKeeper.saveUserInfo(context, (UserInfo) body);
					setResult(RESULT_OK);
					// Qualified with LoginActivity.this because inside the handler, finish names
					// the handler's own method.
					LoginActivity.this.finish();
				}
			}
		});
	}

	/**
	 * Its public fields make up the body of the login request.
	 */
	public class LoginBody extends BaseBean {
		public LoginBody(String mobile, String password, String ch_id) {
			this.mobile = mobile;
			this.password = password;
			this.ch_id = ch_id;
		}
		public String mobile;// 手机号
		public String password;// 密码
		public String ch_id;
	}
}
