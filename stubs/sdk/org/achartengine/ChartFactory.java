// Stand-in for AChartEngine's ChartFactory: a pie chart View drawing each item's share in its renderer's colour.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory {

	/**
	 * AChartEngine throws IllegalArgumentException when item and renderer counts differ; this stub
	 * accepts any counts and reuses colours by index modulo the renderer count.
	 */
	public static View getPieChartView(Context context, final CategorySeries series,
			final DefaultRenderer renderer) {
		return new View(context) {
			private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			private final RectF oval = new RectF();

			@Override
			protected void onDraw(Canvas canvas) {
				double total = 0;
				for (int i = 0; i < series.getItemCount(); i++) {
					total += series.getValue(i);
				}
				int count = renderer.getSeriesRendererCount();
				if (total <= 0 || count == 0) {
					return;
				}
				// 居中的正方形里画饼，从 12 点钟方向顺时针排列
				float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
						getHeight() - getPaddingTop() - getPaddingBottom());
				float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
				float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
				oval.set(left, top, left + size, top + size);
				float start = -90;
				for (int i = 0; i < series.getItemCount(); i++) {
					float sweep = (float) (series.getValue(i) / total * 360);
					paint.setColor(renderer.getSeriesRendererAt(i % count).getColor());
					canvas.drawArc(oval, start, sweep, true, paint);
					start += sweep;
				}
			}
		};
	}
}
