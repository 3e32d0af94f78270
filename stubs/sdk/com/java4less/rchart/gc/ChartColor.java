// Stand-in for RChart's ChartColor: not rebuilt; a colour nobody draws.
package com.java4less.rchart.gc;

public class ChartColor {

	public static final int BLACK = 0x000000;
}
