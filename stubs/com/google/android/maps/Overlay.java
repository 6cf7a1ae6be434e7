// Stand-in for Google Maps v1 (com.google.android.maps), not served by any registry: a layer drawn
// over the MapView that may take its touches and taps.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {

	/**
	 * Called twice per frame by the MapView, first with shadow true, then with shadow false.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * A single tap on the map at the given point; true stops the MapView offering it to lower
	 * overlays.
	 */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	/**
	 * Every touch event reaches the overlays (top first) before the MapView pans; true consumes it.
	 */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
