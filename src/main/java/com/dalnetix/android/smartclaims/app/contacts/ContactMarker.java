/*
 * Map item for one contact. It fixes the contact's position in microdegrees when constructed, and
 * picks one of the two shared static pin drawables from a selection flag that the owning table
 * sets.
 */
package com.dalnetix.android.smartclaims.app.contacts;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * Contact marker
 */
public class ContactMarker extends OverlayItem {

	boolean _selected = false;
	ContactBean _contact = null;

	public ContactMarker(ContactBean contact) {
		super(new GeoPoint((int) (contact.getLatitude() * 1E6), (int) (contact.getLongitude() * 1E6)), "", "");
		_contact = contact;
	}

	/**
	 * Both drawables are static, so setState changes the one drawable shared by every marker of
	 * that kind.
	 */
	public Drawable getMarker(int stateBitset) {
		Drawable marker = _selected ? ContactMapActivity.marker_contact_selected : ContactMapActivity.marker_contact;
		OverlayItem.setState(marker, stateBitset);

		return marker;
	}

	public boolean isSelected() {
		return _selected;
	}

	public void setSelected(boolean value) {
		_selected = value;
	}

	public ContactBean getContact() {
		return _contact;
	}
}
