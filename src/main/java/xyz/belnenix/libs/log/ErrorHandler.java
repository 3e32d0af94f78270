/*
 * Replaces the thread default uncaught-exception handler with one that logs the throwable and,
 * when an application context is held, turns its stack trace into text for handleException. If a
 * fixed package is installed, a new thread starts an activity matched by the DEFINED_TYPE MIME
 * type, passing the trace plus the mail address and subject set by enableEmailReports, then kills
 * the process; otherwise the process is killed at once. The handler that was the default before
 * the first construction is kept in a static field and is called only when no context was given.
 * enableEmailReports must run before a crash for its values to reach the intent.
 */
package xyz.belnenix.libs.log;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorHandler implements Thread.UncaughtExceptionHandler {
	LinearLayout linearInScro;
	LinearLayout linear;
	ScrollView scroView;
	TextView myTextView;
	Button sendButton;
	private static final String LOG_TAG = "ErrorHandler";
	private static final String PASSED_ERROR_TEXT_ID = "Error Text";
	private static final String DEV_MAIL = "dev mail";
	private static final String TITLE_MAIL = "title mail";
	private static String myMailSubject = "Error in Sample App";
	private static String myDeveloperMailAdress = null;
	public final static String DEFINED_TYPE ="errors/unhandle_exception_catcher";
	private static Thread.UncaughtExceptionHandler defaultHandler;
	private final Application mContext;

	public ErrorHandler(Application context) {
		this.mContext = context;

		// Only the first construction captures the previous handler; after
		// registerNewErrorHandler, a later construction would otherwise capture an ErrorHandler
		// and delegate to itself.
		if (defaultHandler == null)
		{
		  defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
	}

	/**
	 * The text includes the cause chain, as printStackTrace writes it.
	 */
	public static String throwableToString(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		String trace = sw.toString();
		pw.close();
		return trace;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.e(LOG_TAG, "A wild 'Uncaught exeption' appeares!");
		ex.printStackTrace();
		if (mContext != null)
		{
			LogUtil.e(LOG_TAG, "exeption : "+throwableToString(ex));
		
		  handleException(throwableToString(ex));
		} else {
			LogUtil.e(LOG_TAG, "No current activity set -> error activity couldn't be started");
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	public static void enableEmailReports(String developerEmailAdress, String emailTitle)
	{
		myDeveloperMailAdress = developerEmailAdress;
		myMailSubject = emailTitle;
	}

	public static void registerNewErrorHandler(Application application)
	{
		ErrorHandler errorHandler = new ErrorHandler(application);
		Thread.setDefaultUncaughtExceptionHandler(errorHandler);
	}



	private void handleException(final String error) {
		LogUtil.e(LOG_TAG, "isInstall()="+isInstall());
		// The activity is started on a fresh thread, and exit runs on that thread only after
		// startActivity returns.
		if (isInstall())
		{
			new Thread() {
			@Override
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(PASSED_ERROR_TEXT_ID, error);
					intent.putExtra(DEV_MAIL, myDeveloperMailAdress);
					intent.putExtra(TITLE_MAIL, myMailSubject);
					intent.setType(DEFINED_TYPE);
					
					LogUtil.e(LOG_TAG, "mContext.startActivity");
					mContext.startActivity(intent);

					ErrorHandler.this.exit();
					}
			}.start();
		} else {
			this.exit();
		}
	}
	
	/**
	 * True when the package manager finds the fixed package name; NameNotFoundException yields
	 * false.
	 */
	private boolean isInstall() {
		boolean installed = false;
		String pckName  = "com.itotem.testtools";
		if (null != pckName && !"".equals(pckName)){
	    	PackageInfo packageInfo = null;
	    	try {
	    		packageInfo = mContext.getPackageManager().getPackageInfo(pckName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				packageInfo = null;
				e.printStackTrace();
			}
	    	if (packageInfo == null) {
	    		installed = false;
			}else{
				installed = true;
			}
		}
		return installed;
	 }

	private void exit() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
}
