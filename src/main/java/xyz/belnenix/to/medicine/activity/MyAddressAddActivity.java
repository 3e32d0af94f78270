/*
 * Lets the user create a new delivery address, or edit one passed in as the AddressItemBean intent
 * extra; whether that extra is present decides the title, the prefilled fields and whether saving
 * sends request 310 or 311. Province, city and area are picked in three activities started for
 * result, and each one needs the level above it. Saving takes a snapshot of the form, validates
 * it, then shows the confirmation dialog, whose confirm button posts the request; a successful
 * response closes the screen with RESULT_OK. The two geocoding callbacks look up a shop id for a
 * coordinate and show their verdict in the same dialog.
 */
package xyz.belnenix.to.medicine.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.AppDialog;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.log.LogUtil;
import xyz.belnenix.libs.util.AssetsUtil;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.response.AddressItemBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;
import xyz.belnenix.to.medicine.location.AddressUtil;
import xyz.belnenix.to.medicine.location.BPoiBean;
import xyz.belnenix.to.medicine.location.BPoiResult;
import xyz.belnenix.to.medicine.location.GeocodBuilder;
import xyz.belnenix.to.medicine.location.LocationBean;
import xyz.belnenix.to.medicine.location.LocationGeter;

/**
 * 地址编辑，新建
 */
public class MyAddressAddActivity extends BaseActivity implements
		GeocodeSearch.OnGeocodeSearchListener, GeocodBuilder.GeocodGeter {
	private EditText edt_name, edt_phone, edt_address;
	private TextView txv_area, txv_city, txv_provinces;
	private CheckBox cbx_defalt;
	/**
	 * Sent as drugshop_id; it is 0 for a new address until a geocoding callback sets it from
	 * AddressUtil.isCanArrive, and it is copied from bean when editing.
	 */
	private int shop_id;
	private TextView go_scope;
	/**
	 * The address being edited, or null when creating; null selects the add path in initTitle,
	 * setData and the dialog's confirm button.
	 */
	private AddressItemBean bean;
	private GeocodeSearch geocoderSearch;
	/**
	 * Sent as region_id; starts at 3 and is replaced by the bean's region, the area picker's
	 * result or a match in getArea.
	 */
	private int regionId = 3;
	RelativeLayout rlt_area, rlt_city, rlt_provinces;
	/**
	 * Form snapshot taken by getEditData; setData and the pickers also set province and city, so
	 * the city and area pickers can open before any save.
	 */
	private String name, phone, address, area, province, city;
	/**
	 * Area list parsed from the asset named area; getArea returns an empty string while it is
	 * null.
	 */
	private List<AreaSelecteActivity.Area> areas;
	/**
	 * One dialog serves both the save prompt and the delivery verdict; showArlert does nothing
	 * while it is already showing.
	 */
	private AppDialog dialog;
	private boolean isDefault;
	private int province_id, city_id;
	private ProgressDialog progDialog = null;// 搜索时进度条
	/**
	 * The coordinate checked for delivery; it starts at (0, 0) and getPosition is the only method
	 * that replaces it.
	 */
	private LatLng addLatLnt = new LatLng(0, 0);// 记录地址坐标点

	/**
	 * In this class it is only used to stop location in onPause.
	 */
	private LocationGeter locationGeter;

	@Override
	protected void findView() {
		setContentView(R.layout.activity_address_add);
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_address = (EditText) findViewById(R.id.edt_address);
		txv_provinces = (TextView) findViewById(R.id.txv_provinces);
		txv_city = (TextView) findViewById(R.id.txv_city);
		txv_area = (TextView) findViewById(R.id.txv_area);
		cbx_defalt = (CheckBox) findViewById(R.id.cbx_defalt);
		go_scope = (TextView) findViewById(R.id.go_scope);
		rlt_provinces = (RelativeLayout) findViewById(R.id.rlt_provinces);
		rlt_city = (RelativeLayout) findViewById(R.id.rlt_city);
		rlt_area = (RelativeLayout) findViewById(R.id.rlt_area);
	}

	@Override
	protected void initData() {
		locationGeter = new LocationGeter(context);
		// A missing extra leaves bean null, which makes this a new-address screen.
		bean = (AddressItemBean) getIntent().getSerializableExtra(
				"AddressItemBean");
		// The anonymous TypeToken subclass keeps the generic type, so Gson builds Area objects
		// instead of untyped maps.
		Type type = new TypeToken<List<AreaSelecteActivity.Area>>() {
		}.getType();
		dialog = new AppDialog(context);
		areas = new Gson().fromJson(
				AssetsUtil.getText(context, "area"), type);
		progDialog = new ProgressDialog(this);// 初始化查询进度条
		// Both calls branch on bean, so they must run after it is read.
		initTitle();
		setData();
	}

	private void initTitle() {
		String title;
		if (bean == null) {
			title = "新建地址";
		} else {
			title = "编辑地址";
		}
		((TextView) findViewById(R.id.txv_title)).setText(title);
	}

	private void setData() {
		if (bean != null) {
			edt_name.setText(bean.name);
			edt_phone.setText(bean.mobile);
			edt_address.setText(bean.addr);
			// 0 means not the default address, and any other value checks the box; buildBody
			// methods write it back as 0 or 1.
			if (bean.def_addr == 0) {
				cbx_defalt.setChecked(false);
			} else {
				cbx_defalt.setChecked(true);
			}
			txv_area.setText(bean.r_name);
			txv_provinces.setText(bean.p_name);
			txv_city.setText(bean.c_name);
			// Ids are copied so an unchanged edit is sent with the original province, city, region
			// and shop; the names let the city and area pickers open.
			regionId = bean.region_id;
			province_id = bean.province_id;
			city_id = bean.city_id;
			province = bean.p_name;
			city = bean.c_name;
			shop_id = bean.drugshop_id;
		}

	}

	@Override
	protected void setListener() {
		go_scope.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,
						ScopeOfDeliveryBDActivity.class));
			}
		});
		edt_address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		rlt_provinces.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1103 marks a province result in onActivityResult.
				startActivityForResult(new Intent(context,
						ProvinceSelectActivity.class), 1103);
			}
		});
		rlt_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The city picker needs a province id, so it stays closed until a province has
				// been chosen; the province field is filled by an edited address, the picker or
				// getEditData.
				if (TextUtils.isEmpty(province)) {
					ToastAlone.show(context, "请先选择省/直辖市");
				} else {
					Intent intent = new Intent(context, CitySelectActivity.class);
					intent.putExtra("province_id", province_id);
					// Request code 1102 marks a city result.
					startActivityForResult(intent, 1102);
				}

			}
		});
		rlt_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// city is null after a new province is picked, so the area picker, which needs
				// city_id, stays closed until a city is chosen.
				if (TextUtils.isEmpty(city)) {
					ToastAlone.show(context, "请先选择城市");
				} else {
					Intent intent = new Intent(context, AreaSelecteActivity.class);
					intent.putExtra("city_id", city_id);
					// Request code 1101 marks an area result.
					startActivityForResult(intent, 1101);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches the save and back buttons by view id.
		switch (v.getId()) {
		case R.id.btn_save:
			saveAddress();
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * Posts request 311 with the edit body built from the snapshot; only when paseHead accepts the
	 * response does it return RESULT_OK and close.
	 */
	private void addressaEdit() {
		RequestBean<AddressBodyE> request = new RequestBean<AddressBodyE>();
		request.buildHead(context, 311);
		request.body = buildBodyEdit();
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {

			@Override
			public void finish(String json) {
				boolean result = this.paseHead(json);
				if (result) {
					MyAddressAddActivity.this.setResult(RESULT_OK);
					MyAddressAddActivity.this.finish();
				}
			}
		});

	}

	private void saveAddress() {
		// validate reads only the snapshot fields, so getEditData must run first.
		getEditData();
		if (validate()) {
			getLatLon();
		}

	}

	/**
	 * 编辑数据
	 */
	private void getEditData() {
		name = edt_name.getText().toString().trim();
		phone = edt_phone.getText().toString().trim();
		address = edt_address.getText().toString().trim();
		area = txv_area.getText().toString().trim();
		province = txv_provinces.getText().toString().trim();
		city = txv_city.getText().toString().trim();
		isDefault = cbx_defalt.isChecked();
	}

	/**
	 * 判断编辑信息的合法性
	 */
	private boolean validate() {
		// Checks stop at the first failure and show one toast for it.
		boolean r = true;
		if (TextUtils.isEmpty(name)) {
			ToastAlone.show(context, "请输入收货人姓名");
			r = false;
		} else if (TextUtils.isEmpty(phone)) {
			ToastAlone.show(context, "请输入联系人电话号码");
			r = false;
		} else {
			// Accepts exactly 11 digits that start 13, 15 or 18: 13812345678 passes, while
			// 17012345678 and the 10-digit 1381234567 fail.
			boolean isCorrect = phone
					.matches("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
			if (!isCorrect) {
				ToastAlone.show(context, "请输入正确的手机号");
				r = false;
			} else if (TextUtils.isEmpty(area)) {
				ToastAlone.show(context, "请选择所在地");
				r = false;
			} else if (TextUtils.isEmpty(address)) {
				ToastAlone.show(context, "请输入详细地址 ");
				r = false;
			}
		}
		return r;
	}

	public void getLatLon() {
		// Shows the confirmation dialog with arrive 1, so confirming saves straight away; no
		// coordinate lookup runs on this path.
		showArlert("请确定地址的正确性！！！", 1);
	}

	public void showDialog() {
		// A spinner the user cannot cancel, shown while a geocode runs; each geocoding callback
		// calls dismissDialog first.
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage("检查地址是否可送达...");
		progDialog.show();
	}

	/**
	 * Posts request 310 with the add body; on a response that paseHead accepts, the caller gets
	 * RESULT_OK and this screen closes.
	 */
	private void addressAdd() {
		RequestBean<AddressBody> request = new RequestBean<AddressBody>();
		request.buildHead(context, 310);
		request.body = buildBodyAdd();
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {

			@Override
			public void finish(String json) {
				boolean result = this.paseHead(json);
				if (result) {
					MyAddressAddActivity.this.setResult(RESULT_OK);
					MyAddressAddActivity.this.finish();
				}
			}
		});
	}

	/**
	 * Inner non-static class, so each body holds a reference to the activity; fields are named as
	 * the request body expects.
	 */
	public class AddressBody extends BaseBean {

		public String name, mobile, addr;
		public int def_addr, province_id, city_id, region_id, drugshop_id;
	}

	/**
	 * The edit body is the add body plus addr_id, which identifies the address being changed.
	 */
	public class AddressBodyE extends AddressBody {
		public int addr_id;
	}

	private AddressBody buildBodyAdd() {
		AddressBody body = new AddressBody();
		body.name = name;
		body.mobile = phone;
		body.addr = address;
		body.province_id = province_id;
		body.city_id = city_id;
		body.region_id = regionId;
		body.def_addr = isDefault ? 1 : 0;
		body.drugshop_id = shop_id;
		return body;
	}

	private AddressBodyE buildBodyEdit() {
		AddressBodyE body = new AddressBodyE();
		// bean is non-null here, because showArlert only reaches the edit path when bean is set.
		body.addr_id = bean.addr_id;
		body.name = name;
		body.mobile = phone;
		body.addr = address;
		body.def_addr = isDefault ? 1 : 0;
		body.province_id = province_id;
		body.city_id = city_id;
		body.region_id = regionId;
		body.drugshop_id = shop_id;
		return body;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picker results that are cancelled or carry no data change nothing.
		if (resultCode == RESULT_OK && data != null) {
			// Picking a province or a city clears the levels below it, which must be picked again.
			if (requestCode == 1101) {
				AreaSelecteActivity.Area area = (AreaSelecteActivity.Area) data.getSerializableExtra("Area");
				txv_area.setText(area.r_name);
				regionId = area.region_id;
				this.area = area.r_name;
			}
			if (requestCode == 1102) {
				CitySelectActivity.City city = (CitySelectActivity.City) data.getSerializableExtra("City");
				txv_city.setText(city.c_name);
				city_id = city.city_id;
				this.city = city.c_name;
				// Clearing the area text makes validate reject the save until an area is picked
				// again, because getEditData rereads the text.
				txv_area.setText("");
			}
			if (requestCode == 1103) {
				ProvinceSelectActivity.Province province = (ProvinceSelectActivity.Province) data
						.getSerializableExtra("Province");
				txv_provinces.setText(province.p_name);
				province_id = province.province_id;
				this.province = province.p_name;
				txv_city.setText("");
				txv_area.setText("");
				// Nulling city keeps the area picker closed until a new city is chosen; city_id
				// keeps its old value meanwhile.
				this.city = null;
			}

		}
	}

	/**
	 * Returns the name of the first area with the given region id and sets regionId to that id;
	 * returns an empty string when no area matches or the list is null.
	 */
	private String getArea(int id) {
		String data = "";
		if (areas != null) {
			for (int i = 0; i < areas.size(); i++) {
				AreaSelecteActivity.Area area = areas.get(i);
				if (area.region_id == id) {
					data = area.r_name;
					this.regionId = id;
					break;
				}

			}
		} else {
			return "";
		}
		return data;

	}

	/**
	 * 响应地理编码
	 */
	public void getLatlon(final String name) {
		// Shows the spinner, then starts an asynchronous aMap geocode; the answer comes back in
		// onGeocodeSearched.
		showDialog();
		GeocodeQuery query = new GeocodeQuery(name, "010");// 第一个参数表示地址，第二个参数表示范围
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}

	/**
	 * aMap地址坐标回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		dismissDialog();
		// The message starts as not deliverable; it changes only when rCode is 0, at least one
		// address comes back and isCanArrive returns a shop id of 0 or more.
		String msg = "您的地址不能送达哟！";
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				AddressUtil util = new AddressUtil();
				shop_id = util.isCanArrive(context, addLatLnt);
				if (shop_id > -1) {
					msg = "您的地可以送达哟！";
				}
			}
		}
		LogUtil.i(TAG, "shop_id2="+shop_id);
		// shop_id becomes arrive, so -1 gives the retry buttons, while 1 or more gives save.
		showArlert(msg, shop_id);
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location updates stop every time the screen leaves the foreground.
		locationGeter.stopLocation();
	}

	public void dismissDialog() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
	}

	/**
	 * 百度地址解析
	 */
	@Override
	public void getPosition(String json) {
		// Parses Baidu's place-search JSON; a syntax error leaves result null, which ends in the
		// not-deliverable message.
		dismissDialog();
		String msg = "您的地址不能送达哟！";
		BPoiResult result = null;
		try {
			result = new Gson().fromJson(json, BPoiResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		BPoiBean poi = null;
		if (result != null && result.isSuccess()) {
			List<BPoiBean> poiList = result.getPointList();
			if (poiList != null) {
				// 只取第一个结果
				for (BPoiBean bean : poiList) {
					this.area.equals(bean.getDistrict());
					poi = bean;
					break;
				}
			}
		}
		if (poi != null) {
			// The first point's location becomes addLatLnt before the delivery check, so later
			// checks use this coordinate.
			addLatLnt = LocationBean.convertToLatLng(poi.getLocation());
			AddressUtil util = new AddressUtil();
			shop_id = util.isCanArrive(context, addLatLnt);
			if (shop_id > -1) {
				msg = "您的地可以送达哟！";
			}
		}
		showArlert(msg, shop_id);
	}

	/**
	 * When arrive is above 0, confirm posts the add or edit request, chosen by bean; otherwise
	 * confirm only dismisses so the form can be changed. Cancel always closes the screen without
	 * saving. For example, saveAddress passes 1 and gets 保存/取消, while a shop id of -1 gets
	 * 重新设置/我放弃.
	 */
	private void showArlert(String msg, final int arrive) {
		// If the dialog is already visible the call is ignored, so a second prompt never replaces
		// the first.
		if (dialog != null && !dialog.isShowing()) {
			dialog.setConfirmButtonListner(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (arrive > 0) {
						if (bean == null) {
							addressAdd();
						} else {
							addressaEdit();
						}
					}
					dialog.dismiss();
				}
			});
			dialog.setCancleListenr(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});

			dialog.setShowText(msg);
			if (arrive > 0) {
				dialog.setConfirmTxt("保存");
				dialog.setCancleTxt("取消");
			} else {
				dialog.setConfirmTxt("重新设置");
				dialog.setCancleTxt("我放弃");
			}
			dialog.show();
		}

	}
}
