/*
 * Overlay for all filtered contacts that reports each tapped marker's contact and selection flag
 * to the listener, and returns true so the tap is consumed.
 */
package com.dalnetix.android.smartclaims.app.contacts;

/**
 * Contact marker table
 */
public class ContactSimpleMarkerTable extends ContactMarkerTable {
	
	private IMarkerListener _listener;
	
	public ContactSimpleMarkerTable(IMarkerListener listener) {
		super();

		this._listener = listener;
	}
	
	@Override
	protected boolean onTap(int i) {
		ContactMarker marker = (ContactMarker) getItem(i);
		if (marker != null && _listener != null) {
			ContactBean contact = marker.getContact();
			_listener.onMarkerTapped(contact, marker.isSelected());
		}
		
		return true;
	}
}
