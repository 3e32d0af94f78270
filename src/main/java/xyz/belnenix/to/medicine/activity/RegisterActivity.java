/*
 * Collects a phone number, a validation code, a password typed twice and an optional invite code,
 * checks them locally, then posts a registration request. The ValidateCodeView is kept in step
 * with the typed phone number through a TextWatcher and reports a code back through its
 * GetCodeListner callback. The complete button runs Register, which copies every field into
 * instance fields, runs validate, and only then sends a RegisterBody built with head code 101 and
 * an MD5-hashed password. When the reply parses into a UserInfo, it is saved through UserKeeper
 * and the screen closes.
 */
package xyz.belnenix.to.medicine.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.log.LogUtil;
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
import xyz.belnenix.to.medicine.view.ValidateCodeView;

public class RegisterActivity extends BaseActivity  {
    private EditText edit_account;				//输入手机号
    private EditText edit_pwd;					//密码
    private EditText edit_pwd_second;			//第二次输入密码
    private EditText edit_injoy_code;			//邀请码
    private EditText edit_validate;
	private ValidateCodeView txv_vcode;			//发送验证码
	/**
	 * Assigned from the edit texts only inside Register, just before validate reads them.
	 */
	private String account,pwd,pwd_second,e_code,invite_code;
	/**
	 * Set by the ValidateCodeView callback each time it delivers a code.
	 */
	private int vCode;
	
	@Override
	protected void findView(){
		setContentView(R.layout.activity_register);
		txv_vcode=(ValidateCodeView)findViewById(R.id.txv_vcode);
		edit_account=(EditText)findViewById(R.id.edit_account);
		edit_pwd=(EditText)findViewById(R.id.edit_pwd);
		edit_pwd_second=(EditText)findViewById(R.id.edit_pwd_second);
		edit_injoy_code=(EditText)findViewById(R.id.edit_injoy_code);
		edit_validate=(EditText)findViewById(R.id.edit_validate);
	}
	
	@Override
	protected void initData() {
		initTitle();
		// account is still null here because the field is only assigned in Register, so the view
		// starts with no number until the watcher below supplies one.
		txv_vcode.setUserPhoneNum(account);
	}
	

	@Override
	protected void setListener() {
		txv_vcode.setGetCodeListner(new ValidateCodeView.GetCodeListner() {
			
			@Override
			public void getCode(int code) {
				LogUtil.i(TAG, "code received");
				// Only a fixed message is logged; the received code itself is kept in vCode.
				vCode=code;
			}
		});
		edit_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This local shadows the account field, so typing updates the view but leaves the
				// field alone until Register reads it again.
				String account = edit_account.getText().toString().trim();
				txv_vcode.setUserPhoneNum(account);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_completed:	//完成注册
			Register();
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}
	
	private void Register(){
		account = edit_account.getText().toString().trim();
        pwd = edit_pwd.getText().toString().trim();
        pwd_second = edit_pwd_second.getText().toString().trim();
        invite_code = edit_injoy_code.getText().toString().trim();
        e_code = edit_validate.getText().toString().trim();
        // Nothing is sent unless every check passes; validate has already shown a toast for the
        // first check that failed.
        if(validate()){
        	if(TextUtils.isEmpty(invite_code)){
        		invite_code="";
        	}
        	RequestBean<RegisterBody> request = new RequestBean<RegisterBody>();
    		request.buildHead(context,101);
    		// parseInt cannot overflow here because validate limited e_code to 1 to 9 digits, and
    		// the largest, 999999999, is below Integer.MAX_VALUE. The raw password never leaves
    		// the device; only its MD5 string is put in the body, with the channel taken from
    		// DataKeeper.
    		request.body = new RegisterBody(account, Integer.parseInt(e_code), MD5.getMD5Str(pwd), invite_code, DataKeeper.getChannel(context));

    		RequestParams params = ParamsBuilder.buildParams(context,request.toJSON());
    		String url = Constant.url;
    		httpClient.post(url, params,new ResponseHandler(context, new LoadingDialog(context), TAG) {
    					@SuppressWarnings("unchecked")
    					@Override
    					public void finish(String json) {
    						Type type = new TypeToken<ResponseBean<UserInfo>>() {
    						}.getType();
    						ResponseBean<UserInfo> rBean = null;
    						Gson gson = new Gson();
    						rBean = gson.fromJson(json, type);
    						Object body = parseData(rBean);
    						// On a null body the screen stays open with the typed values, so the
    						// user can correct them and tap complete again.
    						if (body != null) {
    							UserInfo data = (UserInfo) body;
    							UserKeeper.saveUserInfo(context, data);
    							RegisterActivity.this.finish();
    						}
    					}
    				});
        }
        
	}
	
	public class RegisterBody extends BaseBean{
		public RegisterBody(String moblie, int validate_code, String password,String invite_code,String ch_id) {
			mobile = moblie;
			this.validate_code = validate_code;
			this.password = password;
			this.invite_code = invite_code;
			this.ch_id=ch_id;
		}
		public String mobile;// 手机号
		public int validate_code;// 验证码
		public String password;// 密码
		public String invite_code;// 邀请码
		public String ch_id;
	}
	public class payBody{
		public List<Paybean> pays;
	}
	public class Paybean{
		public String pay_type;
		public String pay_name;
	}
	private void initTitle(){
		((TextView)findViewById(R.id.txv_title)).setText("注册");
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, so one toast appears at most. The
	 * phone must be 11 digits starting with 13, 15, 17 or 18: "13812345678" passes, "14812345678"
	 * fails on its prefix and a 12-digit number fails the end anchor.
	 */
	private boolean validate(){
		boolean r = true;
		if (TextUtils.isEmpty(account)) {
			ToastAlone.show(context, "请输入手机号");
			r = false;
		} else {
			boolean isCorrect =account.matches("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$"); 
			if (!isCorrect) {
				ToastAlone.show(context, "请输入正确的手机号");
				r = false;
			} else if (!e_code.matches("\\d{1,9}")) {
				ToastAlone.show(context, "验证码不正确");
				r = false;
			} else if (TextUtils.isEmpty(pwd)) {
				ToastAlone.show(context, "请输入密码");
				r = false;
			} else if (pwd.length() < 6) {
				ToastAlone.show(context, "密码不能小于6位");
				r = false;
			} else if (pwd.length() > 10) {
				ToastAlone.show(context, "密码不能大于10位");
				r = false;
			} else if (!pwd.equals(pwd_second)) {
				ToastAlone.show(context, "两次密码输入不一致");
				r = false;
			}
		}

		return r;
	}
}
