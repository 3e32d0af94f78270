/*
 * One screen serves two ordering flows, chosen by the boolean extra "fromejianyao". initData sets
 * the title, tip text and image for the decoction service when the flag is true, and for photo
 * ordering when it is false. Tapping the image opens JianYao_PaiZhao_ConfirmOrderActivity with the
 * same flag, but only when CheckLoginUtils.checkLogin passes. A login result that reaches
 * onActivityResult with RESULT_OK continues to the same screen. When the screen is opened with the
 * "fromsplash" extra, leaving by the back button or the back key first starts HomeActivity.
 */
package xyz.belnenix.to.medicine.activity.drugs;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.dialog.AppDialog;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.HomeActivity;
import xyz.belnenix.to.medicine.activity.LoginActivity;
import xyz.belnenix.to.medicine.common.CheckLoginUtils;

/**
 * 简药拍照
 */
public class JianYao_PaiZhaoActivity extends BaseActivity {

	// 控件定义
	private TextView tips;
	private ImageView img;
	// 数据定义
	private boolean fromJianYao = false;

	@Override
	protected void findView() {
		setContentView(R.layout.activity_jianyao_paizhao);
		tips = (TextView) findViewById(R.id.jianyao_tips);
		img = (ImageView) findViewById(R.id.jianyao_img);
	}

	@Override
	protected void initData() {
		fromJianYao = getIntent().getBooleanExtra("fromejianyao", false);
		TextView txv_title = (TextView) findViewById(R.id.txv_title);
		if (fromJianYao) {
			txv_title.setText("代煎中药");
			tips.setText(getString(R.string.txt_jianyao));
			img.setImageResource(R.drawable.btn_medicine);
		} else {
			txv_title.setText("拍照下单");
			tips.setText(getString(R.string.txt_paizhao));
			img.setImageResource(R.drawable.btn_photograph);
		}
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jianyao_img:// 简药和拍照下单都是这个按钮
			// When checkLogin returns false, nothing starts here. The order then continues only
			// through onActivityResult, after a login that reports RESULT_OK.
			if (CheckLoginUtils.checkLogin(context)) {
				Intent i = new Intent(context,
						JianYao_PaiZhao_ConfirmOrderActivity.class);
				i.putExtra("fromejianyao", fromJianYao);
				startActivity(i);
			}
			break;
		case R.id.btn_back:
			// 从启动页进入时返回主页
			boolean fromSplash = getIntent()
					.getBooleanExtra("fromsplash", false);
			if (fromSplash) {
				Intent intent = new Intent(context, HomeActivity.class);
				startActivity(intent);
			}
			// finish runs in both cases, so on the splash path HomeActivity takes this screen's
			// place.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code and RESULT_OK must both match. A cancelled login leaves the user on
		// this screen without an order.
		if (requestCode == CheckLoginUtils.requestCode && resultCode == RESULT_OK) {
			Intent i = new Intent(context,
					JianYao_PaiZhao_ConfirmOrderActivity.class);
			i.putExtra("fromejianyao", fromJianYao);
			startActivity(i);
		}
	}

	@Override
	public void onBackPressed() {
		// 从启动页进入时返回主页
		boolean fromSplash = getIntent().getBooleanExtra("fromsplash", false);
		if (fromSplash) {
			Intent intent = new Intent(context, HomeActivity.class);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Opens LoginActivity for a result with CheckLoginUtils.requestCode, which onActivityResult
	 * turns into the confirm-order step. Cancel only closes the dialog.
	 */
	private void showLogin() {
		final AppDialog dialog = new AppDialog(context);
		dialog.setConfirmButtonListner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, CheckLoginUtils.requestCode);
				dialog.dismiss();
			}
		});
		dialog.setCancleListenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setShowText("需要登录哟！");
		dialog.setConfirmTxt("去登录");
		dialog.setCancleTxt("取消");
		dialog.show();
	}

}
