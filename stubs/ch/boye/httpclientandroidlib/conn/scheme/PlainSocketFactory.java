// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, HttpClient 4.x repackaged for
// Android), not served by any registry: hands on to cz.msebera.android.httpclient 4.5.8.
package ch.boye.httpclientandroidlib.conn.scheme;

public final class PlainSocketFactory {

	private PlainSocketFactory() {
	}

	public static cz.msebera.android.httpclient.conn.scheme.PlainSocketFactory getSocketFactory() {
		return cz.msebera.android.httpclient.conn.scheme.PlainSocketFactory.getSocketFactory();
	}
}
