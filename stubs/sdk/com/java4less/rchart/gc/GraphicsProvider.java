// Stand-in for RChart's GraphicsProvider: not rebuilt; makes colours nobody draws.
package com.java4less.rchart.gc;

public class GraphicsProvider {

	public static ChartColor getColor(int red, int green, int blue) {
		return new ChartColor();
	}

	public static ChartColor getColor(int rgb) {
		return new ChartColor();
	}
}
