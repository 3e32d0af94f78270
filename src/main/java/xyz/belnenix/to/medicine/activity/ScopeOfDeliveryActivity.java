/*
 * Lists the cached drug shops and, on an AMap 2D map, draws the chosen shop's delivery area as a
 * translucent circle with a marker at its centre. initData fills the adapter from
 * DrugsStoreKeeper; tapping a row clears the map and calls setUpMap, which moves the camera, adds
 * the circle and calls addMark. The MapView's lifecycle is driven by forwarding onCreate,
 * onResume, onPause, onSaveInstanceState and onDestroy to it, and onPause also stops the
 * LocationGeter created in initData.
 */
package xyz.belnenix.to.medicine.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.adapter.ScopeOfDeliveryAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.DrugShopBean;
import xyz.belnenix.to.medicine.cache.DrugsStoreKeeper;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;
import xyz.belnenix.to.medicine.location.LocationGeter;

public class ScopeOfDeliveryActivity extends BaseActivity {
	private ListView list_view;
	private MapView mapView;
	private AMap aMap;
	private LocationGeter locationGeter;
	
	public static final LatLng BEIJING = new LatLng(39.90403, 116.407525);//北京市经纬度

	private ScopeOfDeliveryAdapter adapter;

	private Circle circle;
	private static final int WIDTH_MAX = 50;
	private static final int HUE_MAX = 255;
	private static final int ALPHA_MAX = 255;
	private Marker marker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SDKInitializer.initialize(getApplicationContext());//百度地图初始化 
		// mapView is only assigned in findView, so findView must already have run inside
		// super.onCreate for the forwarded call below to reach a MapView.
		super.onCreate(savedInstanceState);

		// 显示地图，并设置地图初始状态
		mapView.onCreate(savedInstanceState);

	}

	@Override
	protected void findView() {
		setContentView(R.layout.activity_scope_of_delivery);
		mapView = (MapView) findViewById(R.id.map_view);
		list_view = (ListView) findViewById(R.id.list_view);
	}

	@Override
	protected void initData() {
		initTitle();
		// The map is fetched once and kept in aMap; every later clear and draw goes through it.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		adapter=new ScopeOfDeliveryAdapter(context);
		list_view.setAdapter(adapter);
		// The list starts from the locally cached stores; no network request is made for it here.
		adapter.setData(DrugsStoreKeeper.getStores(context));
		locationGeter=new LocationGeter(context);
	}

	/**
	 * 
	 * 根据经纬度和范围画圆
	 */
	private void setUpMap(DrugShopBean item) {
		// latitude and longtitude are used as given, and range goes straight into the circle
		// radius with no conversion.
		LatLng latlng = new LatLng(item.latitude, item.longtitude);
		double range = item.range;

		// The camera jumps to the shop at a fixed zoom of 12 before any overlay is added.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 12f));
		// Fill and stroke both use alpha 50 of 255, so the area stays translucent over the map;
		// the stroke width is 2.
		circle = aMap.addCircle(new CircleOptions().center(latlng)
				.radius(range).strokeColor(Color.argb(50, 1, 1, 1))
				.fillColor(Color.argb(50, 0, 161, 232)).strokeWidth(2));
		addMark(latlng);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		 // Location is stopped every time the screen leaves the foreground, which needs
		 // locationGeter to have been created in initData first.
		 locationGeter.stopLocation();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void setListener() {
		adapter.setItemClickListner(new ScopeOfDeliveryAdapter.ItemClickListner() {
			
			@Override
			public void click(DrugShopBean item) {
				// Clearing first removes the previous shop's circle and marker, so only one
				// delivery area is shown at a time.
				aMap.clear();
				setUpMap(item);	
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		}
	}

	private void addMark(LatLng latlng) {
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latlng);
		markerOption.draggable(true);// 设置Marker可拖动
		markerOption.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_location_mark_blue));// 设置Marker图标
		// marker and circle hold only the newest overlays; removing them from the map is done by
		// aMap.clear in the click handler.
		marker = aMap.addMarker(markerOption);

	}

	private void initTitle() {
		((TextView) findViewById(R.id.txv_title)).setText("配送范围");

	}

	private void getShop() {
		RequestBean<Object> request = new RequestBean<Object>();
		request.buildHead(context, 315);
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {
			@SuppressWarnings("unchecked")
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<ShopBody>>() {
				}.getType();
				ResponseBean<ShopBody> rBean = null;
				Gson gson = new Gson();
				rBean = gson.fromJson(json, type);
				Object body = parseData(rBean);
				if (body != null) {
					ShopBody data = (ShopBody) body;
					adapter.setData(data.drugshops);
				}
			}
		});
	}

	public class ShopBody extends BaseBean {
		public List<DrugShopBean> drugshops;
	}

}
