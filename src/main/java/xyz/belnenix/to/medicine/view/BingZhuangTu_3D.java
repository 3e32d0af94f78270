/*
 * Builds a java4less RChart 3D pie chart from static shared state. Callers set `values`, `width`
 * and `height` before calling `TheChart`. The constructor fills the shared `fillStyleColor` array
 * from the three colors, so an instance must exist before `TheChart` runs; otherwise the slice
 * fill styles are still null.
 */
package xyz.belnenix.to.medicine.view;

import android.content.Context;

import com.java4less.rchart.Chart;
import com.java4less.rchart.FillStyle;
import com.java4less.rchart.Legend;
import com.java4less.rchart.LineStyle;
import com.java4less.rchart.PieDataSerie;
import com.java4less.rchart.PiePlotter;
import com.java4less.rchart.gc.ChartColor;
import com.java4less.rchart.gc.GraphicsProvider;

public class BingZhuangTu_3D {
	Context context;

	public static int width,height; //设定宽度、高度
	
	public static double [] values; //角度数组
	/**
	 * Three entries, all false because nothing here sets them; passed to the pie series as
	 * per-slice grouping flags.
	 */
	static boolean [] groupValues= new boolean[3]; //值分组开关
	
	static FillStyle [] fillStyleColor = new FillStyle[3]; //角度颜色数组
	static ChartColor [] color = {
		GraphicsProvider.getColor(1, 0, 189),
		GraphicsProvider.getColor(220, 220, 1),
		GraphicsProvider.getColor(196, 0, 1)
		
	};
	
	public BingZhuangTu_3D(Context context){
		this.context = context;
		// Writes into static arrays, so every new instance overwrites the same three fill styles
		// with equal values.
		for(int i=0;i<3;i++){
			fillStyleColor[i] = new FillStyle(color[i]);
		}
	}
	
	
    
	public static Chart TheChart(){
		PieDataSerie pds = new PieDataSerie(values, fillStyleColor, groupValues, null);
		// A distance of 0.0 places slice text at the center.
		pds.textDistanceToCenter = 0.0;
		
		PiePlotter pp = new PiePlotter();
		pp.effect3D = true;
		pp.border = new LineStyle(1.0F, GraphicsProvider.getColor(ChartColor.BLACK), 1);
		// A single-space format shows an empty label on each slice.
		pp.labelFormat = " ";//设置显示label
		pp.radiusModifier = 1.5;
		pp.space = 0;
		
		Legend legend = new Legend();
		legend.legendLabel = " ";
		
		Chart chart= new  Chart(null,pp,null,null); 
		chart.layout = 2;
		chart.back = new FillStyle(GraphicsProvider.getColor(249,246,242)); // 背景颜色
		chart.leftMargin = 0.1;
		chart.legend = legend;
		// Both sizes are half the static fields with integer division, so a value of 801 yields
		// 400.
		chart.setHeight(width/2);
		chart.setWidth(height/2);
		chart.addSerie(pds);
		return chart;
	} 
    
    
    
}
