package com.dorbevex.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * GCM for register in GCM servers.
 */
public class FARegisterGCM {

	/** The Context context. */
	private Context mContext;

	/** The log tag. */
	String TAG = "FARegisterGCM";

	/** The Google cloud message instance for register in google server. */
	private GoogleCloudMessaging GoogleCloudMessage;

	/** The Registration ID in google. */
	private String regid;

	/** The Constant REGISTRATION_EXPIRY_TIME_MS, timeout of GCM google server for expired the regID and the GCMToken. */
	private final static long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;

	/**
	 * Instantiates a new fARegister gcm For for register in GCM servers.
	 * 
	 * @param context
	 *            the context
	 */
	protected FARegisterGCM(Context context) {
		// The application context is kept so this object does not hold an activity context.
		mContext = context.getApplicationContext();

		// Check if the regID is expired in google servers
		regid = getRegistrationId();

		// If missing or expired register in background
		if (regid.length() == 0) {
			// Registration is asynchronous; regid stays empty until the background task completes.
			registerBackground(context);
		}
		// Instance for registerBackground
		GoogleCloudMessage = GoogleCloudMessaging.getInstance(context);
	}

	/**
	 * Disable the GCMBroadcastReceiver.
	 */
	protected void unregisterReceiver() {

		PackageManager pm = mContext.getPackageManager();
		ComponentName componentName = new ComponentName(mContext, FAGCMBroadcastReceiver.class);
		pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

	}

	/**
	 * Enable the GCMBroadcastReceiver.
	 */
	protected void registerReceiver() {

		PackageManager pm = mContext.getPackageManager();
		ComponentName componentName = new ComponentName(mContext, FAGCMBroadcastReceiver.class);
		pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

	}

	/**
	 * Gets the registration id saved in the shared_preferences.
	 * 
	 * @return the regID
	 */
	protected String getRegistrationId() {

		String registrationId = FASharedPreferences.getRegistrationID(mContext);

		// Both a missing id and an expired one yield an empty string, which triggers a new
		// registration.
		if (registrationId.length() == 0) {
			registrationId = "";
		}
		else if (isRegistrationExpired()) {
			registrationId = "";
		}

		return registrationId;
	}

	/**
	 * Register background in GCM servers for Receive notifications from GCM.
	 * 
	 * @param context
	 *            the context
	 */
	private void registerBackground(final Context context) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean msg = false;
				try {

					try {
						// Waits 3 seconds before registering; an interruption is only printed and
						// registration continues.
						Thread.sleep(3000);
					}
					catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					long expirationTime;

					// The constructor assigns the instance after starting this task, so the task
					// may run before it is set.
					if (GoogleCloudMessage == null)
						GoogleCloudMessage = GoogleCloudMessaging.getInstance(context);

					regid = GoogleCloudMessage.register("YOUR_GCM_SENDER_ID");

					msg = true;
					FASharedPreferences.saveRegistrationID(context, regid);
					// Expiry is one week from now: 1000 * 3600 * 24 * 7 = 604800000 ms.
					expirationTime = System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS;
					FASharedPreferences.saveGCMServerExpirationTime(mContext, expirationTime);

				}
				catch (IOException ex) {
					// Only IOException is caught; other failures from register are not handled
					// here.
					msg = false;
				}
				return msg;
			}

			@Override
			protected void onPostExecute(Boolean msg) {

				if (msg)
					FAAgent.getInstance(mContext).setStatusRegID(true);

			}
		}.execute(null, null, null);
	}

	private boolean isRegistrationExpired() {

		long expirationTime = FASharedPreferences.getGCMServerExpirationTime(mContext);
		long now = System.currentTimeMillis();
		// With no stored time the result depends on the default returned by the preferences
		// helper.
		return now > expirationTime;
	}
}
