/*
 * Persists small app settings and the logged-in user's raw JSON in one SharedPreferences file,
 * each value under its own key. Every save method skips a null context and writes one key with
 * commit, which writes synchronously before returning. Reads return a fixed default when a key was
 * never saved. Login state is derived by parsing the stored user JSON: isLogin calls getUserInfo,
 * which turns missing or malformed JSON into null.
 */
package xyz.belnenix.to.medicine.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import xyz.belnenix.libs.log.LogUtil;
import xyz.belnenix.to.medicine.bean.response.UserInfo;

public class DataKeeper {
    
    /**
     * Shared by every method below; changing it orphans values already stored under the old name.
     */
    private static final String PREFERENCES_NAME = "SharedPreferencesData";
    
    private static final String COUPON_NEW = "coupon_new";
    
    private static final String PUSH_STATUS = "push_status";
    
    private static final String CAR_NUM = "car_num";
    
    private static final String IMAGE_HEADER = "image_head";
    
    private static final String PUSH_CHANNEL_ID = "channel_id";
    
    private static final String LOGIN_USER_INFO = "login_user_info";
    
    private static final String TOKEN_ID = "token_id";

    public static void saveNew(Context context, boolean new_coupon) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(COUPON_NEW, new_coupon);
            editor.commit();
        }
    }

    /**
     * Reads false until saveNew has stored a value.
     */
    public static boolean getNew(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        return pref.getBoolean(COUPON_NEW, false);
    }
    
    
    public static void savePush(Context context, boolean isOpen) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(PUSH_STATUS, isOpen);
            editor.commit();
        }
    }

    /**
     * Defaults to true, so push counts as enabled until savePush(false) is stored.
     */
    public static boolean getPush(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        return pref.getBoolean(PUSH_STATUS, true);
    }
    
    public static void saveCarNum(Context context, String car_num) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(CAR_NUM, car_num);
            editor.commit();
        }
    }

    /**
     * The count is kept as a string; before any saveCarNum this returns "0", not null.
     */
    public static String getCarNum(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        return pref.getString(CAR_NUM, String.valueOf(0));
    }
    
    public static void saveChannel(Context context, String channel_id) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(PUSH_CHANNEL_ID, channel_id);
            editor.commit();
        }
    }

    public static String getChannel(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        return pref.getString(PUSH_CHANNEL_ID, "");
    }
    
    /**
     * Stores the JSON text as given, without validation; getUserInfo is where it gets parsed.
     */
    public static void saveUserInfo(Context context, String userinfo) {
        if (context != null) {
        	LogUtil.i("DataKeeper", "saveUserInfo");
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(LOGIN_USER_INFO, userinfo);
            editor.commit();
        }
    }
    
    /**
     * Returns null in two cases: nothing saved, because Gson yields null for the empty default, or
     * JSON that fails to parse, whose JsonSyntaxException is caught and printed. A saved value of
     * "{}" gives a UserInfo with default fields, which still counts as logged in.
     */
    public static UserInfo getUserInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        String json = pref.getString(LOGIN_USER_INFO, "");
        UserInfo userInfo = null;
        LogUtil.i("DataKeeper", "getUserInfo");
        try {
        	userInfo = new Gson().fromJson(json, UserInfo.class);
        } catch (JsonSyntaxException e) {
        	e.printStackTrace();
        }
        return userInfo;
    }
    
    /**
     * Removes only the user JSON; the coupon, push, car count and channel values stay.
     */
    public static void removeUserInfo(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(LOGIN_USER_INFO);
            editor.commit();
        }
    }
    
    /**
     * True whenever getUserInfo parses a non-null object, regardless of its field values.
     */
    public static boolean isLogin(Context context){
    	return getUserInfo(context) != null;
    }
}
