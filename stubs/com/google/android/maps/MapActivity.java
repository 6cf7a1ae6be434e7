// Stand-in for Google Maps v1 (com.google.android.maps), not served by any registry: the Activity
// base class that screens holding a MapView extend.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/**
	 * Whether the screen shows route information (the real service uses it for its terms).
	 */
	protected abstract boolean isRouteDisplayed();
}
