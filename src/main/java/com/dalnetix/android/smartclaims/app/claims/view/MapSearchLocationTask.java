package com.dalnetix.android.smartclaims.app.claims.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the searched address in the background, then centres the map on it and puts the
 * location pin there. The map's overlays are expected to be cleared: the pin overlay is added at
 * index 0, where the save button reads it.
 */
public class MapSearchLocationTask extends AsyncTask<MapView, Void, GeoPoint> {
	public static final String TAG = "MapSearchLocationTask";

	/** Same zoom as the search screen opens with. */
	private static final int FOUND_ZOOM = 19;

	private Context mContext;
	private String mSearchText;
	private Drawable mMarker;
	private ClaimDbBean mClaim;
	private ImageView mImage;
	private MapView mMapView;

	public void setContext(Context context) {
		mContext = context;
	}

	public void setSearchText(String searchText) {
		mSearchText = searchText;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	public void setmClaim(ClaimDbBean claim) {
		mClaim = claim;
	}

	public void setImage(ImageView image) {
		mImage = image;
	}

	/**
	 * The first address found for the search text, or null.
	 */
	@Override
	protected GeoPoint doInBackground(MapView... params) {
		// Kept for onPostExecute. Only the first map passed is used.
		mMapView = params[0];
		try {
			// Asks for one result. Geocoding can use the network, so it runs here, off the main
			// thread. IOException means the service could not answer.
			List<Address> addresses = new Geocoder(mContext, Locale.getDefault()).getFromLocationName(mSearchText, 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				// Degrees to microdegrees for GeoPoint: 4.35 becomes 4350000.
				return new GeoPoint((int) (address.getLatitude() * 1E6), (int) (address.getLongitude() * 1E6));
			}
			Log.w(TAG, "no location found for " + mSearchText);
		} catch (IOException e) {
			Log.w(TAG, "error searching location", e);
		}
		return null;
	}

	/**
	 * Without a result the pin goes back to the claim location, or to the map centre.
	 */
	@Override
	protected void onPostExecute(GeoPoint point) {
		if (point != null) {
			mMapView.getController().animateTo(point);
			// The view moves and zooms only on a hit. A failed search leaves it as it is.
			mMapView.getController().setZoom(FOUND_ZOOM);
		}
		// With a null point the overlay starts from the claim location or the map centre.
		mMapView.getOverlays().add(0, new MapSearchLocationOverlay(mMarker, mImage, mClaim, mMapView, point));
		mMapView.invalidate();
	}
}
