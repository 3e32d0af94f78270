/*
 * Downloads an update package and hands it to the system installer. A background thread streams
 * the URL from the stored VersionDetialInfo into a file from ApkFileUtil while updating a progress
 * dialog. It then posts DOWNLOAD_SUCC or DOWNLOAD_FAILED to the Handler, which runs on the
 * constructing thread. On success the file must match this app's package name and signatures
 * before the install intent is sent. setVersionDetialInfo must be called before downLoadApk.
 */
package xyz.belnenix.to.medicine.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import xyz.belnenix.libs.log.LogUtil;
import xyz.belnenix.to.medicine.R;

public class UpdateApk {
	/**
	 * The context is static, so each new instance overwrites the one every instance uses.
	 */
	private static Context mContext;
	private ProgressDialog mProgressDialog;
	private VersionDetialInfo versiondetialinfo;
	private File apkFile;
	private ApkFileUtil apkFileUtil;
	public OnCallBack mCallBack;

	private static final String TAG = "UpdateApk";
	private static final String TYPE = "application/vnd.android.package-archive";

	// 获取文件错误
	private static final int NO_SDCARD = 4;
	// 服务器超时
	private static final int SERVER_TIMEOUT = 2;
	// 版本对比错误
	private static final int VERSION_COMPARE = 3;
	// 下载失败
	private static final int DOWNLOAD_FAILED = 0;
	// 下载成功
	private static final int DOWNLOAD_SUCC = 1;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the instance. That
	 * thread must have one, usually the main thread, so the toasts and dialogs here run on it.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_FAILED:
				Toast.makeText(mContext,
						R.string.version_error, Toast.LENGTH_SHORT).show();
				mProgressDialog.dismiss();
				callBack();
				break;
			// The callback runs before verification, so it fires whether or not the installer is
			// launched.
			case DOWNLOAD_SUCC:
				callBack();
				if (apkFile != null) {
					if (isPackageOfThisApp(apkFile)) {
						installApk(apkFile);
					} else {
						Toast.makeText(mContext,
								R.string.version_error, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case VERSION_COMPARE:

				break;
			case SERVER_TIMEOUT:

				callBack();
				break;
			case NO_SDCARD:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Each call builds a new instance rather than reusing one.
	 */
	public static UpdateApk getInstance(Context context) {
		return new UpdateApk(context);
	}

	private UpdateApk(Context context) {
		mContext = context;
		apkFileUtil = new ApkFileUtil(mContext);
	}

	public UpdateApk setVersionDetialInfo(VersionDetialInfo versiondetialinfo) {
		this.versiondetialinfo = versiondetialinfo;
		return this;
	}

	public void downLoadApk() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage(mContext
				.getString(R.string.download_version));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
			}
		});
		mProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// A null versiondetialinfo throws here, and the catch turns it into
					// DOWNLOAD_FAILED.
					apkFile = downLoadApkFile(
							versiondetialinfo.url, mProgressDialog);
					mProgressDialog.dismiss();
					mHandler.sendEmptyMessage(DOWNLOAD_SUCC);
				} catch (Exception e1) {
					mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
				}
			};

		}.start();

	}

	private void callBack() {
		if (mCallBack != null) {
			mCallBack.onCallBack();
		}
	}

	public interface OnCallBack {
		public void onCallBack();
	}

	public void setOnCallBack(OnCallBack call) {
		mCallBack = call;
	}

	private File downLoadApkFile(String download_url, ProgressDialog pDialog)
			throws Exception {

		InputStream inStream = null;
		HttpURLConnection con = null;
		FileOutputStream outStream = null;
		BufferedInputStream bufferedIn = null;
		File file = null;
		try {
			URL url = new URL(download_url);
			con = (HttpURLConnection) url.openConnection();
			// Only connecting is limited to five seconds; reads have no timeout set here.
			con.setConnectTimeout(5 * 1000);
			// getContentLength returns -1 when the server sends no length, which then becomes the
			// progress maximum.
			pDialog.setMax(con.getContentLength());
			inStream = con.getInputStream();

			file = apkFileUtil.createFile();
			outStream = new FileOutputStream(file);

			bufferedIn = new BufferedInputStream(inStream);
			byte[] buffer = new byte[1024];
			int len = 0;
			int localLen = 0;
			// Progress is the running byte total: reads of 1024, 1024 and 452 bytes set progress
			// to 1024, 2048 and then 2500.
			while ((len = bufferedIn.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
				localLen += len;
				pDialog.setProgress(localLen);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "下载失败：" + e);
			// The exception is rethrown so the thread's catch posts DOWNLOAD_FAILED.
			throw e;
		} finally {
			if (con != null)
				con.disconnect();
			// The nested finally still closes the output streams if closing the input stream
			// throws.
			try {
				if (inStream != null)
					inStream.close();
			} finally {
				if (outStream != null)
					outStream.close();
				if (bufferedIn != null)
					bufferedIn.close();
			}
		}
		return file;
	}

	/**
	 * Rejects an unparsable archive or a different package name. If the archive carries
	 * signatures, they must equal the installed app's. Any exception counts as a rejection.
	 */
	private boolean isPackageOfThisApp(File file) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null
					|| !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			if (archive.signatures != null && archive.signatures.length > 0) {
				PackageInfo installed = pm.getPackageInfo(
						mContext.getPackageName(), PackageManager.GET_SIGNATURES);
				return Arrays.equals(archive.signatures, installed.signatures);
			}
			return true;
		} catch (Exception e) {
			LogUtil.e(TAG, "安装包校验失败：" + e);
			return false;
		}
	}

	private void installApk(File file) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets the install activity start from a context that may not be an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), TYPE);
		mContext.startActivity(intent);
	}

}
