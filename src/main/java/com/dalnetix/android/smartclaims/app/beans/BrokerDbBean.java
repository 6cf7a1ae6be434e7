package com.dalnetix.android.smartclaims.app.beans;

/**
 * Object related to the Broker table.
 * 
 */
public class BrokerDbBean extends DbBean {

	/**
	 * Every field but lastName starts null. The setters store their argument as given, null
	 * included, and check no format.
	 */
	private String 						firstName;
	/** The form has no last name field, so it stays empty rather than null. */
	private String 						lastName = "";
	private String 						email;
	private String 						phoneNumber;
	private String 						fsma;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getFsma() {
		return fsma;
	}

	public void setFsma(String fsma) {
		this.fsma = fsma;
	}
}
