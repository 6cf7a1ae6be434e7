/*
 * Map overlay item that places one stored location on a Google map, turning its decimal-degree
 * latitude and longitude into the integer microdegrees a GeoPoint takes and keeping the bean so
 * callers can read or replace it.
 */
package com.dalnetix.android.smartclaims.app.repairer.mylocation;

import android.graphics.drawable.Drawable;

import com.dalnetix.android.smartclaims.app.beans.LocationDbBean;
import com.dalnetix.android.smartclaims.app.repairer.RepairerMapView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class LocationMarker extends OverlayItem {

	LocationDbBean mLocationBean = null;

	LocationMarker(final LocationDbBean locationBean) {
		// Multiplying by 1E6 and casting truncates toward zero, so 48.8566123 becomes 48856612;
		// title and snippet are left empty.
		super(new GeoPoint((int) (locationBean.getLatitude() * 1E6), (int) (locationBean.getLongitude() * 1E6)), "",
				"");
		mLocationBean = locationBean;
	}

	public LocationDbBean getLocation() {
		return mLocationBean;
	}

	public Drawable getMarker(final int state) {
		// Every marker returns this same static drawable, so the state set on it applies wherever
		// it is shared.
		final Drawable marker = RepairerMapView.mMarkerLocation;
		setState(marker, state);
		return marker;
	}

	public void setLocation(final LocationDbBean locationBean) {
		// The GeoPoint fixed in the constructor stays as it was.
		mLocationBean = locationBean;
	}

}
