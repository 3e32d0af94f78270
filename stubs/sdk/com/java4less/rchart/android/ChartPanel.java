// Stand-in for RChart's Android ChartPanel: not rebuilt; an empty View.
package com.java4less.rchart.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.java4less.rchart.Chart;

public class ChartPanel extends View {

	public ChartPanel(Context context) {
		super(context);
	}

	public ChartPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** no chart is ever set on this stand-in */
	public Chart getChart() {
		return null;
	}
}
