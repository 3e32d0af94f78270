/*
 * Collects a new family member's name, age, sex and identify value, asks for confirmation, and
 * hands the member back to the calling activity as a result. The caller passes the existing
 * members as "list", which is used only for a name clash check. When the cached enable_yb is 2,
 * the member is first posted to the server and returned only on status "000". For any other value
 * it is returned at once without a request. Three checkboxes act like a radio group and set sex to
 * 1, 2 or 3.
 */
package xyz.belnenix.to.medicine.activity.yibao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.AppDialog;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.response.YiBaoBean;
import xyz.belnenix.to.medicine.bean.response.YiBaoUserBean;
import xyz.belnenix.to.medicine.cache.YiBaoKeeper;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class AddUserActivity extends BaseActivity
{
	private CheckBox	man;
	private CheckBox	woman;
	private CheckBox	children;
	private EditText	edt_name;
	private EditText	edt_age;
	private EditText	edt_height;
	private String		name;
	private String		age;
	private String		cardNum;

	/**
	 * sex starts at 1, matching a man selection. Unchecking a box never changes it, so with all
	 * boxes cleared the last chosen value is sent.
	 */
	private int			sex								= 1;

	private ArrayList<YiBaoUserBean>	list	= new ArrayList<YiBaoUserBean>();

	/**
	 * Set by the name check in addusers and reset there after the warning, so it is false again
	 * before the next save.
	 */
	private boolean						duplicate	= false;
	boolean	renshu							= false;

	@Override
	protected void findView()
	{
		setContentView(R.layout.activity_add_user);

		man = (CheckBox) findViewById(R.id.man);
		woman = (CheckBox) findViewById(R.id.woman);
		children = (CheckBox) findViewById(R.id.childen);
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_age = (EditText) findViewById(R.id.edt_age);
		edt_height = (EditText) findViewById(R.id.edt_height);
	}

	@Override
	protected void initData()
	{
		((TextView) findViewById(R.id.txv_title)).setText("增加家庭成员"); // 标题
		Bundle bundle = this.getIntent().getExtras();// 获得所传递的数据包
		if (bundle != null)
		{
			// list keeps its empty default when no extras are passed.
			list = (ArrayList<YiBaoUserBean>) bundle.getSerializable("list");// 获取到持久化数据
		}
	}

	@Override
	protected void setListener()
	{
		man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					// Unchecking the other two from code fires their listeners with isChecked
					// false, which they ignore, so the listeners do not loop.
					woman.setChecked(false);
					children.setChecked(false);

					sex = 1;
				}
			}
		});
		woman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					man.setChecked(false);
					children.setChecked(false);

					sex = 2;
				}
			}
		});

		children.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					man.setChecked(false);
					woman.setChecked(false);

					sex = 3;
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_save:
			// cardNum is read from edt_height. All three values are trimmed, and any empty one
			// stops the save with the same toast.
			name = edt_name.getText().toString().trim();
			age = edt_age.getText().toString().trim();
			cardNum = edt_height.getText().toString().trim();
			if (TextUtils.isEmpty(name))
			{
				ToastAlone.show(context, "请将信息填写完整");
				return;
			}
			if (TextUtils.isEmpty(age))
			{
				ToastAlone.show(context, "请将信息填写完整");
				return;
			}
			if (TextUtils.isEmpty(cardNum))
			{
				ToastAlone.show(context, "请将信息填写完整");
				return;
			}		
			showConfirmDialog();
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交确认对话框
	 */
	private void showConfirmDialog()
	{
		final AppDialog dialog = new AppDialog(context);
		dialog.setConfirmButtonListner(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// Only the confirm button leads to addusers; cancel just closes the dialog.
				addusers();
			}
		});
		dialog.setCancleListenr(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();

			}
		});
		dialog.setShowText("信息提交后不可修改，不可删除，请确定信息的准确性！");
		dialog.setConfirmTxt("确定");
		dialog.setCancleTxt("取消");
		dialog.show();
	}

	/**
	 * 这里组装请求的实体
	 */
	private YiBaoUserBean buildMember()
	{
		YiBaoUserBean body = new YiBaoUserBean();
		body.setYb_member_name(name);
		body.setYb_member_sex(sex);
		// age must be a decimal integer string, e.g. "12" gives 12; Integer.parseInt throws
		// NumberFormatException otherwise.
		body.setYb_member_age(Integer.parseInt(age));
		body.setYb_member_identify(cardNum);

		return body;
	}
	/**
	 * Request body for the add call; it holds a list, but buildBody puts exactly one member in it.
	 */
	public class Body extends BaseBean
	{
		public List<YiBaoUserBean> yb_family_member		= new ArrayList<YiBaoUserBean>();
	}
	private Body buildBody()
	{
		Body body = new Body();
		body.yb_family_member.add(buildMember());
		return body;
	}
	protected void addusers()
	{
		// 名字相同为相同用户
		for (int i = 0; i < list.size(); i++)
		{
			String username = list.get(i).getYb_member_name();
			// The match is an exact, case-sensitive equals, so "Li" and "li" count as different
			// members.
			if (username.equals(name))
			{
				duplicate = true;
				break;
			}
		}

		if (duplicate == false)
		{
			// 成员已满时服务器返回505状态码
			YiBaoBean baoBean = YiBaoKeeper.getData(context);
			// The state is read from the YiBaoKeeper cache, which BuyOrJihuoActivity refreshes
			// after its plan request.
			int sta = baoBean.getEnable_yb();
			if (sta == 2)
			{
				RequestBean<Body> request = new RequestBean<Body>();
				request.buildHead(context, 505);
				request.body = buildBody();
				RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
				String url = Constant.url;
				httpClient.post(url, params, new ResponseHandler(context, new LoadingDialog(context), TAG)
				{
					@Override
					public void finish(String json)
					{
						String head = null;
						String stat = null;

						Log.i("LOGCAT", "addusers=" + json);

						try
						{
							JSONObject obj = new JSONObject(json);
							// The head arrives as a JSON string inside the reply, so it is read as
							// a string and parsed a second time to reach status_code. A parse
							// error leaves stat null and the reply is ignored.
							head = obj.getString("head");
							JSONObject business = new JSONObject(head);
							stat = business.getString("status_code");

						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						if (null != stat)
						{
							// Only "505" and "000" are acted on; any other status leaves the
							// activity open with no message.
							if (stat.equals("505"))
							{
								ToastAlone.show(context, "温馨提示，最多只能增加3个家庭成员，已经添加了3位成员信息！！");
								// renshu is only set here, and the activity stays open after the
								// limit message.
								renshu = true;
							}
							else if (stat.equals("000"))
							{
								// The server took the member, so it is returned now.
								setResult(RESULT_OK, new Intent().putExtra("body", buildMember()));
								AddUserActivity.this.finish();
							}
						}

					}
				});

			}
			// With enable_yb 2 the reply above returns the member once the server has taken it;
			// otherwise it is returned here.
			if (sta != 2)
			{
				YiBaoUserBean body = buildMember();
				Bundle bundle = new Bundle();
				bundle.putSerializable("body", body);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent); // 返回结果并关闭
				finish();

			}
		}
		else
		{
			ToastAlone.show(context, "请不要添加重复的家庭成员！！！");
			duplicate = false;
		}
	}
}
