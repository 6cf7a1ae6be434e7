/*
 * Static helpers: reading a stream into text, two session-expiry checks, a loose emptiness test,
 * and parsing a UTC date string into local time.
 */
package com.dorbevex.android;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

public class FAUtils {
	
	private FAUtils() {};
	
	protected static String inputStreamToString(final InputStream stream) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(stream));
		StringBuilder sb = new StringBuilder();
		String line;
		while((line = br.readLine()) != null) {
			// Every line, including the last, gets a trailing "\n"; closing the reader also closes
			// the stream.
			sb.append(line + "\n");
		}
		br.close();
		return sb.toString();
	}
	
	protected static boolean iSessionExpired (final long timeSessionCreated) {
		Date now = new Date();
		Log.d("isSessionExpired", " " + (now.getTime() - timeSessionCreated) / 1000);
		// Expired only when elapsed whole seconds strictly exceed EXPIRATION_TIME; an elapsed time
		// exactly equal to it is not expired.
		return (now.getTime() - timeSessionCreated) / 1000 > FASession.EXPIRATION_TIME ? true : false;
	}
	
	public static boolean isSessionExpired() {
		// Relies on FASharedPreferences.backgroundTime being set beforehand.
		return (FASharedPreferences.backgroundTime > FASession.EXPIRATION_TIME) ? true : false;
	}
	
	protected static boolean isEmpty(final Object object) {
		// Strings that are empty, made only of spaces, or equal to "null", "(null)" or "<null>" in
		// any case count as empty; any other non-null object never does.
		return (object == null ||
			  (object instanceof String && ((String)object).length() == 0) ||
			  (object instanceof String && ((String)object).replace(" ","").length() == 0) ||
			  (object instanceof String && ((String)object).equalsIgnoreCase("null")) ||
			  (object instanceof String && ((String)object).equalsIgnoreCase("(null)")) ||
			  (object instanceof String && ((String)object).equalsIgnoreCase("<null>"))
		);
	}
	
	protected static long convertUTCToLocalTime(final String timeUTC){
		DateFormat sdfLocalTimeZone = FAConstants.DATE_FORMAT;
		// Changes the time zone of the shared FAConstants.DATE_FORMAT instance, and leaves it on
		// the device default when parsing succeeds; returns 0 if parsing fails.
		sdfLocalTimeZone.setTimeZone(TimeZone.getTimeZone("UTC"));
		long time = 0;
		try {
		   Date dateDefault = sdfLocalTimeZone.parse(timeUTC);
		   sdfLocalTimeZone = FAConstants.DATE_FORMAT;
		   sdfLocalTimeZone.setTimeZone(TimeZone.getDefault());
		   Date dateConvert = sdfLocalTimeZone.parse(sdfLocalTimeZone.format(dateDefault));
		   time = dateConvert.getTime();
		} catch (ParseException e) {
		}
		return time;
	}
	
}
