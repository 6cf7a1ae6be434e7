package com.dalnetix.android.smartclaims.app.contacts.providers;

import com.dalnetix.android.smartclaims.app.contacts.ContactBean;

/**
 * A medical contact: a contact with a speciality.
 */
public class MedicalContactBean extends ContactBean {

	/**
	 * Null until set, and stored as given.
	 */
	private String speciality;

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}
}
