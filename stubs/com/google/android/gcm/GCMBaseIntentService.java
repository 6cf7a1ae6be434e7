// Stand-in for the GCM client library (com.google.android.gcm, gcm.jar), not served by any registry:
// the service dispatches the GCM Intents it is sent (RECEIVE and REGISTRATION) to its callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Base class of the app's GCM service: turns each GCM Intent into a callback.
 */
public abstract class GCMBaseIntentService extends IntentService {

	/** A message from the server. */
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/** The outcome of a registration or unregistration. */
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	/** The error that onRecoverableError is given; other errors go to onError. */
	static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	private final String[] mSenderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
		mSenderIds = senderIds;
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	/**
	 * Called for SERVICE_NOT_AVAILABLE. Returning true asks for registration again, which here
	 * reaches no server.
	 */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (ACTION_RECEIVE.equals(action)) {
			onMessage(context, intent);
		} else if (ACTION_REGISTRATION.equals(action)) {
			handleRegistration(context, intent);
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		String error = intent.getStringExtra(EXTRA_ERROR);
		String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
		if (registrationId != null) {
			GCMRegistrar.setRegistrationId(context, registrationId);
			onRegistered(context, registrationId);
		} else if (unregistered != null) {
			String oldId = GCMRegistrar.getRegistrationId(context);
			GCMRegistrar.setRegistrationId(context, "");
			onUnregistered(context, oldId);
		} else if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
			// Registers again at once; the GCM library instead schedules the retry through an
			// alarm with a growing backoff.
			if (onRecoverableError(context, error)) {
				GCMRegistrar.register(context, mSenderIds);
			}
		} else if (error != null) {
			onError(context, error);
		}
	}
}
