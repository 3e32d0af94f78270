/*
 * Builds an AChartEngine pie chart view with four categories: reimbursable, not reimbursable,
 * reimbursed and no data. Colors are fixed, and labels, legend, zoom and pan are turned off.
 * `execute` stores the context before `buildCategoryRenderer` runs, because that method reads it.
 */
package xyz.belnenix.to.medicine.view;

import android.content.Context;
import android.view.View;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import xyz.belnenix.to.medicine.R;

public class PieChart {
Context context;
	
	/**
	 *
	 * @param context 从别的类传一个context过来
	 * @return 返回chart
	 */
	public View execute(Context context, double yb_expense_ready,
			double yb_expense_done, double yb_expense_none, double noData) {
		// Must be set before `buildCategoryRenderer`, which resolves colors through this field.
		this.context = context;
        // Colors match slices by position: the i-th color renders the i-th category added below.
        // So `bing_bul` goes to reimbursable and `bing_dark` to not reimbursable; changing the
        // order of either list reassigns the colors.
        int[] colors = new int[] { R.color.bing_bul, R.color.bing_dark, R.color.bing_red, R.color.bing_dark_w};  
        DefaultRenderer renderer = buildCategoryRenderer(colors);  
        CategorySeries categorySeries = new CategorySeries("Vehicles Chart");  
        categorySeries.add("可报销", yb_expense_ready);  
        categorySeries.add("不可报销", yb_expense_none);
        categorySeries.add("已报销", yb_expense_done);
        categorySeries.add("暂无数据", noData);
        return ChartFactory.getPieChartView(context, categorySeries, renderer);
	}
	
	/** 
     * Builds a category renderer to use the provided colors. 
     *  
     * @param colors the colors 
     * @return the category renderer 
     */  
    protected DefaultRenderer buildCategoryRenderer(int[] colors) {  
        DefaultRenderer renderer = new DefaultRenderer();  
        for (int color : colors) {  
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();  
            // Turns each color resource id into a color value through the stored context.
            r.setColor(context.getResources().getColor(color));
            renderer.addSeriesRenderer(r);  
            
        }  
        
        renderer.setShowLabels(false);
        renderer.setShowLegend(false);
        renderer.setZoomEnabled(false);
        renderer.setPanEnabled(false);
        return renderer;  
    }  
}
