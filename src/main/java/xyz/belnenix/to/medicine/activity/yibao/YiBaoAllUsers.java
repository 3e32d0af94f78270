/*
 * Shows the family members registered under the plan and lets the user add more through a footer
 * row. getUsers posts a request whose header code is 503 and parses the reply as
 * JiHuoYiBaoActivity.UsersBean. It copies yb_family_member into the shared list and hands that
 * list to a new adapter. A footer click reads the adapter's data and opens AddUserActivity with
 * request code 2222 only while fewer than 3 members exist. onActivityResult then passes the member
 * returned by that screen back into the adapter.
 */
package xyz.belnenix.to.medicine.activity.yibao;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.adapter.yibao.YiBaoUserAdapter;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.YiBaoUserBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class YiBaoAllUsers extends BaseActivity {
	private ListView list_view_jihuo;
	private YiBaoUserAdapter adapter;
	private RelativeLayout add_people;
	private View footRelat;
	/**
	 * Buffer shared by the network callback and onActivityResult; each refills it and then passes
	 * it to the adapter.
	 */
	ArrayList<YiBaoUserBean> list = new ArrayList<YiBaoUserBean>();

	@Override
	protected void findView() {
		setContentView(R.layout.activity_yibao_alluser);
		list_view_jihuo = (ListView) findViewById(R.id.list_view_jihuo);
		// The footer is inflated with no parent and attached as a list footer, so the add row sits
		// after the last member row.
		footRelat = View.inflate(context, R.layout.item_yibao_jihuo_foot, null);
		add_people = (RelativeLayout) footRelat.findViewById(R.id.add_people);
		list_view_jihuo.addFooterView(footRelat);
	}

	@Override
	protected void initData() {
		initTitle();
		getUsers();
	}

	private void getUsers() {
		RequestBean request = new RequestBean<>();
		request.buildHead(context, 503);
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
								// The anonymous TypeToken subclass keeps the generic argument, so
								// Gson builds the body as UsersBean rather than a plain map.
								Type type = new TypeToken<ResponseBean<JiHuoYiBaoActivity.UsersBean>>() {
								}.getType();
								ResponseBean<JiHuoYiBaoActivity.UsersBean> rBean = new Gson()
										.fromJson(json, type);
								// 返回的数据
								if (rBean.body != null) {
									// 输入医保列表数据
									if (rBean.body.yb_family_member
											.size() > 0) {
										list.clear();
										list.addAll(rBean.body.yb_family_member);
									}
									Log.i("LOGCAT",
											"getUsers=" + list.toString());
									// A fresh adapter is created on every reply, so each
									// successful fetch replaces whatever adapter the list view
									// held.
									adapter = new YiBaoUserAdapter(context);
									list_view_jihuo.setAdapter(adapter);
									adapter.addData(list);
								}
							}
						});
	}

	@Override
	protected void setListener() {
		// 添加人员
		footRelat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The member count comes from the adapter's contents: with 0, 1 or 2 members the
				// add screen opens; with 3 or more a toast refuses.
				ArrayList<YiBaoUserBean> members = (ArrayList<YiBaoUserBean>) adapter
						.getData();
				if (members.size() < 3) {
					Intent intent = new Intent(context, AddUserActivity.class);
					Bundle bundle = new Bundle();
					// Current members go to the add screen as a serializable extra under the key
					// "list".
					bundle.putSerializable("list", members);
					intent.putExtras(bundle);
					// 2222 must match the request code checked in onActivityResult.
					startActivityForResult(intent, 2222);
				} else {
					ToastAlone.show(context,
							"温馨提示，最多只能增加3个家庭成员，已经添加了3位成员信息！！");
				}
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
		titleText.setText("激活信息");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and other request codes are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2222) {
				YiBaoUserBean body = (YiBaoUserBean) data
						.getSerializableExtra("body");
				// The list is reduced to the single returned member (extra "body") before addData,
				// so whether earlier rows remain depends on how addData merges.
				list.clear();
				list.add(body);
				adapter.addData(list);
			}
		}
	}
}
