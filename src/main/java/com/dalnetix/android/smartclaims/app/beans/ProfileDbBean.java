/*
 * Holds one user profile: contact and address fields plus a list of policies, checked against
 * per-field mandatory flags read from ConfigProperties. The policy list is created once in the
 * constructor and never replaced, and addPolicy, setPolicyList and getPolicyList all work on that
 * same list object. isValid combines the field checks with isPoliciesValid, while
 * isValidNoPolicies runs only the field checks. The state field is stored and returned but takes
 * no part in either check.
 */
package com.dalnetix.android.smartclaims.app.beans;

import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Object related to the profile table.
 * 
 */
public class ProfileDbBean extends DbBean {

	private String 						firstName;
	private String 						lastName;
	private String 						homePhone;
	private String 						mobilePhone;
	private String 						mail;
	/**
	 * Created in the constructor and kept for the object's life; setPolicyList refills it in place
	 * rather than swapping in the caller's list.
	 */
	private List<PolicyDbBean> 			policyList;
	private String 						street;
	private String 						city;
	private String 						postalCode;
	private String 						country;
	private String						state;

	public ProfileDbBean() {
		policyList = new ArrayList<PolicyDbBean>();
	}
	
	public void addPolicy(PolicyDbBean aPolicy) {
		policyList.add(aPolicy);
	}
	
	/**
	 * Returns the policy whose DbId matches, or null if none matches.
	 */
	public PolicyDbBean findPolicyFromId(long aDbId) {
		// Linear scan by database id where the first match wins, so with duplicate ids the earlier
		// policy in list order is returned; an empty list gives null.
		PolicyDbBean policy = null;
		Iterator<PolicyDbBean> iter = policyList.iterator();
		while (iter.hasNext()) {
			PolicyDbBean candidate = iter.next();
			if (candidate.getDbId() == aDbId) {
				policy = candidate;
				break;
			}
		}
		return policy;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public String getLastName() {
		return lastName;
	}

	public String getMail() {
		return mail;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}
	
	/**
	 * Uses indexOf, so the match goes by the policy's equals, and -1 comes back when the policy is
	 * absent.
	 */
	public int getPolicyIndex(PolicyDbBean aPolicy) {
		return policyList.indexOf(aPolicy);
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller alter this profile's
	 * policies.
	 */
	public List<PolicyDbBean> getPolicyList() {
		return policyList;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getCity() {
		return city;
	}
	
	public String getCountry() {
		return country;
	}

	public String getStreet() {
		return street;
	}
	
	/** 
	 * Checks the property isn't empty if mandatoryFlag is true
	 */
	private boolean checkIsValidProperty(String aPropertyValue, boolean mandatoryFlag) {
		// Fails only when the field is mandatory and holds an empty string; a null value passes
		// even when mandatory. For example, with mandatoryFlag true, "" gives false, "x" gives
		// true and null gives true; with mandatoryFlag false every value gives true.
		return (!mandatoryFlag || aPropertyValue == null || aPropertyValue.length() != 0);
	}

	/**
	 * The && chain stops at the first failing field, and the policy check runs last, so a profile
	 * whose fields all pass still fails when it holds no policy.
	 */
	public boolean isValid() {
		return checkIsValidProperty(firstName, ConfigProperties.mandatory_profile_firstName) &&
		checkIsValidProperty(lastName, ConfigProperties.mandatory_profile_lastName) &&
		checkIsValidProperty(homePhone, ConfigProperties.mandatory_profile_homeNumber) &&
		checkIsValidProperty(mobilePhone, ConfigProperties.mandatory_profile_mobileNumber) &&
		checkIsValidProperty(mail, ConfigProperties.mandatory_profile_email) &&
		checkIsValidProperty(street, ConfigProperties.mandatory_profile_address) &&
		checkIsValidProperty(postalCode, ConfigProperties.mandatory_profile_postalCode)&&
		checkIsValidProperty(city, ConfigProperties.mandatory_profile_city) &&
		checkIsValidProperty(country, ConfigProperties.mandatory_profile_country) &&
		isPoliciesValid();
	}
	
	public boolean isValidNoPolicies() {
		return checkIsValidProperty(firstName, ConfigProperties.mandatory_profile_firstName) &&
		checkIsValidProperty(lastName, ConfigProperties.mandatory_profile_lastName) &&
		checkIsValidProperty(homePhone, ConfigProperties.mandatory_profile_homeNumber) &&
		checkIsValidProperty(mobilePhone, ConfigProperties.mandatory_profile_mobileNumber) &&
		checkIsValidProperty(mail, ConfigProperties.mandatory_profile_email) &&
		checkIsValidProperty(street, ConfigProperties.mandatory_profile_address) &&
		checkIsValidProperty(postalCode, ConfigProperties.mandatory_profile_postalCode)&&
		checkIsValidProperty(city, ConfigProperties.mandatory_profile_city) &&
		checkIsValidProperty(country, ConfigProperties.mandatory_profile_country);
	}

	public boolean isPoliciesValid() {
		// The null check cannot fail for objects built by this class, since the list is set in the
		// constructor and never reassigned; the result reduces to holding at least one policy.
		return policyList != null && policyList.size() > 0;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setPolicyList(List<PolicyDbBean> policyList) {
		// Skipping when the argument is this same list matters: clearing first would also empty
		// the source, leaving nothing to copy back. A null argument leaves the current policies
		// untouched.
		if (policyList != null && policyList != this.policyList) {
			this.policyList.clear();
			this.policyList.addAll(policyList);
		}
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setCity(String city) {
		this.city = city;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}

	public void setStreet(String street) {
		this.street = street;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	
	public String getState() {
		return state;
	}

}
