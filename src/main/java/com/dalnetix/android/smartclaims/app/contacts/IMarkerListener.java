package com.dalnetix.android.smartclaims.app.contacts;

/**
 * Marker listener
 */
public interface IMarkerListener {
	/**
	 * Marker tapped
	 */
	void onMarkerTapped(ContactBean contact, boolean currentSelectionState);
}
