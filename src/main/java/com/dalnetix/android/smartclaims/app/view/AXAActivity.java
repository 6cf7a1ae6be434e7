package com.dalnetix.android.smartclaims.app.view;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import com.dalnetix.android.smartclaims.app.business.utils.LocationUtil;

/**
 * Base activity that can track the device location while resumed; subclasses opt in by overriding
 * layoutWithLocation.
 */
public abstract class AXAActivity extends Activity implements LocationUtil.ILocation {

	/** 
	 * Holds the last location received from the location updates
	 */
	private Location currentLocation;

	/** Location manager for coordinates updates */
	protected LocationUtil _locUtil;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

	@Override
	protected void onResume() {
		super.onResume();
		if (layoutWithLocation()) {
			// A new LocationUtil is built on every resume, so updates run only between onResume
			// and onPause.
			_locUtil = new LocationUtil(this, this);
		}
	}

	@Override
	protected void onPause() {
		if (layoutWithLocation()) {
			// Only safe because onResume created _locUtil under the same condition; both checks
			// must stay in step.
			_locUtil.finishUpdate();
		}
		super.onPause();
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// The passed location is ignored; the value is read back from _locUtil instead.
		currentLocation = _locUtil.getCurrentCoordinate();
	}
	
	/**
	 * Defaults to false, so subclasses get no location updates unless they override this.
	 */
	public boolean layoutWithLocation() {
		return false;
	}
	
	/** Returns the current location, or the last known one if no update has been received yet */
	public Location getLocation() {
		final Location loc;
		// Falls back to the static last location until the first update arrives; the result can
		// still be null.
		if (currentLocation == null) {
			loc = LocationUtil.getLastLocation();
		} else {
			loc = currentLocation;
		}
		return loc;
	}
}
