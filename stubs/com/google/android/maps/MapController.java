// Stand-in for Google Maps v1 (com.google.android.maps), not served by any registry: moves and
// zooms its MapView. Moves are immediate (no animation).
package com.google.android.maps;

public final class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * Centres the map on the point; a null point is ignored.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/**
	 * Centres the map on the point; a null point is ignored.
	 */
	public void setCenter(GeoPoint point) {
		if (point == null) {
			return;
		}
		mMapView.setCenter(point.getLatitudeE6(), point.getLongitudeE6());
	}

	/**
	 * Sets the zoom level, kept between 1 (whole world) and 21, and returns the level set.
	 */
	public int setZoom(int zoomLevel) {
		return mMapView.setZoom(zoomLevel);
	}

	/**
	 * Picks the highest zoom level at which the given spans, around the current centre, fit in the
	 * map. The centre does not move.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int[] size = mMapView.getMapSize();
		int centerLatitudeE6 = mMapView.getMapCenter().getLatitudeE6();
		int halfLatSpanE6 = Math.abs(latSpanE6) / 2;
		int zoomLevel = MapView.MAX_ZOOM;
		for (; zoomLevel > MapView.MIN_ZOOM; zoomLevel--) {
			double width = Math.abs(lonSpanE6) / 360E6 * MapView.worldSize(zoomLevel);
			double height = Math.abs(MapView.latitudeToY(centerLatitudeE6 - halfLatSpanE6, zoomLevel)
					- MapView.latitudeToY(centerLatitudeE6 + halfLatSpanE6, zoomLevel));
			if (width <= size[0] && height <= size[1]) {
				break;
			}
		}
		mMapView.setZoom(zoomLevel);
	}
}
