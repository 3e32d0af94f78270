// Stand-in for RChart's Chart: not rebuilt; holds the settings callers make and draws nothing.
package com.java4less.rchart;

public class Chart {

	public int layout;
	public FillStyle back;
	public double leftMargin;
	public Legend legend;

	public Chart(Object title, PiePlotter plotter, Object xAxis, Object yAxis) {
	}

	public void setHeight(int height) {
	}

	public void setWidth(int width) {
	}

	public void addSerie(PieDataSerie serie) {
	}

	public void stopUpdater() {
	}
}
