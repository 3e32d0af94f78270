/*
 * Lists the cart items received in the "carts" extra, shows their total quantity on the right
 * title button, and opens the product detail for a tapped row.
 */
package xyz.belnenix.to.medicine.activity.car;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.drugs.DrugsDetailActivity;
import xyz.belnenix.to.medicine.adapter.car.GoodsListAdapter;
import xyz.belnenix.to.medicine.bean.response.CarsItemBean;

/**
 * 商品清单
 *
 */
public class GoodsListActivity extends BaseActivity {
	private	GoodsListAdapter	adapter;
	private Button				btn_right;
	private ArrayList<CarsItemBean>	goods;
	private ListView		 listview;

	@Override
	protected void findView()
	{
		setContentView(R.layout.activity_car_list);
		((TextView) findViewById(R.id.txv_title)).setText("商品清单");
		btn_right = (Button) findViewById(R.id.btn_right);
		listview=(ListView) findViewById(R.id.car_listview);
	}
	
	@Override
	protected void initData()
	{
		// A null extra gives a total of 0 and an adapter set with null.
		goods=(ArrayList<CarsItemBean>) getIntent().getSerializableExtra("carts");
		int total=0;
		if(goods!=null)
		{
			for(CarsItemBean b:goods)
			{
				total+=b.num;
			}
		}
		btn_right.setText("共"+total+"件");
		adapter=new GoodsListAdapter(context);
		listview.setAdapter(adapter);
		adapter.setData(goods);
	}

	@Override
	protected void setListener()
	{
		listview.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
				{
					Intent mIntent = new Intent(context, DrugsDetailActivity.class);
					// Reads the row from the adapter's own data, so the position matches what is
					// displayed.
					mIntent.putExtra("product_id", adapter.getData().get(position).product_id);
					startActivity(mIntent);
				}
			});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
				finish();
				break;
		}
	}

}
