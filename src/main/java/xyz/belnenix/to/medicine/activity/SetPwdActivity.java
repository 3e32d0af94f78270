/*
 * Sets a password for a phone number passed in by the caller. initData reads the phone number,
 * verification code and a mode flag from the intent. The completed button validates the two
 * entries, hashes the password with MD5 and posts it together with the phone number and code. The
 * mode flag picks the head command. The screen closes only when paseHead reports success, so a
 * failed request leaves the user on the form to try again.
 */
package xyz.belnenix.to.medicine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.security.MD5;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class SetPwdActivity extends BaseActivity {
	private EditText edit_pwd;
	private EditText edit_pwd_second;
    private String phoneNum;
	private String pwd;
	private String pwd_second;
	private int vCode;
	private int set_pwd;
	@Override
	protected void findView() {
		setContentView(R.layout.activity_set_pwd);
		edit_pwd=(EditText) findViewById(R.id.edit_pwd);
		edit_pwd_second=(EditText) findViewById(R.id.edit_pwd_second);
		
	}

	@Override
	protected void initData() {
		initTitle();
		phoneNum=getIntent().getStringExtra("phoneNum");
		// Missing extras fall back to 0; for set_pwd that selects command 106 in setPwd.
		vCode=getIntent().getIntExtra("vCode", 0);
		set_pwd=getIntent().getIntExtra("set_pwd", 0);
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
		case R.id.btn_completed:
			setPwd();
			break;
		default:
			break;
		}
	}
	private void initTitle(){
		TextView title=(TextView) findViewById(R.id.txv_title);
		title.setText("重设密码");
	}
	private void setPwd(){
		int comand;
		// A set_pwd of 0, which is also the value when the extra is absent, gives command 106; any
		// other value, e.g. 1, gives 109.
		if(set_pwd==0){
			comand=106;
		}else{
			comand=109;
		}
		// Both entries are stored in fields before validate runs, because validate reads these
		// fields rather than taking arguments.
		pwd=edit_pwd.getText().toString().trim();
		pwd_second=edit_pwd_second.getText().toString().trim();
		if(validate()){
			RequestBean<SetPwdBody> request=new RequestBean<>();
			request.buildHead(context, comand);
			// Only the MD5 digest of the password is sent; the confirmation entry is used just for
			// the equality check.
			request.body=new SetPwdBody(phoneNum, MD5.getMD5Str(pwd), vCode);
			RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
			String url = Constant.url;
			httpClient.post(url, params, new ResponseHandler(context, new LoadingDialog(context), TAG) {
				@Override
				public void finish(String json) {
					boolean sucess=paseHead(json);
					if(sucess){
						SetPwdActivity.this.finish();
					}
				}
			});
		}
	}
	/**
	 * Checks run in order and stop at the first failure with a single toast, returning false.
	 * Lengths are counted after trimming, so 6 to 10 characters pass: 'abc12' (5) fails and
	 * 'abcdef' (6) passes. The confirmation must then match exactly.
	 */
	private boolean validate(){
		boolean r = true;
		if(TextUtils.isEmpty(pwd)){
			ToastAlone.show(context, "请输入密码");
			return !r;
		}
		if(pwd.length()<6){
			ToastAlone.show(context, "密码不能小于6位");
			return !r;
		}
		if(pwd.length()>10){
			ToastAlone.show(context, "密码不能大于10位");
			return !r;
		}
		if(TextUtils.isEmpty(pwd_second)){
			ToastAlone.show(context, "请输入确认密码");
			return !r;
		}
		if(!pwd.equals(pwd_second)){
			ToastAlone.show(context, "确认密码错误");
			return !r;
		}
		return r;
	}
	public class SetPwdBody extends BaseBean{
		public SetPwdBody(String mobile, String pwd, int vCode) {
			super();
			this.mobile = mobile;
			this.password = pwd;
			this.validate_code=vCode;
		}
		public int validate_code;
		public String mobile;
		public String password;
	}
}
