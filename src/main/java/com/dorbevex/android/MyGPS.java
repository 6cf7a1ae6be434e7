/*
 * Builds a LocationItem from the best provider's last known location, after briefly registering
 * and removing a listener. When that location is missing, it uses the last network-provider
 * location, but only if FASystem.isOnline reports a connection; otherwise it returns null.
 */
package com.dorbevex.android;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class MyGPS {

    private Context context;

    public MyGPS(Context context) {
        this.context = context;
    }

    public LocationItem getLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Empty Criteria and enabledOnly false let any provider be chosen, even a disabled one.
        String bestProvider = locationManager.getBestProvider(criteria, false);
        Location location = locationManager.getLastKnownLocation(bestProvider);
        Location locationnet = locationManager
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
       
        LocationListener loc_listener = new LocationListener() {
			public void onLocationChanged(Location l) {
			}

			public void onProviderEnabled(String p) {
			}

			public void onProviderDisabled(String p) {
			}

			public void onStatusChanged(String p, int status, Bundle extras) {
			}
		};               
        // Registers for updates with no minimum time or distance; the listener is removed after the read below.
        locationManager.requestLocationUpdates(bestProvider, 0, 0, loc_listener);
        // Read again after registering, replacing the earlier best-provider result.
        location = locationManager.getLastKnownLocation(bestProvider);
        locationManager.removeUpdates(loc_listener);
        LocationItem item = new LocationItem();
        try {
            // A null location throws NullPointerException here, which selects the network
            // fallback.
            item.setLatitude(location.getLatitude());
            item.setLongitude(location.getLongitude());
        } catch (NullPointerException e) {
        	// Fall back to the last network location when no provider location is known
            if (FASystem.isOnline(context) && locationnet != null) {
                item.setLatitude(locationnet.getLatitude());
                item.setLongitude(locationnet.getLongitude());
            } else {
                // Callers must handle null when no location is available.
                item = null;
            }
        }
        return item;
    }
}
