/*
 * Shows the product list for one ad. It reads the ad bean from the fragment arguments and posts a
 * request keyed by that ad's adv_id. From the reply it fills two adapters: an image pager, fed
 * from a comma-separated image string, and a product list. initData must run after initView,
 * because it sets adapters on the views that initView looks up, and getListData reads activity_id,
 * which is set just before it is called. Tapping a product row opens DrugsDetailActivity with that
 * row's product_id, taken from the list adapter's current data.
 */
package xyz.belnenix.to.medicine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.Arrays;

import xyz.belnenix.libs.BaseFragment;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.drugs.DrugsDetailActivity;
import xyz.belnenix.to.medicine.activity.drugs.HuoDongListActivity;
import xyz.belnenix.to.medicine.adapter.drugs.DrugDetailPagerAdapter;
import xyz.belnenix.to.medicine.adapter.drugs.DrugsListAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.request.HuoDongBody;
import xyz.belnenix.to.medicine.bean.response.AdsItemBean;
import xyz.belnenix.to.medicine.bean.response.DrugsBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;
import xyz.belnenix.to.medicine.view.AllExpandListView;
import xyz.belnenix.to.medicine.view.ListViewPage;
import xyz.belnenix.to.medicine.view.ViewPageSelect;

public class HuoDongListFragment extends BaseFragment {

    // title
    private Button btn_right;
    // 数据
    private AllExpandListView huodong_listview;
    private ListViewPage pager;
    private DrugDetailPagerAdapter pager_adapter;
    private ViewPageSelect select;
    private DrugsListAdapter drugsAdapter;
    private AdsItemBean bean;
    private String activity_id;
    private HuoDongListActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateAndSetupView(inflater, container, savedInstanceState, R.layout.fragment_huo_dong);
    }

    /**
     * Inflates without attaching to container, which only supplies layout params, and keeps the
     * result in the inherited rootView so that initView can search it.
     */
    private View inflateAndSetupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutResourceId) {
        rootView = inflater.inflate(layoutResourceId, container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        btn_right = (Button) rootView.findViewById(R.id.btn_right);
        huodong_listview = (AllExpandListView) rootView.findViewById(R.id.huodong_listview);
        pager = (ListViewPage) rootView.findViewById(R.id.drugs_page);
        select = (ViewPageSelect) rootView.findViewById(R.id.drugs_select);
    }

    @Override
    protected void initData() {
        // bean is the ad the fragment was added for, passed in its arguments as "bean".
        bean = (AdsItemBean) getArguments().getSerializable("bean");
        // getListData sends activity_id as the request body, so it must be assigned before that
        // call at the end of initData.
        activity_id = bean.adv_id;
        drugsAdapter = new DrugsListAdapter(mContext);
        huodong_listview.setAdapter(drugsAdapter);
        pager_adapter = new DrugDetailPagerAdapter(mContext);
        pager.setAdapter(pager_adapter);
        getListData();
    }

    @Override
    protected void setListener() {
        huodong_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(mContext, DrugsDetailActivity.class);
                // The clicked row is mapped to a product by its position in the adapter's data, so
                // the product_id comes from whatever list getListData last handed to setData.
                mIntent.putExtra("product_id", drugsAdapter.getData().get(position).product_id);
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取列表数据
     */
    private void getListData() {
        // The head is built with code 208 and the body carries only the ad id. ParamsBuilder turns
        // the JSON into form params for a POST to the shared endpoint, and the LoadingDialog is
        // handed to the response handler.
        RequestBean<HuoDongBody> request = new RequestBean<HuoDongBody>();
        request.buildHead(mContext, 208);
        request.body = new HuoDongBody(activity_id);
        RequestParams params = ParamsBuilder.buildParams(mContext, request.toJSON());
        httpClient.post(Constant.url, params, new ResponseHandler(mContext, new LoadingDialog(mContext), TAG) {
            @Override
            public void finish(String json) {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
                // DrugsBean inside the ResponseBean instead of a plain map.
                Type type = new TypeToken<ResponseBean<DrugsBean>>() {
                }.getType();
                ResponseBean<DrugsBean> rBean = new Gson().fromJson(json, type);
                // With no body, nothing on screen changes, and the pager and list keep what they
                // already held.
                if (rBean.body != null) {
                    String imgs = rBean.body.adv_img;
                    // adv_img is split on commas. For example, "a.jpg,b.jpg" gives two pager pages
                    // and a selector of size 2. When the string is null or empty, the pager and
                    // selector are left as they were, while the products below are still set.
                    if (!TextUtils.isEmpty(imgs)) {
                        String[] imgarr = imgs.split(",");
                        pager_adapter.setData(Arrays.asList(imgarr));
                        select.setSize(imgarr.length);
                    }
                    drugsAdapter.setData(rBean.body.products);
                }
            }
        });
    }
}
