/*
 * Looks up a place by keyword through a Baidu point-search URL, posting with no parameters. The
 * raw reply text, or the handler's generated error JSON on failure, goes to the GeocodGeter
 * callback if one was given. A new client is created on every call.
 */
package xyz.belnenix.to.medicine.location;

import android.content.Context;
import android.net.Uri;

import xyz.belnenix.libs.http.LogAsyncHttpClient;
import xyz.belnenix.to.medicine.http.ResponseHandler;

public class GeocodBuilder {
	private static String baidu_url = "http://api.map.baidu.com/telematics/v3/point?cityName=北京&ak=YOUR_BAIDU_AK&output=json";
	private LogAsyncHttpClient httpClient;
	
	public void getPosition(Context context, String keyWord, final GeocodGeter geter) {
		httpClient = new LogAsyncHttpClient("GeocodBuilder");
		// The keyword is percent-encoded so spaces and non-ASCII text stay valid inside the query
		// string.
		String url = new StringBuilder(baidu_url).append("&keyWord=").append(Uri.encode(keyWord)).toString();
		httpClient.post(url, null, new ResponseHandler(context, "GeocodBuilder") {
			
			@Override
			public void finish(String response) {
				if (geter != null) {
					geter.getPosition(response);
				}
			}
		});
	}

	public interface GeocodGeter {

		void getPosition(String response);
	}
}
