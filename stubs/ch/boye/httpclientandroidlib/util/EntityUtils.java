// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, HttpClient 4.x repackaged for
// Android), not served by any registry: hands on to cz.msebera.android.httpclient 4.5.8.
package ch.boye.httpclientandroidlib.util;

import java.io.IOException;

import cz.msebera.android.httpclient.HttpEntity;

public final class EntityUtils {

	private EntityUtils() {
	}

	/**
	 * The whole entity as text, in the given charset unless the entity names its own.
	 */
	public static String toString(HttpEntity entity, String defaultCharset) throws IOException {
		return cz.msebera.android.httpclient.util.EntityUtils.toString(entity, defaultCharset);
	}
}
