/*
 * On creation the service takes the newest last-known location among the enabled providers and
 * saves it. It then registers one listener for updates from each of those providers, and that
 * listener keeps rewriting the same three preferences until onDestroy removes it. Other code reads
 * the position from SharedUtil, not from the service.
 */
package com.mivadex.longtiku.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.mivadex.longtiku.util.SharedUtil;

/**
 * 定位服务: keeps the device position from LocationManager in SharedUtil (latitude, longitude
 * and position = "latitude,longitude", which the auto login sends). Until a location is known
 * the stored latitude and longitude (SCApplication's defaults) give the position.
 */
public class GPSService extends Service {

	private LocationManager mLocationManager;

	private final LocationListener mListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			savePosition(location);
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

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		try {
			// getProviders(true) lists only enabled providers, so a provider switched on later
			// gets no listener until the service is created again.
			for (String provider : mLocationManager.getProviders(true)) {
				Location location = mLocationManager.getLastKnownLocation(provider);
				// Comparing fix times keeps the most recent fix: one with time 2000 wins over one
				// with time 1000.
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
				// Asks for updates about every 60,000 ms at most often, and only after a move of
				// 100 m or more.
				mLocationManager.requestLocationUpdates(provider, 60 * 1000, 100, mListener);
			}
		} catch (SecurityException e) {
			// 没有定位权限
			e.printStackTrace();
		}
		if (last != null) {
			savePosition(last);
		} else if (SharedUtil.getPosition(this) == null && SharedUtil.getLatitude(this) != null
				&& SharedUtil.getLongitude(this) != null) {
			// With no fix at all, position is built from the stored latitude and longitude only
			// while it is still empty, so a position saved earlier is not overwritten.
			SharedUtil.setPosition(this, SharedUtil.getLatitude(this) + "," + SharedUtil.getLongitude(this));
		}
	}

	private void savePosition(Location location) {
		String latitude = String.valueOf(location.getLatitude());
		String longitude = String.valueOf(location.getLongitude());
		SharedUtil.setLatitude(this, latitude);
		SharedUtil.setLongitude(this, longitude);
		SharedUtil.setPosition(this, latitude + "," + longitude);
	}

	@Override
	public void onDestroy() {
		mLocationManager.removeUpdates(mListener);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
