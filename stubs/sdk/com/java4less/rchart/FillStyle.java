// Stand-in for RChart's FillStyle: not rebuilt; a fill nobody draws.
package com.java4less.rchart;

import com.java4less.rchart.gc.ChartColor;

public class FillStyle {

	public FillStyle(ChartColor color) {
	}
}
