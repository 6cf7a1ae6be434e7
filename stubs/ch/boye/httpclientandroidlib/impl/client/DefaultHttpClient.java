// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, HttpClient 4.x repackaged for
// Android), not served by any registry: hands on to cz.msebera.android.httpclient 4.5.8.
package ch.boye.httpclientandroidlib.impl.client;

import java.io.IOException;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.conn.ClientConnectionManager;
import cz.msebera.android.httpclient.message.BasicHttpResponse;
import cz.msebera.android.httpclient.params.HttpParams;

public class DefaultHttpClient extends cz.msebera.android.httpclient.impl.client.DefaultHttpClient {

	public DefaultHttpClient() {
		super();
	}

	public DefaultHttpClient(ClientConnectionManager conman, HttpParams params) {
		super(conman, params);
	}

	/**
	 * Runs the request; the answer carries the status line, headers and (unread) entity of the
	 * cz.msebera response.
	 */
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		// Returns a copy with status line, headers and entity, not the library's own response.
		cz.msebera.android.httpclient.HttpResponse response = super.execute(request);
		Response result = new Response(response.getStatusLine());
		result.setHeaders(response.getAllHeaders());
		result.setEntity(response.getEntity());
		return result;
	}

	private static class Response extends BasicHttpResponse implements HttpResponse {

		Response(StatusLine statusline) {
			super(statusline);
		}
	}
}
