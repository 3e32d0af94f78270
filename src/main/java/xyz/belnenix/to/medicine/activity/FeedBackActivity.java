/*
 * Collects a feedback text and an optional email, checks them when the submit button is pressed,
 * and posts both in one request. The screen closes only when paseHead accepts the reply. A touch
 * on the screen outside the fields hides the soft keyboard.
 */
package xyz.belnenix.to.medicine.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class FeedBackActivity extends BaseActivity {
	private EditText suggest_edittext;
	private EditText contact_edittext;
	private Button btn_submit;

	@Override
	protected void findView() {
		setContentView(R.layout.activity_feed_back);
		suggest_edittext = (EditText) findViewById(R.id.edit_content);
		contact_edittext = (EditText) findViewById(R.id.edit_email);
		btn_submit = (Button) findViewById(R.id.btn_completed);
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
		case R.id.btn_completed:
			checkParm();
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
		txv_title.setText("意见反馈");
	}

	/**
	 * The suggestion is required after trimming. The email is optional, but any non-empty value
	 * must contain '@': "abc" is rejected, "a@b" passes, and an empty box skips the check.
	 */
	private void checkParm() {
		String suggestText = suggest_edittext.getText().toString().trim();
		if (TextUtils.isEmpty(suggestText.trim())) {
			ToastAlone.showToast(this, "内容不能为空!", Toast.LENGTH_SHORT);
			return;
		}
		String con=contact_edittext.getText().toString();
		if(!TextUtils.isEmpty(con)){
			if(con.indexOf("@")==-1){
				ToastAlone.showToast(this, "请输入正确的邮箱地址!", Toast.LENGTH_SHORT);
				return;
			}
		}
		sendFeedBack();
	}

	/**
	 * Re-reads both fields instead of taking them from checkParm; the suggestion is trimmed, but
	 * the email is sent exactly as typed, spaces included.
	 */
	private void sendFeedBack() {
		String suggest = suggest_edittext.getText().toString().trim();
		String con = contact_edittext.getText().toString();
		RequestBean<FeedBody> rb = new RequestBean<FeedBody>();
		rb.buildHead(context, 110);
		rb.body = new FeedBody(suggest, con);
		RequestParams params = ParamsBuilder.buildParams(context, rb.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {
			@Override
			public void finish(String responseString) {

				// paseHead judges the reply; on false the screen stays open and the typed text is
				// kept.
				boolean result = paseHead(responseString);
				if (result) {
					FeedBackActivity.this.finish();
				}

			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns the result of hideSoftInputFromWindow, so the touch counts as handled only when
		// a keyboard was actually hidden.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				0);
	}

	/**
	 * Request body holding the trimmed suggestion and the unmodified email text.
	 */
	public class FeedBody extends BaseBean {
		public String content;
		public String email;
		public FeedBody(String content,String email) {
			this.content=content;
			this.email=email;
		}
	}
}
