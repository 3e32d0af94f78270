// Stand-in for RChart's PiePlotter: not rebuilt; holds the settings callers make and draws nothing.
package com.java4less.rchart;

public class PiePlotter {

	public boolean effect3D;
	public LineStyle border;
	public String labelFormat;
	public double radiusModifier;
	public int space;
}
