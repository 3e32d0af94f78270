/*
 * An order detail block that inflates `view_tisanes_order_info`. `setUI` shows the order's
 * pictures in a MyScrollView strip, the user remark, the drug remark and `jy_num`, and shows or
 * hides two sections by `status` and `order_type`.
 */
package xyz.belnenix.to.medicine.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.response.OrderDetailBody;

public class TisanesOrderView extends LinearLayout {
	private Context context;
	private MyScrollView pic_list;
	private TextView txv_user_remark,txv_drug_num,txv_drug_remark;
	private LinearLayout lnt_shop_remark;
	private RelativeLayout rlt_jianyao_num;
	public TisanesOrderView(Context context) {
		super(context);
		this.context = context;
		initView();
		initData() ;
		setListener();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.view_tisanes_order_info, this);
		pic_list = (MyScrollView) findViewById(R.id.pic_list);
		txv_user_remark = (TextView) findViewById(R.id.txv_user_remark);
		txv_drug_num = (TextView) findViewById(R.id.txv_drug_num);
		txv_drug_remark = (TextView) findViewById(R.id.txv_drug_remark);
		lnt_shop_remark = (LinearLayout) findViewById(R.id.lnt_shop_remark);
		rlt_jianyao_num = (RelativeLayout) findViewById(R.id.rlt_jianyao_num);
	}

	protected void initData() {

	}

	protected void setListener() {

	}

	public void setUI(OrderDetailBody data){
		
		// `MyScrollView.setData` replaces the strip's images and iterates the list, so a null
		// `pics` throws.
		pic_list.setData(data.pics);
		txv_user_remark.setText(data.remark);
		txv_drug_remark.setText(data.drugship_remark);
		txv_drug_num.setText(data.jy_num);
		// Status 0 hides the shop remark section; any other status shows it.
		if(data.status==0){
			lnt_shop_remark.setVisibility(View.GONE);
		}else{
			lnt_shop_remark.setVisibility(View.VISIBLE);
		}
		// `order_type` 3 hides the `rlt_jianyao_num` row; any other type shows it, so a reused
		// view is reset each call.
		if (data.order_type==3){
			rlt_jianyao_num.setVisibility(View.GONE);
		}else{
			rlt_jianyao_num.setVisibility(View.VISIBLE);
		}
	}
}
