/*
 * Caches region data as raw JSON in its own preferences file and, on read, parses it into
 * SplashActivity.RegionBody and reduces the region list to one entry per run of equal province
 * ids. saveData ignores a null context or null JSON; removeData clears the file.
 */
package xyz.belnenix.to.medicine.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import xyz.belnenix.libs.log.LogUtil;
import xyz.belnenix.to.medicine.activity.SplashActivity;
import xyz.belnenix.to.medicine.bean.response.area.Region;

public class RegionKeeper {

    private static final String PREFERENCES_NAME = "RegionDataSPF";

    private static final String REGION_DATA = "region_data";

    public static void saveData(Context context, String json) {
        if (context != null && json != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(REGION_DATA, json);
            editor.commit();
        }
    }

    /**
     * Returns null when nothing is stored or Gson yields no body; otherwise a new list in the
     * stored order.
     */
    public static List<Region> getProvince(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        String json = pref.getString(REGION_DATA, "");
        ArrayList<Region> list = null;
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        list = new ArrayList<Region>();
        SplashActivity.RegionBody rBean = new Gson().fromJson(json, SplashActivity.RegionBody.class);
        if (rBean == null) {
            return null;
        }
        // keep one region per province: the first of each run of equal province ids
        int lastProvinceId = -1;
        for (Region region : rBean.regions) {
            if (region.getProvince_id() != lastProvinceId) {
                list.add(region);
                lastProvinceId = region.getProvince_id();
                LogUtil.i("RegionKeeper", region.toJSON());
            }
        }
        return list;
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
