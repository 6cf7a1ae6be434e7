package com.dalnetix.android.smartclaims.app.assistance.sender;

import android.os.Handler;

import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;

import com.dalnetix.android.smartclaims.app.assistance.webservice.reciver.CallbackWrapper;

/**
 * Sender for the Kyros incident service: the plain client of AsynchronousSender, without NTLM
 * credentials, since the properties hold no Kyros login.
 */
public class AsynchronousKyrosVerifierCredentials extends AsynchronousSender {

    public AsynchronousKyrosVerifierCredentials(HttpUriRequest request, Handler returnHandler, CallbackWrapper mCallback, String url) {
        // The arguments pass unchanged; getClient is not overridden, so the plain client is used.
        super(request, returnHandler, mCallback, url);
    }
}
