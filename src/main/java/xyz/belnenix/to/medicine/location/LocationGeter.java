/*
 * Picks the best enabled system location provider, saves its last known fix at once, then
 * subscribes for further updates. Every fix is converted from GPS coordinates to the AMap datum
 * before LocationKeeper stores it. The listener stays registered until stopLocation is called.
 */
package xyz.belnenix.to.medicine.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.CoordinateConverter.CoordType;
import com.amap.api.maps2d.model.LatLng;

import xyz.belnenix.libs.log.LogUtil;
import xyz.belnenix.to.medicine.cache.LocationKeeper;

/**
 * 定位：创建即开始，每次得到的位置存入LocationKeeper
 */
public class LocationGeter {
	private static final String TAG = "LocationGeter";
	private Context mContext;
	private LocationManager locationManager;

	private LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			saveLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationGeter(Context context) {
		mContext = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The true flag limits the choice to enabled providers; if none is enabled, the
		// constructor ends here and nothing is saved.
		String provider = locationManager.getBestProvider(new Criteria(), true);
		if (provider == null) {
			return;
		}
		// 没有定位权限时不定位，沿用已保存的位置
		try {
			saveLocation(locationManager.getLastKnownLocation(provider));
			// Asks for updates no more often than about once a minute, and only after at least 10
			// metres of movement.
			locationManager.requestLocationUpdates(provider, 60 * 1000, 10, listener);
		} catch (SecurityException e) {
			LogUtil.e(TAG, "no location permission");
		}
	}

	private void saveLocation(Location location) {
		// getLastKnownLocation can return null, so a missing fix is skipped.
		if (location != null) {
			// the fix is GPS (WGS-84); the stores' points are the AMap datum (GCJ-02)
			LatLng gps = new LatLng(location.getLatitude(), location.getLongitude());
			LocationKeeper.saveLatLng(mContext, new CoordinateConverter().from(CoordType.GPS).coord(gps).convert());
		}
	}

	public void stopLocation() {
		locationManager.removeUpdates(listener);
	}
}
