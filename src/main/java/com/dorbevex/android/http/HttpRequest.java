package com.dorbevex.android.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request to the analytics API over HttpURLConnection. When the system property
 * "dorbevex.api.base" is set (e.g. "http://127.0.0.1:8080"), it replaces the scheme, host and port of the URL.
 */
public class HttpRequest {

	/** The system property that replaces scheme, host and port. */
	public static final String API_BASE_PROPERTY = "dorbevex.api.base";

	/**
	 * Timeouts stop a stalled server from blocking the call forever: 15 s to connect, then 30 s
	 * for each read.
	 */
	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 30000;

	private final String mMethod;
	private final String mUrl;
	/**
	 * A LinkedHashMap keeps insertion order, so headers and parameters go out in the order they
	 * were set. Setting the same name again replaces its value.
	 */
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	private final Map<String, String> mParameters = new LinkedHashMap<String, String>();
	private boolean mUseCaches = true;
	private String mContentBody;

	private HttpRequest(String method, String url) {
		mMethod = method;
		mUrl = url;
	}

	public static HttpRequest post(String url) {
		return new HttpRequest("POST", url);
	}

	/**
	 * A GET; if a content body is set, HttpURLConnection sends it as a POST.
	 */
	public static HttpRequest get(String url) {
		return new HttpRequest("GET", url);
	}

	public void setHeader(String name, String value) {
		mHeaders.put(name, value);
	}

	/**
	 * Parameters are sent url-encoded in the query string.
	 */
	public void setParameter(String name, String value) {
		mParameters.put(name, value);
	}

	public void setUseCaches(boolean useCaches) {
		mUseCaches = useCaches;
	}

	/**
	 * The body, sent as UTF-8 JSON.
	 */
	public void setContentBody(String contentBody) {
		mContentBody = contentBody;
	}

	/**
	 * Sends the request and reads the status code. Any network failure is an IOException.
	 */
	public HttpResponse execute() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) buildUrl().openConnection();
		try {
			connection.setRequestMethod(mMethod);
			connection.setUseCaches(mUseCaches);
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			for (Map.Entry<String, String> header : mHeaders.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (mContentBody != null) {
				// The body is encoded before the length is fixed, so the length counts bytes, not
				// characters: "é" is one char but two bytes.
				byte[] body = mContentBody.getBytes("UTF-8");
				// This is set after the caller's headers, so it replaces any Content-Type given
				// through setHeader.
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			// Reading the code sends the request. A 4xx or 5xx status is returned here, not
			// thrown.
			return new HttpResponse(connection, connection.getResponseCode());
		} catch (IOException e) {
			// On failure the connection is closed before rethrowing. On success the HttpResponse
			// owns it and the caller must disconnect.
			connection.disconnect();
			throw e;
		}
	}

	/**
	 * The URL with its parameters added to the query, on the base of the system property when set.
	 */
	private URL buildUrl() throws IOException {
		URL url = new URL(mUrl);
		String base = System.getProperty(API_BASE_PROPERTY);
		StringBuilder sb = new StringBuilder();
		if (base != null && base.length() > 0) {
			sb.append(base).append(url.getFile());
		} else {
			sb.append(mUrl);
		}
		// This starts with "&" when the URL already has a query, so added parameters extend that
		// query instead of opening a second one.
		String separator = url.getQuery() == null ? "?" : "&";
		for (Map.Entry<String, String> parameter : mParameters.entrySet()) {
			sb.append(separator).append(encode(parameter.getKey())).append('=').append(encode(parameter.getValue()));
			separator = "&";
		}
		return new URL(sb.toString());
	}

	/**
	 * Spaces become "+" and reserved characters become percent escapes: "a b&c" gives "a+b%26c".
	 */
	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}
}
