/*
 * Hands GCMIntentService a receive intent carrying textnotification and message extras, then
 * checks the one notification it posts. It then follows the notification's content PendingIntent
 * into IncomingMessageActivity to see that both strings are shown there.
 */
package com.dalnetix.android.smartclaims.app.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message becomes a notification that opens the message screen. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	@Test
	public void pushMessageNotifiesAndOpensTheMessage() {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("textnotification", "Tow truck on its way")
				.putExtra("message", "It will reach you in about 20 minutes.");
		// create followed by handleIntent runs the service's work on the test thread, so the
		// notification exists when the next line reads it.
		Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Tow truck on its way", notification.tickerText.toString());

		// getSavedIntent gives back the Intent the PendingIntent wraps, so the screen is built
		// with exactly what a tap on the notification would deliver.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		IncomingMessageActivity screen = Robolectric.buildActivity(IncomingMessageActivity.class, open).setup().get();
		assertEquals("Tow truck on its way", ((TextView) screen.findViewById(R.id.subject)).getText().toString());
		assertEquals("It will reach you in about 20 minutes.", ((TextView) screen.findViewById(R.id.message)).getText().toString());
	}
}
