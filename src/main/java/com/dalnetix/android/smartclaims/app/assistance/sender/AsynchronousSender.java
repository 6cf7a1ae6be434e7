package com.dalnetix.android.smartclaims.app.assistance.sender;

import android.os.Handler;
import android.util.Log;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.dalnetix.android.smartclaims.app.assistance.webservice.reciver.CallbackWrapper;

import java.io.IOException;

/**
 * Sends one request on its own thread and posts the response body to the callback through the
 * given handler. Subclasses choose the HTTP client by overriding getClient.
 */
public class AsynchronousSender extends Thread {

    private static final String TAG = "AsynchronousSender";

    /** Address the request goes to; subclasses read its host and port for credentials. */
    protected String url;

    /** The client made by getClient. */
    protected DefaultHttpClient httpClient;

    private HttpUriRequest request;
    private Handler returnHandler;
    private CallbackWrapper callback;

    public AsynchronousSender(HttpUriRequest request, Handler returnHandler, CallbackWrapper callback, String url) {
        this.request = request;
        this.returnHandler = returnHandler;
        this.callback = callback;
        this.url = url;
    }

    /**
     * The callback always gets a string: the response body whatever the status, or "" when the
     * request failed.
     */
    @Override
    public void run() {
        String response;
        try {
            response = executeRequest();
        } catch (Exception e) {
            Log.e(TAG, "Request to " + url + " failed", e);
            response = "";
        }
        callback.setResponse(response);
        // The callback runs on the handler's thread, for example the UI thread; run needs a
        // non-null handler and callback.
        returnHandler.post(callback);
    }

    /**
     * Executes the request on the calling thread with this sender's client and returns the body
     * as UTF-8 text ("" when the response has none).
     */
    String executeRequest() throws IOException {
        // Package-private so RestClientSynchronous can run the same request without starting the
        // thread.
        HttpResponse response = getClient().execute(request);
        if (response.getEntity() == null) {
            return "";
        }
        // UTF-8 is used only when the response declares no charset.
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }

    /**
     * A plain client with default settings.
     */
    protected DefaultHttpClient getClient() {
        // A new client on every call, also kept in httpClient for subclasses.
        httpClient = new DefaultHttpClient();
        return httpClient;
    }
}
