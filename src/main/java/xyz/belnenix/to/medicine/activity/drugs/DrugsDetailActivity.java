/*
 * Shows one product. initData fetches its details by the "product_id" extra and fills the image
 * pager and labels, then fetches related products using the returned type_id. Add-to-cart and the
 * cart button both go through a login check, and btnstate remembers which one was pressed so
 * onActivityResult can finish that action after a login result. The cart count is kept in
 * DataKeeper: adding an item saves the server's count, redraws the badge and broadcasts the count.
 * currDrugBean stays null until the detail response arrives, so every action that needs it checks
 * for null first.
 */
package xyz.belnenix.to.medicine.activity.drugs;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.HomeActivity;
import xyz.belnenix.to.medicine.adapter.drugs.DrugDetailPagerAdapter;
import xyz.belnenix.to.medicine.adapter.drugs.DrugsListAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.request.AddCarBody;
import xyz.belnenix.to.medicine.bean.request.DrugListBody;
import xyz.belnenix.to.medicine.bean.response.CarNumBean;
import xyz.belnenix.to.medicine.bean.response.DrugsBean;
import xyz.belnenix.to.medicine.bean.response.DrugsItemBean;
import xyz.belnenix.to.medicine.cache.AppCache;
import xyz.belnenix.to.medicine.cache.DataKeeper;
import xyz.belnenix.to.medicine.cache.UserKeeper;
import xyz.belnenix.to.medicine.common.CheckLoginUtils;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;
import xyz.belnenix.to.medicine.view.AllExpandListView;
import xyz.belnenix.to.medicine.view.ListViewPage;
import xyz.belnenix.to.medicine.view.ViewPageSelect;

/**
 * 商品详情页面
 */
public class DrugsDetailActivity extends BaseActivity {

	/**
	 * Read from the intent in initData and sent as the body of the detail request.
	 */
	private String product_id;
	/**
	 * Null until a detail response with a body arrives; the instructions page and add-to-cart both
	 * depend on it.
	 */
	private DrugsItemBean currDrugBean;

	private DrugDetailPagerAdapter pager_adapter;
	private DrugsListAdapter drugs_adapter;

	private ListViewPage pager;
	private ViewPageSelect select;

	private AllExpandListView drugs_listview;

	private TextView drug_name;
	private TextView drug_comp;
	private TextView drug_pihao;
	private TextView drug_guige;
	private TextView drug_desc;
	private TextView drugs_oldprice;
	private TextView drugs_price;

	private TextView car_num;

	/**
	 * 0 means no pending action, 1 add to cart, 2 open the cart; onClick sets it before the login
	 * check and onActivityResult reads it.
	 */
	private int btnstate = 0;
	ImageView yibao_pic;
	@Override
	protected void findView() {
		setContentView(R.layout.activity_drugs_detail);
		((TextView) findViewById(R.id.txv_title)).setText("药品详情");

		yibao_pic = (ImageView) findViewById(R.id.yibao_pic);
		pager = (ListViewPage) findViewById(R.id.drugs_page);
		select = (ViewPageSelect) findViewById(R.id.drugs_select);
		drugs_listview = (AllExpandListView) findViewById(R.id.drugs_listview);
		drug_name = (TextView) findViewById(R.id.drug_name);
		drug_comp = (TextView) findViewById(R.id.drug_comp);
		drug_pihao = (TextView) findViewById(R.id.drug_pihao);
		drug_guige = (TextView) findViewById(R.id.drug_guige);
		drug_desc = (TextView) findViewById(R.id.drug_desc);
		drugs_oldprice = (TextView) findViewById(R.id.drugs_oldprice);
		drugs_price = (TextView) findViewById(R.id.drugs_price);
		car_num = (TextView) findViewById(R.id.car_num);
		
		// Strike-through marks the original price, which setViewData shows only when it differs
		// from the discounted price.
		drugs_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		drugs_oldprice.getPaint().setAntiAlias(true);
	}

	@Override
	protected void initData() {
		product_id = getIntent().getStringExtra("product_id");
		
		pager_adapter = new DrugDetailPagerAdapter(context);
		pager.setAdapter(pager_adapter);

		drugs_adapter = new DrugsListAdapter(context);
		drugs_listview.setAdapter(drugs_adapter);
		
		// The related-products request is not started here because it needs the product's type_id,
		// so getProductData chains it from its response.
		getProductData();
		showCarNum();
	}
	
	
	//得到商品详情
	public class Product extends BaseBean{
		public String product_id;
		public Product(String product_id){
			this.product_id = product_id;
		}
	}
	
	/**
	 * Posts the detail request with a loading dialog. On a non-null body it stores the bean, fills
	 * the views and calls getXiangGuan with the bean's type_id; a null body leaves the views
	 * unfilled and currDrugBean null.
	 */
	private void getProductData(){
		RequestBean<Product> request = new RequestBean<Product>();
		request.buildHead(context, 204);
		request.body = new Product(product_id);
		RequestParams params = ParamsBuilder.buildParams(context,request.toJSON());
		httpClient.post(Constant.url, params, new ResponseHandler(context, new LoadingDialog(context),TAG) {
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<DrugsItemBean>>() {
				}.getType();
				ResponseBean<DrugsItemBean> rBean = new Gson().fromJson(json,type);
				if (rBean.body != null) {
					currDrugBean = rBean.body;
					setViewData(rBean.body);
					getXiangGuan(currDrugBean.type_id);
				}
			}
		});
	}
	
	private void setViewData(DrugsItemBean bean) {
		imageLoader.displayImage(bean.yb_ico_url,yibao_pic);
		List<String> imgs = new ArrayList<String>();
		// image_file is a comma-separated list of image URLs: "a.jpg,b.jpg" gives two pager pages
		// and an indicator of size 2, while null gives an empty list and size 0.
		if (bean.image_file != null) {
			String[] imgsarr = bean.image_file.split(",");
			imgs.addAll(Arrays.asList(imgsarr));
		}
		pager_adapter.setData(imgs);
		select.setSize(imgs.size());
		
		drug_name.setText(bean.name);
		
		// Equal prices mean no discount, so the struck-through original price is hidden; both
		// price texts are set either way.
		if (bean.price.equals(bean.discount_price)) {
			drugs_oldprice.setVisibility(View.GONE);
		} else {
			drugs_oldprice.setVisibility(View.VISIBLE);
		}
		drugs_oldprice.setText("￥" + bean.price);
		drugs_price.setText("￥" + bean.discount_price);
		
		drug_guige.setText(bean.specifications);
		drug_desc.setText(bean.indication);
		drug_comp.setText(bean.brand_name);
		drug_pihao.setText(bean.sn);
	}

	/**
	 * 获取相关药品
	 * 
	 * @param type_id
	 */
	private void getXiangGuan(String type_id) {
		// Builds a listing request with code 201 and only type_id set, the same code
		// DrugsListActivity uses when not coming from the discount page. It fills the related list
		// without a loading dialog.
		RequestBean<DrugListBody> reqBean = new RequestBean<DrugListBody>();
		reqBean.buildHead(context, 201);
		DrugListBody listBody = new DrugListBody();
		listBody.type_id = type_id;
		reqBean.body = listBody;
		RequestParams params = ParamsBuilder.buildParams(context,
				reqBean.toJSON());
		httpClient.post(Constant.url, params, new ResponseHandler(context, TAG) {
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<DrugsBean>>() {
				}.getType();
				ResponseBean<DrugsBean> rBean = new Gson().fromJson(json, type);
				if (rBean.body != null) {
					drugs_adapter.setData(rBean.body.products);
				}
			}
		});
	}

	@Override
	protected void setListener() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select.setPosition(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		drugs_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens a new detail screen for the tapped related product, using the position
				// directly as the adapter index.
				Intent mIntent = new Intent(context, DrugsDetailActivity.class);
				mIntent.putExtra("product_id", drugs_adapter
						.getData().get(position).product_id);
				startActivity(mIntent);
			}
		});
	}

	/**
	 * 加入购物车
	 */
	private void doAddCar() {
		// Adds one unit (num "1") of the current product; every field comes from currDrugBean, so
		// callers must make sure it is non-null.
		RequestBean<AddCarBody> request = new RequestBean<AddCarBody>();
		request.buildHead(context, 300);
		AddCarBody carBody = new AddCarBody();
		carBody.product_id = currDrugBean.product_id;
		carBody.name = currDrugBean.name;
		carBody.specs = currDrugBean.specifications;
		carBody.num = "1";
		request.body = carBody;
		RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
		httpClient.post(Constant.url, params, new ResponseHandler(context,TAG) {
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<CarNumBean>>() {}.getType();
				ResponseBean<CarNumBean> rBean = new Gson().fromJson(json,type);
				if (rBean.body != null) {
					// The returned count is saved as the cart count; the badge is then redrawn
					// from that saved value, and the same count is broadcast.
					DataKeeper.saveCarNum(context, rBean.body.num);
					ToastAlone.show(context, "成功加入购物车！");
					showCarNum();
					
					sendCarNum(rBean.body.num);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Logged-out users never see the badge; otherwise the count is reread from DataKeeper, so
		// a count saved while this screen was hidden shows on return.
		if (UserKeeper.isLogin(context)) {
			showCarNum();
		} else {
			car_num.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result for the login request code with RESULT_OK resumes the action recorded in
		// btnstate; any other result is ignored.
		if (requestCode == CheckLoginUtils.requestCode && resultCode == RESULT_OK) {
			switch (btnstate) {
			case 1:
				if (currDrugBean != null) {
					doAddCar();
				}
				break;
			case 2:
				Intent intent = new Intent(context, HomeActivity.class);
				intent.putExtra("from_order", true);
				// RESULT_OK also closes the caller: DrugsListActivity finishes itself on this
				// result for its request code 1111.
				setResult(RESULT_OK);
				finish();
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		case R.id.rdb_shop_car:
			// btnstate is set before the login check, so when checkLogin returns false
			// onActivityResult can still open the cart after a successful login.
			btnstate = 2;

			if (CheckLoginUtils.checkLogin(context)) {
				AppCache.isFromOrder = true;
				mIntent = new Intent(context, HomeActivity.class);
				mIntent.putExtra("from_order", true);
				// CLEAR_TOP together with finish() brings back a HomeActivity already in the task
				// instead of stacking another one.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				finish();
			}
			break;
		case R.id.addcar:
			btnstate = 1;

			if (CheckLoginUtils.checkLogin(context)) {
				if (currDrugBean != null) {
					doAddCar();
				}
			}
			break;
		case R.id.drug_desc_ll:// 说明书点击
			// The whole bean is passed on, so the instructions page needs no request of its own;
			// before the detail response a tap does nothing.
			if(currDrugBean != null){
				mIntent = new Intent(context, DrugsDescActivity.class);
				mIntent.putExtra("bean", currDrugBean);
				startActivity(mIntent);
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	private void showCarNum() {
		String num = DataKeeper.getCarNum(context);
		// Only the exact string "0" hides the badge; any other value is shown as text.
		if ("0".equals(num)) {
			car_num.setVisibility(View.GONE);
		} else {
			car_num.setVisibility(View.VISIBLE);
			car_num.setText(num);
		}
	}
	/**
	 * Broadcasts the new cart count as an absolute value in "setnum", with zero add and delete
	 * deltas. For example "3" gives setnum 3, and a non-numeric value is logged and sent as 0.
	 */
	private void sendCarNum(String num){
		int count = 0;
		try{
			count = Integer.parseInt(num);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		Intent i = new Intent(Constant.CARS_BROADCAST);
		i.putExtra("addnum",0);
		i.putExtra("deletenum",0);
		i.putExtra("setnum",count);
		sendBroadcast(i);
	}
}
