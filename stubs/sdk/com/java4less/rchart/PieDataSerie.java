// Stand-in for RChart's PieDataSerie: not rebuilt; a pie's values, drawn by nobody.
package com.java4less.rchart;

public class PieDataSerie {

	public double textDistanceToCenter;

	public PieDataSerie(double[] values, FillStyle[] styles, boolean[] groups, String[] names) {
	}
}
