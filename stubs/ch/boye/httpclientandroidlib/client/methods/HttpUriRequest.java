// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, HttpClient 4.x repackaged for
// Android), not served by any registry: hands on to cz.msebera.android.httpclient 4.5.8.
package ch.boye.httpclientandroidlib.client.methods;

public interface HttpUriRequest extends cz.msebera.android.httpclient.client.methods.HttpUriRequest {
}
