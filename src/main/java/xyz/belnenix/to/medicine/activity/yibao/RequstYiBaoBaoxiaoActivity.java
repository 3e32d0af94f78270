/*
 * Reimbursement application form: loads the plan and its purchased items with head code 506, shows
 * the spent, reimbursed and available amounts with an expandable item list, and submits user and
 * bank details with code 507. The 506 callback stores the body in baoYaoPinBean and calls setView,
 * which derives expense, money and num. onClick reads the text fields into the public fields and
 * validates them, and buildBaoXiao packs those values plus date and type into the request body.
 * Until the 506 response arrives, expense is still 0, so the save button only shows the purchase
 * toast. The three check boxes behave as one choice group whose value is kept in type.
 */
package xyz.belnenix.to.medicine.activity.yibao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.AppDialog;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.adapter.yibao.YiBaoYaoPinAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.YiBaoYaoPinBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;
import xyz.belnenix.to.medicine.view.CustomExpandableListView;

/**
 * 申请报销
 */
public class RequstYiBaoBaoxiaoActivity extends BaseActivity {

	private CustomExpandableListView dream_expan;
	RelativeLayout kaihuhang;
	private ScrollView scview;

	private TextView plan_yihuafei;
	private TextView plan_yibaoxiao;
	private TextView plan_kebaoxiao;
	private TextView plan_data;

	private EditText edt_cardnum;
	private EditText edt_phonrnum;
	private EditText edt_bancknum;
	private EditText edt_banckname;

	private EditText plan_name;
	String date;

	private CheckBox man;
	private CheckBox woman;
	private CheckBox childen;

	/**
	 * Bank type chosen by the check boxes: 1, 2 or 3. Because it starts at 1, the bank-address
	 * requirement applies until another box is checked.
	 */
	private int type = 1;

	/**
	 * Per-group click counts, indexed by group position and incremented in onGroupClick.
	 */
	public static int[] group_checked;
	public String bank_loc;
	/**
	 * Available amount from yb_expense_ready. It is kept even when negative, so the expense <= 0
	 * check in onClick blocks submission.
	 */
	public float expense;
	/**
	 * Sum of every item's yb_product_num, accumulated with += in setView.
	 */
	public int num;
	public float money;
	public String name;
	public String identify;
	public String mobile;
	public String id;

	private YiBaoYaoPinBean baoYaoPinBean;

	/**
	 * Request body for code 507; each field name becomes a JSON key.
	 */
	public class ShenQingBean extends BaseBean {
		public String yb_user_name;
		public String yb_user_identify;
		public String yb_user_mobile;
		public int yb_user_bank_type; // 银行类型
		public String yb_user_bank_id; // 开户行账号
		public String yb_user_bank_loc; // 开户行地址
		public String yb_expense_dat; // 报销日期
		public float yb_expense_money; // 报销金额
		public int yb_product_num; // 产品数量
		public float yb_expense;
	}

	@Override
	protected void findView() {
		setContentView(R.layout.activity_yibao_requst_baoxiao);

		scview = (ScrollView) findViewById(R.id.scview);
		man = (CheckBox) findViewById(R.id.man);
		woman = (CheckBox) findViewById(R.id.woman);
		childen = (CheckBox) findViewById(R.id.childen);

		plan_name = (EditText) findViewById(R.id.plan_name);
		plan_data = (TextView) findViewById(R.id.plan_data);
		plan_yihuafei = (TextView) findViewById(R.id.plan_yihuafei);
		plan_yibaoxiao = (TextView) findViewById(R.id.plan_yibaoxiao);
		plan_kebaoxiao = (TextView) findViewById(R.id.plan_kebaoxiao);

		edt_cardnum = (EditText) findViewById(R.id.edt_cardnum);
		edt_phonrnum = (EditText) findViewById(R.id.edt_phonrnum);
		edt_bancknum = (EditText) findViewById(R.id.edt_bancknum);
		edt_banckname = (EditText) findViewById(R.id.edt_banckname);
		dream_expan = (CustomExpandableListView) findViewById(R.id.dream_expan);
		kaihuhang = (RelativeLayout) findViewById(R.id.kaihuhang);
	}

	@Override
	protected void initData() {
		initTitle();
		dream_expan.setGroupIndicator(null);
		getDataByService();
	}

	private YiBaoYaoPinAdapter adapter;

	private void getDataByService() {
		RequestBean request = new RequestBean();
		// Code 506 asks for the plan summary and items; no body is sent.
		request.buildHead(context, 506);
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {
			@Override
			public void finish(String json) {
				Log.i("LOGCAT", "getDataByService=" + json);
				Type type = new TypeToken<ResponseBean<YiBaoYaoPinBean>>(){}.getType();
				ResponseBean<YiBaoYaoPinBean> rBean = new Gson().fromJson(json, type);
				if(rBean.body!=null){
					// The same bean list is handed to the adapter, and add appends, so each
					// response adds one group; group positions are the indexes used in
					// group_checked.
					bean.add(rBean.body);
					baoYaoPinBean = rBean.body;
					adapter = new YiBaoYaoPinAdapter(context, bean);
					dream_expan.setAdapter(adapter);
					
					setView();
				}
			}
		});
	}

	private void showLogin() {
		final AppDialog dialog = new AppDialog(context);
		dialog.setConfirmButtonListner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PayForYibaoActivity.class);
				// Both dialog buttons close this form: confirm opens the purchase screen first,
				// cancel just leaves.
				startActivity(intent);
				dialog.dismiss();
				finish();
			}
		});
		dialog.setCancleListenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
 			}
		});
		dialog.setShowText("报销功能暂不可用，请购买或激活！");
		dialog.setConfirmTxt("去购买");
		dialog.setCancleTxt("取消");
		dialog.show();
	}
	
	ArrayList<YiBaoYaoPinBean> bean = new ArrayList<YiBaoYaoPinBean>();

	/**
	 * Runs only from the 506 callback after the body null check, so baoYaoPinBean is set here.
	 */
	protected void setView() {
		// A value of 1 pops the purchase dialog, but the method still goes on to fill in the
		// amounts behind it.
		if(baoYaoPinBean.getYb_plan_updateornot()==1){
			showLogin();
		}
		// Day, month and four-digit year joined by slashes; the same string is sent as
		// yb_expense_dat.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		date = sDateFormat.format(new Date());
		plan_data.setText(date);

		plan_yihuafei.setText(baoYaoPinBean.getYb_expense_cost() + "元");
		plan_yibaoxiao.setText(baoYaoPinBean.getYb_expense_done() + "元");
		// A negative available amount is displayed as 0.0元, while expense still keeps the raw
		// negative value.
		if (baoYaoPinBean.getYb_expense_ready() < 0) {
			plan_kebaoxiao.setText("0.0元");
		} else {
			plan_kebaoxiao
					.setText(baoYaoPinBean.getYb_expense_ready() + "元");
		}
		expense = baoYaoPinBean.getYb_expense_ready();

		ArrayList<YiBaoYaoPinBean.ItemsEntity> entity = baoYaoPinBean
				.getItems();
		// A null item list leaves num unchanged. For example, items with counts 2 and 3 add 5.
		if (baoYaoPinBean.getItems() != null) {
			for (int i = 0; i < entity.size(); i++) {
				YiBaoYaoPinBean.ItemsEntity en = entity
						.get(i);
				num += en.getYb_product_num();
			}
		}
		// money is the spent cost, not the available amount, and is sent as yb_expense_money.
		money = baoYaoPinBean.getYb_expense_cost();
	}

	@Override
	protected void setListener() {
		// 选择银行类型
		man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Only checking acts. Unchecking the other two fires their listeners with false,
				// which do nothing, so the calls do not loop.
				if (isChecked) {
					// The bank-address row is shown only for type 1, matching the bank_loc check
					// in onClick.
					kaihuhang.setVisibility(View.VISIBLE);
					woman.setChecked(false);
					childen.setChecked(false);
					type = 1;
				}
			}
		});

		woman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					kaihuhang.setVisibility(View.GONE);
					man.setChecked(false);
					childen.setChecked(false);
					type = 2;
				}
			}
		});

		childen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					kaihuhang.setVisibility(View.GONE);
					man.setChecked(false);
					woman.setChecked(false);
					type = 3;
				}
			}
		});

		dream_expan.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				// Returning false leaves expand and collapse to the list's default handling.
				group_checked[groupPosition] = group_checked[groupPosition] + 1;
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// Trimmed values are stored in fields rather than locals because buildBaoXiao reads
			// them afterwards.
			name = plan_name.getText().toString().trim();
			identify = edt_cardnum.getText().toString().trim();
			mobile = edt_phonrnum.getText().toString().trim();
			id = edt_bancknum.getText().toString().trim();
			bank_loc = edt_banckname.getText().toString().trim();
			// The purchase check comes before the field checks, so a form without an available
			// amount never reaches them.
			if (expense <= 0) {
				ToastAlone.show(context,
						"请先购买再报销！！");
				break;
			}
			if (TextUtils.isEmpty(name)) {
				ToastAlone.show(context, "请将信息填写完整！！");

				break;
			}
			if (TextUtils.isEmpty(identify)) {
				ToastAlone.show(context, "请将信息填写完整！！");
				break;
			}
			if (TextUtils.isEmpty(mobile)) {
				ToastAlone.show(context, "请将信息填写完整！！");

				break;
			}
			if (TextUtils.isEmpty(id)) {
				ToastAlone.show(context, "请将信息填写完整！！");

				break;
			}
			// Bank address is required only for bank type 1.
			if (TextUtils.isEmpty(bank_loc) && type == 1) {
				ToastAlone.show(context, "请将信息填写完整！！");

				break;
			}
			tiJiao();
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * Copies the fields set by onClick and setView; date is whatever setView formatted when the
	 * data loaded.
	 */
	private ShenQingBean buildBaoXiao(){
		ShenQingBean body = new ShenQingBean();
		body.yb_user_name = name;
		body.yb_user_identify = identify;
		body.yb_user_mobile = mobile;
		body.yb_user_bank_type = type;
		body.yb_user_bank_id = id;
		body.yb_user_bank_loc = bank_loc;
		body.yb_expense_dat = date;
		body.yb_expense_money = money;
		body.yb_product_num = num;
		body.yb_expense = expense;
		return body;
	}
	
	private void tiJiao() {
		RequestBean<ShenQingBean> request = new RequestBean<ShenQingBean>();
		// Code 507 is the submit request and, unlike 506, carries a body.
		request.buildHead(context, 507);
		request.body = buildBaoXiao();
		RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context, new LoadingDialog(context), TAG) {
			@Override
			public void finish(String json) {
				String stat = null;
				try {
					// head arrives as a string and is parsed again to read status_code. A parse
					// error leaves stat null, which falls through to the failure toast.
					String head = new JSONObject(json).getString("head");
					stat = (new JSONObject(head).getString("status_code"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only status "000" counts as success.
				if(stat!=null&&stat.equals("000")){
					ToastAlone.show(context, "提交成功");
					// The qualifier makes this close the activity rather than resolve against the
					// handler's own finish methods.
					RequstYiBaoBaoxiaoActivity.this.finish();
				}else{
					ToastAlone.show(context, "提交失败，请重试！！！");
				}
			}
		});
	}

	private void initTitle() {
		((TextView) findViewById(R.id.txv_title)).setText("申请报销");
	}
}
