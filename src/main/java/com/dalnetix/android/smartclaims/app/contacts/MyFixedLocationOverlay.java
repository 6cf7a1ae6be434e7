package com.dalnetix.android.smartclaims.app.contacts;

import android.content.Context;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

/**
 * User location layer of the contact and places maps; it keeps the behaviour of MyLocationOverlay.
 */
public class MyFixedLocationOverlay extends MyLocationOverlay {

	public MyFixedLocationOverlay(Context context, MapView mapView) {
		// Adds no behaviour: location updates are enabled and disabled as with MyLocationOverlay.
		super(context, mapView);
	}
}
