/*
 * Holds one coordinate pair and converts it to a Baidu map LatLng; the order is swapped because
 * LatLng takes latitude first.
 */
package xyz.belnenix.to.medicine.location;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 百度地点检索结果中的坐标 {"lng":..., "lat":...}
 */
public class LocationBean implements Serializable {
	private double lng;
	private double lat;

	public double getLng() {
		return lng;
	}

	public double getLat() {
		return lat;
	}

	public static LatLng convertToLatLng(LocationBean location) {
		return new LatLng(location.getLat(), location.getLng());
	}
}
