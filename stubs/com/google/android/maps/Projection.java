// Stand-in for Google Maps v1 (com.google.android.maps), not served by any registry: converts
// between map points and pixels of the MapView (Web Mercator, world of 256 * 2^zoom pixels).
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	/**
	 * Pixel position of the point, relative to the MapView's top-left corner; written into out (a
	 * new Point when out is null) and returned.
	 */
	Point toPixels(GeoPoint in, Point out);

	/**
	 * The map point under the pixel (x, y) of the MapView.
	 */
	GeoPoint fromPixels(int x, int y);
}
