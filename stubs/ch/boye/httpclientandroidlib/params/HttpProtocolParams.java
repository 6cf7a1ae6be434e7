// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, HttpClient 4.x repackaged for
// Android), not served by any registry: hands on to cz.msebera.android.httpclient 4.5.8.
package ch.boye.httpclientandroidlib.params;

import cz.msebera.android.httpclient.ProtocolVersion;

public final class HttpProtocolParams {

	private HttpProtocolParams() {
	}

	public static void setVersion(cz.msebera.android.httpclient.params.HttpParams params, ProtocolVersion version) {
		cz.msebera.android.httpclient.params.HttpProtocolParams.setVersion(params, version);
	}
}
