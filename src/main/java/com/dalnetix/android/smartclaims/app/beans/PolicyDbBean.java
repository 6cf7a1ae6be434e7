/*
 * Holds a policy's vehicle and property details plus agent, broker and service-center contact
 * data, and builds display strings from them. Vehicle text comes from make, model and
 * registration, and property text from address, postal code and city. Agent name and number start
 * as empty strings, the other string fields start null, and both ints start at 0.
 */
package com.dalnetix.android.smartclaims.app.beans;

public class PolicyDbBean extends DbBean{
	private String vehicleFuel;
	private String agentName = "";
	private String agentNumber = "";
	private String vehicleMake;
	private String vehicleModel;
	private String vehicleRegistration;
	private String policyNumber;
	private String policyKind;
	private int brokerId;
	private String propertyAddress;
	private String propertyPostalCode;
	private String propertyContract;
	private String propertyCity;
	private String propertyState;
	private String serviceCenterPhone;
	private int toggleButton;
	

	public String getAgentName() {
		return agentName;
	}
	
	public String getServiceCenterPhone() {
		return serviceCenterPhone;
	}


	public String getAgentNumber() {
		return agentNumber;
	}


	public String getPolicyNumber() {
		return policyNumber;
	}


	/**
	 * Joins make and model with one space and never returns null. A missing part shows as the text
	 * null; for example, make "A" with no model gives "A null".
	 */
	public String getVehicleCompactDescription() {
		return vehicleMake+ " " + vehicleModel;
	}
	
	/**
	 * Returns null when the registration is null or empty. Otherwise it returns the registration
	 * followed by the compact description in parentheses; for example, "AB1" with "A" and "B"
	 * gives "AB1 (A B)". The compact text always contains at least the space, so its checks always
	 * pass and the registration alone decides the outcome.
	 */
	public String getVehicleFullDescription() {
		String result = null;
		
		if(vehicleRegistration != null && vehicleRegistration.length() > 0) {
			result = vehicleRegistration;
		}
		
		String compactDescription = getVehicleCompactDescription();
		if (compactDescription != null && compactDescription.length() > 0 && result != null) {
			result += " (" + compactDescription+ ")";
		}
		
		return result;
	}
	
	/**
	 * Joins address and city with a comma and a space; null parts print as null.
	 */
	public String getPropertyCompactDescription() {
		return  propertyAddress + ", " + propertyCity;
	}
	
	/**
	 * With a non-empty postal code, "1 Rd", "100" and "Town" give "1 Rd, 100 Town". Otherwise it
	 * falls back to the compact form "1 Rd, Town". It never returns null.
	 */
	public String getPropertyFullDescription() {
		String result = "";
		if (propertyPostalCode != null && propertyPostalCode.length() > 0) {
			result = propertyAddress + ", " + propertyPostalCode  + " " + propertyCity;
		} else {
			result = getPropertyCompactDescription();
		}
		
		return result;
	} 

	public String getPropertyState() {
		return  propertyState;
	}

	public String getVehicleMake() {
		return vehicleMake;
	}


	public String getVehicleModel() {
		return vehicleModel;
	}


	public String getVehicleRegistration() {
		return vehicleRegistration;
	}
	
	public void setServiceCenterPhone(String pServiceCenterPhone) {
		this.serviceCenterPhone = pServiceCenterPhone;

	}
	
	public void setAgentName(String pAgentName) {
		agentName = pAgentName;

	}
	
	public void setAgentNumber(String pAgentNumber) {
		agentNumber = pAgentNumber;

	}
	
	public void setPolicyNumber(String pPolicyNumber) {
		policyNumber = pPolicyNumber;
	}
	
	public void setVehicleMake(String pVehicleMake) {
		vehicleMake = pVehicleMake;

	}
	
	public void setVehicleModel(String pVehicleModel) {
		vehicleModel = pVehicleModel;
	}
	
	public void setVehicleRegistration(String pVehicleRegistration) {
		vehicleRegistration= pVehicleRegistration;

	}

	public String getPolicyKind() {
		return policyKind;
	}

	public void setPolicyKind(String policyKind) {
		this.policyKind = policyKind;
	}

	public String getPropertyAddress() {
		return propertyAddress;
	}

	public void setPropertyAddress(String propertyAddress) {
		this.propertyAddress = propertyAddress;
	}

	public String getPropertyPostalCode() {
		return propertyPostalCode;
	}

	public void setPropertyPostalCode(String propertyPostalCode) {
		this.propertyPostalCode = propertyPostalCode;
	}

	public String getPropertyCity() {
		return propertyCity;
	}

	public void setPropertyCity(String propertyCity) {
		this.propertyCity = propertyCity;
	}
	
	public void setPropertyState(String propertyState) {
		this.propertyState= propertyState;

	}
	
	public int getToggleButton() {
		return toggleButton;
	}
	
	public void setToggleButton(int pToggleButton) {
		this.toggleButton= pToggleButton;

	}

	public String getPropertyContract() {
		return propertyContract;
	}

	public void setPropertyContract(String propertyContract) {
		this.propertyContract = propertyContract;
	}
	
	public String getVehicleFuel() {
		return vehicleFuel;
	}

	public void setVehicleFuel(String pVehicleFuel) {
		this.vehicleFuel = pVehicleFuel;

	}

	public int getBrokerId() {
		return brokerId;
	}

	public void setBrokerId(int brokerId) {
		this.brokerId = brokerId;
	}
}
