// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, HttpClient 4.x repackaged for
// Android), not served by any registry: hands on to cz.msebera.android.httpclient 4.5.8.
package ch.boye.httpclientandroidlib.auth;

public class AuthScope extends cz.msebera.android.httpclient.auth.AuthScope {

	public AuthScope(String host, int port) {
		super(host, port);
	}
}
