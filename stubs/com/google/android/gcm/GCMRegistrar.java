// Stand-in for the GCM client library (com.google.android.gcm, gcm.jar), not served by any registry:
// no push server is reached. The registration id is the one last delivered to GCMBaseIntentService
// in a REGISTRATION Intent, kept in preferences; "" until then.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Registration helpers for GCM.
 */
public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * There is no GCM service on this host to look for, so every device passes.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * Would ask the GCM server for a registration id; no server is reachable here, so nothing is
	 * sent and the id stays as it is ("" when never registered).
	 */
	public static void register(Context context, String... senderIds) {
	}

	/**
	 * The stored registration id, or "" when the device is not registered.
	 */
	public static String getRegistrationId(Context context) {
		// The real GCMRegistrar returns "" after an app version change; this keeps the id.
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Stores the id a REGISTRATION Intent delivered; "" clears it.
	 */
	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
