// Stand-in for the Baidu map SDK's CircleOptions: not rebuilt; keeps the centre and radius.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {

	private LatLng center;
	private int radius;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	/**
	 * Fill and stroke are dropped here; the Baidu SDK keeps them to draw the circle.
	 */
	public CircleOptions fillColor(int color) {
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		return this;
	}

	public LatLng getCenter() {
		return center;
	}

	public int getRadius() {
		return radius;
	}
}
