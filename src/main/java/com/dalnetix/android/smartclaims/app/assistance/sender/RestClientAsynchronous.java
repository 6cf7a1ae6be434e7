/*
 * Collects headers and an optional XML body for one URL, then on Execute builds a single HttpPost
 * and hands it to one of three sender subclasses chosen by the RequestMethod. Each sender gets a
 * new Handler, a CallbackWrapper around the listener given to the constructor, and the same URL.
 * Each sender is then started, and Execute returns without waiting for a response. The first
 * switch builds the request the same way for every method; only the second switch differs by
 * method.
 */
package com.dalnetix.android.smartclaims.app.assistance.sender;

import android.os.Handler;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.StringEntity;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.dalnetix.android.smartclaims.app.assistance.webservice.reciver.CallbackWrapper;
import com.dalnetix.android.smartclaims.app.assistance.webservice.reciver.ResponseListener;

import java.util.ArrayList;

public class RestClientAsynchronous {

    /**
     * Each constant picks a sender class; all three produce identical POST requests.
     */
    public enum RequestMethod {
        PROXYMOBILE_POST_CREDENTIALS,
        PROXYMOBILE_POST_VERIFIER_CREDENTIALS,
        KYROS_POST_VERIFIER_CREDENTIALS
    }

    private ArrayList<NameValuePair> params;
    private ArrayList<NameValuePair> headers;
    private String requestBody;
    private String url;
    private int responseCode;
    private String message;
    private String response;
    private ResponseListener callback;

    public String getResponse() {
        return this.response;
    }

    public String getErrorMessage() {
        return this.message;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    /**
     * Only the URL and listener are fixed here; headers and body may be added any time before
     * Execute, which reads them when it is called.
     */
    public RestClientAsynchronous(String url, ResponseListener callback) {
        this.url = url;
        this.callback = callback;
        params = new ArrayList<NameValuePair>();
        headers = new ArrayList<NameValuePair>();
    }

    public void AddParam(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
    }

    public void AddHeader(String name, String value) {
        headers.add(new BasicNameValuePair(name, value));
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public void Execute(RequestMethod method) throws Exception {
        HttpPost mPostRequest = null;
        switch (method) {
            case PROXYMOBILE_POST_CREDENTIALS:
            case PROXYMOBILE_POST_VERIFIER_CREDENTIALS:
            case KYROS_POST_VERIFIER_CREDENTIALS:
                mPostRequest = new HttpPost(url);
                // Headers go on in the order they were added, and addHeader appends, so adding the
                // same name twice sends both values.
                for (NameValuePair h : headers) {
                    mPostRequest.addHeader(h.getName(), h.getValue());
                }

                // A null or empty body sends the POST with no entity; otherwise the text is
                // encoded as UTF-8 and labelled application/xml whatever its content.
                if (requestBody != null && !requestBody.equals("")) {
                    StringEntity entity = new StringEntity(requestBody, "UTF-8");
                    entity.setContentType("application/xml");
                    mPostRequest.setEntity(entity);
                }
                break;
        }

        switch (method) {
            case PROXYMOBILE_POST_CREDENTIALS:
                executeRequestProxyMobileCredentials(mPostRequest, url);
                break;
            case PROXYMOBILE_POST_VERIFIER_CREDENTIALS:
                executeRequestProxyMobileVerifierCredentials(mPostRequest, url);
                break;
            case KYROS_POST_VERIFIER_CREDENTIALS:
                executeRequestKyrosVerifierCredentials(mPostRequest, url);
                break;
        }


    }

    private void executeRequestProxyMobileCredentials(final HttpPost mPostRequest, String requestUrl) {
        // new Handler() binds to the Looper of the calling thread and throws if that thread has
        // none, so Execute must run on a thread with a Looper, such as the main thread.
        AsynchronousProxyMobileCredentials sender = new AsynchronousProxyMobileCredentials(mPostRequest, new Handler(), new CallbackWrapper(callback), requestUrl);
        sender.start();
    }

    private void executeRequestProxyMobileVerifierCredentials(final HttpPost mPostRequest, String requestUrl) {
        AsynchronousProxyMobileVerifierCredentials sender = new AsynchronousProxyMobileVerifierCredentials(mPostRequest, new Handler(), new CallbackWrapper(callback), requestUrl);
        sender.start();
    }

    private void executeRequestKyrosVerifierCredentials(final HttpPost mPostRequest, String requestUrl) {
        AsynchronousKyrosVerifierCredentials sender = new AsynchronousKyrosVerifierCredentials(mPostRequest, new Handler(), new CallbackWrapper(callback), requestUrl);
        sender.start();
    }

}
