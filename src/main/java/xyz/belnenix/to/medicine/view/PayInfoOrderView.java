/*
 * An order payment summary block. `setUI` writes the payment method and the goods, shipping and
 * total amounts with the yuan sign, and shows the coupon row only when the coupon amount is
 * nonzero.
 */
package xyz.belnenix.to.medicine.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.response.OrderDetailBody;

public class PayInfoOrderView extends LinearLayout {
	private Context context;

	private TextView txv_goods_amount,txv_ship_amount,txv_order_amount,text_pay_type;
	private TextView txv_pmt_lable,txv_pmt_num,txv_coupon_num;
	private RelativeLayout rlt_pmt,rlt_coupon;


	public PayInfoOrderView(Context context) {
		super(context);
		this.context = context;
		initView();
		initData() ;
		setListener();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.view_order_pay_info, this);
		txv_goods_amount = (TextView) findViewById(R.id.txv_goods_amount);
		txv_ship_amount = (TextView) findViewById(R.id.txv_ship_amount);
		txv_order_amount = (TextView) findViewById(R.id.txv_order_amount);
		text_pay_type = (TextView) findViewById(R.id.text_pay_type);
		txv_pmt_lable = (TextView) findViewById(R.id.txv_pmt_lable);
		txv_pmt_num = (TextView) findViewById(R.id.txv_pmt_num);
		txv_coupon_num = (TextView) findViewById(R.id.txv_coupon_num);
		rlt_pmt = (RelativeLayout) findViewById(R.id.rlt_pmt);
		rlt_coupon = (RelativeLayout) findViewById(R.id.rlt_coupon);
	}

	protected void initData() {

	}

	protected void setListener() {

	}

	public void setUI(OrderDetailBody data){
		// "tenpayMedPlugin" shows WeChat Pay and any other non-empty value shows cash on delivery;
		// an empty or null value leaves the label as it was.
		if(!TextUtils.isEmpty(data.pay_type)){
			if(data.pay_type.equals("tenpayMedPlugin")){
				text_pay_type.setText("微信支付");
			}else{
				text_pay_type.setText("货到付款");
			}
		}
		// Each amount is written only when non-empty, so a missing value keeps the earlier text.
		// Shipping gets a plus sign, so "12" shows "+￥12".
		if(!TextUtils.isEmpty(data.goods_amount))
			txv_goods_amount.setText("￥"+data.goods_amount);
		if(!TextUtils.isEmpty(data.shipping_amount))
			txv_ship_amount.setText("+￥"+data.shipping_amount);
		if(!TextUtils.isEmpty(data.order_amount))
			txv_order_amount.setText("￥"+data.order_amount);
		// A `cpns_money` of 0 hides the coupon row; otherwise 5, for example, shows "-￥5".
		if(data.cpns_money==0){
			rlt_coupon.setVisibility(View.GONE);
		}else{
			rlt_coupon.setVisibility(View.VISIBLE);
			txv_coupon_num.setText("-￥"+data.cpns_money);
		}
	}

}
