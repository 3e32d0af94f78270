/*
 * A row of order item pictures. It inflates `view_my_order_goods`, wires a `MyOrderPicAdapter`
 * into the horizontal scroll widget, and `setUI` passes image URLs to that adapter. Each
 * constructor runs `initView`, `initData` and `setListener` in that order.
 */
package xyz.belnenix.to.medicine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import xyz.belnenix.libs.widget.NavigationHorizontalScrollView;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.adapter.MyOrderPicAdapter;

public class MyOrderGoodsView extends LinearLayout {
	private Context context;
	private MyOrderPicAdapter adapter;
	private TextView test;
	private NavigationHorizontalScrollView pic_list;
	public MyOrderGoodsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
		initData() ;
		setListener();
	}

	public MyOrderGoodsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		initData() ;
		setListener();
	}

	public MyOrderGoodsView(Context context) {
		super(context);
		this.context = context;
		initView();
		initData() ;
		setListener();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.view_my_order_goods, this);
		test = (TextView) findViewById(R.id.test);
		pic_list = (NavigationHorizontalScrollView) findViewById(R.id.pic_list);
	}

	protected void initData() {
		// Must run after `initView`, because `pic_list` is found there. One adapter is created per
		// view and reused by every `setUI` call.
		adapter = new MyOrderPicAdapter(context);
		pic_list.setAdapter(adapter);
	}

	protected void setListener() {

	}

	/**
	 * Relies on the adapter built in `initData`, which every constructor runs before returning.
	 */
	public void setUI(List<String> images){
		adapter.setData(images);
	}
}
