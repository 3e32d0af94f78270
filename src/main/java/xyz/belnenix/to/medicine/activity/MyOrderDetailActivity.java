/*
 * Shows one order's details and lets the user pay for it or cancel it. initData reads the
 * OrderItemBean extra and posts head 309 with its order_id; a non-null reply is kept in data and
 * rendered by setUI. setUI fills the order number and shipping text, colours the four trail steps
 * by status, inserts either a product list or a TisanesOrderView at index 0 of goods_and_price and
 * a PayInfoOrderView at index 1, then picks the prompt and buttons in setTishi. The pay button
 * builds PayArgs from data and starts a GetPrepayIdTask; the cancel button posts head 317 and
 * closes with RESULT_OK when the reply head is successful.
 */
package xyz.belnenix.to.medicine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import net.sourceforge.simcpux.GetPrepayIdTask;
import net.sourceforge.simcpux.PayArgs;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.adapter.MyOrderGoodsAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.CarsItemBean;
import xyz.belnenix.to.medicine.bean.response.OrderDetailBody;
import xyz.belnenix.to.medicine.bean.response.OrderItemBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.common.MApplication;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;
import xyz.belnenix.to.medicine.view.PayInfoOrderView;
import xyz.belnenix.to.medicine.view.TisanesOrderView;
import xyz.belnenix.to.medicine.view.VerticalListView;

/**
 * 我的订单的Activity
 * 
 * 
 */
public class MyOrderDetailActivity extends BaseActivity {

	private TextView txv_order_num;
	private TextView txv_customer_name;
	private TextView txv_customer_phone;
	private TextView txv_customer_address;
	private TextView txv_trail_one;
	private TextView txv_trail_two;
	private TextView txv_trail_three;
	private TextView txv_trail_four;
	private TextView txv_show_price_tishi;
	private RelativeLayout rlt_tishi;
	private Button btn_cancle_order;
	private Button btn_zhifu_order;

	private VerticalListView goodsView;
	private LinearLayout goods_and_price;
	private MyOrderGoodsAdapter goodsAdapter;

	/**
	 * Order summary passed in through the intent; only its order_id is read here.
	 */
	private OrderItemBean bean;
	/**
	 * Null until the head 309 reply arrives; weixinZhiFu reads it, and the pay button is made
	 * visible only by setTishi, which runs after this is set.
	 */
	OrderDetailBody data;

	@Override
	protected void findView() {
		setContentView(R.layout.activity_my_order_detail);
		goods_and_price = (LinearLayout) findViewById(R.id.goods_and_price);
		txv_order_num = (TextView) findViewById(R.id.txv_order_num);
		txv_customer_name = (TextView) findViewById(R.id.txv_customer_name);
		txv_customer_phone = (TextView) findViewById(R.id.txv_customer_phone);
		txv_customer_address = (TextView) findViewById(R.id.txv_customer_address);
		txv_trail_one = (TextView) findViewById(R.id.txv_trail_one);
		txv_trail_two = (TextView) findViewById(R.id.txv_trail_two);
		txv_trail_three = (TextView) findViewById(R.id.txv_trail_three);
		txv_trail_four = (TextView) findViewById(R.id.txv_trail_four);
		txv_show_price_tishi = (TextView) findViewById(R.id.txv_show_price_tishi);
		rlt_tishi = (RelativeLayout) findViewById(R.id.rlt_tishi);
		btn_cancle_order = (Button) findViewById(R.id.btn_cancle_order);
		btn_zhifu_order = (Button) findViewById(R.id.btn_zhifu_order);
	}

	@Override
	protected void initData() {
		initTitle();
		// The key must match the extra name the caller used, or bean is null and getOrderDetail
		// cannot read order_id.
		bean = (OrderItemBean) getIntent().getSerializableExtra("OrderItemBean");
		getOrderDetail();
	}

	@Override
	protected void setListener() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zhifu_order:
			weixinZhiFu();
			break;
		case R.id.btn_cancle_order:
			deleteOrder();
			break;
		case R.id.btn_back:
			finish();
			break;
		}

	}

	/**
	 * 微信支付
	 */
	private void weixinZhiFu() {
		// order_amount is a decimal string in yuan, and the payment fee is in whole fen. For
		// example, "12.50" becomes 12.5, and 12.5 * 100 becomes 1250. It is rounded to the nearest
		// fen, as 18.40 * 100 comes out just under 1840.
		String money = data.order_amount;
		PayArgs args = new PayArgs();
		double price = Double.parseDouble(money);
		args.setTotal_fee(String.valueOf(Math.round(price * 100)));
		// The order id is both the trade number sent for payment and the number kept in
		// MApplication.yaopinNum.
		args.setOut_trade_no(String.valueOf(data.order_id));
		// These static MApplication fields record the order id, the kind of purchase ("yaopin")
		// and the order's pay_type before the prepay task starts.
		MApplication.yaopinNum = String.valueOf(data.order_id);
		MApplication.buyType = "yaopin";
		MApplication.payState = data.pay_type;
		args.setBody("药去哪订单-订单号"+data.order_id);
		GetPrepayIdTask getPrepayId = new GetPrepayIdTask(context, args);
		getPrepayId.execute();
	}

	/**
	 * 初始化头部
	 */
	private void initTitle() {
		((TextView) findViewById(R.id.txv_title)).setText("订单详情");
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		RequestBean<OrderBody> request = new RequestBean<OrderBody>();
		request.buildHead(context, 309);
		// The detail request and the delete request both send only the order id.
		request.body = new OrderBody(bean.order_id);
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<OrderDetailBody>>() {
				}.getType();
				ResponseBean<OrderDetailBody> rBean = new Gson().fromJson(
						json, type);
				// With a null body nothing is rendered and the screen stays as laid out.
				Object body = parseData(rBean);
				if (body != null) {
					data = (OrderDetailBody) body;
					setUI(data);
				}
			}
		});
	}

	/**
	 * 删除该订单
	 */
	private void deleteOrder() {
		RequestBean<OrderBody> request = new RequestBean<OrderBody>();
		request.buildHead(context, 317);
		request.body = new OrderBody(bean.order_id);
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {
			@Override
			public void finish(String json) {
				// Only the reply head is checked. On success the caller gets RESULT_OK and this
				// screen closes; on failure it stays open.
				boolean isSucess = paseHead(json);
				if (isSucess) {
					setResult(RESULT_OK);
					MyOrderDetailActivity.this.finish();
				}
			}
		});
	}

	/**
	 * 设置UI
	 * 
	 * @param data
	 */
	private void setUI(OrderDetailBody data) {
		// The order number shown is sn when present, else the numeric order_id; for example, an
		// empty sn with order_id 52 shows "52".
		if(TextUtils.isEmpty(data.sn)){
			txv_order_num.setText(String.valueOf(data.order_id));
		}else{
			txv_order_num.setText(data.sn);
		}
		txv_customer_name.setText(data.ship_name);
		txv_customer_phone.setText(data.ship_mobile);
		txv_customer_address.setText(data.ship_addr);
		// Order matters: setProductOrMedicine inserts at index 0 before setPayInFo inserts at
		// index 1, so the pay view lands right after the goods or medicine view.
		setTrail(data.status);
		setProductOrMedicine(data);
		setPayInFo(data);
		setTishi(data.order_type, data.status, data.pay_status, data.pay_type,data.order_amount);
	}

	/**
	 * 设置订单跟踪的UI
	 * 
	 * @param status
	 *            状态码
	 */
	private void setTrail(int status) {
		// Each status lights one more step. Status 0 colours only the first step blue, 1 the first
		// two, 2 the first three, and 3 the first three blue with the fourth red. Any other
		// status, such as 4, leaves the layout's own look.
		switch (status) {
		case 0:
			txv_trail_one.setBackgroundResource(R.drawable.bg_order_trail_blue);
			txv_trail_one.setTextColor(getResources().getColor(
					R.color.color_white));
			txv_trail_two
					.setBackgroundResource(R.drawable.bg_order_trail_white);
			txv_trail_two.setTextColor(getResources().getColor(
					R.color.black_color));
			txv_trail_three
					.setBackgroundResource(R.drawable.bg_order_trail_white);
			txv_trail_three.setTextColor(getResources().getColor(
					R.color.black_color));
			txv_trail_four
					.setBackgroundResource(R.drawable.bg_order_trail_white);
			txv_trail_four.setTextColor(getResources().getColor(
					R.color.black_color));
			break;
		case 1:
			txv_trail_one.setBackgroundResource(R.drawable.bg_order_trail_blue);
			txv_trail_one.setTextColor(getResources().getColor(
					R.color.color_white));
			txv_trail_two.setBackgroundResource(R.drawable.bg_order_trail_blue);
			txv_trail_two.setTextColor(getResources().getColor(
					R.color.color_white));
			txv_trail_three
					.setBackgroundResource(R.drawable.bg_order_trail_white);
			txv_trail_three.setTextColor(getResources().getColor(
					R.color.black_color));
			txv_trail_four
					.setBackgroundResource(R.drawable.bg_order_trail_white);
			txv_trail_four.setTextColor(getResources().getColor(
					R.color.black_color));
			break;
		case 2:
			txv_trail_one.setBackgroundResource(R.drawable.bg_order_trail_blue);
			txv_trail_one.setTextColor(getResources().getColor(
					R.color.color_white));
			txv_trail_two.setBackgroundResource(R.drawable.bg_order_trail_blue);
			txv_trail_two.setTextColor(getResources().getColor(
					R.color.color_white));
			txv_trail_three
					.setBackgroundResource(R.drawable.bg_order_trail_blue);
			txv_trail_three.setTextColor(getResources().getColor(
					R.color.color_white));
			txv_trail_four
					.setBackgroundResource(R.drawable.bg_order_trail_white);
			txv_trail_four.setTextColor(getResources().getColor(
					R.color.black_color));
			break;
		case 3:// 完成

			txv_trail_one.setBackgroundResource(R.drawable.bg_order_trail_blue);
			txv_trail_one.setTextColor(getResources().getColor(
					R.color.color_white));
			txv_trail_two.setBackgroundResource(R.drawable.bg_order_trail_blue);
			txv_trail_two.setTextColor(getResources().getColor(
					R.color.color_white));
			txv_trail_three
					.setBackgroundResource(R.drawable.bg_order_trail_blue);
			txv_trail_three.setTextColor(getResources().getColor(
					R.color.color_white));
			txv_trail_four
					.setBackgroundResource(R.drawable.bg_order_trail_red);
			txv_trail_four.setTextColor(getResources().getColor(
					R.color.color_white));
			break;
		}
	}

	/**
	 * 设置商品列表
	 * 
	 * @param list
	 *            商品列表
	 */
	private void setProducts(List<CarsItemBean> list) {
		// A new list view is built and added at index 0 each time this is called.
		goodsView = new VerticalListView(context);
		goodsAdapter = new MyOrderGoodsAdapter(context);
		goodsView.setAdapter(goodsAdapter);
		goods_and_price.addView(goodsView, 0);
		goodsAdapter.setData(list);
	}

	/**
	 * 设置支付的信息
	 * 
	 * @param data
	 */
	private void setPayInFo(OrderDetailBody data) {
		PayInfoOrderView payView = new PayInfoOrderView(context);
		payView.setUI(data);
		goods_and_price.addView(payView, 1);
		// The pay info is hidden only for an order with status 0 and order_type above 1 (types 2
		// and 3); every other case shows it.
		if (data.status == 0&&data.order_type>1) {
			payView.setVisibility(View.GONE);
		} else {
			payView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置 提示
	 * 
	 * @param type
	 *            订单类型
	 * @param order_status
	 *            订单状态
	 */
	private void setTishi(int type, int order_status, int pay_status, String pay_type,String order_amount) {
		// Status 0 always shows the prompt bar; which parts appear then depends on order type,
		// price and payment. Status 4 hides the bar. Any other status keeps the bar's layout
		// visibility; it shows cancel when unpaid and hides the bar once pay_status is not 0.
		if (order_status == 0) {
			rlt_tishi.setVisibility(View.VISIBLE);
			// Type 1 has no waiting-for-price prompt: cancel is always shown, and pay is shown
			// only for an unpaid "tenpayMedPlugin" order.
			if (type == 1) {// 普通药品
				btn_cancle_order.setVisibility(View.VISIBLE);
				txv_show_price_tishi.setVisibility(View.GONE);
				if (pay_status == 0&&pay_type.equals("tenpayMedPlugin")) {
					btn_zhifu_order.setVisibility(View.VISIBLE);
				} else {
					btn_zhifu_order.setVisibility(View.GONE);
				}
			} else if (type == 2) { // 检查单型
				// A type 2 order with no amount yet shows a price prompt and no buttons. For
				// example, order_amount "" shows txt_jianyao_tishi. Once it is priced at "35.00"
				// with pay_status 0 and pay_type "tenpayMedPlugin", cancel and pay are shown.
				if(TextUtils.isEmpty(order_amount)){
					txv_show_price_tishi.setVisibility(View.VISIBLE);
					txv_show_price_tishi.setText(R.string.txt_jianyao_tishi);
					btn_cancle_order.setVisibility(View.GONE);
					btn_zhifu_order.setVisibility(View.GONE);
				}else{
					txv_show_price_tishi.setVisibility(View.GONE);
					btn_cancle_order.setVisibility(View.VISIBLE);
					if (pay_status == 0&&pay_type.equals("tenpayMedPlugin")) {
						btn_zhifu_order.setVisibility(View.VISIBLE);
					} else {
						btn_zhifu_order.setVisibility(View.GONE);
					}
				}
			} else if (type == 3) { // 拍照型
				// Type 3 follows the same rule as type 2, with its own prompt text. A status 0
				// order of any type other than 1 to 3 shows the bar but leaves the prompt and
				// buttons as laid out.
				if(TextUtils.isEmpty(order_amount)){
					txv_show_price_tishi.setVisibility(View.VISIBLE);
					txv_show_price_tishi.setText(R.string.txt_take_photo_tishi);
					btn_cancle_order.setVisibility(View.GONE);
					btn_zhifu_order.setVisibility(View.GONE);
				}else{
					txv_show_price_tishi.setVisibility(View.GONE);
					btn_cancle_order.setVisibility(View.VISIBLE);
					if (pay_status == 0&&pay_type.equals("tenpayMedPlugin")) {
						btn_zhifu_order.setVisibility(View.VISIBLE);
					} else {
						btn_zhifu_order.setVisibility(View.GONE);
					}
				}
			}
		} else if (order_status == 4) {
			rlt_tishi.setVisibility(View.GONE);
		} else {
			if(pay_status == 0){
				txv_show_price_tishi.setVisibility(View.GONE);
				btn_cancle_order.setVisibility(View.VISIBLE);
				if(pay_type.equals("tenpayMedPlugin")){
					btn_zhifu_order.setVisibility(View.VISIBLE);
				}else{
					btn_zhifu_order.setVisibility(View.GONE);
				}
			}else {
				rlt_tishi.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 根据类型设置UI
	 * 
	 * @param data
	 *            详细信息
	 */
	private void setProductOrMedicine(OrderDetailBody data) {
		// Only order_type 1 gets a product list; every other type is drawn as a TisanesOrderView.
		if (data.order_type == 1) {// 商品
			setProducts(data.products);
		} else {// 药材
			setMedicine(data);
		}
	}

	/**
	 * 设置药材的UI
	 * 
	 * @param data
	 *            详细信息bean
	 */
	private void setMedicine(OrderDetailBody data) {
		TisanesOrderView view = new TisanesOrderView(context);
		view.setUI(data);
		goods_and_price.addView(view, 0);
	}

	/**
	 * Request body used by both the head 309 detail call and the head 317 delete call.
	 */
	public class OrderBody extends BaseBean {
		public int order_id;

		public OrderBody(int order_id) {
			this.order_id = order_id;
		}
	}

}
