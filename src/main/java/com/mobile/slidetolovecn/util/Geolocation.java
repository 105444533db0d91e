/*
 * getLocation clears any earlier request, registers the shared listener with each enabled provider
 * on the main looper and posts the timeout. Whichever comes first, an update or the timeout, calls
 * finish, which unregisters everything and delivers to the stored LocationResult. Because stop
 * clears locationResult, later updates or a late timeout deliver nothing. locationManager and
 * locationResult are shared by the request, listener, timeout and stop.
 */
package com.mobile.slidetolovecn.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * One-shot location from the GPS or network provider, whichever answers first. If neither answers
 * within TIMEOUT_MS the newest last known location is given; null when there is none, no provider
 * is on, or location permission is missing.
 */
public class Geolocation {

	/**
	 * Twenty seconds.
	 */
	private static final long TIMEOUT_MS = 20000;

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationManager locationManager;
	private LocationResult locationResult;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			finish(location);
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

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			finish(lastKnownLocation());
		}
	};

	public void getLocation(Context context, LocationResult result) {
		// A second call cancels the first; the earlier caller is never answered.
		stop();
		locationResult = result;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (!gps && !network) {
				// With no provider on, the callback runs at once, before getLocation returns.
				finish(null);
				return;
			}
			if (gps) {
				// Zero time and distance so the first fix is reported; the main looper puts
				// updates on the same thread as the timeout handler.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
			}
			if (network) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
			}
			handler.postDelayed(timeout, TIMEOUT_MS);
		} catch (SecurityException e) {
			finish(null);
		}
	}

	private Location lastKnownLocation() {
		try {
			Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// The newer fix wins, e.g. network time 2000 beats GPS time 1000; null when both are
			// null.
			if (gps == null || (network != null && network.getTime() > gps.getTime())) {
				return network;
			}
			return gps;
		} catch (SecurityException e) {
			return null;
		}
	}

	private void finish(Location location) {
		// Taken before stop clears the field, so this call still delivers and any later one finds
		// null.
		LocationResult result = locationResult;
		stop();
		if (result != null) {
			result.gotLocation(location);
		}
	}

	private void stop() {
		handler.removeCallbacks(timeout);
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(listener);
			} catch (SecurityException e) {
				// no permission means nothing was registered
			}
		}
		locationResult = null;
	}

	/**
	 * Great-circle distance between two points in degrees: kilometres for unit "K", otherwise
	 * statute miles.
	 */
	public static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
		// Haversine formula on the differences in radians.
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Earth's mean radius 6371 km; min(1, ...) keeps asin's argument in range against
		// rounding.
		double km = 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(a)));
		// 1.609344 km per statute mile, e.g. 16.09344 km gives 10.
		return "K".equals(unit) ? km : km / 1.609344;
	}
}
