/*
 * First step of finding or changing a password: it checks a phone number and a typed verification
 * code, then opens SetPwdActivity with both values and the set_pwd flag and closes itself. The
 * set_pwd extra (0 if absent) picks the title: 0 shows find password, any other value shows change
 * password. The ValidateCodeView is kept in step with the typed phone number, and the code it
 * reports is stored in vcode.
 */
package xyz.belnenix.to.medicine.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.log.LogUtil;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.view.ValidateCodeView;

public class FindPwdActivity extends BaseActivity {
	private EditText edit_account;
	private ValidateCodeView txv_vcode;
	private EditText edit_validate;
	private String account;
	private String e_code;
	private int set_pwd;
	private int vcode;

	@Override
	protected void findView() {
		setContentView(R.layout.activity_find_pwd);
		edit_account = (EditText) findViewById(R.id.edit_account);
		txv_vcode = (ValidateCodeView) findViewById(R.id.txv_vcode);
		edit_validate = (EditText) findViewById(R.id.edit_validate);
	}

	@Override
	protected void initData() {
		set_pwd = getIntent().getIntExtra("set_pwd", 0);
		initTitle();
		txv_vcode.setUserPhoneNum(account);
	}

	@Override
	protected void setListener() {
		txv_vcode.setGetCodeListner(new ValidateCodeView.GetCodeListner() {
			@Override
			public void getCode(int code) {
				LogUtil.i(TAG, "code received");
				vcode = code;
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
				// Local copy that shadows the field; the account field itself is only set in
				// validate.
				String account = edit_account.getText().toString().trim();
				txv_vcode.setUserPhoneNum(account);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if (validate()) {
				Intent intent = new Intent(context, SetPwdActivity.class);
				intent.putExtra("phoneNum", edit_account.getText().toString()
						.trim());
				// Cannot overflow: validate allows at most nine digits, and 999999999 is below the
				// int limit of 2147483647.
				intent.putExtra("vCode", Integer.parseInt(e_code));
				intent.putExtra("set_pwd", set_pwd);
				startActivity(intent);
				// Finishing removes this step from the back stack, so pressing back in
				// SetPwdActivity skips it.
				finish();
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void initTitle() {
		TextView txv_title = (TextView) findViewById(R.id.txv_title);
		if (set_pwd == 0) {
			txv_title.setText("找回密码");
		} else {
			txv_title.setText("修改密码");
		}
	}

	private boolean validate() {
		account = edit_account.getText().toString().trim();
		e_code = edit_validate.getText().toString().trim();

		if (TextUtils.isEmpty(account)) {
			ToastAlone.show(context, "请输入手机号");
			return false;
		}
		// Accepts exactly 11 digits starting with 13, 15 or 18: "13812345678" passes, while
		// "17012345678" and the 10-digit "1381234567" fail.
		boolean isCorrect = account
				.matches("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
		if (!isCorrect) {
			ToastAlone.show(context, "请输入正确的手机号");
			return false;
		} else if (!e_code.matches("\\d{1,9}")) {
			ToastAlone.show(context, "验证码不正确");
			return false;
		}
		return true;
	}

}
