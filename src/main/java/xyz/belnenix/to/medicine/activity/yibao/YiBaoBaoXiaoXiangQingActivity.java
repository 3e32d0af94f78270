/*
 * Shows one reimbursement claim, identified by the "yb_expanse_id" extra. The screen lists the
 * claimant's details, the payout method and account, the date, the total, and an expandable list
 * of medicines. getBaoXiaoXiangQing sends the id in a BaoxiaoBean with header code 509 and parses
 * the reply into XiangQing. setView writes the reply into the text views and swaps in an adapter
 * over the returned medicine list. Because the request is asynchronous, initData first attaches an
 * adapter over the empty list, so the expandable list has one before any reply. Group clicks are
 * counted in the static group_checked array.
 */
package xyz.belnenix.to.medicine.activity.yibao;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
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
import xyz.belnenix.to.medicine.adapter.yibao.YiBaoXiangQingAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;
import xyz.belnenix.to.medicine.view.CustomExpandableListView;

public class YiBaoBaoXiaoXiangQingActivity extends BaseActivity {

	/**
	 * Claim id read from the extras; it stays 0 when the activity starts without an extras bundle
	 * and is sent unchanged.
	 */
	private int id;
	private TextView plan_name;
	private TextView edt_cardnum;
	private TextView edt_phonrnum;
	private TextView plan_type;
	private TextView edt_bancknum;
	private TextView plan_yinhang;
	private CustomExpandableListView dream_expan;
	private RelativeLayout is_kandao;
	private TextView plan_data;
	private TextView plan_yihuafei;

	private YiBaoXiangQingAdapter adapter;
	/**
	 * Static, so shared across instances; indexed by group position to count clicks per group.
	 */
	public static int[] group_checked;

	/**
	 * Starts empty and backs the first adapter set in initData.
	 */
	ArrayList<YaoPinBean> list = new ArrayList<YiBaoBaoXiaoXiangQingActivity.YaoPinBean>();

	@Override
	protected void findView() {
		setContentView(R.layout.activity_yibao_baoxiang_xiangqing);
		plan_name = (TextView) findViewById(R.id.plan_name);
		edt_cardnum = (TextView) findViewById(R.id.edt_cardnum);
		edt_phonrnum = (TextView) findViewById(R.id.edt_phonrnum);
		plan_type = (TextView) findViewById(R.id.plan_type);
		edt_bancknum = (TextView) findViewById(R.id.edt_bancknum);
		plan_yinhang = (TextView) findViewById(R.id.plan_yinhang);
		plan_data = (TextView) findViewById(R.id.plan_data);
		plan_yihuafei = (TextView) findViewById(R.id.plan_yihuafei2);
		dream_expan = (CustomExpandableListView) findViewById(R.id.dream_expan);
		is_kandao = (RelativeLayout) findViewById(R.id.is_kandao);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// 接收医保id
			id = bundle.getInt("yb_expanse_id");
		}
	}

	@Override
	protected void initData() {
		initTitle();
		// 隐藏ExpandableListView的分组指示图标
		dream_expan.setGroupIndicator(null);
		// Only starts the request; the two lines below run before the reply arrives, so the first
		// adapter shows no groups.
		getBaoXiaoXiangQing();
		adapter = new YiBaoXiangQingAdapter(context, list);
		dream_expan.setAdapter(adapter);
	}

	private void getBaoXiaoXiangQing() {
		RequestBean<BaoxiaoBean> request = new RequestBean<YiBaoBaoXiaoXiangQingActivity.BaoxiaoBean>();
		request.buildHead(context, 509);
		request.body = buildBaoXiao();
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		String url = Constant.url;
		httpClient
				.post(url,
						params,
						new ResponseHandler(context, new LoadingDialog(context),
								TAG) {
							@Override
							public void finish(String json) {
								Type type = new TypeToken<ResponseBean<XiangQing>>() {
								}.getType();
								ResponseBean<XiangQing> rBean = new Gson()
										.fromJson(json, type);
								// 返回的数据
								if (rBean.body != null) {
									// 药品列表
									if (rBean.body.yb_expense_medicine_list
													.size() > 0) {
										// Reassigning the field does not affect the adapter
										// already built over the old list; setView installs a new
										// adapter instead.
										list = rBean.body.yb_expense_medicine_list;
									}
									setView(rBean.body);
								}
							}
						});
	}

	protected void setView(XiangQing body) {
		plan_name.setText(body.yb_user_name);
		edt_cardnum.setText(body.yb_user_identify);
		edt_phonrnum.setText(body.yb_user_mobile);
		// 1 means bank card and shows the is_kandao row; 2 (Alipay) and 3 (WeChat) hide it. Any
		// other value leaves the type text and the row's visibility unchanged.
		int bankType = body.yb_user_bank_type;
		if (bankType == 1) {
			is_kandao.setVisibility(View.VISIBLE);
			plan_type.setText("银行卡");
		} else if (bankType == 2) {
			is_kandao.setVisibility(View.GONE);
			plan_type.setText("支付宝");
		} else if (bankType == 3) {
			is_kandao.setVisibility(View.GONE);
			plan_type.setText("微信");
		}
		edt_bancknum.setText(body.yb_user_bank_id);
		// Bank location is written only when present and the is_kandao row is visible, for example
		// bank type 1.
		if (body.yb_user_bank_loc != null
				&& is_kandao.getVisibility() == View.VISIBLE) {
			plan_yinhang.setText(body.yb_user_bank_loc);
		}
		plan_data.setText(body.yb_expense_date);
		// Float concatenation, e.g. yb_expense 12.5 is shown as "12.5元".
		plan_yihuafei.setText(body.yb_expense + "元");
		// Replaces the initial adapter with one over the medicine list from this reply.
		adapter = new YiBaoXiangQingAdapter(context,
				body.yb_expense_medicine_list);
		dream_expan.setAdapter(adapter);
	}

	private BaoxiaoBean buildBaoXiao() {
		BaoxiaoBean body = new BaoxiaoBean();
		// The claim id is the only field sent in the request body.
		body.yb_expanse_id = id;
		return body;
	}

	@Override
	protected void setListener() {
		// 响应扩展列表组点击事件
		dream_expan.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			@SuppressLint("NewApi")
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// 记录分组的点击次数
				group_checked[groupPosition] += 1;
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	private void initTitle() {
		TextView titleText = (TextView) findViewById(R.id.txv_title);
		titleText.setText("报销详情");
	}

	/**
	 * Inner classes used as Gson request and response shapes; field names double as the JSON keys.
	 */
	public class BaoxiaoBean extends BaseBean {
		public int yb_expanse_id;
	}

	public class XiangQing extends BaseBean {
		public String yb_user_name;
		public String yb_user_mobile;
		public String yb_expense_date;
		public String yb_user_identify;
		public String yb_user_bank_loc;
		public String yb_user_bank_id;
		public int yb_user_bank_type;
		public float yb_expense;
		/**
		 * Medicines for the claim, shown as the expandable groups.
		 */
		public ArrayList<YaoPinBean> yb_expense_medicine_list;

		@Override
		public String toString() {
			return "XiangQing [yb_user_name=" + yb_user_name
					+ ", yb_user_identify=" + yb_user_identify
					+ ", yb_user_mobile=" + yb_user_mobile
					+ ", yb_user_bank_type=" + yb_user_bank_type
					+ ", yb_user_bank_id=" + yb_user_bank_id
					+ ", yb_user_bank_loc=" + yb_user_bank_loc
					+ ", yb_expense_date=" + yb_expense_date + ", yb_expanse="
					+ yb_expense + ", yb_expense_medicine_list="
					+ yb_expense_medicine_list + "]";
		}
	}

	/**
	 * One medicine line: product name, quantity and amount.
	 */
	public class YaoPinBean extends BaseBean {
		public String yb_product_name;
		public int yb_expanse_num;
		public float yb_expanse_money;
	}
}
