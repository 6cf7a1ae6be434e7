// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, HttpClient 4.x repackaged for
// Android), not served by any registry: hands on to cz.msebera.android.httpclient 4.5.8.
package ch.boye.httpclientandroidlib.conn.params;

import cz.msebera.android.httpclient.conn.params.ConnPerRoute;
import cz.msebera.android.httpclient.conn.routing.HttpRoute;

/**
 * The connection limit per route, as the connection manager reads it from the parameters.
 */
public final class ConnPerRouteBean implements ConnPerRoute {

	private final cz.msebera.android.httpclient.conn.params.ConnPerRouteBean mBean;

	public ConnPerRouteBean(int defaultMax) {
		mBean = new cz.msebera.android.httpclient.conn.params.ConnPerRouteBean(defaultMax);
	}

	@Override
	public int getMaxForRoute(HttpRoute route) {
		return mBean.getMaxForRoute(route);
	}
}
