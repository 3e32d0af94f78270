/*
 * Shows a checkout screen for the cart items passed in the "carts" extra, lets the user choose an
 * address, coupon and payment method, and submits the order. initData fills the thumbnails and
 * item count, copies the carts into getPircebody and asks the server for coupons. While addr_id is
 * still -1, onResume loads the saved addresses, picks one and calls getPrice. Each later address
 * or coupon result updates the shared getPircebody and asks for the price again. The price
 * response sets d_money, which the pay button needs before buildOrder posts the order.
 */
package xyz.belnenix.to.medicine.activity.car;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.dialog.SingleBtnDialog;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.libs.widget.NavigationHorizontalScrollView;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.MyOrderDetailActivity;
import xyz.belnenix.to.medicine.adapter.car.ProductPicListAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.request.GetPriceBody;
import xyz.belnenix.to.medicine.bean.response.AddressItemBean;
import xyz.belnenix.to.medicine.bean.response.CarsItemBean;
import xyz.belnenix.to.medicine.bean.response.CouponBean;
import xyz.belnenix.to.medicine.bean.response.CouponsBean;
import xyz.belnenix.to.medicine.bean.response.GetPriceBean;
import xyz.belnenix.to.medicine.bean.response.OrderItemBean;
import xyz.belnenix.to.medicine.cache.AppCache;
import xyz.belnenix.to.medicine.cache.ServerConfigKeeper;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;
import xyz.belnenix.to.medicine.view.CouponsView;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity
{

	private TextView		send_name;
	private TextView		send_tel;
	private TextView		send_addr;
	private TextView		car_pay;
	private TextView		coupon_title;
	private TextView		product_num;
	private TextView		total_price;
	private TextView		send_price;
	private TextView		dazhe_price;
	private TextView		dazhe_des;
	private TextView		real_price;
	private ImageView		coupon_arr;
	private CouponsView		coupon_view;
	private RelativeLayout	youhuiquan_ll;
	/**
	 * Sum of item quantities, recomputed on each goods2product call; after a successful order it
	 * is subtracted from AppCache.carNUm in the cart broadcast.
	 */
	private int				carNum;
	private NavigationHorizontalScrollView	product_pics;
	/**
	 * Stays -1 until an address is chosen; onResume keeps reloading addresses and buildOrder
	 * refuses to post while it is -1.
	 */
	private int addr_id=-1;
	/**
	 * Shared price request body: carts is set once in initData, region_id and cpns_id are changed
	 * by address and coupon results, and buildOrder copies its cpns_id.
	 */
	private GetPriceBody getPircebody=new GetPriceBody();
	private ArrayList<CarsItemBean>	goods;
	/**
	 * Delivery fee text from the last price response; null until one arrives.
	 */
	private String d_money;
	private ImageView		arrow_4;
	private ImageView		arrow_5;
	/**
	 * type and type_a always hold opposite values, 1/2 or 2/1; type 1 means pay_type is "offline"
	 * and arrow_4 shows car_btn_selected, type 2 means "tenpayMedPlugin".
	 */
	private int type=1;
	private int type_a=2;
	private String pay_type="offline";
	@Override
	protected void findView()
	{
		setContentView(R.layout.activity_car_confirmorder);

		send_name = (TextView) findViewById(R.id.send_name);
		send_tel = (TextView) findViewById(R.id.send_tel);
		send_addr = (TextView) findViewById(R.id.send_addr);
		car_pay = (TextView) findViewById(R.id.car_pay);
		coupon_title = (TextView) findViewById(R.id.coupon_title);
		product_num = (TextView) findViewById(R.id.product_num);
		total_price = (TextView) findViewById(R.id.total_price);
		send_price = (TextView) findViewById(R.id.send_price);
		dazhe_price = (TextView) findViewById(R.id.dazhe_price);
		dazhe_des = (TextView) findViewById(R.id.dazhe_des);
		real_price = (TextView) findViewById(R.id.real_price);
		coupon_arr = (ImageView) findViewById(R.id.coupon_arr);
		coupon_view = (CouponsView) findViewById(R.id.coupon_view);
		youhuiquan_ll = (RelativeLayout) findViewById(R.id.youhuiquan_ll);
		product_pics = (NavigationHorizontalScrollView) findViewById(R.id.product_pics);
		arrow_4=(ImageView) findViewById(R.id.arrow_4);
		arrow_5=(ImageView) findViewById(R.id.arrow_5);
	}
	
	@Override
	protected void initData()
	{
		((TextView) findViewById(R.id.txv_title)).setText("确认订单");
		// May be null; the count then shows 0 and goods2product leaves carts null.
		goods=(ArrayList<CarsItemBean>) getIntent().getSerializableExtra("carts");
		ProductPicListAdapter picAdapter=new ProductPicListAdapter(context);
		product_pics.setAdapter(picAdapter);
		picAdapter.setData(goods);
		int total=0;
		if(goods!=null)
		{
			for(CarsItemBean b:goods)
			{
				total+=b.num;
			}
		}
		product_num.setText("共"+total+"件");
		getPircebody.carts=goods2product();
		// Only the coupon hint is updated here; the first price request follows the address lookup
		// in onResume.
		getCoupons();
		
	}

	@Override
	protected void setListener()
	{
		// Tapping arrow_4 flips between the two methods rather than selecting one, so two taps
		// return to "offline".
		arrow_4.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(type==1)
					{
						pay_type="tenpayMedPlugin";
						type=2;
						type_a=1;
						arrow_4.setImageResource(R.drawable.car_btn_select);
						arrow_5.setImageResource(R.drawable.car_btn_selected);
					}
					else{
						pay_type="offline";
						type=1;
						type_a=2;
						arrow_4.setImageResource(R.drawable.car_btn_selected);
						arrow_5.setImageResource(R.drawable.car_btn_select);
					}
				}
			});
		
		// Mirrors arrow_4 through type_a, so both arrows flip the same shared state and drawables.
		arrow_5.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(type_a==1)
					{
						pay_type="offline";
						type_a=2;
						type=1;
						arrow_4.setImageResource(R.drawable.car_btn_selected);
						arrow_5.setImageResource(R.drawable.car_btn_select);
					}
					else{
						pay_type="tenpayMedPlugin";
						type_a=1;
						type=2;
						arrow_4.setImageResource(R.drawable.car_btn_select);
						arrow_5.setImageResource(R.drawable.car_btn_selected);
					}
				}
			});
		car_pay.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The order waits for the price, whose delivery fee it carries.
					if (d_money != null)
					{
						buildOrder();
					}
				}
			});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
				finish();
				break;
		}
	}

	/**
	 * coupon_arr is made visible only when getCoupons found coupons, so the picker opens only
	 * then; its result arrives under request code 111.
	 */
	public void onCardsClick(View view)
	{
		if(coupon_arr.getVisibility()==View.VISIBLE)
		{
			Intent intent = new Intent(context, CardsActivity.class);
			startActivityForResult(intent, 111);
		}
	}

	public void onGoodsListClick(View view)
	{
		Intent intent = new Intent(context, GoodsListActivity.class);
		// The same cart list is handed on, so the item list shows exactly what is being ordered.
		intent.putExtra("carts", goods);
		startActivity(intent);
	}

	public void onAddrClick(View view)
	{
		Intent intent = new Intent(context, AddressListActivity.class);
		startActivityForResult(intent, 1230);
	}

	/**
	 * Code 1230 comes from the address tap, setaddress and buildOrder dialogs, 1231 from the
	 * no-address dialog in getDefaultAddress; both are handled the same way, and 111 is the coupon
	 * result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1230 && resultCode == RESULT_OK && data != null) {
			setAddressUI((AddressItemBean) data.getSerializableExtra("AddressItemBean"));
			AddressItemBean bean = (AddressItemBean) data.getSerializableExtra("AddressItemBean");
			// Reading the extra a second time gives the same bean; a RESULT_OK without that extra
			// would throw here. The picked region is kept for a later coupon pick.
			getPircebody.region_id=region_id_2=bean.region_id;
			getPrice();
		}
		if (requestCode == 1231 && resultCode == RESULT_OK && data != null) {
			setAddressUI((AddressItemBean) data.getSerializableExtra("AddressItemBean"));
			AddressItemBean bean = (AddressItemBean) data.getSerializableExtra("AddressItemBean");
			getPircebody.region_id=region_id_2=bean.region_id;
			getPrice();
		}
		if (requestCode==111 && resultCode==RESULT_OK && data!=null) {
			CouponBean bean=(CouponBean) data.getSerializableExtra("CouponBean");
			// The chosen coupon's id goes into getPircebody so the next price and the order both
			// carry it.
			coupon_view.setData(bean);
			getPircebody.cpns_id=bean.cpns_id;
			// A zero region_id_2 means no address was resolved or picked, so -1 is sent instead of
			// zero.
			getPircebody.region_id=region_id_2==0?-1:region_id_2;
			getPrice();
			youhuiquan_ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Response body of request 313: the user's saved addresses.
	 */
	public class AddessBody extends BaseBean
	{
		public List<AddressItemBean>	addrs;
	}
	
	/**
	 * Posts request 313 with no body and no loading dialog; a null parsed body does nothing, so
	 * addr_id stays -1 and the next onResume asks again.
	 */
	private void getAddess(){
		RequestBean<BaseBean> request = new RequestBean<BaseBean>();
		request.buildHead(context, 313);
		RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context, TAG)
		{
			@Override
			public void finish(String json)
			{
				Type type = new TypeToken<ResponseBean<AddessBody>>() { }.getType();
				ResponseBean<AddessBody> rBean = new Gson().fromJson(json, type);
				AddessBody data = (AddessBody) parseData(rBean);
				if (data != null)
				{
					getDefaultAddress(data);
				}
			}
		});
	}
	
	public void setaddress(){
		final SingleBtnDialog dialog = new SingleBtnDialog(context);
		dialog.setShowTxt("请先编辑收货地址！");
		dialog.setSingleTxt("确定");
		dialog.setClickListner(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				Intent intent = new Intent(context, AddressListActivity.class);
				startActivityForResult(intent, 1230);				
			}
		});
		dialog.show();
	}
	/**
	 * Region of the last address taken from the server or a picker result; 0 until then, and
	 * reused as region_id when a coupon is picked.
	 */
	public int region_id_2;
	/**
	 * An empty or missing list shows a dialog leading to the address picker under code 1231;
	 * otherwise one address is chosen and shown.
	 */
	private void getDefaultAddress(AddessBody data){
		final SingleBtnDialog dialog = new SingleBtnDialog(context);
		dialog.setShowTxt("请先确定收货地址！");
		dialog.setSingleTxt("确定");
		List<AddressItemBean> addrs=data.addrs;
		if(addrs==null||addrs.isEmpty()){
			dialog.setClickListner(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					Intent intent = new Intent(context, AddressListActivity.class);
					startActivityForResult(intent, 1231);
				}
			});
			dialog.show();
		}
		else
		{
			dialog.dismiss();
			// Marks an address as found; setAddressUI below replaces it with the chosen bean's
			// addr_id.
			addr_id=1;
			AddressItemBean bean = null;
			int size = addrs.size();
			// With one address it is used directly; with several, the last one flagged def_addr ==
			// 1 wins, and the first one when none is flagged.
			if (size >= 1)
			{
				bean = addrs.get(0);
			}
			if (size > 1)
			{
				for (AddressItemBean item : addrs)
				{
					if (item.def_addr == 1)
					{
						bean= item;
					}
				}
			}
			getPircebody.region_id=bean.region_id;
			region_id_2=bean.region_id;
			setAddressUI(bean);
		}
		// Runs in both branches, so prices appear even before any address exists, with region_id
		// left unset.
		getPrice();
	}
	/**
	 * A null bean hides phone and address and shows a prompt in send_name, leaving addr_id as it
	 * was.
	 */
	private void setAddressUI(AddressItemBean bean) {
		if (bean != null) {
			send_tel.setVisibility(View.VISIBLE);
			send_addr.setVisibility(View.VISIBLE);
			addr_id=bean.addr_id;
			send_name.setText(bean.name);
			send_tel.setText(bean.mobile);
			send_addr.setText(bean.addr);
		} else {
			send_tel.setVisibility(View.GONE);
			send_addr.setVisibility(View.GONE);
			send_name.setText("去设置收货地址");
		}
	}
	/**
	 * Request 305 with a loading dialog; only a non-empty coupon list shows the arrow and the red
	 * "coupons available" title.
	 */
	private void getCoupons()
	{
		RequestBean<BaseBean> request = new RequestBean<BaseBean>();
		request.buildHead(context, 305);
		RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context, new LoadingDialog(context), TAG)
		{
			@Override
			public void finish(String json)
			{
				Type type = new TypeToken<ResponseBean<CouponsBean>>() { }.getType();
				ResponseBean<CouponsBean> rBean = new Gson().fromJson(json, type);
				if (rBean.body != null)
				{
					List<CouponBean> list = rBean.body.coupons;
					if (list != null && list.size() > 0) {
						coupon_arr.setVisibility(View.VISIBLE);
						coupon_title.setText("有可用优惠券");
						coupon_title.setTextColor(getResources().getColor(R.color.color_red));
					}
				}
			}
		});
	}
	
	/**
	 * Kept in a field so the success dialog's click handler can pass the created order to the
	 * detail screen.
	 */
	OrderItemBean item;

	/**
	 * 构建订单
	 */
	private void buildOrder()
	{
		// Request 307; with addr_id still -1 the order is not posted and a dialog sends the user
		// to the address picker under code 1230.
		RequestBean<OrderBody> request = new RequestBean<OrderBody>();
		request.buildHead(context, 307);
		request.body = buildOrderBody();
		if (request.body.addr_id == -1)
		{
			final SingleBtnDialog dialog = new SingleBtnDialog(context);
			dialog.setShowTxt("请先设置收货地址！");
			dialog.setSingleTxt("确定");
			dialog.setClickListner(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					Intent intent = new Intent(context, AddressListActivity.class);
					startActivityForResult(intent, 1230);				
				}
			});
			dialog.show();
		}
		else
		{
			RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
			String url = Constant.url;
			httpClient.post(url, params, new ResponseHandler(context, new LoadingDialog(context), TAG)
			{
				@Override
				public void finish(String json)
				{
					Type type = new TypeToken<ResponseBean<OrderItemBean>>() { }.getType();
					ResponseBean<OrderItemBean> rBean = new Gson().fromJson(json, type);
					// Success needs a body with a positive order_id; anything else shows the
					// failure toast.
					if (rBean.body != null && rBean.body.order_id>0)
					{
						item=rBean.body;
						final SingleBtnDialog dialog = new SingleBtnDialog(context);
						dialog.setShowTxt("您的订单已经提交成功!");
						dialog.setSingleTxt("确定");
						dialog.setClickListner(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Example: AppCache.carNUm 5 and carNum 3 broadcast setnum 2
								// before leaving the screen.
								setCarNum(carNum);
								dialog.dismiss();
								Intent intent = new Intent(context, MyOrderDetailActivity.class);
								intent.putExtra("OrderItemBean", item);
								startActivity(intent);
								// RESULT_OK tells the caller that the order went through before
								// this screen closes.
								setResult(RESULT_OK);
								ConfirmOrderActivity.this.finish();
							}
						});
						dialog.show();
					}
					else
					{
						ToastAlone.show(context, "提交订单失败！");
					}
				}
			});
		}
	}

	/**
	 * Request 306; dly_money is reread from the server config on each call, and a response with no
	 * body leaves the prices and d_money unchanged.
	 */
	private void getPrice()
	{
		RequestBean<GetPriceBody> request = new RequestBean<GetPriceBody>();
		request.buildHead(context, 306);
		getPircebody.dly_money=ServerConfigKeeper.getConfig(context).dly_money;
		request.body = getPircebody;
		RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context, TAG)
		{
			@Override
			public void finish(String json)
			{
				Type type = new TypeToken<ResponseBean<GetPriceBean>>() { }.getType();
				ResponseBean<GetPriceBean> rBean = new Gson().fromJson(json, type);
				if (rBean.body != null)
				{
					initPriceView(rBean.body);
				}
			}
		});
	}

	
	/**
	 * 显示运费和价格
	 */
	private void initPriceView(GetPriceBean bean) {
		// Values are shown as returned: the fee with a "+" and the discount with a "-" in front.
		total_price.setText("￥"+bean.cart_amount);
		send_price.setText("+￥"+bean.dly_money);		
		d_money=bean.dly_money;
		dazhe_price.setText("-￥"+bean.pmt_amount);
		dazhe_des.setText("满减:"+bean.pmt_name);
		real_price.setText("￥"+bean.order_amount);
	}

	/**
	 * Body of request 307, serialized through request.toJSON; buildOrderBody sets pay_status to 0
	 * and leaves pmt_id at its default 0.
	 */
	public class OrderBody extends BaseBean
	{
		public int						addr_id;
		public String					pay_type;
		public int 					cpns_id;
		public int						dly_money;
		public List<ProductBody>		products;
		public int						pay_status;
		public int						pmt_id;

		public OrderBody()
		{

		}
	}

	/**
	 * One cart line: product id and quantity.
	 */
	public class ProductBody extends BaseBean
	{
		public int	product_id;
		public int	num;

		public ProductBody(int product_id, int num)
		{
			this.num = num;
			this.product_id = product_id;
		}
	}

	private OrderBody buildOrderBody()
	{
		// Merges the current address, payment method and coupon id with a fresh product list,
		// which also recomputes carNum.
		OrderBody body = new OrderBody();
		body.addr_id = addr_id;
		body.pay_type = pay_type;
		body.products=goods2product();
		body.cpns_id=getPircebody.cpns_id;
		body.pay_status=0;
		// The pay button calls this only once a price response has set d_money, an integer string.
		body.dly_money=Integer.valueOf(d_money);
		return body;
	}

	/**
	 * Null goods give a null list; example: lines with num 2 and 3 give two ProductBody entries
	 * and carNum 5.
	 */
	private ArrayList<ProductBody> goods2product()
	{
		carNum = 0;
		ArrayList<ProductBody> list = new ArrayList<ProductBody>();
		if (goods == null)
		{
			list = null;
		}
		else
		{
			for (CarsItemBean bean : goods)
			{
				carNum += bean.num;
				ProductBody body = new ProductBody(Integer.valueOf(bean.product_id), bean.num);
				list.add(body);
			}
		}
		return list;
	}

	/**
	 * Sent on CARS_BROADCAST with addnum and deletenum 0, so receivers take setnum as the new cart
	 * count.
	 */
	private void setCarNum(int num)
	{
		Intent i = new Intent(Constant.CARS_BROADCAST);
		i.putExtra("addnum", 0);
		i.putExtra("deletenum", 0);
		i.putExtra("setnum", AppCache.carNUm - num);
		sendBroadcast(i);
	}
	

	/**
	 * Android delivers onActivityResult before onResume, so after an address pick addr_id is
	 * already set and no reload runs.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if(addr_id==-1)
		{
			getAddess();
		}
	}

}
