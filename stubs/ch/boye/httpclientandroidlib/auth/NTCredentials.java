// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, HttpClient 4.x repackaged for
// Android), not served by any registry: hands on to cz.msebera.android.httpclient 4.5.8.
package ch.boye.httpclientandroidlib.auth;

public class NTCredentials extends cz.msebera.android.httpclient.auth.NTCredentials {

	public NTCredentials(String userName, String password, String workstation, String domain) {
		super(userName, password, workstation, domain);
	}
}
