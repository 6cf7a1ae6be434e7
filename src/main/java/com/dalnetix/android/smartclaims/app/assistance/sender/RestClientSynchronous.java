package com.dalnetix.android.smartclaims.app.assistance.sender;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.StringEntity;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Same XML POST as RestClientAsynchronous, with the same client setups, but sent on the calling
 * thread, which must therefore not be the UI thread.
 */
public class RestClientSynchronous {

    public enum RequestMethod {
        PROXYMOBILE_POST_CREDENTIALS,
        PROXYMOBILE_POST_VERIFIER_CREDENTIALS
    }

    private ArrayList<NameValuePair> headers;
    private String requestBody;
    private String url;

    public RestClientSynchronous(String url) {
        this.url = url;
        headers = new ArrayList<NameValuePair>();
    }

    public void AddHeader(String name, String value) {
        headers.add(new BasicNameValuePair(name, value));
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * Returns the response body. Connection failures are thrown to the caller.
     */
    public String Execute(RequestMethod method) throws Exception {
        HttpPost mPostRequest = new HttpPost(url);
        // Headers are never replaced: adding the same name twice sends it twice.
        for (NameValuePair h : headers) {
            mPostRequest.addHeader(h.getName(), h.getValue());
        }
        // A null or empty body sends the POST without an entity.
        if (requestBody != null && !requestBody.equals("")) {
            StringEntity entity = new StringEntity(requestBody, "UTF-8");
            // Replaces the text/plain type set by the constructor; the header then names no
            // charset, though the bytes are UTF-8.
            entity.setContentType("application/xml");
            mPostRequest.setEntity(entity);
        }

        // The senders only lend their client setup here; they are not started as threads.
        AsynchronousSender sender;
        switch (method) {
            case PROXYMOBILE_POST_VERIFIER_CREDENTIALS:
                // The null handler and callback are never touched, since only executeRequest is
                // called.
                sender = new AsynchronousProxyMobileVerifierCredentials(mPostRequest, null, null, url);
                break;
            case PROXYMOBILE_POST_CREDENTIALS:
            // A null method throws NullPointerException at the switch and never gets here.
            default:
                sender = new AsynchronousProxyMobileCredentials(mPostRequest, null, null, url);
                break;
        }
        return sender.executeRequest();
    }

}
