/*
 * Shows a fixed step layout with no data or behaviour of its own. Every constructor inflates the
 * layout and then calls the empty initData and setListener hooks, which subclasses may override to
 * add content.
 */
package xyz.belnenix.to.medicine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import xyz.belnenix.to.medicine.R;

public class YiBaoNoBuy extends RelativeLayout {
	private Context context;
	public YiBaoNoBuy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
		initData();
		setListener();
	}
	
	public YiBaoNoBuy(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		initData();
		setListener();
	}
	
	public YiBaoNoBuy(Context context) {
		super(context);
		this.context = context;
		initView();
		initData();
		setListener();
	}
	
	private void initView(){
		// Passing this as the root makes the layout's views children of this RelativeLayout.
		LayoutInflater.from(context).inflate(R.layout.layout_yibao_nobuy_step, this);
	}
	
	protected void initData(){
	}
	
	protected void setListener(){
		
	}
}
