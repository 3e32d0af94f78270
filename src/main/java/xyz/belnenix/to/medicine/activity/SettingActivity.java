/*
 * Settings screen that links to feedback, the about page and the app-store rating page, plus a
 * switch for push messages. The switch starts from the value stored by DataKeeper. Each change
 * saves the new state and then starts or stops the push service, so the stored flag and the
 * service are changed together.
 */
package xyz.belnenix.to.medicine.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;

import xyz.belnenix.baidu.push.Utils;
import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.libs.widget.SlipButton;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.cache.DataKeeper;

public class SettingActivity extends BaseActivity {
private TextView txv_feed_back;
private TextView txv_dafen;
private TextView txv_about;
private SlipButton push_message;
	@Override
	protected void findView() {
		setContentView(R.layout.activity_setting);
		txv_feed_back=(TextView) findViewById(R.id.txv_feed_back);
		txv_dafen=(TextView) findViewById(R.id.txv_dafen);
		txv_about=(TextView) findViewById(R.id.txv_about);
		push_message=(SlipButton) findViewById(R.id.push_message);
		
	}

	@Override
	protected void initData() {
		initTitle();
		// Restores the saved push preference into the switch.
		this.push_message.setCheck(DataKeeper.getPush(context));
	}

	@Override
	protected void setListener() {
		txv_feed_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, FeedBackActivity.class));
			}
		});
		txv_about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,AboutUsActivity.class));
			}
		});
		// Opens this package's store page through a market: URI; without an app store a toast says
		// so.
		txv_dafen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("market://details?id=" + SettingActivity.this.getPackageName());
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastAlone.show(context, "没有找到应用市场");
                }
			}
		});
		push_message.SetOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				// The preference is saved before the service call, so the new state is stored
				// before starting or stopping push is attempted.
				DataKeeper.savePush(SettingActivity.this.context, CheckState);
				if(CheckState){
				    // Starting push needs the api_key value from the manifest meta-data, read
				    // through Utils.getMetaValue; the application context is passed here rather
				    // than the activity.
				    PushManager.startWork(SettingActivity.this.getApplicationContext(), 0, Utils.getMetaValue(SettingActivity.this, "api_key"));
				}else{
					PushManager.stopWork(SettingActivity.this.context);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// btn_back closes the screen. The about and feedback cases open the same screens as the
		// listeners attached in setListener.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.txv_about:
			startActivity(new Intent(context,AboutUsActivity.class));
			break;
		case R.id.txv_feed_back:
			startActivity(new Intent(context, FeedBackActivity.class));
			break;
		}		
	}
	private void initTitle(){
		TextView title=(TextView) findViewById(R.id.txv_title);
		title.setText("设置");
	}
}
