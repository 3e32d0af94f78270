/*
 * Fetches the user's reimbursement history with head code 508 and shows it as a list, or shows the
 * empty-state text when there are no records. getInfo posts the request. Its response callback
 * copies the records into the list field and attaches a new adapter. The item click listener then
 * reads that same list by position and opens the detail screen with the chosen record's id, so
 * list and adapter must always be refilled together.
 */
package xyz.belnenix.to.medicine.activity.yibao;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.adapter.yibao.YiBaoBaoXiaoXiangQingAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.YiBaoBaoXiaoXiangQingBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

/**
 * 报销记录
 */
public class RequstBaoXiaoActivity extends BaseActivity {

	private ListView list_view_jihuo;
	private YiBaoBaoXiaoXiangQingAdapter adapter;
	/**
	 * Filled only in the getInfo callback; it is the source both for the adapter and for position
	 * lookups in the click listener.
	 */
	private ArrayList<YiBaoBaoXiaoXiangQingBean> list = new ArrayList<YiBaoBaoXiaoXiangQingBean>();
	private TextView no_hava_jilu;

	/**
	 * Gson target for the response body: it maps JSON keys to field names, so yb_expense_his must
	 * match the server's key exactly.
	 */
	public class BaoXiaoBean extends BaseBean {
		public ArrayList<YiBaoBaoXiaoXiangQingBean> yb_expense_his;
	}
	
	@Override
	protected void findView() { 
		setContentView(R.layout.activity_requst_baoxiao);

		list_view_jihuo = (ListView) findViewById(R.id.list_view_jihuo);
		no_hava_jilu = (TextView) findViewById(R.id.no_hava_jilu);

	}

	@Override
	protected void initData() {
		initTitle();
		getInfo();
	}

	private void getInfo() {
		RequestBean request = new RequestBean();
		// The 508 head alone selects the history query; this request carries no body.
		request.buildHead(context, 508);
		RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context, new LoadingDialog(context), TAG) {
			@Override
			public void finish(String json) {
				Log.i("LOGCAT", "getInfo="+json);
				// Generic types are erased at runtime, so the anonymous TypeToken subclass is what
				// carries ResponseBean<BaoXiaoBean> to Gson.
				Type type = new TypeToken<ResponseBean<BaoXiaoBean>>(){}.getType();
				ResponseBean<BaoXiaoBean> rBean = new Gson().fromJson(json, type);
				// A null body, or a body without yb_expense_his, shows the empty-state text.
				if(rBean.body!=null){
					// An empty array is treated like a missing one and shows the empty-state text.
					if(rBean.body.yb_expense_his!=null&&rBean.body.yb_expense_his.size()>0){
						no_hava_jilu.setVisibility(View.GONE);
						// Clearing first keeps a repeated response from doubling the rows.
						list.clear();
						list.addAll(rBean.body.yb_expense_his);
						adapter = new YiBaoBaoXiaoXiangQingAdapter(context);
						list_view_jihuo.setAdapter(adapter);
						adapter.addData(list);
					}else{
						no_hava_jilu.setVisibility(View.VISIBLE);
					}
				}else{
					no_hava_jilu.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void setListener() {
		list_view_jihuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// arg2 is the clicked row's position, which indexes list directly because the
				// adapter was filled from that list.
				YiBaoBaoXiaoXiangQingBean bean = list.get(arg2);
				int yb_expanse_id = bean.getYb_expense_id();
				Intent intent = new Intent(context, YiBaoBaoXiaoXiangQingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("yb_expanse_id", yb_expanse_id);
				intent.putExtras(bundle);
				// Gives the detail screen's static group_checked a fresh 24-element array of zeros
				// before launching it.
				YiBaoBaoXiaoXiangQingActivity.group_checked = new int[24];
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		}
	}

	private void initTitle() {
		((TextView) findViewById(R.id.txv_title)).setText("报销记录");

	}

}
