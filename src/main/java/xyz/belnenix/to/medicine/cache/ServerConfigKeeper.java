/*
 * Saves three server-supplied settings, the service phone, urgent phone and delivery amount, in
 * their own preferences file and rebuilds a ServerConfiBody from them on read.
 */
package xyz.belnenix.to.medicine.cache;

import android.content.Context;
import android.content.SharedPreferences;

import xyz.belnenix.to.medicine.bean.response.ServerConfiBody;

public class ServerConfigKeeper {
    
    private static final String PREFERENCES_NAME = "ServerConfigDataSPF";
    
    private static final String SERVICE_TEL = "service_tel";
    
    private static final String URGENT_TEL = "urgent_tel";
    
    private static final String DLY_MONEY = "dly_money";

    /**
     * All three values go in one commit. Putting a null string removes that key, so a null
     * service_tel or urgent_tel reads back as "".
     */
    public static void saveConfig(Context context, ServerConfiBody config) {
        if (context != null && config!=null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(SERVICE_TEL, config.service_tel);
            editor.putString(URGENT_TEL, config.urgent_tel);
            editor.putInt(DLY_MONEY, config.dly_money);
            editor.commit();
        }
    }

    /**
     * Always returns a new object; with nothing saved, both phones are "" and dly_money is 0.
     */
    public static ServerConfiBody getConfig(Context context) {
    	SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
    	ServerConfiBody config = new ServerConfiBody();
    	config.service_tel = pref.getString(SERVICE_TEL, "");
    	config.urgent_tel = pref.getString(URGENT_TEL, "");
    	config.dly_money= pref.getInt(DLY_MONEY, 0);
        return config;
    }
    
    /**
     * Clears every key, so getConfig returns the defaults afterwards.
     */
    public static void removeData(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
        }
    }
}
