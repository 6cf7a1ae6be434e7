/*
 * Receives GCM push messages and turns each one into a status-bar notification; registration,
 * unregistration and errors are only logged. The sender id is read from the app properties when
 * the service is built. onMessage reads two string extras and shows them in a notification whose
 * tap opens IncomingMessageActivity with the same text.
 */
package com.dalnetix.android.smartclaims.app.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.assistance.base.PropertiesHolder;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	// We only use one notification at the same time.
	private static final int NOTIFICATION_ID = 1;

	public GCMIntentService() {
		// The project id is read when the system creates the service, so PropertiesHolder must
		// already hold the properties by then.
		super(PropertiesHolder.getInstance().getmProperties().getProperty("push.gcm.projectid"));
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		Log.d(TAG, "Registered with id: " + regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.d(TAG, "Unregistered with id: " + regId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// A null intent or one without extras posts nothing; a missing key only makes that string
		// null.
		if(intent!=null && intent.getExtras()!=null) {
		    String subject = intent.getExtras().getString("textnotification");
		    String message = intent.getExtras().getString("message");
		    
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			// Notification parameters
			int icon = R.drawable.stat_notify_tow_2;
			CharSequence tickerText = subject;
			long when = System.currentTimeMillis();

			Notification notification = new Notification(icon, tickerText, when);

			// Notification view
			CharSequence contentTitle = getResources().getString(R.string.status_notify_assistance_title);
			CharSequence contentText = message;
			// Intent to resume app with Notification
            Intent notificationIntent = new Intent(this, IncomingMessageActivity.class);
            notificationIntent.putExtra("subject", subject);
            notificationIntent.putExtra("message", message);
			// NEW_TASK is needed to start an activity from a service context; NO_HISTORY keeps the
			// message screen off the back stack once the user leaves it.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

			// Define some extra properties
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
			// Sound, vibration and lights all use the device defaults, and AUTO_CANCEL removes the
			// notification once it is tapped.
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// Notify App
			nm.notify(NOTIFICATION_ID, notification);
		}
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.d(TAG, "Error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.d(TAG, "Recoverable error: " + errorId);
		// Returning true lets the library retry the failed operation.
		return true;
	}
}
