/*
 * Google Maps itemized overlay that keeps location markers in an in-memory list. addLocation
 * appends a marker and then calls populate, after which the overlay reads the items back through
 * size and createItem by index.
 */
package com.dalnetix.android.smartclaims.app.repairer.mylocation;

import android.graphics.drawable.Drawable;

import com.dalnetix.android.smartclaims.app.beans.LocationDbBean;
import com.google.android.maps.ItemizedOverlay;

import java.util.ArrayList;
import java.util.List;

public class LocationMarkerTable extends ItemizedOverlay<LocationMarker> {

	private List<LocationMarker> mMarkers = new ArrayList<LocationMarker>();

	public LocationMarkerTable(Drawable defaultMarker) {
		// No default marker is passed up; the given drawable only gets its bounds set here.
		super(null);
		prepareMarkerImage(defaultMarker);
	}

	private void addLocationMarker(final LocationDbBean locationBean) {
		final LocationMarker LocationMarker = new LocationMarker(locationBean);
		if (LocationMarker != null) {
			mMarkers.add(LocationMarker);
		}
	}

	public void addLocation(final LocationDbBean locationBean) {
		addLocationMarker(locationBean);
		populate();
	}

	public void clear() {
		// populate is not called here, so the overlay picks up the emptied list at the next
		// addLocation.
		mMarkers.clear();
		return;
	}

	@Override
	protected LocationMarker createItem(int i) {
		return mMarkers.get(i);
	}

	public void prepareMarkerImage(Drawable marker) {
		// Sizes the drawable to its own dimensions and anchors its bottom centre on the point, so
		// the pin's tip marks the location.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		boundCenterBottom(marker);
	}

	@Override
	public int size() {
		return mMarkers.size();
	}
}
