package com.dalnetix.android.smartclaims.app.assistance.webservice;

import android.text.TextUtils;

import com.dalnetix.android.smartclaims.app.assistance.base.PropertiesHolder;
import com.dalnetix.android.smartclaims.app.assistance.sender.RestClientAsynchronous;
import com.dalnetix.android.smartclaims.app.assistance.webservice.reciver.ResponseListener;

/**
 * WebService to create or update a device on the proxymobile backEnd.
 *
 */
public class CreateDeviceService extends AXAWebservice {

	/**
	 * Proxymobile WebService with the given action.
	 */
	public CreateDeviceService(String action) {
		super(PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.url.soap"), action);
	}
	
	
	/**
	 * Proxymobile CreateDevice WebService action.
	 */
	public CreateDeviceService() {
		super(PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.url.soap"), "/CreateDevice");
	}
	
	/**
	 * This WebService is called to create or update a device.
	 *  
	 * @param environment
	 * 		1 or 2 use the credentials request, 3 the verifier credentials request, others send nothing.
	 * @param mBrand
	 * 		The brand of the device.
	 * @param mCountryId
	 * 		The country code of the user.
	 * @param mDeviceOS
	 * 		The device OS.
	 * @param mDeviceType
	 * 		The device Type.
	 * @param mModel
	 * 		The model.
	 * @param mVersionOS
	 * 		The version OS of the device.
	 * @param mTokenDevice
	 * 		The token of the device.
	 * @param mImei
	 * 		The unique identifier of the device.
	 * @param resListener
	 * 		ResponseListener implementation who manages each return in the corresponding activity.
	 */
	public void createOrUpdateDevice(int environment, String mFirstName, String mLastname, String mSurname, String mPhoneNumber, String mRegistrationNumber, String mBrand, String mCountryId,
			   String mDeviceOS, String mDeviceType, String mModel, String mVersionOS, String mAppVersionId, String mImei, String mTokenDevice, ResponseListener resListener){
		
		// The request goes to the wsdl url, while the SOAPAction header comes from the soap url
		// set in the constructor.
		String url = PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.url.wsdl"); 
		
		StringBuilder xml = new StringBuilder();
		
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		xml.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n");
		xml.append("<soap:Body>\n");
		xml.append("<CreateDevice xmlns=\"http://api.axa-assistance.com/services/ProxyMobile\">\n");
		xml.append("<device xmlns:d4p1=\"http://schemas.datacontract.org/2004/07/Innovation.ProxyMobile.Service.Dto\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">\n");
		// Every value is escaped, so names or tokens holding characters like &, < or > cannot
		// break the envelope. A null still comes out as the text "null".
		xml.append("<d4p1:Brand>");xml.append(escapeXml(mBrand));xml.append("</d4p1:Brand>\n");
		xml.append("<d4p1:CountryId>");xml.append(escapeXml(mCountryId));xml.append("</d4p1:CountryId>\n");
		xml.append("<d4p1:DeviceOs>");xml.append(escapeXml(mDeviceOS));xml.append("</d4p1:DeviceOs>\n");
		xml.append("<d4p1:DeviceType>");xml.append(escapeXml(mDeviceType));xml.append("</d4p1:DeviceType>\n");
		xml.append("<d4p1:DeviceUniqueIdentifier>");xml.append(escapeXml(mImei));xml.append("</d4p1:DeviceUniqueIdentifier>\n");
		xml.append("<d4p1:Model>");xml.append(escapeXml(mModel));xml.append("</d4p1:Model>\n");
		xml.append("<d4p1:Os>");xml.append(escapeXml(mVersionOS));xml.append("</d4p1:Os>\n");
		xml.append("<d4p1:TokenDevice>");xml.append(escapeXml(mTokenDevice));xml.append("</d4p1:TokenDevice>\n");
		xml.append("<d4p1:UserInformation>\n");
		xml.append("<d4p1:Drivers>\n");
			xml.append("<d4p1:Person>\n");
				// The same first name, last name and surname fill the driver, the fleet manager
				// and the owner alike.
				xml.append("<d4p1:FirstName>");xml.append(escapeXml(mFirstName));xml.append("</d4p1:FirstName>\n");
				xml.append("<d4p1:LastName>");xml.append(escapeXml(mLastname));xml.append("</d4p1:LastName>\n");
				xml.append("<d4p1:SurName>");xml.append(escapeXml(mSurname));xml.append("</d4p1:SurName>\n");
			xml.append("</d4p1:Person>\n");
		xml.append("</d4p1:Drivers>\n");
		xml.append("<d4p1:FleetManager>\n");
			xml.append("<d4p1:FirstName>");xml.append(escapeXml(mFirstName));xml.append("</d4p1:FirstName>\n");
			xml.append("<d4p1:LastName>");xml.append(escapeXml(mLastname));xml.append("</d4p1:LastName>\n");
			xml.append("<d4p1:SurName>");xml.append(escapeXml(mSurname));xml.append("</d4p1:SurName>\n");
		xml.append("</d4p1:FleetManager>\n");
		xml.append("<d4p1:Owner>\n");
			xml.append("<d4p1:FirstName>");xml.append(escapeXml(mFirstName));xml.append("</d4p1:FirstName>\n");
			xml.append("<d4p1:LastName>");xml.append(escapeXml(mLastname));xml.append("</d4p1:LastName>\n");
			xml.append("<d4p1:SurName>");xml.append(escapeXml(mSurname));xml.append("</d4p1:SurName>\n");
		xml.append("</d4p1:Owner>\n");
		xml.append("<d4p1:PhoneNumber>");xml.append(escapeXml(mPhoneNumber));xml.append("</d4p1:PhoneNumber>\n");
		xml.append("<d4p1:RegistrationNumber>");xml.append(escapeXml(mRegistrationNumber));xml.append("</d4p1:RegistrationNumber>\n");
		xml.append("</d4p1:UserInformation>\n");
		xml.append("<d4p1:VersionId>");xml.append(escapeXml(mAppVersionId));xml.append("</d4p1:VersionId>\n");
		xml.append("</device>\n");
		xml.append("</CreateDevice>\n");
		xml.append("</soap:Body>\n");
		xml.append("</soap:Envelope>\n");
		
		
		// Only environments 1, 2 and 3 send anything. Any other value builds the envelope and
		// drops it, and the listener is never called.
		switch (environment) {
		case 1:
		case 2:
			execute(RestClientAsynchronous.RequestMethod.PROXYMOBILE_POST_CREDENTIALS, url, xml.toString(), resListener);
			break;
		case 3:
			execute(RestClientAsynchronous.RequestMethod.PROXYMOBILE_POST_VERIFIER_CREDENTIALS, url, xml.toString(), resListener);
			break;
		}
	}
	
	/**
	 * Encodes the given text so that it can be placed inside an xml element.
	 */
	private static String escapeXml(String value) {
		// TextUtils.htmlEncode replaces &, <, >, and both kinds of quote with entities, for
		// example "A&B" becomes "A&amp;B".
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
}
