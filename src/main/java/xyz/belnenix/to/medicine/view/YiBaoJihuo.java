/*
 * Inflates a step layout into itself and fills four text views with a plan's name, time, price and
 * purchase time read from YiBaoKeeper. Every constructor follows the same order: inflate, fill,
 * then wire listeners, so the text views exist before initData reads them. The data is read once,
 * at construction.
 */
package xyz.belnenix.to.medicine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.response.YiBaoBean;
import xyz.belnenix.to.medicine.cache.YiBaoKeeper;

public class YiBaoJihuo extends RelativeLayout{
	private Context context;
	private TextView plan_name,plan_name1,plan_name2,plan_name3;
	public YiBaoJihuo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
		initData();
		setListener();
	}
	
	public YiBaoJihuo(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		initData();
		setListener();
	}
	
	public YiBaoJihuo(Context context) {
		super(context);
		this.context = context;
		initView();
		initData();
		setListener();
	}
	
	private void initView(){
		View view = LayoutInflater.from(context).inflate(R.layout.layout_yibao_jihuo_step, this);
		plan_name = (TextView) view.findViewById(R.id.plan_name);
		plan_name1 = (TextView) view.findViewById(R.id.plan_name1);
		plan_name2 = (TextView) view.findViewById(R.id.plan_name2);
		plan_name3 = (TextView) view.findViewById(R.id.plan_name3);
	}
	
	protected void initData(){
		// Precondition: YiBaoKeeper must return a bean, since its getters are called without a
		// null check.
		YiBaoBean baoBean = YiBaoKeeper.getData(context);
		plan_name.setText(baoBean.getYb_plan_name());
		plan_name1.setText(baoBean.getYb_plan_time());
		// A price of 30 is shown as "30元".
		plan_name2.setText(baoBean.getYb_plan_price() + "元");
		plan_name3.setText(baoBean.getYb_buy_time());
	}
	
	/**
	 * Empty hook that subclasses may override; it runs last in every constructor.
	 */
	protected void setListener(){
		
	}
	
	
}
