package com.brinetec.android.plugin.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brinetec.android.plugin.config.PluginConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationHelper {

	/**
	 * Static; the last constructed helper's context wins.
	 */
	private static Context appContext;
	private LocationManager locationManager;
	private static GeoPoint lastLocation;
	private Looper looper;
	private boolean located;
	private Handler handler;
	private int attemptCount;

	private SingleUpdateListener gpsListener;
	private SingleUpdateListener networkListener;
	private LooperThread locationThread;

	/**
	 * 
	 * @param c
	 * @param h
	 */
	public LocationHelper(Context c, Handler h) {
		appContext = c;
		handler = h;
		locationManager = (LocationManager) c
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 
	 * @return
	 */
	private boolean isGpsEnabled() {
		if (locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @return
	 */
	private boolean isNetworkEnabled() {
		if (locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return true;
		}
		return false;
	}

	// 轮询最近一次已知位置，最多尝试1000次
	private void requestLocationOnce(){
		Criteria cri = new Criteria();
		cri.setAccuracy( Criteria.ACCURACY_FINE ); 
		cri.setAltitudeRequired(false); 
		cri.setBearingRequired(false); 
		cri.setCostAllowed(true); 
		cri.setPowerRequirement( Criteria.POWER_LOW );
		String provider = locationManager.getBestProvider(cri, true);
		// The null check below is always true after this fallback.
		if( provider == null ) provider = "gps";
		if( provider != null ) {
			if( isGpsEnabled() ) provider = LocationManager.GPS_PROVIDER;
		}
		Location location = null;

		// Up to 1000 polls of 10 ms each means roughly 10 seconds of blocking on a worker thread;
		// attemptCount is never reset, so a second startLocating gets no fresh polling.
		while( location == null && attemptCount < 1000 ){
			location = locationManager.getLastKnownLocation( provider );
			attemptCount++;
			 try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// A fix from a live listener wins; the cached location is saved only if no update has
		// arrived yet.
		if( location != null && !located ) {
			lastLocation = new GeoPoint();
			lastLocation.longitude = location.getLongitude();
			lastLocation.latitude = location.getLatitude();
			saveLocation( lastLocation );
		}
	}
	
	/**
	 * 
	 */
	public void startLocationUpdates() {
		if (isNetworkEnabled()) {
			networkListener = new SingleUpdateListener();
			// looper may still be null if called outside LooperThread, in which case the calling
			// thread's looper is used.
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 1,
					networkListener, looper);
		}
		if (isGpsEnabled()) {
			gpsListener = new SingleUpdateListener();
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 1000, 1,
					gpsListener, looper);
		}
	}

	/**
	 * 
	 */
	public void stopLocationUpdates() {
		if (gpsListener != null) {
			locationManager.removeUpdates(gpsListener);
			gpsListener = null;
		}
		if (networkListener != null) {
			locationManager.removeUpdates(networkListener);
			networkListener = null;
		}
	}

	/**
	 * 
	 */
	public void startLocating() {
		if (locationThread != null) {
			stopLocationUpdates();
			if (looper != null) {
				looper.quit();
			}
			locationThread = null;
		}
		// make a new one 
		locationThread = new LooperThread();
		// The looper thread registers listeners while a second thread polls the last known
		// location in parallel.
		locationThread.start();

		new Thread(new Runnable() {
			@Override
			public void run() {
				requestLocationOnce();
			}
		}).start();
	}

	/**
	 * 
	 * @return
	 */
	public static GeoPoint getLastLocation() {
		return lastLocation;
	}

	private class LooperThread extends Thread {
		public void run() {
			Looper.prepare();
			LocationHelper.this.looper = Looper.myLooper();
			startLocationUpdates();
			Looper.loop();
		}
	}

	private class SingleUpdateListener implements LocationListener {
		public void onLocationChanged(Location location) {
			// Unregisters both providers after the first fix, so it reports at most one result per
			// listener pair.
			stopLocationUpdates();
			try {
				// Synchronizes on locationThread so notify is legal; quitting the looper ends
				// LooperThread after the first fix.
				synchronized (locationThread) {
					double lat = location.getLatitude();
					double lon = location.getLongitude();
					lastLocation = new GeoPoint();
					lastLocation.latitude = lat;
					lastLocation.longitude = lon;
					saveLocation(lastLocation);
					JSONObject json = new JSONObject();
					json.put("errCode", 0);
					json.put("errMsg", "");
					json.put("lng", lon);
					json.put("lat", lat);
					Message message = new Message();
					message.obj = json;
					message.what = 0;
					if (handler != null) {
						handler.sendMessage(message);
					}
					looper.quit();
					locationThread.notify();
					located = true;
				}
			} catch (Exception e) {
				JSONObject json = new JSONObject();
				try {
					json.put("errCode", 1);
					// Failure reply uses errCode 1 with zero coordinates, matching the success
					// message shape on what 0.
					json.put("errMsg", "\u5b9a\u4f4d\u51fa\u9519");
					json.put("lng", 0);
					json.put("lat", 0);
					json.put("adress", "''");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Message message = new Message();
				message.obj = json;
				message.what = 0;
				if (handler != null) {
					handler.sendMessage(message);
				}
				e.printStackTrace();
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}

	public void saveLocation(GeoPoint location) {
		ResourceUtil2.putPreference(appContext,
				PluginConfig.getPrefsName(), "brinetecLat",
				new StringBuilder(String.valueOf(location.latitude)).toString());
		ResourceUtil2.putPreference(appContext,
				PluginConfig.getPrefsName(), "brinetecLon",
				new StringBuilder(String.valueOf(location.longitude)).toString());
	}

	public static GeoPoint loadSavedLocation(Context context) {
		// Reads through the context argument, so no helper needs to have been constructed first.
		String lat = ResourceUtil2.getPreference(context,
				PluginConfig.getPrefsName(), "brinetecLat", "0.0");
		String lon = ResourceUtil2.getPreference(context,
				PluginConfig.getPrefsName(), "brinetecLon", "0.0");
		// The defaults are "0.0", so an unset location yields 0,0 rather than null.
		if( lat == null || lon == null ) return null; 
		GeoPoint l = new GeoPoint();
		l.latitude = Double.parseDouble( lat );
		l.longitude = Double.parseDouble( lon );
		return l;
	}

}
