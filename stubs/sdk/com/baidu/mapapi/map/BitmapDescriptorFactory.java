// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: not rebuilt; loads nothing.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	/**
	 * The id is ignored and nothing loads, unlike the Baidu SDK, which reads that bitmap.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
