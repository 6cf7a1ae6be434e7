package com.dalnetix.android.smartclaims.app.assistance.webservice;

import android.util.Log;

import com.dalnetix.android.smartclaims.app.assistance.sender.RestClientAsynchronous;
import com.dalnetix.android.smartclaims.app.assistance.sender.RestClientSynchronous;
import com.dalnetix.android.smartclaims.app.assistance.webservice.reciver.ResponseListener;

/**
 * Base class to communicate with WebService.
 * This class manage the web service call.
 *
 */
public class AXAWebservice {
	
	/**
	 * Constants for market codification
	 */
	public static final String SMARTPHONE_DEVICE			= "1";
	public static final String ANDROID_DEVICE_OS			= "2";
	public static final String ANDROID_DEVICE_OS_GCM		= "3";
	
	/**
	 * TOKEN_URI Token required for connection APIs.
	 */
	private String TOKEN_URI;
	
	/**
	 * The action is appended to TOKEN_URI to form the SOAPAction header, for example
	 * "/addIncident" after the configured wsdl address.
	 */
	private String ACTION;
	
	/**
	 * Defines the TOKEN_URI and the SOAP action.
	 */
	public AXAWebservice(String tokenuri, String action) {
		super();
		TOKEN_URI = tokenuri;
		ACTION = action;
	}
	
	/**
	 * Execute the given request with all the implementations of
	 * this generic {@link RestClientAsynchronous}. It also add all the headers
	 * @param callType
	 * 		The type of method to execute.
	 * @param xml 	
	 * 		Soap request.
	 * @param resListener	
	 * 		ResponseListener implementation who manages each return in the corresponding activity.
	 */
	protected void execute(RestClientAsynchronous.RequestMethod callType, String xml, ResponseListener resListener) {
		Log.d("AXAWebservice", xml);
		// This overload posts to TOKEN_URI itself; the overload below posts to a separate url but
		// still builds the SOAPAction header from TOKEN_URI.
		RestClientAsynchronous client = new RestClientAsynchronous(TOKEN_URI, resListener);
		client.AddHeader("SOAPAction", TOKEN_URI+ACTION);
		client.AddHeader("Content-Type", "text/xml;charset=\"utf-8\"");
		client.setRequestBody(xml);
		try {
			// Exceptions are only printed, so the listener may never hear about a request that
			// failed to start.
			client.Execute(callType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void execute(RestClientAsynchronous.RequestMethod callType, String url, String xml, ResponseListener resListener) {
		Log.d("AXAWebservice", xml);
		RestClientAsynchronous client = new RestClientAsynchronous(url, resListener);
		client.AddHeader("SOAPAction", TOKEN_URI+ACTION);
		client.AddHeader("Content-Type", "text/xml;charset=\"utf-8\"");
		client.setRequestBody(xml);
		try {
			client.Execute(callType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This call blocks the calling thread until the client returns. It yields an empty string when
	 * Execute throws.
	 */
	protected String execute(RestClientSynchronous.RequestMethod callType, String url, String xml) {
		String result = "";
		Log.d("AXAWebservice", xml);
		RestClientSynchronous client = new RestClientSynchronous(url);
		client.AddHeader("SOAPAction", TOKEN_URI+ACTION);
		client.AddHeader("Content-Type", "text/xml;charset=\"utf-8\"");
		client.setRequestBody(xml);
		try {
			result = client.Execute(callType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
