/*
 * Overlay for the single selected contact, whose marker is drawn as the bubble; it tells taps on
 * the bubble apart from taps elsewhere. onTap(GeoPoint) sees each map tap. Outside the hit area it
 * clears the selection flag; inside, it reports the contact and its current flag to the listener.
 * The base class then hit-tests the marker and may call onTap(int).
 */
package com.dalnetix.android.smartclaims.app.contacts;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * Contact marker table
 */
public class ContactSelectedMarkerTable extends ContactMarkerTable {
	private IMarkerListener _listener;
	private float _density;

	public ContactSelectedMarkerTable(Context context, IMarkerListener listener) {
		super();

		_listener = listener;
		 DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		_density = metrics.density;
	}

	/**
	 * Check if we hit the position of the floating bubble
	 */
	private boolean checkHitMapLocation(Point pt, MapView map) {
		if (map == null) return false;

		ContactMarker marker = (ContactMarker) getItem(0);
		if (marker == null) return false;

		ContactBean contact = marker.getContact();
		if (contact == null) return false;

		int latitude = (int) (contact.getLatitude() * 1e6);
		int longitude = (int) (contact.getLongitude()* 1e6);

		GeoPoint geo = new GeoPoint(latitude, longitude);
		Point pos = new Point();
		map.getProjection().toPixels(geo, pos);

		// Hit area relative to the contact's pixel position
		float left = pos.x + _density * 90.0F;
		float right = pos.x + _density * 170.0F;
		float top = pos.y - _density * 140.0F;
		float bottom = pos.y - _density * 100.0F;

		RectF r = new RectF(left, top, right, bottom);

		return r.contains(pt.x, pt.y);
	}

	@Override
	protected boolean onTap(int i) {
		ContactMarker marker = (ContactMarker) getItem(i);
		if (marker != null && _listener != null) {
			// Only an unselected marker is reported, so the listener gets false and selects the
			// contact again instead of opening details.
			if (!marker.isSelected()) {
				ContactBean contact = marker.getContact();
				_listener.onMarkerTapped(contact, marker.isSelected());
			}
		}

		return true;
	}

	 public boolean onTap(GeoPoint point, MapView map) {
		Point pt = new Point();
		map.getProjection().toPixels(point, pt);

		 if (!checkHitMapLocation(pt, map)) {
			 unselecteAllContacts();
		 }
		 else {
			 ContactMarker marker = (ContactMarker) getItem(0);
			 ContactBean contact = marker.getContact();

			 _listener.onMarkerTapped(contact, marker.isSelected());
		 }

	        return super.onTap(point, map);
	    }
}
