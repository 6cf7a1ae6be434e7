package com.dorbevex.android;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class to get the location of the user. Allow the application to know the last
 * known location of the user.
 * 
 */
public class FALocation {
	Timer timer1;
	LocationManager lm;
	LocationResult locationResult;
	boolean gps_enabled = false;
	boolean network_enabled = false;

	/**
	 * Callback receiving the location found.
	 */
	public abstract static class LocationResult {
		/**
		 * GotLocation.
		 * 
		 * @param location
		 *            the location
		 */
		public abstract void gotLocation(Location location);
	}

	/**
	 * GetLocation.
	 * 
	 * @param context
	 *            the context
	 * @param result
	 *            the result
	 * @return true, if successful
	 */
	public boolean getLocation(Context context, LocationResult result) {
		// The LocationResult callback passes the location value to the caller.
		locationResult = result;

		// The manager is fetched once and reused, so later calls ignore the context passed in.
		if (lm == null)

			lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// exceptions will be thrown if provider is not permitted.
		try {
			// A provider that throws here is treated as disabled, since the flag keeps its
			// previous value of false.
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		// With neither provider enabled no listener or timer is started and the callback is never
		// invoked.
		if (gps_enabled == false && network_enabled == false)
			return false;

		if (gps_enabled)
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
		if (network_enabled)
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
		timer1 = new Timer();
		// After 20000 ms without a fix, the timer falls back to the last known locations; the
		// first live fix cancels it first.
		timer1.schedule(new GetLastLocation(), 20000);
		return true;
	}

	/** The location listener gps.
	 * LocationListener for GPS
	 */
	LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Cancelling the timer before reporting keeps the fallback task from delivering a
			// second result.
			timer1.cancel();
			locationResult.gotLocation(location);
			lm.removeUpdates(this);
			// Both listeners are removed so only the first provider to answer reports a location.
			lm.removeUpdates(locationListenerNetwork);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/** The location listener network.
	 * LocationListener for NETWORK
	 */
	LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {
			timer1.cancel();
			locationResult.gotLocation(location);
			lm.removeUpdates(this);
			lm.removeUpdates(locationListenerGps);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/** The Class GetLastLocation.
	 * Get the LastLocation
	 */
	class GetLastLocation extends TimerTask {
		@Override
		public void run() {
			// Listeners are removed before reading cached fixes so no live update can follow this
			// fallback result.
			lm.removeUpdates(locationListenerGps);
			lm.removeUpdates(locationListenerNetwork);

			Location net_loc = null, gps_loc = null;
			if (gps_enabled)
				gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (network_enabled)
				net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			// if there are both values use the latest one
			if (gps_loc != null && net_loc != null) {
				// When both fixes exist the newer timestamp wins; equal times pick the network
				// fix.
				if (gps_loc.getTime() > net_loc.getTime())
					locationResult.gotLocation(gps_loc);
				else
					locationResult.gotLocation(net_loc);
				return;
			}

			if (gps_loc != null) {
				locationResult.gotLocation(gps_loc);
				return;
			}
			if (net_loc != null) {
				locationResult.gotLocation(net_loc);
				return;
			}
			// With no cached fix from either provider the callback still runs, with null.
			locationResult.gotLocation(null);
		}
	}

}
