/*
 * Shows a drug's instruction sheet. initData reads a serialized DrugsItemBean passed under the
 * "bean" extra and copies six of its text fields into the labels that findView looked up, so
 * findView has to run before initData.
 */
package xyz.belnenix.to.medicine.activity.drugs;

import android.view.View;
import android.widget.TextView;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.response.DrugsItemBean;

/**
 * 说明书页面
 */
public class DrugsDescActivity extends BaseActivity {

	private DrugsItemBean currDrugBean;

	private TextView medicine_name;
	private TextView medicine_composition;
	private TextView medicine_attribute;
	private TextView medicine_for;
	private TextView medicine_format;
	private TextView medicine_amount;
	
	@Override
	protected void findView() {
		setContentView(R.layout.activity_drugs_desc);
		((TextView) findViewById(R.id.txv_title)).setText("说明书");
		
		medicine_name = (TextView)findViewById(R.id.medicine_name);
		medicine_composition = (TextView)findViewById(R.id.medicine_composition);
		medicine_attribute = (TextView)findViewById(R.id.medicine_attribute);
		medicine_for = (TextView)findViewById(R.id.medicine_for);
		medicine_format = (TextView)findViewById(R.id.medicine_format);
		medicine_amount = (TextView)findViewById(R.id.medicine_amount);
	}

	@Override
	protected void initData(){
		// The caller must put a DrugsItemBean under "bean", as DrugsDetailActivity's instructions
		// button does; without it currDrugBean is null and the first field read below throws.
		currDrugBean = (DrugsItemBean)getIntent().getSerializableExtra("bean");
		
		medicine_name.setText(currDrugBean.name);
		medicine_composition.setText(currDrugBean.component);
		medicine_attribute.setText(currDrugBean.durg_character);
		medicine_for.setText(currDrugBean.indication);
		medicine_format.setText(currDrugBean.specifications);
		medicine_amount.setText(currDrugBean.amount_usage);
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
		default:
			break;
		}
	}

}
