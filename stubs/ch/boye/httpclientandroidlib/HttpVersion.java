// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, HttpClient 4.x repackaged for
// Android), not served by any registry: hands on to cz.msebera.android.httpclient 4.5.8.
package ch.boye.httpclientandroidlib;

/**
 * The HTTP versions the code names.
 */
public final class HttpVersion {

	public static final cz.msebera.android.httpclient.HttpVersion HTTP_1_1 = cz.msebera.android.httpclient.HttpVersion.HTTP_1_1;

	private HttpVersion() {
	}
}
