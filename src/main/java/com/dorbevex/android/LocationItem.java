package com.dorbevex.android;

/**
 * A latitude/longitude pair, 0.0 until set.
 */
public class LocationItem {

	/** The latitude. */
	private double mLatitude;

	/** The longitude. */
	private double mLongitude;

	public double getLatitude() {
		return mLatitude;
	}

	/**
	 * There is no range check; any double is stored as given.
	 */
	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}
}
