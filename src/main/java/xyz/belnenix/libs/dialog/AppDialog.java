/*
 * Two-button confirmation dialog built on the dialog_app layout and the dialog theme style.
 * initView binds a message text plus cancel and confirm buttons, and setListener makes cancel
 * dismiss the dialog. The public setters change the message, the button labels and the click
 * handlers. The setters dereference fields that initView assigns, so they work only once initView
 * has run.
 */
package xyz.belnenix.libs.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import xyz.belnenix.libs.R;

public final class AppDialog extends BaseDialog {
	
	private Button bt_cancle,bt_confirm;
	private TextView txvShowText;
	
	public AppDialog(Context context) {
		super(context, R.layout.dialog_app, R.style.IyerTheme_Dialog);
	}

	@Override
	protected void initView() {
		txvShowText = (TextView) findViewById(R.id.txvShowText);
		bt_cancle = (Button) findViewById(R.id.bt_cancle);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		// Default cancel behavior; setCancleListenr replaces this listener, so a custom listener
		// must dismiss the dialog itself if that is wanted.
		bt_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void setShowText(int resId){
		txvShowText.setText(resId);
	}
	
	public void setShowText(String showText){
		txvShowText.setText(showText);
	}

	public void setConfirmButtonListner(View.OnClickListener confirmButtonListner) {
		bt_confirm.setOnClickListener(confirmButtonListner);
	}
	
	public void setShowTxt(String txt) {
		txvShowText.setText(txt);
	}
	
	public void setShowTxt(int resid) {
		txvShowText.setText(resid);
	}
	
	public void setConfirmTxt(String txt) {
		bt_confirm.setText(txt);
	}
	
	public void setConfirmTxt(int resid) {
		bt_confirm.setText(resid);
	}
	
	public void setCancleTxt(String txt) {
		bt_cancle.setText(txt);
	}
	
	public void setCancleTxt(int resid) {
		bt_cancle.setText(resid);
	}
	
	public void setCancleListenr(View.OnClickListener cancleButtonListner) {
		bt_cancle.setOnClickListener(cancleButtonListner);
	}

}
