/*
 * Inflates a menu of three text entries and makes each one open a screen. One opens
 * BuyOrJihuoActivity. One resets the static group_checked state of RequstYiBaoBaoxiaoActivity and
 * then opens it. One opens RequstBaoXiaoActivity. Every constructor inflates before wiring
 * listeners, because the listeners need the views it finds. The intents carry no extra flags, so
 * the stored context is expected to be one that can start activities directly, such as an
 * Activity.
 */
package xyz.belnenix.to.medicine.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

import net.sourceforge.simcpux.MD5;

import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.yibao.BuyOrJihuoActivity;
import xyz.belnenix.to.medicine.activity.yibao.RequstBaoXiaoActivity;
import xyz.belnenix.to.medicine.activity.yibao.RequstYiBaoBaoxiaoActivity;

@SuppressLint("NewApi")
public class YiBaoKeYong extends LinearLayout{
	private Context context;
	private TextView txv_my_yibao,txv_shenqing,txv_jilu;
	public YiBaoKeYong(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
		initData();
		setListener();
	}
	
	public YiBaoKeYong(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		initData();
		setListener();
	}
	
	public YiBaoKeYong(Context context) {
		super(context);
		this.context = context;
		initView();
		initData();
		setListener();
	}
	
	private void initView(){
		// Passing this as the root attaches the inflated children to this layout, so findViewById
		// below searches them.
		LayoutInflater.from(context).inflate(R.layout.layout_yibao_keyong, this);
		txv_my_yibao = (TextView) findViewById(R.id.txv_my_yibao);
		txv_shenqing = (TextView) findViewById(R.id.txv_shenqing);
		txv_jilu = (TextView) findViewById(R.id.txv_jilu);
	}
	
	/**
	 * Empty hook that subclasses may override; it runs between inflating and wiring listeners.
	 */
	protected void initData(){
	}
	
	protected void setListener(){
		txv_my_yibao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,BuyOrJihuoActivity.class));
			}
		});
		txv_shenqing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new 24-entry array, all zeros, replaces the static selection state before
				// launch, so that screen starts with nothing carried over from an earlier visit.
				RequstYiBaoBaoxiaoActivity.group_checked = new int[24];
				context.startActivity(new Intent(context,RequstYiBaoBaoxiaoActivity.class));
			}
		});
		txv_jilu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, RequstBaoXiaoActivity.class));
			}
		});
	}
	
	/**
	 * get the out_trade_no for an order. 生成商户订单号
	 * 
	 */
	private String genOutTradNo() {
		Random r = new Random();
		return MD5.getMessageDigest(String.valueOf(r.nextInt(10000)).getBytes());
	}
	
	
}
