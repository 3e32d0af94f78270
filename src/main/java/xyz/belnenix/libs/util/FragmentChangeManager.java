package xyz.belnenix.libs.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

/**
 * Switches the fragments of a tab bar inside one container: each is created once under its tag,
 * then detached when another tab is shown and attached again when it is shown.
 */
public class FragmentChangeManager {

	private final FragmentActivity mActivity;
	private final int mContainerId;
	/**
	 * Keyed by tag. Adding a tag again replaces its entry and drops the fragment it held.
	 */
	private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
	/**
	 * The tab shown last; null before the first onFragmentChanged.
	 */
	public TabInfo mLastTab;

	public static final class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		public Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	public FragmentChangeManager(FragmentActivity activity, int containerId) {
		mActivity = activity;
		mContainerId = containerId;
	}

	public void addFragment(String tag, Class<?> clss, Bundle args) {
		mTabs.put(tag, new TabInfo(tag, clss, args));
	}

	/**
	 * Shows the fragment registered under tag, detaching the last one, and returns it. A fragment
	 * shown again is attached again, so its view is made again and loads afresh.
	 */
	public Fragment onFragmentChanged(String tag) {
		// The tag must have been passed to addFragment first; an unknown tag gives null here, and
		// the code below then throws.
		TabInfo newTab = mTabs.get(tag);
		FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
		// Showing the current tab again detaches nothing.
		if (mLastTab != null && mLastTab != newTab && mLastTab.fragment != null) {
			ft.detach(mLastTab.fragment);
		}
		if (newTab.fragment == null) {
			newTab.fragment = Fragment.instantiate(mActivity, newTab.clss.getName(), newTab.args);
			ft.add(mContainerId, newTab.fragment, newTab.tag);
		} else if (newTab != mLastTab) {
			ft.attach(newTab.fragment);
		}
		ft.commit();
		// Runs the commit now, so the returned fragment is already added. commit throws once the
		// activity's state has been saved.
		mActivity.getSupportFragmentManager().executePendingTransactions();
		mLastTab = newTab;
		return newTab.fragment;
	}
}
