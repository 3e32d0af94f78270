// Stand-in for RChart's LineStyle: not rebuilt; a line nobody draws.
package com.java4less.rchart;

import com.java4less.rchart.gc.ChartColor;

public class LineStyle {

	public LineStyle(float width, ChartColor color, int type) {
	}
}
