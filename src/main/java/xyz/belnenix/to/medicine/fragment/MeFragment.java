/*
 * Builds the "me" screen: the user's nickname, gender icon and avatar, plus rows that each open a
 * related screen. Profile data comes from two places. onResume paints whatever UserKeeper has
 * cached, and initData posts a request whose reply is saved to UserKeeper before it is painted, so
 * later resumes can show it without a request. onResume also shows or hides the new-coupon marker
 * according to a flag in DataKeeper. The logout button clears the cached user and yibao data,
 * finishes the host activity and starts HomeActivity.
 */
package xyz.belnenix.to.medicine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;

import xyz.belnenix.libs.BaseFragment;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.image.ImgLoadBuilder;
import xyz.belnenix.libs.util.ToastAlone;
import xyz.belnenix.libs.widget.CircleImageView;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.activity.FindPwdActivity;
import xyz.belnenix.to.medicine.activity.HomeActivity;
import xyz.belnenix.to.medicine.activity.MyAddressManageActivity;
import xyz.belnenix.to.medicine.activity.MyCouponsActivity;
import xyz.belnenix.to.medicine.activity.MyInfoActivity;
import xyz.belnenix.to.medicine.activity.MyOrderListActivity;
import xyz.belnenix.to.medicine.activity.SettingActivity;
import xyz.belnenix.to.medicine.activity.yibao.YibaoActivity;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.bean.response.UserInfo;
import xyz.belnenix.to.medicine.cache.DataKeeper;
import xyz.belnenix.to.medicine.cache.UserKeeper;
import xyz.belnenix.to.medicine.cache.YiBaoKeeper;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.common.Gender;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class MeFragment extends BaseFragment {

	// title
	private Button right_button;

	// data
	private TextView txv_name;
	private TextView txv_my_info;
	private TextView txv_change_pwd, txv_my_order, txv_coupon, txv_address_manage, txv_yibao,coupon_new;
	private ImageView img_gender;
	private CircleImageView img_header;
	private Button btn_cancle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateAndSetupView(inflater, container, savedInstanceState, R.layout.fragment_me);
	}

	/**
	 * Inflates without attaching to container and stores the view in the inherited rootView, which
	 * initView and initTitle then search.
	 */
	private View inflateAndSetupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
			int layoutResourceId) {
		rootView = inflater.inflate(layoutResourceId, container, false);
		return rootView;
	}

	@Override
	protected void initView() {
		initTitle();
		txv_my_info = (TextView) rootView.findViewById(R.id.txv_my_info);
		txv_change_pwd = (TextView) rootView.findViewById(R.id.txv_change_pwd);
		txv_my_order = (TextView) rootView.findViewById(R.id.txv_my_order);
		txv_coupon = (TextView) rootView.findViewById(R.id.txv_coupon);
		txv_address_manage = (TextView) rootView.findViewById(R.id.txv_address_manage);
		txv_yibao = (TextView) rootView.findViewById(R.id.txv_yibao);
		right_button = (Button) rootView.findViewById(R.id.right_button);
		txv_name = (TextView) rootView.findViewById(R.id.txv_name);
		img_header = (CircleImageView) rootView.findViewById(R.id.img_header);
		img_gender = (ImageView) rootView.findViewById(R.id.img_gender);
		btn_cancle = (Button) rootView.findViewById(R.id.btn_cancle);
		coupon_new=(TextView)rootView.findViewById(R.id.coupon_new);
	}

	@Override
	protected void initData() {
		getMyInfo();
	}

	@Override
	protected void setListener() {
		txv_my_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, MyInfoActivity.class));
			}
		});

		txv_change_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FindPwdActivity.class);
				// Unlike the other rows, this launch carries an extra, set_pwd with value 1.
				intent.putExtra("set_pwd", 1);
				mContext.startActivity(intent);
			}
		});

		right_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, SettingActivity.class));
			}
		});

		txv_my_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, MyOrderListActivity.class));
			}
		});

		txv_coupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, MyCouponsActivity.class));
			}
		});

		txv_address_manage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, MyAddressManageActivity.class));
			}
		});

		txv_yibao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, YibaoActivity.class));
			}
		});

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both caches are cleared before anything new starts, so HomeActivity finds no
				// cached user or yibao data. Finishing the host removes it from the back stack, so
				// pressing back from HomeActivity does not return here.
				UserKeeper.removeUserInfo(mContext);
				YiBaoKeeper.removeData(mContext);//退出清除就诊人缓存
				getActivity().finish();
				startActivity(new Intent(mContext, HomeActivity.class));
			}
		});
	}

	private void initTitle() {
		TextView txv_title = (TextView) rootView.findViewById(R.id.txv_title);
		txv_title.setText("我");
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 获取我的信息
	 */
	private void getMyInfo() {
		// Only the head is set, with code 107; no body is added to this request.
		RequestBean request = new RequestBean();
		request.buildHead(mContext, 107);
		RequestParams params = ParamsBuilder.buildParams(mContext, request.toJSON());
		String url = Constant.url;
		httpClient.post(url, params, new ResponseHandler(mContext, new LoadingDialog(mContext), TAG) {
			@Override
			public void finish(String json) {
				Type type = new TypeToken<ResponseBean<UserInfo>>() {
				}.getType();
				ResponseBean<UserInfo> rBean = new Gson().fromJson(json, type);
				// parseData's result is cast to UserInfo, so when it is non-null it must be the
				// UserInfo body. A null result shows the failure toast and leaves both the cache
				// and the screen unchanged.
				Object body = parseData(rBean);
				if (body != null) {
					// Saving before painting lets onResume repaint this same data on a later
					// resume without another request.
					UserKeeper.saveUserInfo(context, (UserInfo) body);
					setUIData((UserInfo) body);
				} else {
					ToastAlone.show(context, "请求失败！");
				}
			}
		});
	}

	private void setUIData(UserInfo data) {
		// A null user leaves all three views as they are.
		if (data != null) {
			txv_name.setText(data.nick_name);
			// Gender.getGenderId maps the sex value to a drawable resource, which is set as the
			// icon's background rather than its image source.
			img_gender.setBackgroundResource(Gender.getGenderId(data.sex));
			// Universal Image Loader fetches the avatar asynchronously, using the shared options
			// from ImgLoadBuilder, so the old image stays until the new one arrives.
			ImageLoader.getInstance().displayImage(data.head_img_url, img_header, ImgLoadBuilder.getImgOptions());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// On every resume, for example after returning from MyInfoActivity, the cached profile is
		// painted at once without waiting for the network. With no cached user, the views keep
		// their current content.
		UserInfo userInfo = UserKeeper.getUserInfo(mContext);
		if(userInfo!=null){
			setUIData(userInfo);
		}
		// The marker follows DataKeeper's flag on each resume, so clearing the flag elsewhere
		// hides the marker the next time this screen resumes.
		showCoupon_new(DataKeeper.getNew(mContext));
	}
	/**
	 * Requires initView to have run, since coupon_new is looked up there. Hiding uses GONE rather
	 * than INVISIBLE, so a hidden marker takes up no space in the layout.
	 */
	public void showCoupon_new(boolean isShow){
		if(isShow){
			coupon_new.setVisibility(View.VISIBLE);
		}else{
			coupon_new.setVisibility(View.GONE);
		}
	}
}
