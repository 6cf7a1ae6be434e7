// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, HttpClient 4.x repackaged for
// Android), not served by any registry: hands on to cz.msebera.android.httpclient 4.5.8.
package ch.boye.httpclientandroidlib.entity;

public class StringEntity extends cz.msebera.android.httpclient.entity.StringEntity {

	public StringEntity(String string, String charset) {
		super(string, charset);
	}
}
