/*
 * Caches a drug-shop list as raw JSON in its own SharedPreferences file and rebuilds it on read by
 * parsing into ScopeOfDeliveryActivity.ShopBody. saveStores ignores a null context or null JSON,
 * and removeData clears the whole file.
 */
package xyz.belnenix.to.medicine.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import xyz.belnenix.to.medicine.activity.ScopeOfDeliveryActivity;
import xyz.belnenix.to.medicine.bean.response.DrugShopBean;

public class DrugsStoreKeeper {
    
    private static final String PREFERENCES_NAME = "DrugsStoreDataSPF";
    
    private static final String DRUGS_STORE = "drugs_store";

    public static void saveStores(Context context, String json) {
        if (context != null && json != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(DRUGS_STORE, json);
            editor.commit();
        }
    }

    /**
     * Returns null when nothing is stored, since Gson gives null for the empty default, or when
     * the parsed body has no drugshops. JSON that fails to parse is not caught here, so its
     * exception reaches the caller.
     */
    public static List<DrugShopBean> getStores(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        String json = pref.getString(DRUGS_STORE, "");
        ArrayList<DrugShopBean> list = null;
        ScopeOfDeliveryActivity.ShopBody rBean = new Gson().fromJson(json, ScopeOfDeliveryActivity.ShopBody.class);
        if (rBean!=null) {
            // The cast assumes drugshops holds an ArrayList instance.
            list = (ArrayList<DrugShopBean>) rBean.drugshops;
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
