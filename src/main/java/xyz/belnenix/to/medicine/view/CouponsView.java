/*
 * A compound coupon card that inflates `view_coupons` into itself. `setData` writes the name and
 * amount as colored HTML and the validity range, then chooses the background and text colors by
 * coupon type. `init` inflates first and then runs `initData` and `setListener`, which are empty
 * hooks here.
 */
package xyz.belnenix.to.medicine.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.response.CouponBean;

public class CouponsView extends LinearLayout {
	private Context context;
	private RelativeLayout rlt_coupon;
	private TextView txv_coupon_name;
	private CouponTextView txv_validity_time;

	public CouponsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public CouponsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CouponsView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		// Inflation must come first, so the hooks that follow can use the child views found there.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.view_coupons, this);
		rlt_coupon = (RelativeLayout) findViewById(R.id.rlt_coupon);
		txv_coupon_name = (TextView) findViewById(R.id.txv_coupon_name);
		txv_validity_time = (CouponTextView) findViewById(R.id.txv_validity_time);
	}

	protected void initData() {

	}

	protected void setListener() {

	}

	

	public void setData(CouponBean bean){
		// Name and unit are small and the money is big, all in one color; `Html.fromHtml` turns
		// the markup into styled text.
		String coupon_name = "<font  color='#ffbd00' ><small>"+bean.name+"</small></font><font   color='#ffbd00' ><big>"+bean.money+"</big></font> <font  color='#ffbd00' ><small>元</small></font>";
		txv_coupon_name.setText(Html.fromHtml(coupon_name));
		// Only the first ten characters of `start_date` and `end_date` are shown; a date string
		// shorter than ten characters makes `substring` throw.
		txv_validity_time.setText("有效期："+bean.start_date.substring(0,10)+"～"+bean.end_date.substring(0,10));
		// Type 0 gets the common background with gray text, and type 1 the super background with
		// orange text. Any other type leaves the earlier background and colors unchanged, which
		// matters if the view is filled again.
		switch (bean.type) {
		case 0:
			rlt_coupon.setBackgroundResource(R.drawable.coupon_common_bg);
			txv_coupon_name.setTextColor(context.getResources().getColor(R.color.coupon_clolr_gray));
			txv_validity_time.setTextColor(context.getResources().getColor(R.color.coupon_clolr_gray));
			break;
		case 1:
			rlt_coupon.setBackgroundResource(R.drawable.coupon_super_bg);
			txv_coupon_name.setTextColor(context.getResources().getColor(R.color.coupon_clolr_orange));
			txv_validity_time.setTextColor(context.getResources().getColor(R.color.coupon_clolr_orange));
			break;
		}
		
	}

}
