/*
 * Sets up the drug detail screen: it inflates the layout, finds the image pager, the list and the
 * text views, strikes through the old price, and attaches a pager adapter and a drug list adapter.
 * initView searches the base fragment's rootView, which onCreateView fills, so inflation has to
 * come first.
 */
package xyz.belnenix.to.medicine.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import xyz.belnenix.libs.BaseFragment;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.adapter.drugs.DrugDetailPagerAdapter;
import xyz.belnenix.to.medicine.adapter.drugs.DrugsListAdapter;
import xyz.belnenix.to.medicine.bean.response.DrugsItemBean;
import xyz.belnenix.to.medicine.view.AllExpandListView;
import xyz.belnenix.to.medicine.view.ListViewPage;
import xyz.belnenix.to.medicine.view.ViewPageSelect;

public class DrugsDetailFragment extends BaseFragment {
	private ListViewPage pager;
	private ViewPageSelect select;
	private AllExpandListView drugs_listview;
	private DrugDetailPagerAdapter pager_adapter;
	private DrugsListAdapter drugs_adapter;
	private TextView drug_name,drug_comp,drug_pihao,drug_guige,drug_desc,drugs_oldprice,drugs_price,car_num;
	private int btnstate=0;
	private DrugsItemBean currDrugBean;
	private String product_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflateAndSetupView(inflater, container, savedInstanceState,
				R.layout.fragment_drugs_detail);
	}

	/**
	 * Inflates the content view into rootView
	 */
	private View inflateAndSetupView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState, int layoutResourceId) {
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		rootView = inflater.inflate(layoutResourceId, container, false);
		return rootView;
	}

	@Override
	protected void initView() {
		pager=(ListViewPage)rootView.findViewById(R.id.drugs_page);
		select=(ViewPageSelect)rootView.findViewById(R.id.drugs_select);
		drugs_listview=(AllExpandListView)rootView.findViewById(R.id.drugs_listview);
		drug_name=(TextView)rootView.findViewById(R.id.drug_name);
		drug_comp=(TextView)rootView.findViewById(R.id.drug_comp);
		drug_pihao=(TextView)rootView.findViewById(R.id.drug_pihao);
		drug_guige=(TextView)rootView.findViewById(R.id.drug_guige);
		drug_desc=(TextView)rootView.findViewById(R.id.drug_desc);
		drugs_oldprice=(TextView)rootView.findViewById(R.id.drugs_oldprice);
		drugs_price=(TextView)rootView.findViewById(R.id.drugs_price);
		car_num=(TextView)rootView.findViewById(R.id.car_num);
		// setFlags replaces all paint flags, including anti-aliasing, so the next line turns
		// anti-aliasing back on.
		drugs_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
		drugs_oldprice.getPaint().setAntiAlias(true); 
	}

	@Override
	protected void initData() {
		// Both adapters are created here without any data.
		pager_adapter=new DrugDetailPagerAdapter(mContext);
		pager.setAdapter(pager_adapter);
		drugs_adapter=new DrugsListAdapter(mContext);
		drugs_listview.setAdapter(drugs_adapter);
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onClick(View view) {
	}
}
