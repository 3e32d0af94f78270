/*
 * Keeps the logged-in user's profile field by field in its own preferences file, separate from
 * DataKeeper's. saveUserInfo merges into what is stored, getUserInfo always builds a fresh
 * UserInfo with defaults for missing keys, and isLogin treats a non-empty stored token_id as
 * logged in. removeUserInfo clears the whole file, which is what ends that login state.
 */
package xyz.belnenix.to.medicine.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import xyz.belnenix.to.medicine.bean.response.UserInfo;

public class UserKeeper {
    
    private static final String PREFERENCES_NAME = "SharedPreferencesUserData";
    
    private static final String TOKEN_ID = "token_id";
    
    private static final String NICK_NAME = "nick_name";
    
    private static final String HIGH = "high";
    
    private static final String WEIGHT = "weight";
    
    private static final String BK_IMG_URL = "bk_img_url";
    
    private static final String HEAD_IMG_URL = "head_img_url";
    
    private static final String URGENT_ADDRESS = "urgent_address";
    
    private static final String AGE = "age";
    
    private static final String SEX = "sex";

    /**
     * A null context or user is ignored. The five string fields below are written only when
     * non-empty, so a partial update keeps their earlier values: saving a UserInfo with token_id
     * "" leaves the stored token, and the user stays logged in.
     */
    public static void saveUserInfo(Context context, UserInfo userinfo) {
        if (context != null && userinfo!=null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            if (!TextUtils.isEmpty(userinfo.token_id)) {
                editor.putString(TOKEN_ID, userinfo.token_id);
            }
            if (!TextUtils.isEmpty(userinfo.nick_name)) {
                editor.putString(NICK_NAME, userinfo.nick_name);
            }
            
            if (!TextUtils.isEmpty(userinfo.bk_img_url)) {
                editor.putString(BK_IMG_URL, userinfo.bk_img_url);
            }
            
            if (!TextUtils.isEmpty(userinfo.head_img_url)) {
                editor.putString(HEAD_IMG_URL, userinfo.head_img_url);
            }
            
            if (!TextUtils.isEmpty(userinfo.urgent_address)) {
                editor.putString(URGENT_ADDRESS, userinfo.urgent_address);
            }
            
            // These four are written unconditionally; a null high or weight removes its key, which
            // then reads back as "", and age and sex are overwritten even when 0.
            editor.putString(HIGH, userinfo.high);
            editor.putString(WEIGHT, userinfo.weight);
            editor.putInt(AGE, userinfo.age);
            editor.putInt(SEX, userinfo.sex);
            editor.commit();
        }
    }

    /**
     * Never null; absent strings read as "" and age and sex as 0.
     */
    public static UserInfo getUserInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        UserInfo userInfo = new UserInfo();
        userInfo.token_id = pref.getString(TOKEN_ID, "");
        userInfo.nick_name= pref.getString(NICK_NAME, "");
        userInfo.bk_img_url = pref.getString(BK_IMG_URL, "");
        userInfo.head_img_url= pref.getString(HEAD_IMG_URL, "");
        userInfo.urgent_address= pref.getString(URGENT_ADDRESS, "");
        userInfo.high= pref.getString(HIGH, "");
        userInfo.weight= pref.getString(WEIGHT, "");
        userInfo.age= pref.getInt(AGE, 0);
        userInfo.sex= pref.getInt(SEX, 0);
        return userInfo;
    }
    
    /**
     * Updates only the head image URL, and ignores a null context or empty URL.
     */
    public static void setImgeHead(final Context context, final String image_url) {
        if (context != null && !TextUtils.isEmpty(image_url)) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(HEAD_IMG_URL, image_url);
            editor.commit();
        }
    }
    
    /**
     * Wipes every profile key, including the token, so isLogin then returns false.
     */
    public static void removeUserInfo(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
        }
    }
    
    /**
     * Reads the whole profile but checks only token_id.
     */
    public static boolean isLogin(Context context){
    	UserInfo userinfo = getUserInfo(context);
    	return !TextUtils.isEmpty(userinfo.token_id);
    }
}
