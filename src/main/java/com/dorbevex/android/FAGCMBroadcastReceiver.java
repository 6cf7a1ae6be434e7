/*
 * Turns GCM broadcasts into status notifications, reading the whole payload as JSON from the
 * collapse_key extra. onReceive holds a wake lock around the work and skips send-error and deleted
 * messages. sendNotification parses the message id and alert text and logs receipt when the app
 * seems foregrounded. It then builds a tap target, posts the notification, plays the default sound
 * and vibrates. The static mIntentClass is shared by every receiver instance.
 */
package com.dorbevex.android;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONObject;

public class FAGCMBroadcastReceiver extends BroadcastReceiver {
	/** The notification manager. */
	private NotificationManager mNotificationManager;

	/** The Constant NOTIFICATION_ID. */
	private static final int NOTIFICATION_ID = 1;

	/** The activity class opened from the notification. */
	private static Class<?> mIntentClass = null;

	private Context mContext;
	private FALogWriter mLogWriter;

	/**
	 * Once set, tapping any later notification opens this class without the "FA" extra, instead of
	 * the package's launch activity.
	 */
	protected static void setIntentClass(Class<?> intentClass) {
		mIntentClass = intentClass;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		mContext = context;
		// Acquire the lock
		FAWakeLocker.acquire(context.getApplicationContext());

		String messageType = gcm.getMessageType(intent);

		if (!GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)
				&& !GoogleCloudMessaging.MESSAGE_TYPE_DELETED
						.equals(messageType)) {
			// A missing or empty collapse_key posts nothing.
			if (intent.getExtras().getString("collapse_key") != null
					&& !intent.getExtras().getString("collapse_key")
							.equals("")) {
				sendNotification(intent.getExtras().getString("collapse_key"));
			}
		}
		// Runs for every message type, so the wake lock is released for skipped messages too.
		setResultCode(Activity.RESULT_OK);
		// Release the lock
		FAWakeLocker.release();
	}

	private void sendNotification(String _msg) {

		// Defaults survive a parse failure. For {"FA":{"i":"42"},"gcm":{"alert":"Hi"}}, id becomes
		// "42" and notify becomes "Hi". If "gcm" is absent, id stays "0", because gcmObject is
		// read before id is assigned.
		String id = "0", notify = "";
		try {
			JSONObject jsonObject = new JSONObject(_msg);
			JSONObject faObject = jsonObject.getJSONObject("FA");
			JSONObject gcmObject = jsonObject.getJSONObject("gcm");
			id = faObject.getString("i");
			notify = gcmObject.getString("alert");
		} catch (Exception ex) {
			
		}

		try {
			// Logs only while foregroundTime is positive and backgroundTime is zero. Failures are
			// swallowed so the notification still posts.
			if (FASharedPreferences.foregroundTime > 0
					&& FASharedPreferences.backgroundTime == 0) {
				// Log
				mLogWriter = FALogWriter.getInstance(mContext);
				mLogWriter.logOnReceivedRemoteNotification(id);
			}
		} catch (Exception ex) {
		}

		PendingIntent contentIntent = null;

		if (mIntentClass != null) { // Special Intent for calling back

			contentIntent = PendingIntent
					.getActivity(mContext, 0, new Intent(mContext,
							mIntentClass), 0);

		} else {
			String packageName = mContext.getPackageName();
			Intent launchIntent = mContext.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			String className = launchIntent.getComponent().getClassName();
			Class<?> mClass = null;
			try {
				mClass = Class.forName(className);
			} catch (ClassNotFoundException e) {

			}
			Intent notificationIntent = new Intent(mContext, mClass)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// FLAG_UPDATE_CURRENT with request code 0 replaces the extras of a matching pending
			// intent, so the newest id is the one delivered.
			notificationIntent.putExtra("FA", id);
			contentIntent = PendingIntent.getActivity(mContext, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		}

		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				mContext)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle("GCM Notification")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(notify))
				.setContentText(notify).setAutoCancel(true);
		mBuilder.setContentIntent(contentIntent);
		// The fixed id 1 makes each message replace the previous notification instead of stacking.
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

		try {
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(mContext, notification);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Vibrator v = (Vibrator) mContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(300);
	}
}
