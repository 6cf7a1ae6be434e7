// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, HttpClient 4.x repackaged for
// Android), not served by any registry: hands on to cz.msebera.android.httpclient 4.5.8.
package ch.boye.httpclientandroidlib.conn.scheme;

/**
 * The schemes a connection manager can route.
 */
public final class SchemeRegistry {

	private final cz.msebera.android.httpclient.conn.scheme.SchemeRegistry mRegistry = new cz.msebera.android.httpclient.conn.scheme.SchemeRegistry();

	public void register(Scheme scheme) {
		mRegistry.register(scheme.getScheme());
	}

	/** The registry the cz.msebera connection manager is built on. */
	public cz.msebera.android.httpclient.conn.scheme.SchemeRegistry getRegistry() {
		return mRegistry;
	}
}
