/*
 * Checks the server for a newer app build and offers to install it. Check sends an envelope whose
 * body holds the installed version name to Constant.url, showing a loading dialog meanwhile. On
 * reply the body is parsed into VersionDetialInfo and handed to UpdateApk. When the server's
 * version code is higher, a dialog is shown: confirm starts the download, and cancel closes the
 * activity if the update is forced.
 */
package xyz.belnenix.to.medicine.update;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import xyz.belnenix.libs.BaseBean;
import xyz.belnenix.libs.dialog.AppDialog;
import xyz.belnenix.libs.dialog.LoadingDialog;
import xyz.belnenix.libs.dialog.SingleBtnDialog;
import xyz.belnenix.libs.http.LogAsyncHttpClient;
import xyz.belnenix.libs.util.AppUtil;
import xyz.belnenix.to.medicine.R;
import xyz.belnenix.to.medicine.bean.RequestBean;
import xyz.belnenix.to.medicine.bean.ResponseBean;
import xyz.belnenix.to.medicine.common.Constant;
import xyz.belnenix.to.medicine.http.ParamsBuilder;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class ApkVersionChecker {
	private static String TAG = "ApkVersionChecker";
	private AsyncHttpClient asyncHttpClient;
	private Context context;
	private UpdateApk updateApk;
	private VersionDetialInfo version;
	
	public ApkVersionChecker(Context context) {
		this.context = context;
		asyncHttpClient = new LogAsyncHttpClient(this.context, "check_version");
		updateApk = UpdateApk.getInstance(this.context);
	}
	
	public void Check() {
		RequestBean<VersionBody> request = new RequestBean<VersionBody>();
		// buildHead fills the request envelope head, and its numeric argument is passed through as
		// is.
		request.buildHead(this.context, 111);
		request.body = new VersionBody(AppUtil.getAppVersionName(this.context));
		RequestParams params = ParamsBuilder.buildParams(this.context, request.toJSON());
		String url = Constant.url;
		
		new LogAsyncHttpClient(TAG).post(url, params ,new ResponseHandler(this.context, new LoadingDialog(this.context), TAG) {

			@Override
			public void finish(String response) {
				// A TypeToken keeps the generic body type. With a plain ResponseBean.class, Gson
				// would fill body with a map and the cast below would fail.
				Type type = new TypeToken<ResponseBean<VersionDetialInfo>>(){}.getType();
				ResponseBean<VersionDetialInfo> rBean = new Gson().fromJson(response, type);
				// parseData has already toasted any error, so a null here just ends the flow
				// silently.
				Object data = parseData(rBean);
				if (data != null) {
					VersionDetialInfo info = (VersionDetialInfo) data;
					// The info is stored before the comparison, so the download URL is in place by
					// the time the user can press confirm.
					updateApk.setVersionDetialInfo(info);
					if (isNeedUpdate(info)) {
						showDialogHasNew(info);
					}
				}
			}
		});
	}
	private void showDialogNoNew(){
		final SingleBtnDialog dialog=new SingleBtnDialog(this.context);
		dialog.show();
		dialog.setShowText(R.string.upgrade_context_noverson);
		dialog.setSingleTxt(R.string.confirm_txt);
		dialog.setClickListner(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Confirm dismisses the dialog and starts the download. Cancel only dismisses it, unless the
	 * update is forced.
	 */
	private void showDialogHasNew(final VersionDetialInfo version){
		if (version != null) {
			final AppDialog dialog = new AppDialog(this.context);
			dialog.show();
			dialog.setShowText(version.msg);
			dialog.setConfirmTxt(R.string.update_now_text);
			dialog.setCancleTxt(R.string.next_text);
			
			dialog.setConfirmButtonListner(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ApkVersionChecker.this.updateApk.downLoadApk();
				}
			});
			
			dialog.setCancleListenr(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing the activity on a forced update requires the context given to the
					// constructor to be an Activity, or the cast throws.
					if (version.forcibly==1) {
						((Activity) ApkVersionChecker.this.context).finish();
					}
					dialog.dismiss();
				}
			});
		}
	}
	
	private boolean isNeedUpdate(VersionDetialInfo versiondetialinfo) {
		boolean needUpdate = false;
		if (versiondetialinfo != null) {
			int code_server = AppUtil.getAppVersionCode(context);
			// version_code must be a decimal integer string, or parseInt throws inside the
			// response callback.
			code_server = Integer.parseInt(versiondetialinfo.version_code);
			int code_local = AppUtil.getAppVersionCode(context);
			// For example, server "12" against local 11 returns true, while equal codes return
			// false, so no dialog is shown.
			if (code_server > code_local)	needUpdate = true;
		}
		return needUpdate;
	}

	/**
	 * Request body carrying the installed version name for the server to compare against.
	 */
	public class VersionBody extends BaseBean {
		public String version_name;

		public VersionBody(String version_name) {
			this.version_name = version_name;
		}
	}
}
