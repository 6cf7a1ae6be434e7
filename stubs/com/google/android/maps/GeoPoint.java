// Stand-in for Google Maps v1 (com.google.android.maps), not served by any registry: a map point
// in microdegrees (degrees * 1E6), compared by value.
package com.google.android.maps;

public class GeoPoint {

	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof GeoPoint)) {
			return false;
		}
		GeoPoint other = (GeoPoint) object;
		return mLatitudeE6 == other.mLatitudeE6 && mLongitudeE6 == other.mLongitudeE6;
	}

	@Override
	public int hashCode() {
		return 31 * mLatitudeE6 + mLongitudeE6;
	}

	@Override
	public String toString() {
		return mLatitudeE6 + "," + mLongitudeE6;
	}
}
