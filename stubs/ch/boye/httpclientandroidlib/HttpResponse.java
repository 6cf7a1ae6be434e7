// Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib, HttpClient 4.x repackaged for
// Android), not served by any registry: hands on to cz.msebera.android.httpclient 4.5.8.
package ch.boye.httpclientandroidlib;

/**
 * An HTTP response: status line, headers and entity.
 */
public interface HttpResponse extends cz.msebera.android.httpclient.HttpResponse {
}
