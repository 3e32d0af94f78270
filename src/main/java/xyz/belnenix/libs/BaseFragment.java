/*
 * Abstract support-library fragment base that creates a logging HTTP client in onCreate. Once the
 * host activity has been created, it runs the subclass hooks for views, data and listeners in that
 * order.
 */
package xyz.belnenix.libs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import xyz.belnenix.libs.http.LogAsyncHttpClient;

public abstract class BaseFragment extends Fragment {

	protected Context mContext;
	
	protected LogAsyncHttpClient httpClient = null;
	
	protected View rootView;
	
	/**
	 * Fully qualified runtime class name, assigned during construction so it is already set when
	 * onCreate hands it to the HTTP client.
	 */
	protected String TAG = getClass().getName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		httpClient = new LogAsyncHttpClient(TAG);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		setListener();
	}

	/**
	 * init view
	 */
	protected abstract void initView();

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
