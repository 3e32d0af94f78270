/*
 * Shows the shopping cart: it loads the cart from the server, lists items in a swipeable list,
 * keeps the selected total and the select-all icon in step, and lets the user change quantities,
 * delete items or go to checkout. Every server call (load, quantity change, delete) ends in
 * formatDataJson, which rebuilds the list from the returned cart and broadcasts the new item
 * count. The select flags on the adapter's items are the shared state that setTotalPrice, the
 * select-all toggle and the pay button all read. setListener relies on the adapter created in
 * initData, so it has to run after it.
 */
package xyz.belnenix.to.medicine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import xyz.belnenix.libs.BaseFragment;
import xyz.belnenix.libs.dialog.AppDialog;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.dialog.SingleBtnDialog;
import xyz.belnenix.libs.util.ScreenUtil;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.HomeActivity;
import xyz.belnenix.to.medicine.activity.car.ConfirmOrderActivity;
import xyz.belnenix.to.medicine.adapter.car.CarListAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.request.DeleteCarBody;
import xyz.belnenix.to.medicine.bean.request.UpdateCarBody;
import xyz.belnenix.to.medicine.bean.response.CarsBean;
import xyz.belnenix.to.medicine.bean.response.CarsItemBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class ShopCarFragment extends BaseFragment
{
	private View car_empty ;
	private SwipeListView listview ;
	private TextView total_price ;
	private TextView pay ;
	private TextView desc ;
	private CarListAdapter adapter ;
	private ImageView selectall ;
	/**
	 * Mirrors whether every item is selected; setTotalPrice recomputes it after each change.
	 */
	private boolean isSelectAll ;
	/**
	 * True while the bottom button deletes the selected items instead of starting checkout.
	 */
	private boolean isDeleteState ;
	private Button btn_right ;
	private LinearLayout total_ll ;
	private RelativeLayout jiesuan_ll ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflateAndSetupView(inflater, container, savedInstanceState,
				R.layout.fragment_shop_car) ;
	}
	private View inflateAndSetupView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState, int layoutResourceId)
	{
		rootView = inflater.inflate(layoutResourceId, container, false) ;
		return rootView ;
	}
	
	@Override
	protected void initView()
	{
		TextView txv_title = (TextView) rootView.findViewById(R.id.txv_title) ;
		// The back button is shown only when the arguments carry fromsingle set to true; with no
		// arguments it is hidden.
		if( getArguments( ) == null || !getArguments( ).getBoolean("fromsingle")) 
				((Button) rootView.findViewById(R.id.btn_back)).setVisibility(View.GONE) ;
		txv_title.setText("购物车") ;
		btn_right = (Button) rootView.findViewById(R.id.btn_right) ;
		
		total_price = (TextView) rootView.findViewById(R.id.car_total_price) ;
		pay = (TextView) rootView.findViewById(R.id.car_pay) ;
		desc = (TextView) rootView.findViewById(R.id.car_desc) ;
		listview = (SwipeListView) rootView.findViewById(R.id.car_listview) ;
		selectall = (ImageView) rootView.findViewById(R.id.car_selectall) ;
		total_ll = (LinearLayout) rootView.findViewById(R.id.total_ll) ;
		jiesuan_ll = (RelativeLayout) rootView.findViewById(R.id.jiesuan_ll) ;
		car_empty = rootView.findViewById(R.id.car_empty) ;
		
	}
	
	@Override
	protected void initData()
	{
		btn_right.setText("删除") ;
		
		// Limits how far a row slides when swiped, so only a strip the width of the delete button
		// is exposed. For example, a 1080 px screen and a 200 px button give an offset of 880.
		listview.setOffsetLeft(ScreenUtil.getScreenWidth(mContext) - getResources().getDimensionPixelSize(R.dimen.delete_btn_width )) ;
		adapter = new CarListAdapter(mContext) ;
		getCarData() ;
		// Every item starts selected, because formatDataJson copies this flag onto each loaded
		// product.
		isSelectAll = true ;
		isDeleteState = false ;
	}
	
	private void getCarData()
	{
		// The load request has no body, only the header built for this context.
		RequestBean<Object> request = new RequestBean<Object>() ;
		request.buildHead(mContext, 303) ;
		RequestParams params = ParamsBuilder.buildParams(mContext,
				request.toJSON()) ;
		
		httpClient.post(Constant.url, params, new ResponseHandler(mContext,
				new LoadingDialog(mContext), TAG)
		{
			@Override
			public void finish(String json)
			{
				formatDataJson(json) ;
			}
		}) ;
	}
	
	/**
	 * Shared handler for the load, update and delete responses. Each of them returns the whole
	 * cart, which replaces the adapter's data.
	 */
	private void formatDataJson(String json)
	{
		// Closes any row left swiped open, so a reloaded list does not show a stale delete button.
		listview.closeOpenedItems() ;
		listview.setAdapter(adapter) ;
		Type type = new TypeToken<ResponseBean<CarsBean>>(){}.getType() ; 
		ResponseBean<CarsBean> rBean = new Gson().fromJson(json, type) ;
		if (rBean.body != null && rBean.body.products.size() > 0)
		{
			// Broadcasts the new total quantity; the add and delete counts are sent as 0.
			setCarNum(0 , 0 , rBean.body.products) ;
			desc.setText(rBean.body.pmt_name) ;
			car_empty.setVisibility(View.GONE) ;
			listview.setVisibility(View.VISIBLE) ;
			for (CarsItemBean bean : rBean.body.products)
			{
				// Reloading drops each item's previous selection and applies the current
				// select-all state to all of them.
				bean.select = isSelectAll; 
			}
			adapter.setData(rBean.body.products) ;
			setTotalPrice() ;
			jiesuan_ll.setVisibility(View.VISIBLE) ;
			btn_right.setVisibility(View.VISIBLE) ;
		}
		else
		{
			adapter.clearData() ;
			car_empty.setVisibility(View.VISIBLE) ;
			listview.setVisibility(View.GONE) ;
			selectall.setImageResource(R.drawable.car_btn_select) ;
			btn_right.setVisibility(View.GONE) ;
			jiesuan_ll.setVisibility(View.GONE) ;
			// An empty cart broadcasts -1 for both counts and a total of 0.
			setCarNum(-1, -1, null) ;
			setTotalPrice() ;
		}
	}
	
	/**
	 * Sends a CARS_BROADCAST intent whose setnum extra is the sum of num over data. For example,
	 * items with 2 and 3 units give setnum 5, and null data gives 0.
	 */
	private void setCarNum(int add , int delete , List<CarsItemBean> data)
	{
		Intent i = new Intent(Constant.CARS_BROADCAST) ;
		int total = 0 ;
		if(data != null)
		{
			for(CarsItemBean b : data)
			{
				total += b.num ;
			}
		}
		i.putExtra("addnum", add) ;
		i.putExtra("deletenum", delete) ;
		i.putExtra("setnum", total) ;
		mContext.sendBroadcast(i) ;
	}

	@Override
	protected void setListener()
	{
		pay.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// In delete mode the bottom button removes every selected item. Otherwise it takes
				// the selected items to checkout.
				if(isDeleteState)
				{
					List<String> ids = new ArrayList<String>() ;
					for(CarsItemBean bean : adapter.getData())
					{
						if(bean.select)
						{
							ids.add(bean.cart_id) ;
						}
					}
					deleteItem(ids) ;
				}
				else
				{
					List<CarsItemBean> carts = new ArrayList<CarsItemBean>() ;
					for(CarsItemBean bean : adapter.getData())
					{
						if(bean.select)
						{
							// Selected items with a quantity of 0 are left out of the order.
							if(Integer.valueOf(bean.num) > 0 )
							{
								carts.add(bean) ;
							}
						}
						
					}
					if(carts.size() > 0)
					{
						Intent intent = new Intent(mContext , ConfirmOrderActivity.class) ;
						intent.putExtra("carts", (ArrayList<CarsItemBean>) carts) ;
						// The host activity starts the order screen for a result, so the result
						// with ORDER_CODE goes to the activity rather than this fragment.
						getActivity().startActivityForResult(intent, HomeActivity.ORDER_CODE) ;
					}
					else
					{
						// Shown when no selected item has a positive quantity, including when
						// nothing is selected.
						final SingleBtnDialog dialog = new SingleBtnDialog(mContext) ;
						dialog.setShowTxt("商品数量少于1件\n请快去购买吧！") ;
						dialog.setSingleTxt("确定") ;
						dialog.setClickListner(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss() ;
							}
						}) ;
						dialog.show() ;
					}
				}
				
				
			}
		}) ;

		adapter.setCarListCallBack(new CarListAdapter.CarListCallBack()
		{
			@Override
			public void onSelect()
			{
				// A row's selection changed, so the total and the select-all icon are recomputed.
				setTotalPrice() ;
			}
			
			@Override
			public void more(CarsItemBean bean)
			{
				changeItemNum(bean , 1) ;
			}
			
			@Override
			public void less(CarsItemBean bean)
			{
				changeItemNum(bean , -1)  ;
			}
			
			@Override
			public void delete(CarsItemBean bean)
			{
				List<String> ids = new ArrayList<String>() ;
				ids.add(bean.cart_id) ;
				deleteItem(ids) ;
			}
		}) ;
		
		// Flips the flag and forces the same value onto every item. setTotalPrice then recomputes
		// the flag from the items, so both stay consistent.
		selectall.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isSelectAll = !isSelectAll ;
				if (isSelectAll)
				{
					selectall.setImageResource(R.drawable.car_btn_selected) ;
				}
				else
				{
					selectall.setImageResource(R.drawable.car_btn_select) ;
				}
				for (CarsItemBean bean : adapter.getData())
				{
					bean.select = isSelectAll ;
				}
				setTotalPrice() ;
				adapter.notifyDataSetChanged() ;
			}
		}) ;
		
		// Toggles delete mode by swapping the bottom button's label and colours and hiding the
		// total row. setTotalPrice reads isDeleteState so that it keeps these colours.
		btn_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isDeleteState = !isDeleteState ;
				if(isDeleteState)
				{
					pay.setText("删除") ;
					btn_right.setText("完成") ;
					total_ll.setVisibility(View.GONE) ;
					pay.setTextColor(mContext.getResources().getColor(R.color.color_red)) ;
					pay.setBackgroundColor(mContext.getResources().getColor(R.color.color_white)) ;
				}
				else
				{
					pay.setText("去结算") ;
					btn_right.setText("删除") ;
					total_ll.setVisibility(View.VISIBLE) ;
					pay.setTextColor(mContext.getResources().getColor(R.color.color_white)) ;
					pay.setBackgroundColor(mContext.getResources().getColor(R.color.color_red)) ;
				}
			}
		}) ;
	}
	
	/**
	 * Does nothing for a null or empty id list. Otherwise it asks for confirmation and only sends
	 * the delete request when the user confirms.
	 */
	private void deleteItem(final List<String> ids)
	{
		if(ids != null && ids.size() != 0)
		{
			final AppDialog dialog = new AppDialog(mContext) ;
			dialog.setShowTxt("您确定删除选中的商品吗?") ;
			dialog.setConfirmTxt("确定") ;
			dialog.setCancleTxt("取消") ;
			dialog.setConfirmButtonListner(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					btn_right.setTextColor(mContext.getResources().getColor(R.color.color_white)) ; 
					btn_right.setClickable(true) ;
					
					RequestBean<DeleteCarBody> request = new RequestBean<DeleteCarBody>() ;
					request.buildHead(mContext, 302) ;
					DeleteCarBody body = new DeleteCarBody() ;
					body.cart_ids.addAll(ids) ;
					request.body = body ;
					RequestParams params = ParamsBuilder.buildParams(mContext, request.toJSON());
					httpClient.post(Constant.url, params, new ResponseHandler(mContext , TAG){
						@Override
						public void finish(String json)
						{
							// The confirmation dialog stays open until the server answers, then
							// the list is rebuilt from the returned cart.
							dialog.dismiss() ;
							formatDataJson(json) ;
						}
					}) ;
				}
			}) ;
			dialog.show() ;
		}
	}
	
	/**
	 * Adds num (+1 or -1) to the item's quantity and sends the updated item to the server. For
	 * example, 1 minus 1 gives 0, which is still sent, while 0 minus 1 gives -1, so nothing is
	 * sent and the item is left unchanged.
	 */
	private void changeItemNum(CarsItemBean bean , int num)
	{
		RequestBean<UpdateCarBody> request = new RequestBean<UpdateCarBody>() ;
		request.buildHead(mContext, 301) ;
		UpdateCarBody body = new UpdateCarBody() ;
		int currnum = bean.num + num ;
		if(currnum >= 0)
		{
			// The local quantity is changed before the request is sent; the response then replaces
			// the list anyway.
			bean.num = currnum ;
			body.carts.add(bean) ;
			request.body = body ;
			RequestParams params = ParamsBuilder.buildParams(mContext, request.toJSON());
			httpClient.post(Constant.url, params, new ResponseHandler(mContext , TAG){
				@Override
				public void finish(String json)
				{
					formatDataJson(json) ;
				}
			}) ;
		}
	}
	
	/**
	 * Sums price times num over the selected items. For example, a selected item with price 12.5
	 * and 2 units plus an unselected one gives 25.0, shown to one decimal place.
	 */
	private void setTotalPrice()
	{
		double total = 0 ;
		int count = 0 ;
		for(CarsItemBean bean : adapter.getData())
		{
			if(bean.select)
			{
				total += Double.valueOf(bean.price) * Integer.valueOf(bean.num) ;
				count ++ ;
			}
		}
		total_price.setText("合计:￥" + String.format("%.1f" , total) + "(未含运费)") ;
		
		// Select-all holds when the selected count equals adapter.getCount(). An empty list, where
		// both are 0, counts as all selected.
		if(count == adapter.getCount())
		{
			isSelectAll = true ;
		}
		else
		{
			isSelectAll = false ;
		}
		
		if (isSelectAll)
		{
			selectall.setImageResource(R.drawable.car_btn_selected) ;
		}
		else
		{
			selectall.setImageResource(R.drawable.car_btn_select) ;
		}
		
		// With nothing selected, both the top and bottom buttons are greyed out and made
		// unclickable.
		if(count == 0)
		{
			btn_right.setTextColor(mContext.getResources().getColor(R.color.text_gray_light)) ; 
			btn_right.setClickable(false) ;
			pay.setClickable(false) ;
			pay.setBackgroundColor(mContext.getResources().getColor(R.color.text_gray_light)) ;
			pay.setTextColor(mContext.getResources().getColor(R.color.color_white)) ;
		}
		else
		{
			btn_right.setTextColor(mContext.getResources().getColor(R.color.color_white)) ;
			btn_right.setClickable(true) ;
			if(isDeleteState)
			{
				pay.setTextColor(mContext.getResources().getColor(R.color.color_red)) ;
				pay.setBackgroundColor(mContext.getResources().getColor(R.color.color_white)) ;
			}
			else
			{
				pay.setTextColor(mContext.getResources().getColor(R.color.color_white)) ;
				pay.setBackgroundColor(mContext.getResources().getColor(R.color.color_red)) ;
			}
			pay.setClickable(true) ;
		}
	}
	
	@Override
	public void onClick(View view)
	{
	}
}
