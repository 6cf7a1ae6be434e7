/*
 * Holds one garage or roadside-assistance entry with contact details, address and coordinates,
 * plus a distance that callers set so entries can be sorted. Ordering and equality both come from
 * that distance alone: compareTo ranks nearer entries first, and equals treats two entries as
 * equal whenever their distances match, whatever their other fields.
 */
package com.dalnetix.android.smartclaims.app.beans;

import android.location.Location;

/**
 * Object related to the Garage / Roadside assistance table.
 * 
 */
public class RepairerBean extends DbBean implements Comparable<RepairerBean> {

	private String		mRepairerId;
	private String		mPhoneNumber;									
	private String		mEmail;									
	private String		mName;					
	private String 		mCity;
	private String 		mAddress;
	private Double 		mLatitude;
	private Double	 	mLongitude;
	/**
	 * Set through setDistance; compareTo and equals read only this value, so compared entries need
	 * distances measured from the same point in the same units.
	 */
	private float 	mDistance;
	private Location mLocation;

	@Override
	public int compareTo(RepairerBean another) {
		// A null argument keeps -1, so this entry sorts before a null. For example, distances 2.5
		// against 4.0 give -1, 4.0 against 2.5 give 1, and equal distances give 0.
		int res = -1;
		if (another != null) {
			if (mDistance == another.mDistance) {
				res = 0;
			} else {
				res = mDistance < another.mDistance ? -1 : 1;
			}
		}
		return res;
	}
	
	@Override
	public boolean equals(Object obj) {
		return (obj instanceof RepairerBean && 0 == compareTo((RepairerBean) obj));
	}

	public String getAddress() {
		return mAddress;
	}

	public String getCity() {
		return mCity;
	}

	public String getEmail() {
		return mEmail;
	}

	public Double getLatitude() {
		return mLatitude;
	}

	public Location getLocation() {
		return mLocation;
	}

	public Double getLongitude() {
		return mLongitude;
	}

	public String getName() {
		return mName;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public String getRepairerId() {
		return mRepairerId;
	}
	
	// generate when override of equals
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
	public void setAddress(String address) {
		mAddress = address;
	}
	
	public void setCity(String city) {
		mCity = city;
	}
	
	public void setEmail(String email) {
		mEmail = email;
	}

	public void setLatitude(Double latitude) {
		mLatitude = latitude;
	}
	
	public void setLocation(Location location) {
		mLocation = location;
	}

	public void setLongitude(Double longitude) {
		mLongitude = longitude;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setPhoneNumber(String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}

	public void setRepairerId(String repairerId) {
		mRepairerId = repairerId;
	}

	public void setDistance(float aDistance) {
		mDistance = aDistance;
		
	}

	public float getDistance() {
		return mDistance;
		
	}

}
