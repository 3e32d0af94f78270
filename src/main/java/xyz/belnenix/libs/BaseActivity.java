/*
 * Abstract activity base that prepares shared helpers and then runs a fixed setup sequence.
 * onCreate first fills the context, log tag, image loader and HTTP client. It then calls the
 * subclass hooks for views, data and listeners in that order, so each hook can rely on those
 * fields being set.
 */
package xyz.belnenix.libs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import xyz.belnenix.libs.http.LogAsyncHttpClient;

public abstract class BaseActivity extends Activity {
	
	protected String TAG=null;
	
	protected Context context = null;

	protected LogAsyncHttpClient httpClient = null;
	
	protected ImageLoader imageLoader = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the abstract hooks so httpClient and TAG are already non-null when findView,
		// initData and setListener use them.
		initConfig();
		findView();
		initData();
		setListener();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * <p> 设置沉浸式状态栏</p>
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
	
	/**
	 * 初始化配置
	 */
	private void initConfig() {
		context = this;
		// The tag is the activity's class name relative to the package, and the same value labels
		// the HTTP client's log lines.
		TAG = getLocalClassName();
		imageLoader = ImageLoader.getInstance();
		httpClient = new LogAsyncHttpClient(TAG);
	}
	
	/**
	 * find view 
	 */
	protected abstract void findView();
	
	/**
	 * init data
	 */
	protected abstract void initData();
	
	/**
	 * set Listener
	 */
	protected abstract void setListener();

	public abstract void onClick(View view);
	
}
