/*
 * Backs an ItemizedOverlay with a list of ContactMarkers and skips contacts at 0,0 as unlocated.
 * Both setters end with populate(), which makes the overlay read size() and createItem(i) again.
 * clear() does not call populate, so the setters call it after clearing.
 */
package com.dalnetix.android.smartclaims.app.contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Content Marker Table
 */
public class ContactMarkerTable extends MarkerTable {

	private List<ContactMarker> _markers = new ArrayList<ContactMarker>();

	public ContactMarkerTable() {
		populate();
	}

	public void setContact(ContactBean contact) {
		clear();

		if (contact != null) {
			if (contact.getLatitude() != 0.0 || contact.getLongitude() != 0) {
				_markers.add(new ContactMarker(contact));
				selectContactMarker(contact);
			}
		}
		populate();
	}

	public void setContacts(List<ContactBean> contactList) {

		clear();
		for (ContactBean contact : contactList) {
			if (contact.getLatitude() == 0.0 && contact.getLongitude() == 0) continue;
			_markers.add(new ContactMarker(contact));
		}

		populate();
	}

	/**
	 * Clear marker list
	 */
	public void clear() {
		_markers.clear();
	}

	/* (non-Javadoc)
	 * @see com.google.android.maps.ItemizedOverlay#createItem(int)
	 */
	@Override
	protected ContactMarker createItem(int i) {
		return _markers.get(i);
	}

	/**
	 * Select specific contact marker
	 */
	public void selectContactMarker(ContactBean contact) {
		for (ContactMarker contactMarker : _markers) {
			// Matching is by identity, so the bean passed in must be the same instance as the one
			// in the list; the matched marker also gets focus.
			contactMarker.setSelected(contactMarker.getContact() == contact);
			if (contactMarker.isSelected())
				this.setFocus(contactMarker);
		}
	}

	/**
	 * Unselect contact markers
	 */
	public void unselecteAllContacts() {
		for (ContactMarker contactMarker : _markers) {
			contactMarker.setSelected(false);
		}
	}

    /**
     * Returns the number of the elements in the overlay.
     *
     * @return The number of elements.
     */
    public int size() {
    	// Overrides MarkerTable's fixed 0 so populate sees the real count.
    	return _markers.size();
    }
}
