// Stand-in for AChartEngine's CategorySeries: the values of a pie, one slice each (titles are not drawn).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
	}

	/**
	 * Drops category, which AChartEngine stores.
	 */
	public void add(String category, double value) {
		values.add(value);
	}

	public int getItemCount() {
		return values.size();
	}

	public double getValue(int index) {
		return values.get(index);
	}
}
