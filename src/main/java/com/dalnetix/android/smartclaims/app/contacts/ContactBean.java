/*
 * Holds one contact's data for lists and maps: text fields, a Places reference, coordinates and a
 * distance, each read and written through its own getter and setter without checks.
 */
package com.dalnetix.android.smartclaims.app.contacts;

/**
 * A contact (agent, medical provider, service centre, repairer or place) shown in the contact
 * lists and maps. Coordinates are in degrees and stay 0 when unknown.
 */
public class ContactBean {

	/**
	 * All String fields start null until set, and the setters store values as given, so null and
	 * empty both pass through unchanged.
	 */
	private String id;
	private String name;
	private String address;
	private String city;
	private String zipCode;
	private String province;
	private String phoneNumber;
	private String email;
	private String notes;
	/** Google Places reference used to fetch the place details */
	private String reference;
	/**
	 * Because zero doubles as unknown, a contact at latitude or longitude zero looks the same as
	 * one without coordinates.
	 */
	private double latitude;
	private double longitude;
	/** Distance in meters from the current location */
	private float distance;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Returns 0 until setDistance is called, the same value as a contact right at the current
	 * location.
	 */
	public float getDistance() {
		return distance;
	}

	/**
	 * Stored as given: setting latitude or longitude does not update it, so a caller must set it
	 * again after moving the contact.
	 */
	public void setDistance(float distance) {
		this.distance = distance;
	}
}
