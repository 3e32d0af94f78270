/*
 * Picks the nearest store that delivers to a given point. Each store from DrugsStoreKeeper is
 * measured against the point, keeping only stores whose range exceeds the distance. The result is
 * the store id at the smallest truncated distance, or -1. Both points go through coord before
 * measuring, so the two are compared in the same coordinate system.
 */
package xyz.belnenix.to.medicine.location;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import xyz.belnenix.to.medicine.bean.response.DrugShopBean;
import xyz.belnenix.to.medicine.cache.DrugsStoreKeeper;

public class AddressUtil {
 /**
  * Both collections are static and rebuilt on each isCanArrive call, so they are shared by every
  * instance.
  */
 private static  ArrayList<Integer> disList;//保存个店铺的距离
 private static 	HashMap<Integer, Integer> dismap;//保存距离以及对应的店铺

/**
  * 功能描述：计算 地址对应的店铺id
  * @param context
  * @param latLng 
  * @return 最近的可配送店铺id，没有则返回-1
  */
 public  int  isCanArrive(Context context, LatLng latLng){
	 
   int shopId = -1;
   disList=new ArrayList<Integer>();
   dismap = new HashMap<Integer, Integer>();//保存距离以及对应的店铺
	   List<DrugShopBean> list = DrugsStoreKeeper.getStores(context);
		 for (DrugShopBean item : list) {
			 	LatLng latLng_s = new LatLng(item.latitude, item.longtitude);
				
				double dis=(
						 DistanceUtil.getDistance(coord(latLng),coord(latLng_s))
						);
				 // The distance is compared with item.range in whatever units DistanceUtil
				 // returns; a store exactly at its range limit is excluded.
				 if ( dis < (float)item.range ) {
					 disList.add((int) dis);
					 System.out.println("item.drugshop_id="+item.drugshop_id);
					 System.out.println("item.drugshop_name="+item.name);
					 System.out.println("dis="+(int) dis);
					 System.out.println("latLng="+latLng.toString());
					 
					 // Keys are truncated distances, so two stores at 120.3 and 120.9 both map to
					 // 120 and the one later in the list wins.
					 dismap.put((int)dis, item.drugshop_id);
				}
		 }
	 if(disList.size()<1){
		 System.out.println("disList.size()="+disList.size());
		 return -1;
	 }
	 // After an ascending sort, index 0 holds the smallest distance; with distances 300, 85 and
	 // 140 it picks the store stored under 85.
	 Collections.sort(disList);
	 System.out.println("disList.get(0)="+String.valueOf(disList.get(0)));
	 shopId=dismap.get(disList.get(0));
	return shopId;
 }
 

	/**
	 * 将高德地图经纬度坐标转为百度地图经纬度坐标。
	 * @param latLonPoint
	 * @return
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		// The latitude and longitude are copied as they are, with no datum shift.
		LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
		return latLng;
	}
	 /**
	  * Converts a COMMON-type coordinate into the Baidu map coordinate system through
	  * CoordinateConverter.
	  */
	 public LatLng  coord(LatLng sourceLatLng){
  		  //创建 转换对象 
  		CoordinateConverter converter = new CoordinateConverter ();
  		//设置sourceLatLng坐标类型
  		converter .from(CoordinateConverter. CoordType .COMMON);
  		//设置sourceLatLng坐标数据
  		converter .coord(sourceLatLng);
  		LatLng desLatLng = converter .convert();
  		return desLatLng;
  	}
 
 
 
}
