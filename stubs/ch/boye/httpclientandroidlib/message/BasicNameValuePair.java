// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, HttpClient 4.x repackaged for
// Android), not served by any registry: hands on to cz.msebera.android.httpclient 4.5.8.
package ch.boye.httpclientandroidlib.message;

import ch.boye.httpclientandroidlib.NameValuePair;

public class BasicNameValuePair extends cz.msebera.android.httpclient.message.BasicNameValuePair implements NameValuePair {

	public BasicNameValuePair(String name, String value) {
		super(name, value);
	}
}
