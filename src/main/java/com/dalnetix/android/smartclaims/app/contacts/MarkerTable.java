package com.dalnetix.android.smartclaims.app.contacts;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;

/**
 * Base class for marker tables, facilitates creation of new classes
 * for different kinds of markers
 */
public class MarkerTable extends ItemizedOverlay<ContactMarker> {

	public MarkerTable() {
		// The default marker must already be loaded into the activity's statics before any table
		// is constructed.
		super(ContactMapActivity.marker_contact);
		prepareMarkerImage(ContactMapActivity.marker_contact);
		prepareMarkerImage(ContactMapActivity.marker_contact_selected);
	}

	/* (non-Javadoc)
	 * @see com.google.android.maps.ItemizedOverlay#createItem(int)
	 */
	@Override
	protected ContactMarker createItem(int i) {
		// Placeholder for subclasses; with size() returning 0 it is never called.
		return null;
	}

	/**
	 * Sets up bounds for anchoring the marker image at its bottom center
	 */
	public void prepareMarkerImage(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();

		marker.setBounds(0, 0, width, height);
		
		boundCenterBottom(marker);
	}

	/* (non-Javadoc)
	 * @see com.google.android.maps.ItemizedOverlay#size()
	 */
	@Override
	public int size() {
		// Subclasses override this with their real marker count.
		return 0;
	}

}
