/*
 * Supplies the HTTP client for the credentials POST that RestClientAsynchronous starts. getClient
 * reads the proxymobile login user, password, host and domain from the shared PropertiesHolder and
 * builds a fresh DefaultHttpClient with the NTLM scheme registered. It scopes the NT credentials
 * to the host and port of the request URL. It also caps connections at 30 and fixes protocol
 * settings, then stores the client in the inherited httpClient field before returning it.
 */
package com.dalnetix.android.smartclaims.app.assistance.sender;

import android.os.Handler;

import ch.boye.httpclientandroidlib.HttpVersion;
import ch.boye.httpclientandroidlib.auth.AuthScope;
import ch.boye.httpclientandroidlib.auth.NTCredentials;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.conn.params.ConnManagerPNames;
import ch.boye.httpclientandroidlib.conn.params.ConnPerRouteBean;
import ch.boye.httpclientandroidlib.impl.auth.NTLMSchemeFactory;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.params.CoreProtocolPNames;

import com.dalnetix.android.smartclaims.app.assistance.base.PropertiesHolder;
import com.dalnetix.android.smartclaims.app.assistance.webservice.reciver.CallbackWrapper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

public class AsynchronousProxyMobileCredentials extends AsynchronousSender {

    public AsynchronousProxyMobileCredentials(HttpUriRequest request, Handler returnHandler, CallbackWrapper mCallback, String url) {
        super(request, returnHandler, mCallback, url);
    }

    @Override
    protected DefaultHttpClient getClient() {

        Properties mProperties = PropertiesHolder.getInstance().getmProperties();
        String user = mProperties.getProperty("proxymobile.login.user");
        String password = mProperties.getProperty("proxymobile.login.password");
        String server1 = mProperties.getProperty("proxymobile.login.host");
        String server2 = mProperties.getProperty("proxymobile.login.domain");
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }

        // A new client is created and assigned to the inherited field on every call, so nothing
        // carries over from a previous request.
        httpClient = new DefaultHttpClient();

        httpClient.getAuthSchemes().register("NTLM", new NTLMSchemeFactory());

        NTCredentials mNT = new NTCredentials(user, password,
                server1, server2);
        httpClient.getCredentialsProvider().setCredentials(
                new AuthScope(uri.getHost(), uri.getPort()), mNT);

        httpClient.getParams().setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
        httpClient.getParams().setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,
                new ConnPerRouteBean(30));
        // Sends the POST body straight away instead of first waiting for a 100 Continue reply; the
        // charset set below becomes the default for request content.
        httpClient.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, Boolean.FALSE);
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);
        httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");

        return httpClient;
    }


}
