/*
 * Supplies the HTTP client for the verifier-credentials POST. Like the plain credentials sender,
 * it reads the proxymobile login from PropertiesHolder and scopes NTLM credentials to the request
 * host and port. Unlike it, the client is built over a ThreadSafeClientConnManager with explicit
 * http and https schemes and a shared params object. Any exception while building lands in one
 * catch, which falls back to a bare DefaultHttpClient. The result is stored in the inherited
 * httpClient field only on the success path.
 */
package com.dalnetix.android.smartclaims.app.assistance.sender;

import android.os.Handler;

import ch.boye.httpclientandroidlib.HttpVersion;
import ch.boye.httpclientandroidlib.auth.AuthScope;
import ch.boye.httpclientandroidlib.auth.NTCredentials;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.conn.ClientConnectionManager;
import ch.boye.httpclientandroidlib.conn.params.ConnManagerPNames;
import ch.boye.httpclientandroidlib.conn.params.ConnPerRouteBean;
import ch.boye.httpclientandroidlib.conn.scheme.PlainSocketFactory;
import ch.boye.httpclientandroidlib.conn.scheme.Scheme;
import ch.boye.httpclientandroidlib.conn.scheme.SchemeRegistry;
import ch.boye.httpclientandroidlib.conn.ssl.SSLSocketFactory;
import ch.boye.httpclientandroidlib.impl.auth.NTLMSchemeFactory;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.impl.conn.tsccm.ThreadSafeClientConnManager;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.CoreProtocolPNames;
import ch.boye.httpclientandroidlib.params.HttpParams;
import ch.boye.httpclientandroidlib.params.HttpProtocolParams;

import com.dalnetix.android.smartclaims.app.assistance.base.PropertiesHolder;
import com.dalnetix.android.smartclaims.app.assistance.webservice.reciver.CallbackWrapper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

public class AsynchronousProxyMobileVerifierCredentials extends AsynchronousSender {

    public AsynchronousProxyMobileVerifierCredentials(HttpUriRequest request, Handler returnHandler, CallbackWrapper mCallback, String url) {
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

        DefaultHttpClient client;
        try {


            // Maps each scheme name to its default port and socket factory, so URLs without a port
            // connect on 80 for http and 443 for https; no other scheme is registered.
            SchemeRegistry schemeRegistry = new SchemeRegistry();

            // http scheme
            schemeRegistry.register(new Scheme("http", 80,
                    PlainSocketFactory.getSocketFactory()));

            // https scheme
            schemeRegistry.register(new Scheme("https", 443,
                    SSLSocketFactory.getSocketFactory()));

            HttpParams params = new BasicHttpParams();
            // These params go both to the connection manager and to the client, allowing up to 30
            // connections in total and 30 to any one route, so a single host may use the whole
            // pool.
            params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
            params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,
                    new ConnPerRouteBean(30));
            params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

            // create an HttpClient with the ThreadSafeClientConnManager.
            // This connection manager must be used if more than one thread will
            // be using the HttpClient.
            ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

            httpClient = new DefaultHttpClient(cm, params);

            httpClient.getAuthSchemes().register("NTLM", new NTLMSchemeFactory());

            NTCredentials mNT = new NTCredentials(user, password,
                    server1, server2);
            // If the URL did not parse, uri is still null here and the call throws inside the try,
            // so control reaches the fallback client below.
            httpClient.getCredentialsProvider().setCredentials(
                    new AuthScope(uri.getHost(), uri.getPort()), mNT);

            // Repeats the expect-continue and HTTP/1.1 settings on the client and adds UTF-8 as
            // the default content charset.
            httpClient.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, Boolean.FALSE);
            httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                    HttpVersion.HTTP_1_1);
            httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");

            client = httpClient;
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback carries no NTLM credentials, scheme registry or connection limits, and
            // the exception is only printed, so callers cannot tell which client they received.
            client = new DefaultHttpClient();
        }


        return client;
    }

}
