/*
 * Turns a text view into a button that asks the server to send a verification code to a phone
 * number the caller supplies. A click checks the number, disables the view, starts a countdown
 * thread and posts the request. The thread and the handler share the time field: the thread lowers
 * it once a second and posts start messages that repaint the label, and the handler moves to the
 * stop state when it reads zero. A successful response is parsed with Gson, and its code is passed
 * to the registered listener. setUserPhoneNum must be called before a click, or validation rejects
 * it.
 */
package xyz.belnenix.to.medicine.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.http.LogAsyncHttpClient;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class ValidateCodeView extends TextView {

	private Context context;
	/**
	 * Seconds left in the countdown. The timer thread writes it and the handler reads it on the
	 * looper thread.
	 */
	private int time;
	private GetCodeListner getCodeListner;
	private LogAsyncHttpClient httpClient;
	private String userPhoneNum;
	/**
	 * 开始
	 */
	private final int start = 1;
	/**
	 * 停止
	 */
	private final int stop = 2;

	public ValidateCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		time = 60;
		this.context = context;
		initView();
		setListner();
	}

	private void initView() {
		httpClient = new LogAsyncHttpClient(TAG);
	}

	private void setListner() {
		this.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The view is made unclickable before the timer and request start, so further taps
				// are ignored until the stop message makes it clickable again.
				if (validate()) {
					setClickable(false);
					startTimer();
					getValidateCode();
				}
			}
		});
	}

	// 定时器，定时修改text显示
	private String TAG = "ValidateCodeView";


	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the view, so label
	 * changes run on that thread and not on the timer thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case start:
				setClickable(false);
				setBackgroundResource(R.drawable.bg_validate_code);
				setTextColor(context.getResources().getColor(
						R.color.navigation_gray_color));
				setText("重新获取（" + time + "）");
				// The last start message comes after time drops from 1 to 0, so the label shows 0
				// once and then this queues the stop state that resets it.
				if (time == 0)
					handler.sendEmptyMessage(stop);
				break;
			case stop:
				setClickable(true);
				setBackgroundResource(R.drawable.bg_validate_code);
				setTextColor(context.getResources().getColor(
						R.color.color_red_validate));
				setText("获取验证码");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Example: time is reset to 60 and the loop runs 60 times, showing 59 down to 0 with a
	 * one-second sleep after each message, so the countdown lasts about 60 seconds.
	 */
	private void startTimer() {
		time = 60;
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (time > 0) {
					time--;
					handler.sendEmptyMessage(start);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private void getValidateCode() {
		RequestBean<IdBody> request = new RequestBean<IdBody>();
		request.buildHead(context, 105);
		request.body = new IdBody(userPhoneNum);
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {
			@Override
			public void finish(String response) {
				Type type = new TypeToken<ResponseBean<Code>>() {
				}.getType();
				ResponseBean<Code> rBean = new Gson().fromJson(response, type);
				// parseData comes from ResponseHandler; only a non-null result reaches the
				// listener.
				Code data = (Code) parseData(rBean);
				if (data != null) {
					if (getCodeListner != null) {
						getCodeListner.getCode(data.validate_code);
					}
				}
			}
		});
	}

	public void setUserPhoneNum(String userPhoneNum) {
		this.userPhoneNum = userPhoneNum;
	}

	public void setGetCodeListner(GetCodeListner getCodeListner) {
		this.getCodeListner = getCodeListner;
	}

	private boolean validate() {
		if (TextUtils.isEmpty(userPhoneNum)) {
			ToastAlone.show(context, "请输入手机号码");
			return false;
		} else {
			// Accepts 11 digits starting with 13, 15 or 18: "13812345678" passes, while
			// "14812345678" and "1381234567" fail.
			String regex = "^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$";
			boolean isCorrect = userPhoneNum.matches(regex);
			if (isCorrect) {
				return true;
			} else {
				ToastAlone.show(context, "请输入正确的手机号");
				return false;
			}
		}
	}

	public interface GetCodeListner {
		void getCode(int code);
	}

	/**
	 * Request body that sends the phone number under mobile.
	 */
	public class IdBody extends BaseBean {
		public String mobile;

		public IdBody(String mobile) {
			this.mobile = mobile;
		}
	}

	/**
	 * Response payload; only validate_code is passed on here.
	 */
	public class Code extends BaseBean {
		public int validate_code;
		public String mobile;
	}
}
