/*
 * Saves one latitude/longitude pair in its own preferences file and reads it back as a LatLng,
 * falling back to fixed default coordinates when none is stored. Both values are written in one
 * commit, so a save never updates just one of them.
 */
package xyz.belnenix.to.medicine.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.amap.api.maps2d.model.LatLng;

public class LocationKeeper {
    
    private static final String PREFERENCES_NAME = "LocationDataSPF";
    
    private static final String LATITUDE = "latitude";
    
    private static final String LONGITUDE = "longitude";

    public static void saveLatLng(Context context, LatLng latLng) {
        if (context != null && latLng!=null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            // Stored as text; String.valueOf keeps enough digits that Double.parseDouble restores
            // the same double, e.g. 31.2304 becomes "31.2304" and parses back to 31.2304.
            editor.putString(LATITUDE, String.valueOf(latLng.latitude));
            editor.putString(LONGITUDE, String.valueOf(latLng.longitude));
            editor.commit();
        }
    }

    public static LatLng getLatLng(Context context) {
    	SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
    	double lat = Double.parseDouble(pref.getString(LATITUDE, "39.90403"));
    	double lng = Double.parseDouble(pref.getString(LONGITUDE, "116.407525"));
        return new LatLng(lat, lng);
    }
    
    
    /**
     * After clearing, getLatLng returns the defaults again.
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
