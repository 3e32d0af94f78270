/*
 * Holds a place's district name and its LocationBean; there are no setters, so the values come
 * from parsing.
 */
package xyz.belnenix.to.medicine.location;

import java.io.Serializable;

/**
 * 百度地点检索结果中的一个地点
 */
public class BPoiBean implements Serializable {
	private String district;
	private LocationBean location;

	public String getDistrict() {
		return district;
	}

	public LocationBean getLocation() {
		return location;
	}
}
