/*
 * A sort bar for a drug list with a sales option and a price option. Each tap sets highlight
 * colors and arrow icons, updates `currState`, and reports it to an optional callback. Taps on
 * price switch between the two price directions.
 */
package xyz.belnenix.to.medicine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.belnenix.to.medicine.R;

public class DrugsListTitleBar extends LinearLayout {

	private TextView xiaoliang,jiage;
	private ImageView high,low;
	private LinearLayout price_ll;
	
	private DrugsListTitleBarCallBack callBack;
	
	public enum DrugsBarState{
		Sale,PriceHigh,PriceLow
	}
	
	/**
	 * Starts at Sale without a callback; the initial look comes from the layout XML, since nothing
	 * recolors it at construction.
	 */
	private DrugsBarState currState = DrugsBarState.Sale;

	public DrugsListTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		// Inflated with no parent and then added as a child, so the bar holds one nested root
		// view.
		View rootView = View.inflate(context, R.layout.layout_drugs_titlebar, null);
		xiaoliang = (TextView) rootView.findViewById(R.id.search_bar_xiaoliang);
		jiage = (TextView) rootView.findViewById(R.id.search_bar_jiage);
		high = (ImageView) rootView.findViewById(R.id.search_bar_high);
		low = (ImageView) rootView.findViewById(R.id.search_bar_low);
		price_ll = (LinearLayout) rootView.findViewById(R.id.price_ll);
		addView(rootView);
		setListner();
	}
	
	private void setListner(){
		xiaoliang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				xiaoliang.setTextColor(getResources().getColor(R.color.txt_blue));
				jiage.setTextColor(getResources().getColor(R.color.text_gray_light));
				high.setImageResource(R.drawable.btn_order_high1);
				low.setImageResource(R.drawable.btn_order_low1);
				// Tapping sales while already in Sale still fires the callback.
				currState = DrugsBarState.Sale;
				sendCallBack();
			}
		});
		
		price_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jiage.setTextColor(getResources().getColor(R.color.txt_blue));
				xiaoliang.setTextColor(getResources().getColor(R.color.text_gray_light));
				// Only a tap from PriceLow moves to PriceHigh; from Sale or PriceHigh it goes to
				// PriceLow. So the first price tap always gives PriceLow and the next gives
				// PriceHigh.
				if(currState == DrugsBarState.PriceLow){
					high.setImageResource(R.drawable.btn_order_high2);
					low.setImageResource(R.drawable.btn_order_low1);
					currState = DrugsBarState.PriceHigh;
				}else{
					high.setImageResource(R.drawable.btn_order_high1);
					low.setImageResource(R.drawable.btn_order_low2);
					currState = DrugsBarState.PriceLow;
				}
				sendCallBack();
			}
		});
	}
	
	private void sendCallBack(){
		// The callback is optional; without one, taps only change the look and the state.
		if(callBack!=null){
			callBack.onStateChange(currState);
		}
	}
	
	public void setDrugsListTitleBarCallBack(DrugsListTitleBarCallBack callback){
		this.callBack = callback;
	}
	
	public interface DrugsListTitleBarCallBack{
		void onStateChange(DrugsBarState state);
	}
	
}
