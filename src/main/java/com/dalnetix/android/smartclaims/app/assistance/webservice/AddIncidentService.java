/*
 * Builds SOAP envelopes that report an incident and hands them to the inherited two-argument
 * execute, which posts them asynchronously with the verifier-credentials request method. The
 * endpoint is read from PropertiesHolder once, in the constructor; it is both the request URL and
 * the prefix of the SOAPAction header. The two string-based entry points produce an addIncident
 * body, and the object-based entry point produces an addIncident_v1 body that also carries a
 * device id and an incident type. No method returns a result; the response reaches the caller only
 * through the given ResponseListener.
 */
package com.dalnetix.android.smartclaims.app.assistance.webservice;

import android.util.Log;

import com.dalnetix.android.smartclaims.app.assistance.base.PropertiesHolder;
import com.dalnetix.android.smartclaims.app.assistance.sender.RestClientAsynchronous;
import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.AppInfo;
import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.KyrosInfo;
import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.UserInfo;
import com.dalnetix.android.smartclaims.app.assistance.webservice.reciver.ResponseListener;

/**
 * WebService to report an Incident to the kyros backEnd.
 *
 */
public class AddIncidentService extends AXAWebservice{

	/**
	 * Kyros WebService with the given action.
	 */
	public AddIncidentService(String action) {
		// The action is appended to the configured URL to form the SOAPAction header; the URL
		// alone is where the request is posted.
		super(PropertiesHolder.getInstance().getmProperties().getProperty("kyros.webservice.url.wsdl"), action);
	}
	
	
	/**
	 * Kyros addIncident WebService action.
	 */
	public AddIncidentService() {
		// With this default the SOAPAction header is the configured URL followed by
		// "/addIncident". The header is not changed by which body element a method builds.
		super(PropertiesHolder.getInstance().getmProperties().getProperty("kyros.webservice.url.wsdl"), "/addIncident");
	}
	
	//ECALL
	public void setECallIncident(String appID, String applicationName, String versionNumber, String versionId, String countryName, String creation,
			String latitude, String longitude, String deviceUniqueIdentifier, String xmlDescription, String xmlUserDescription, ResponseListener resListener){
			// The eCall variant has no body payload, so the envelope carries an empty
			// "<xmlBody></xmlBody>" element.
			String xmlBody = "";
			addAsynIncidentWebServiceKyros(appID, applicationName, versionNumber, versionId, countryName, creation, latitude, longitude, deviceUniqueIdentifier, xmlDescription, xmlBody, xmlUserDescription, resListener);
	 }
	 
	public void setNotifyIncident(String appID, String applicationName, String versionNumber, String versionId, String countryName, String creation,
			String latitude, String longitude, String deviceUniqueIdentifier, String xmlDescription, String xmlBody, String xmlUserDescription, ResponseListener resListener){
			// Same envelope as the eCall variant, but the caller's xmlBody is placed inside the
			// xmlBody element.
			addAsynIncidentWebServiceKyros(appID, applicationName, versionNumber, versionId, countryName, creation, latitude, longitude, deviceUniqueIdentifier, xmlDescription, xmlBody, xmlUserDescription, resListener);
	 }
	 
	public void setIncident(AppInfo appInfo, UserInfo userInfo, KyrosInfo kyrosInfo, ResponseListener resListener){
			// The arguments are positional and must match setAsynWebserviceKyros: the device id,
			// creation date and coordinates come from userInfo, and the incident type and both xml
			// fragments come from kyrosInfo. A null info object throws NullPointerException here,
			// before any request is built.
			setAsynWebserviceKyros(appInfo.get_kyrosId(), userInfo.get_kyrosDeviceId(), appInfo.get_applicationName(), appInfo.get_versionName(), appInfo.get_versionId(), appInfo.get_countryName(), userInfo.getCreationDate(), userInfo.getLatitude(),
					userInfo.getLongitude(), appInfo.get_deviceUniqueIdentifier(), kyrosInfo.get_incidenceType(), kyrosInfo.get_xmlDisplay(), kyrosInfo.get_xmlCase(), resListener);
	 }
	 
	/**
	 * Sends an addIncident_v1 soap request to kyros with the given incident information.
	 * @param resListener
	 * 		ResponseListener implementation who manages the response.
	 */
private void setAsynWebserviceKyros(String kyrosID, String kyrosDeviceId, String applicationName, String versionNumber, String versionId, String countryName, String creation, String latitude,
			String longitude, String deviceUniqueIdentifier, String incidentType, String xmlDisplay, String xmlCase, ResponseListener resListener){
		
		// Elements are appended in the order the addIncident_v1 body lists them. A null argument
		// is appended as the text "null".
		StringBuilder xml = new StringBuilder();
		
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
	    xml.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n");
	    xml.append("<soap:Body>\n");
	    xml.append("<addIncident_v1 xmlns=\"http://tracking.ws.axa.dat.com\">\n");
	    xml.append("<kyrosId>"); xml.append(kyrosID); xml.append("</kyrosId>\n");
	    xml.append("<kyrosDeviceId>"); xml.append(kyrosDeviceId); xml.append("</kyrosDeviceId>\n");
	    xml.append("<applicationName>"); xml.append(applicationName); xml.append("</applicationName>\n");
	    xml.append("<versionNumber>"); xml.append(versionNumber); xml.append("</versionNumber>\n");
	    xml.append("<versionId>"); xml.append(versionId); xml.append("</versionId>\n");
	    xml.append("<countryName>"); xml.append(countryName); xml.append("</countryName>\n");
	    xml.append("<creation>"); xml.append(creation); xml.append("</creation>\n");
	    xml.append("<latitude>"); xml.append(latitude); xml.append("</latitude>\n");
	    xml.append("<longitude>"); xml.append(longitude); xml.append("</longitude>\n");
	    xml.append("<deviceUniqueIdentifier>"); xml.append(deviceUniqueIdentifier); xml.append("</deviceUniqueIdentifier>\n");
	    xml.append("<incidentType>"); xml.append(incidentType); xml.append("</incidentType>\n");
	    // xmlDisplay and xmlCase are inserted without encoding, so any markup they contain becomes
	    // child elements rather than element text.
	    xml.append("<xmlDisplay>"); xml.append(xmlDisplay); xml.append("</xmlDisplay>\n");
	    xml.append("<xmlCase>"); xml.append(xmlCase); xml.append("</xmlCase>\n");
	    xml.append("</addIncident_v1>\n");
	    xml.append("</soap:Body>\n");
	    xml.append("</soap:Envelope>\n");
		
	    // Logs the whole envelope, including the coordinates and device identifier, under the tag
	    // "XML".
	    Log.d("XML", "XML Solution = "+xml.toString());
		// The base class posts to the constructor's URL, and it catches and prints any exception
		// thrown while starting the request, so no exception reaches this method's caller.
		execute(RestClientAsynchronous.RequestMethod.KYROS_POST_VERIFIER_CREDENTIALS, xml.toString(), resListener);
	}
	
	/**
	 * Sends an addIncident soap request to kyros with the given incident information.
	 * @param resListener
	 * 		ResponseListener implementation who manages the response.
	 */
	private void addAsynIncidentWebServiceKyros(String appID, String applicationName, String versionNumber, String versionId, String countryName, String creation,
			String latitude, String longitude, String deviceUniqueIdentifier, String xmlDescription, String xmlBody, String xmlUserDescription, ResponseListener resListener){
		
		// The appID argument fills the kyrosId element. As with the builder above, a null value is
		// concatenated as "null".
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"+
		"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"+
		"<soap:Body>\n"+
		"<addIncident xmlns=\"http://tracking.ws.axa.dat.com\">\n"+
		"<kyrosId>"+appID+"</kyrosId>\n"+
		"<applicationName>"+applicationName+"</applicationName>\n"+
		"<versionNumber>"+versionNumber+"</versionNumber>\n"+
		"<versionId>"+versionId+"</versionId>\n"+
		"<countryName>"+countryName+"</countryName>\n"+
		"<creation>"+creation+"</creation>\n"+
		"<latitude>"+latitude+"</latitude>\n"+
		"<longitude>"+longitude+"</longitude>\n"+
		"<deviceUniqueIdentifier>"+deviceUniqueIdentifier+"</deviceUniqueIdentifier>\n"+
		"<xmlDescription>"+xmlDescription+"</xmlDescription>\n"+
		"<xmlBody>"+xmlBody+"</xmlBody>\n"+
		"<xmlUserDescription>"+xmlUserDescription+"</xmlUserDescription>\n"+
		"</addIncident>\n"+
		"</soap:Body>\n"+
		"</soap:Envelope>\n";
		
	    // Uses the same request method and endpoint as the addIncident_v1 path; only the body
	    // element and its children differ.
	    execute(RestClientAsynchronous.RequestMethod.KYROS_POST_VERIFIER_CREDENTIALS, xml, resListener);
	}
	
}
