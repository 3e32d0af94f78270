/*
 * Shows and edits the user's profile, and uploads a new header picture. initData posts request
 * head 107 to Constant.url; when parseData gives a body, the UserInfo is cached through UserKeeper
 * and written into the fields by setUIData, and onResume also fills the fields from that cache.
 * The save button copies the fields into a MyInfoBody and posts head 108, and a successful reply
 * is cached and shown the same way. Tapping the header row opens GetPicDialog, the camera or album
 * result comes back through onActivityResult, and updateImg posts a 320x320 thumbnail to
 * Constant.url_file under head 400, then shows and caches the returned URL.
 */
package xyz.belnenix.to.medicine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;

import xyz.belnenix.libs.BaseActivity;
import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.image.ImgLoadBuilder;
import xyz.belnenix.libs.log.LogUtil;
import xyz.belnenix.libs.util.PhotoTool;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.libs.widget.CircleImageView;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.UserInfo;
import xyz.belnenix.to.medicine.cache.UserKeeper;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.common.Gender;
import xyz.belnenix.to.medicine.dialog.GenderSelectDialog;
import xyz.belnenix.to.medicine.dialog.GetPicDialog;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

/**
 * 我的资料页面
 */
public class MyInfoActivity extends BaseActivity {

	private EditText edt_name;
	private EditText edt_age;
	private EditText edt_height;
	private EditText edt_weight;
	private EditText edt_urg_address;
	private TextView txv_gender;
	private CircleImageView img_header;
	private RelativeLayout rlt_header;

	private String name;
	private String age_str;
	/**
	 * Parsed from age_str in updateInfo; a blank age field becomes 0.
	 */
	private int age;
	private String height;
	private String weight;
	private String urg_address;
	/**
	 * 0 is sent for male and 1 for female; it follows the profile shown and the dialog's choice.
	 */
	int gender;

	@Override
	protected void findView() {
		setContentView(R.layout.activity_my_info);
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_age = (EditText) findViewById(R.id.edt_age);
		edt_height = (EditText) findViewById(R.id.edt_height);
		edt_weight = (EditText) findViewById(R.id.edt_weight);
		edt_urg_address = (EditText) findViewById(R.id.edt_urg_address);
		txv_gender = (TextView) findViewById(R.id.txv_gender);
		img_header = (CircleImageView) findViewById(R.id.img_header);
		rlt_header = (RelativeLayout) findViewById(R.id.rlt_header);
	}

	@Override
	protected void initData() {
		initTitle();
		getMyInfo();
	}

	@Override
	protected void setListener() {
		rlt_header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toGetPhoto();
			}
		});
	}

	/**
	 * 获取图片
	 */
	private void toGetPhoto() {
		final GetPicDialog dialog = new GetPicDialog(context);
		dialog.setAlbumListner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// requestSelect treats 1 as the album and 0 as the camera.
				requestSelect(1);
			}
		});
		dialog.setTakeListner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				requestSelect(0);
			}
		});
		dialog.show();
	}

	private void requestSelect(int which) {
		// The PhotoTool is created once and kept in addPicPT, so onActivityResult and updateImg
		// work on the same instance that started the camera or album request.
		if (addPicPT == null) {
			addPicPT = new PhotoTool(this);
		}
		if (which == 0) {
			addPicPT.getPhotoFromCamera(REQUEST_CODE_CAPTURE_CAMERA);
		} else {
			addPicPT.getPhotoFromAlbum(REQUEST_CODE_PICK_IMAGE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlt_gender:
			showDiaLog();
			break;
		case R.id.btn_save:
			updateInfo();
			break;
		case R.id.btn_back:
			finish();
			break;

		}
	}

	/**
	 * The gender picked here is only shown and held in the field; it goes to the server when
	 * updateInfo runs.
	 */
	private void showDiaLog() {
		final GenderSelectDialog dialog = new GenderSelectDialog(context);
		dialog.setMaleListner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gender = 0;
				txv_gender.setText(Gender.getGenderName(gender));
				dialog.dismiss();
			}
		});
		dialog.setFemalListner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gender = 1;
				txv_gender.setText(Gender.getGenderName(gender));
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 初始化头部
	 */
	private void initTitle() {
		((TextView) findViewById(R.id.txv_title)).setText("我的资料");
	}

	/**
	 * 修改我的資料
	 */
	private void updateInfo() {
		age_str = edt_age.getText().toString().trim();
		name = edt_name.getText().toString().trim();
		if (TextUtils.isEmpty(age_str)) {
			age_str = "0";
		}
		// Blank input was replaced by "0" above, so an empty field sends age 0; text that
		// Integer.parseInt cannot read throws NumberFormatException here.
		age = Integer.parseInt(age_str);
		height = edt_height.getText().toString().trim();
		weight = edt_weight.getText().toString().trim();
		urg_address = edt_urg_address.getText().toString().trim();

		RequestBean<MyInfoBody> request = new RequestBean<MyInfoBody>();
		// Head 108 marks this as the save call; loading uses head 107 against the same
		// Constant.url.
		request.buildHead(context, 108);
		request.body = new MyInfoBody();
		request.body.age = age;
		request.body.high = height;
		request.body.nick_name = name;
		request.body.weight = weight;
		request.body.urgent_address = urg_address;
		// The sex comes from the gender field, which holds either the loaded profile's value or
		// the last dialog choice.
		request.body.sex = gender;
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<UserInfo>>() {
				}.getType();
				ResponseBean<UserInfo> rBean = new Gson().fromJson(json, type);
				// parseData gives null when the reply cannot be used, and that is reported as a
				// failed save.
				Object body = parseData(rBean);
				if (body != null) {
					ToastAlone.show(context, "保存成功！");
					// The saved profile is written to UserKeeper so that onResume later shows the
					// new values and not the old cache.
					UserKeeper.saveUserInfo(context, (UserInfo) body);
					setUIData((UserInfo) body);
				} else {
					ToastAlone.show(context, "保存失败！");
				}
			}
		});
	}

	/**
	 * 获取我的资料
	 */
	private void getMyInfo() {
		RequestBean request = new RequestBean();
		request.buildHead(context, 107);
		RequestParams params = ParamsBuilder.buildParams(context,
				request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(context,
				new LoadingDialog(context), TAG) {
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<UserInfo>>() {
				}.getType();
				ResponseBean<UserInfo> rBean = new Gson().fromJson(json, type);
				Object body = parseData(rBean);
				if (body != null) {
					UserKeeper.saveUserInfo(context, (UserInfo) body);
					setUIData((UserInfo) body);
				} else {
					ToastAlone.show(context, "请求失败！");
					// Without a loaded profile the screen closes and is not left with empty
					// fields.
					MyInfoActivity.this.finish();
				}

			}
		});
	}

	/**
	 * 设置UI
	 * 
	 * @param info
	 *            个人资料
	 */
	private void setUIData(UserInfo info) {
		// Empty values set only a hint and leave any text already in the field.
		if (info != null) {
			if (!TextUtils.isEmpty(info.nick_name)) {
				edt_name.setText(info.nick_name);
			} else {
				edt_name.setHint("请输入您的名称");
			}

			if (!TextUtils.isEmpty(info.high)) {
				edt_height.setText(info.high);
			} else {
				edt_height.setHint("请输入您的身高");
			}

			if (!TextUtils.isEmpty(info.weight)) {
				edt_weight.setText(info.weight);
			} else {
				edt_weight.setHint("请输入您的体重");
			}

			if (!TextUtils.isEmpty(info.urgent_address)) {
				edt_urg_address.setText(info.urgent_address);
			} else {
				edt_urg_address.setHint("请输入您的应急地址");
			}

			// Age is shown only when it is above 0, so a profile saved with a blank age shows a
			// blank field again.
			if (info.age > 0) {
				edt_age.setText(String.valueOf(info.age));
			}
			// Keeping gender in step means a later save sends the shown sex, even if the dialog
			// was never opened.
			gender = info.sex;
			txv_gender.setText(Gender.getGenderName(info.sex));
			if (!TextUtils.isEmpty(info.head_img_url)) {
				ImageLoader.getInstance().displayImage(info.head_img_url,
						img_header, ImgLoadBuilder.getImgOptions());
			}
		}
	}

	private PhotoTool addPicPT;
	/**
	 * The two request codes let onActivityResult tell an album pick from a camera capture.
	 */
	private static final short REQUEST_CODE_PICK_IMAGE = 0x11;
	private static final short REQUEST_CODE_CAPTURE_CAMERA = 0x12;

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// A cancelled pick returns with nothing uploaded. For any other result code the upload
		// runs; only the album code records a path from the returned Uri.
		if (resultCode == RESULT_CANCELED) {
			return;
		} else {
			switch (requestCode) {
			case REQUEST_CODE_PICK_IMAGE:
				addPicPT.setPhotoPathByUri(data.getData());
				break;
			}
		}
		updateImg();
	}

	private void updateImg() {
		// The upload sends the 320x320 thumbnail that getThumbnail makes, not the full photo.
		addPicPT.getThumbnail(320, 320);
		RequestBean<ImgBody> request = new RequestBean<ImgBody>();
		request.buildHead(context, 400);
		request.body = new MyInfoActivity.ImgBody(1);
		RequestParams params = ParamsBuilder.buildParams(context, request.toJSON());
		LogUtil.i(TAG, addPicPT.getPhotoPath());
		String file_path = addPicPT.getThumbnailPath();

		// If the thumbnail file is missing, the trace is printed and the request is still posted
		// without the "bytedata" part.
		try {
			params.put("bytedata", new File(file_path));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		String url = Constant.url_file;
		httpClient.post(url, params, new ResponseHandler(context, new LoadingDialog(context), TAG) {
					@Override
					public void finish(String json) {
						Type type = new TypeToken<ResponseBean<HeaderBody>>() {
						}.getType();
						ResponseBean<HeaderBody> rBean = new Gson().fromJson(
								json, type);
						Object body = parseData(rBean);
						if (body != null) {
							ImageLoader.getInstance().resume();
							HeaderBody data = (HeaderBody) body;
							ImageLoader.getInstance().displayImage(data.url,
									img_header, ImgLoadBuilder.getImgOptions());
							UserKeeper.setImgeHead(context, data.url);
						}
					}
				});
	}

	/**
	 * Body of the head 400 upload request; updateImg always sends type 1.
	 */
	public class ImgBody extends BaseBean {

		public int type;

		public ImgBody(int type) {
			this.type = type;
		}
	}

	/**
	 * Reply body of the upload; url is the address of the stored header image.
	 */
	public class HeaderBody extends BaseBean {
		public String url;
	}

	/**
	 * Field names match the UserInfo fields that setUIData reads back, such as nick_name, high and
	 * urgent_address.
	 */
	public class MyInfoBody extends BaseBean {
		public int age;
		public String high;
		public String nick_name;
		public int sex;
		public String urgent_address;
		public String weight;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs after each return to the screen, for example after the camera or album. Fields
		// the user edited but did not save are reset to the cached profile.
		UserInfo userInfo = UserKeeper.getUserInfo(context);
		if (userInfo != null) {
			setUIData(userInfo);
		}
	}

}
