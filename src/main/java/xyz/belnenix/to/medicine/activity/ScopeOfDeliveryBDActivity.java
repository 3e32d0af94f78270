/*
 * Shows the same cached drug shop delivery areas as ScopeOfDeliveryActivity but on a Baidu map,
 * and as a plain Activity it sets up its own context, tag, image loader and HTTP client in
 * initConfig. onCreate runs setContentView, initConfig, findView, initData and setListener in that
 * order: initData needs context for the adapter, and setListener needs the adapter. Tapping a shop
 * clears the map, and DrawCircle converts its coordinates with AddressUtil, recentres the map
 * there and adds a translucent circle and a marker.
 */
package xyz.belnenix.to.medicine.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;

import xyz.belnenix.libs.http.LogAsyncHttpClient;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.adapter.ScopeOfDeliveryAdapter;
import xyz.belnenix.to.medicine.bean.response.DrugShopBean;
import xyz.belnenix.to.medicine.cache.DrugsStoreKeeper;
import xyz.belnenix.to.medicine.location.AddressUtil;

public class ScopeOfDeliveryBDActivity extends Activity {
	private ListView list_view;
	protected LogAsyncHttpClient httpClient;
	protected ImageLoader imageLoader;
	protected Context context;
	protected String TAG;
	
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Marker mMarkerA;
	
	private ScopeOfDeliveryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findView looks up bmapView and list_view, or both lookups
		// return null.
		setContentView(R.layout.activity_scope_of_delivery_bd);
		initConfig();
		findView();		
		initData();
		setListener();

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	private void findView() {
		// 获取地图控件引用
		mMapView  = (MapView) findViewById(R.id.bmapView);
		list_view = (ListView) findViewById(R.id.list_view);
	}
	
	private void initData() {
		initTitle();
		mBaiduMap = mMapView.getMap();
		adapter=new ScopeOfDeliveryAdapter(context);
		list_view.setAdapter(adapter);
		// Rows come from the locally cached stores; no request is sent for them.
		adapter.setData(DrugsStoreKeeper.getStores(context));
	}
	/*
	 * 圆形
	 */
	private void DrawCircle(DrugShopBean item){
		// 设置经纬度
		 LatLng latlng=new LatLng(item.latitude, item.longtitude);
		 //经纬度转换
		 AddressUtil util = new AddressUtil();
		 // The centre, circle and marker all use the converted point, so the three stay aligned
		 // with each other.
		 LatLng llCircle=util.coord(latlng);
		 setCenter(llCircle);
		 OverlayOptions ooCircle = new CircleOptions().fillColor(0x5000A1E8)
			      .center(llCircle).stroke(new Stroke(2, 0x50010101))
			      .radius((int)item.range);
		 mBaiduMap.addOverlay(ooCircle);
		 addMark(llCircle);
	}
	
	
	/*
	 * 添加地图标注
	 */
	private void addMark(LatLng latlng){
		BitmapDescriptor bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_location_mark_blue);
		OverlayOptions ooA = new MarkerOptions().position(latlng).icon(bdA)
				.zIndex(9).draggable(true);
		// addOverlay returns the created overlay, cast to Marker because MarkerOptions were
		// passed; zIndex 9 puts it above overlays with a lower index.
		mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 配置基类参数，输出相关log
	 */
	private void initConfig() {
		// context and TAG must be set before initData builds the adapter with context and before
		// the HTTP client is created with TAG.
		context = this;
		TAG = getLocalClassName();
		imageLoader = ImageLoader.getInstance();
		httpClient = new LogAsyncHttpClient(TAG);
	}

	protected void setListener() {
		adapter.setItemClickListner(new ScopeOfDeliveryAdapter.ItemClickListner() {
			
			@Override
			public void click(DrugShopBean item) {
				// Clearing every overlay first leaves only the tapped shop's circle and marker on
				// the map.
				mMapView.getMap().clear();
				DrawCircle(item);	
			}
		});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		}
	}

	

	private void initTitle() {
		((TextView) findViewById(R.id.txv_title)).setText("配送范围");

	}
	   private void setCenter(LatLng cenpt) {
	        // 定义地图状态  
	        MapStatus mMapStatus = new MapStatus.Builder()  
	            .target(cenpt)     
	            .zoom(12)  
	            .build();  
	        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化  
	        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);  
	        // setMapStatus applies the new centre and the zoom of 12 at once, without animation.
	        mBaiduMap.setMapStatus(mMapStatusUpdate);  
	      }  
}
