/*
 * Abstract FragmentActivity base with the same setup sequence as the plain activity base. onCreate
 * fills context, log tag, image loader and HTTP client, then calls the view, data and listener
 * hooks in order. It also offers onBackClick, which closes the screen and fits any click callback
 * that takes a View.
 */
package xyz.belnenix.libs;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import xyz.belnenix.libs.http.LogAsyncHttpClient;

public abstract class BaseFragmentActivity extends FragmentActivity {
	
	protected String TAG=null;
	
	protected Context context = null;

	protected LogAsyncHttpClient httpClient = null;
	
	protected ImageLoader imageLoader = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede the hooks, because they may use httpClient, imageLoader or TAG.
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
	
	/**
	 * Ignores the view it receives and simply finishes the activity.
	 */
	public void onBackClick(View v) {
		finish();
	}
	
}
