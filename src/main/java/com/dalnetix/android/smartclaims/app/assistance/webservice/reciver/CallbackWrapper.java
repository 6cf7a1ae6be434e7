package com.dalnetix.android.smartclaims.app.assistance.webservice.reciver;

/**
 * The Class CallbackWrapper.
 * 
 */
public class CallbackWrapper implements Runnable {

    /** The callback activity. */
    private ResponseListener callbackActivity;

    /** The response. */
    private String response;

    /**
     * Instantiates a new callback wrapper.
     * 
     * @param callbackActivity
     *            the callback activity
     */
    public CallbackWrapper(ResponseListener callbackActivity) {
        // The listener is held for the wrapper's whole life, and no null check is made here or in
        // run.
        this.callbackActivity = callbackActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // The response is read when run executes, not when the wrapper is built, so setResponse
        // must come first; if it never does, the listener receives null.
        callbackActivity.onResponseReceived(this.response);
    }

    /**
     * Sets the response.
     * 
     * @param response
     *            the new response
     */
    public void setResponse(String response) {
        this.response = response;
    }

}
