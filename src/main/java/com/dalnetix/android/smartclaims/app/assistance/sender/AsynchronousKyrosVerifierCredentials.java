package com.dalnetix.android.smartclaims.app.assistance.sender;

import android.os.Handler;

import ch.boye.httpclientandroidlib.HttpVersion;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.conn.ClientConnectionManager;
import ch.boye.httpclientandroidlib.conn.params.ConnManagerPNames;
import ch.boye.httpclientandroidlib.conn.params.ConnPerRouteBean;
import ch.boye.httpclientandroidlib.conn.scheme.PlainSocketFactory;
import ch.boye.httpclientandroidlib.conn.scheme.Scheme;
import ch.boye.httpclientandroidlib.conn.scheme.SchemeRegistry;
import ch.boye.httpclientandroidlib.conn.ssl.SSLSocketFactory;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.impl.conn.tsccm.ThreadSafeClientConnManager;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.CoreProtocolPNames;
import ch.boye.httpclientandroidlib.params.HttpParams;
import ch.boye.httpclientandroidlib.params.HttpProtocolParams;

import com.dalnetix.android.smartclaims.app.assistance.webservice.reciver.CallbackWrapper;

/**
 * Sender for the Kyros incident service. Same pooled client as the proxymobile verifier sender,
 * but without NTLM credentials: the properties hold no Kyros login.
 */
public class AsynchronousKyrosVerifierCredentials extends AsynchronousSender {

    public AsynchronousKyrosVerifierCredentials(HttpUriRequest request, Handler returnHandler, CallbackWrapper mCallback, String url) {
        super(request, returnHandler, mCallback, url);
    }

    @Override
    protected DefaultHttpClient getClient() {

        DefaultHttpClient client;
        try {
            // A port given in the url is used as it is; 80 and 443 are only the defaults.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", 80,
                    PlainSocketFactory.getSocketFactory()));
            schemeRegistry.register(new Scheme("https", 443,
                    SSLSocketFactory.getSocketFactory()));

            HttpParams params = new BasicHttpParams();
            params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
            params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,
                    new ConnPerRouteBean(30));
            params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

            ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

            httpClient = new DefaultHttpClient(cm, params);
            httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");

            client = httpClient;
        } catch (Exception e) {
            e.printStackTrace();
            client = new DefaultHttpClient();
        }

        return client;
    }

}
