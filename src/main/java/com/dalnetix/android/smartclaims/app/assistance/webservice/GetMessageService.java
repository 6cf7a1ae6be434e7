package com.dalnetix.android.smartclaims.app.assistance.webservice;

import com.dalnetix.android.smartclaims.app.assistance.base.PropertiesHolder;
import com.dalnetix.android.smartclaims.app.assistance.sender.RestClientSynchronous;

/**
 * WebService to retrieve the messages of a device from the proxymobile backEnd.
 *
 */
public class GetMessageService extends AXAWebservice {
	
	/**
	 * Proxymobile GetMessages WebService action.
	 */
	public GetMessageService() {
		super(PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.url.soap"), "/GetMessages");
	}
	
	public GetMessageService(String action) {
		super(PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.url.soap"), action);
	}
	
	/**
	 * Call this webservice synchronously to get the messages of the device.
	 * @param environment
	 * 		1 or 2 use the credentials request, 3 the verifier credentials request, others send nothing.
	 * @param mDeviceImei
	 * 		Unique ID of the current device.
	 * @param mAppVersionId
	 * 		VersioID of the current application's version.
	 * @param mLastMessageIdentifier
	 * 		Identifier of the last received message.
	 * @return
	 * 		The response, or an empty string if nothing was sent or the call failed.
	 */	
	public String getMessage(int environment, String mDeviceImei, String mAppVersionId, String mLastMessageIdentifier){
		
		String result = "";
		
		String url = PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.url.wsdl"); 
		
		StringBuilder xml = new StringBuilder();
		
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		xml.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n");
		xml.append("<soap:Body>\n");
		xml.append("<GetMessages xmlns=\"http://api.axa-assistance.com/services/ProxyMobile\">\n");
		xml.append("<deviceUniqueIdentifier>");
		// These three values are appended without escaping, unlike in CreateDeviceService, and a
		// null is written as the text "null".
		xml.append(mDeviceImei);
		xml.append("</deviceUniqueIdentifier>");
		xml.append("<versionId>");
		xml.append(mAppVersionId);
		xml.append("</versionId>");
		xml.append("<messageIdentifier>");
		xml.append(mLastMessageIdentifier);
		xml.append("</messageIdentifier>");
		xml.append("</GetMessages>\n");
		xml.append("</soap:Body>\n");
		xml.append("</soap:Envelope>\n");
				
		// For any environment other than 1, 2 or 3 no request is made and the empty initial result
		// is returned. This is also what comes back from a failed call, so the two cannot be told
		// apart.
		switch (environment) {
		case 1:
		case 2:
			result = execute(RestClientSynchronous.RequestMethod.PROXYMOBILE_POST_CREDENTIALS, url, xml.toString());
			break;
		case 3:
			result = execute(RestClientSynchronous.RequestMethod.PROXYMOBILE_POST_VERIFIER_CREDENTIALS, url, xml.toString());
			break;
		}
		
		return result;
	}
	

}
