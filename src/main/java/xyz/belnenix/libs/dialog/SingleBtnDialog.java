/*
 * One-button message dialog that reuses the dialog_app layout and theme of the two-button dialog.
 * initView binds the message text, the single button and two button rows. initData hides the
 * two-button row and shows the single-button row. The setters use fields set in initView, so they
 * only work after it has run.
 */
package xyz.belnenix.libs.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.belnenix.libs.R;

public final class SingleBtnDialog extends BaseDialog {

	private Button bt_single;
	private LinearLayout lnt_btns,lnt_btn;
	private TextView txvShowText;
	
	public SingleBtnDialog(Context context) {
		super(context, R.layout.dialog_app, R.style.IyerTheme_Dialog);
	}

	@Override
	protected void initView() {
		txvShowText = (TextView) findViewById(R.id.txvShowText);
		bt_single = (Button) findViewById(R.id.bt_single);
		lnt_btns = (LinearLayout) findViewById(R.id.lnt_btns);
		lnt_btn = (LinearLayout) findViewById(R.id.lnt_btn);
	}

	@Override
	protected void initData() {
		// INVISIBLE rather than GONE, so the hidden row still takes up its space in the layout.
		lnt_btns.setVisibility(View.INVISIBLE);
		lnt_btn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
	}

	public void setShowText(int resId) {
		txvShowText.setText(resId);
	}

	public void setShowText(String showText) {
		txvShowText.setText(showText);
	}

	public void setClickListner(View.OnClickListener listner) {
		bt_single.setOnClickListener(listner);
	}

	public void setShowTxt(String txt) {
		txvShowText.setText(txt);
	}

	public void setShowTxt(int resid) {
		txvShowText.setText(resid);
	}

	public void setSingleTxt(String txt) {
		bt_single.setText(txt);
	}

	public void setSingleTxt(int resid) {
		bt_single.setText(resid);
	}
	
}
