/*
 * Stores the fields of one YiBaoBean under separate keys in its own preferences file and rebuilds
 * a bean from them on read. saveData writes all six fields in a single commit and ignores a null
 * context or bean; removeData clears the file so getData falls back to its defaults.
 */
package xyz.belnenix.to.medicine.cache;

import android.content.Context;
import android.content.SharedPreferences;

import xyz.belnenix.to.medicine.bean.response.YiBaoBean;

public class YiBaoKeeper {

	private static final String PREFERENCES_NAME = "YiBaoDataSPF";

	private static final String YIBAO_DATA = "yibao_data";

	private static final String ENABLE_YB = "enable_yb";
	private static final String YB_BUY_TIME = "yb_buy_time";
	private static final String YB_PLAN_NAME = "yb_plan_name";
	private static final String YB_PLAN_PRICE = "yb_plan_price";
	private static final String YB_PLAN_TIME = "yb_plan_time";
	private static final String YB_BUY_WEBVIEW_URL = "yb_buy_webview_url";

	/**
	 * A null string from any getter removes that key instead of storing it, so it reads back as
	 * ""; enable_yb and the price are always overwritten, including with 0.
	 */
	public static void saveData(Context context, YiBaoBean yibao) {
		if (context != null && yibao != null) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(ENABLE_YB, yibao.getEnable_yb());
			editor.putString(YB_BUY_TIME, yibao.getYb_buy_time());
			editor.putString(YB_PLAN_NAME, yibao.getYb_plan_name());
			editor.putFloat(YB_PLAN_PRICE, yibao.getYb_plan_price());
			editor.putString(YB_PLAN_TIME, yibao.getYb_plan_time());
			editor.putString(YB_BUY_WEBVIEW_URL, yibao.getYb_buy_webview_url());
			editor.commit();
		}
	}

	/**
	 * Returns the stored YiBaoBean and never returns null. Before a save, enable_yb reads as 0 and
	 * the price as 0.0f.
	 */
	public static YiBaoBean getData(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		YiBaoBean baoBean = new YiBaoBean();
		baoBean.setEnable_yb(pref.getInt(ENABLE_YB, 0));
		baoBean.setYb_buy_time(pref.getString(YB_BUY_TIME, ""));
		baoBean.setYb_buy_webview_url(pref.getString(YB_BUY_WEBVIEW_URL, ""));
		baoBean.setYb_plan_name(pref.getString(YB_PLAN_NAME, ""));
		// The price goes through float storage, so it returns exactly the float saved, e.g. 19.9f
		// reads back as 19.9f.
		baoBean.setYb_plan_price(pref.getFloat(YB_PLAN_PRICE, 0));
		baoBean.setYb_plan_time(pref.getString(YB_PLAN_TIME, ""));
		return baoBean;
	}

	public static void removeData(Context context) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
			SharedPreferences.Editor editor = pref.edit();
			editor.clear();
			editor.commit();
		}
	}
}
