// Stand-in for the Baidu map SDK's Stroke: not rebuilt; an outline nobody draws.
package com.baidu.mapapi.map;

public class Stroke {

	public Stroke(int width, int color) {
	}
}
