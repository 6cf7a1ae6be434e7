// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, HttpClient 4.x repackaged for
// Android), not served by any registry: hands on to cz.msebera.android.httpclient 4.5.8.
package ch.boye.httpclientandroidlib.conn.scheme;

import cz.msebera.android.httpclient.conn.scheme.SchemeSocketFactory;

/**
 * A protocol scheme (name, default port, socket factory).
 */
public final class Scheme {

	private final cz.msebera.android.httpclient.conn.scheme.Scheme mScheme;

	public Scheme(String name, int port, SchemeSocketFactory factory) {
		mScheme = new cz.msebera.android.httpclient.conn.scheme.Scheme(name, port, factory);
	}

	cz.msebera.android.httpclient.conn.scheme.Scheme getScheme() {
		return mScheme;
	}
}
