/*
 * Wraps a JSON string as form parameters under one fixed key, building a new RequestParams on
 * every call.
 */
package xyz.belnenix.to.medicine.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class ParamsBuilder {

	private static RequestParams requestParams;
	private static String JSON_DATA = "jsondata";

	public static RequestParams buildParams(Context context, String json) {
		requestParams = new RequestParams();
		requestParams.put(JSON_DATA,json);
		return requestParams;
	}
}
