// Stand-in for Google Play services GCM (com.google.android.gms.gcm), not served by any registry:
// no push server is reached, so register() fails as it does offline; messages are the Intents
// delivered to the app's receiver.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * Entry point for GCM registration and message types.
 */
public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	/** The type of a plain message, when the Intent names none. */
	private static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static GoogleCloudMessaging sInstance;

	private GoogleCloudMessaging() {
	}

	/**
	 * Context is ignored here; the real class keeps it to reach Play services.
	 */
	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleCloudMessaging();
		}
		return sInstance;
	}

	/**
	 * Would ask the GCM server for a registration id; none is reachable here.
	 */
	public String register(String... senderIds) throws IOException {
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}

	/**
	 * The "message_type" extra of a received message, "gcm" when it has none.
	 */
	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
	}
}
