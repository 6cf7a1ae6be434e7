/*
 * Wraps the connection that HttpRequest.execute opened and the status code it already read. The
 * body is read later from that same connection, so getResponseString must be called before
 * disconnect.
 */
package com.dorbevex.android.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The answer to an HttpRequest: its status code and body.
 */
public class HttpResponse {

	private final HttpURLConnection mConnection;
	private final int mStatusCode;

	HttpResponse(HttpURLConnection connection, int statusCode) {
		mConnection = connection;
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	/**
	 * The whole body, read as UTF-8.
	 */
	public String getResponseString() throws IOException {
		InputStream in = mConnection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// All bytes are collected first and decoded once, so a multi-byte UTF-8 character
			// split across two reads still decodes whole.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public void disconnect() {
		mConnection.disconnect();
	}
}
