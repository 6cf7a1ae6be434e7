// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, HttpClient 4.x repackaged for
// Android), not served by any registry: hands on to cz.msebera.android.httpclient 4.5.8.
package ch.boye.httpclientandroidlib.impl.conn.tsccm;

import ch.boye.httpclientandroidlib.conn.ClientConnectionManager;
import ch.boye.httpclientandroidlib.conn.scheme.SchemeRegistry;
import cz.msebera.android.httpclient.params.HttpParams;

public class ThreadSafeClientConnManager extends cz.msebera.android.httpclient.impl.conn.tsccm.ThreadSafeClientConnManager implements ClientConnectionManager {

	public ThreadSafeClientConnManager(HttpParams params, SchemeRegistry schreg) {
		super(params, schreg.getRegistry());
	}
}
