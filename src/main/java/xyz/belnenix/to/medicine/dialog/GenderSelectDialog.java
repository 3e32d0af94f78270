/*
 * Shows a gender picker dialog whose cancel button closes it, while callers supply the male and
 * female click handlers.
 */
package xyz.belnenix.to.medicine.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import xyz.belnenix.libs.dialog.BaseDialog;
import xyz.belnenix.to.medicine.R;

public class GenderSelectDialog extends BaseDialog{
	private Button btn_female,btn_male,btn_cancle;

	public GenderSelectDialog(Context context) {
		super(context, R.layout.dialog_gender_select, R.style.IyerTheme_Dialog);
	}

	@Override
	protected void initView() {
		btn_female = (Button) findViewById(R.id.btn_female);
		btn_male = (Button) findViewById(R.id.btn_male);
		btn_cancle =(Button) findViewById(R.id.btn_cancle);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		
	}
	/**
	 * The buttons are assigned only in initView, so these setters need it to have run. The
	 * supplied listener replaces any earlier one and must dismiss the dialog itself if that is
	 * wanted.
	 */
	public void setMaleListner(View.OnClickListener male)
	{
		btn_male.setOnClickListener(male);
	}
	public void setFemalListner(View.OnClickListener femal)
	{
		btn_female.setOnClickListener(femal);
	}
}
