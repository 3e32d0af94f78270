/*
 * Stores up to ten recent search terms as one JSON array in SharedPreferences, newest first.
 * setHistory reads the list through getHistory, updates it and writes it back.
 */
package xyz.belnenix.to.medicine.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SaveSpUtil {

	private static final String PREFERENCES_NAME = "history_search_data";

	public static ArrayList<String> getHistory(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		String allHis = pref.getString("history_search", "");
		ArrayList<String> arr=null;
		// With nothing stored this returns null, not an empty list, so callers must check for
		// null.
		if (!TextUtils.isEmpty(allHis)) {
			Gson gson = new Gson();
			Type type=new TypeToken<ArrayList<String>>() {}.getType();
			arr = gson.fromJson(allHis,type);
		}
		return arr;
	}

    public static void setHistory(Context context,String his_str) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        ArrayList<String> arr=getHistory(context);
        if(arr==null){
        	arr=new ArrayList<String>();
        }
        // A term that is already present is not moved, so repeating a search keeps its old place.
        if(!arr.contains(his_str)){
        	MyLinkedList.add(arr, his_str);
        }
        // 最多保留10条历史记录
        if(arr.size()>10){
        	// Each call adds at most one term, so the size is at most 11 and dropping index 10
        	// removes the oldest. For example, 10 stored terms plus one new term leaves 10.
        	arr.remove(10);
        }
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        editor.putString("history_search", gson.toJson(arr));
        editor.commit();
    }

}
