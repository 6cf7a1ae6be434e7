/*
 * Callback interface through which a single string answer, which may be null, is handed to the
 * implementer.
 */
package com.dalnetix.android.smartclaims.app.assistance.webservice.reciver;

public interface ResponseListener {
    public void onResponseReceived(String answer);

}
