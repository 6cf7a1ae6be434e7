/*
 * Stores one located point, made up of address text, latitude, longitude and a date, together with
 * the inherited DbBean id. ClaimDbBean uses it for both its claim location and its user location.
 */
package com.dalnetix.android.smartclaims.app.beans;

import java.util.GregorianCalendar;

public class LocationDbBean extends DbBean {
	private String address;
	/**
	 * Latitude and longitude are boxed Doubles, so they stay null until set, which keeps a missing
	 * fix distinct from 0.0.
	 */
	private Double mLatitude;
	private Double mLongitude;
	private GregorianCalendar mDate;
	
	public GregorianCalendar getDate() {
		return mDate;
	}
	
	public Double getLatitude(){
		return mLatitude;
	}
	
	public Double getLongitude(){
		return mLongitude;
	}
	
	public void setDate(GregorianCalendar value) {
		mDate = value;
	}
	
	public void setLatitude(Double value){
		mLatitude = value;
	}
	
	public void setLongitude(Double value){
		mLongitude = value;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
}
