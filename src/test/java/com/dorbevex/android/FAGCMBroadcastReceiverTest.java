/*
 * Follows a push message from arrival to opening. The app is started and sent to the background, a
 * receive broadcast is sent, and the posted notification is read back from the shadow
 * NotificationManager. Its content intent is then replayed through Splash and the home screen.
 * setUp and tearDown reset the SDK statics. setUp also signs the package, stores a push
 * registration and restarts the local AnalyticsServer, so the opening log the SDK sends can be
 * found among the server's received logs.
 */
package com.dorbevex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;
import com.dalnetix.android.smartclaims.app.view.Splash;

import java.util.ArrayList;
import java.util.List;

import localserver.AnalyticsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A push posts its notification; opening it logs ApplicationOpenedFromPushMessage. */
@RunWith(RobolectricTestRunner.class)
public class FAGCMBroadcastReceiverTest {

	private Application app;
	private AnalyticsServer server;

	@Before
	public void setUp() throws Exception {
		FAHost.newProcess();
		app = RuntimeEnvironment.getApplication();
		FAHost.sign(app);
		FAHost.registered(app);
		AnalyticsServer.stop();
		server = AnalyticsServer.start();
	}

	@After
	public void tearDown() throws Exception {
		FAHost.newProcess();
	}

	@Test
	public void aPushPostsANotificationWhoseOpeningIsLogged() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(Splash.class, launch).setup();
		ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		// Waits until the SDK has counted some foreground time before the app leaves the
		// foreground.
		FAHost.waitFor("a foreground second", () -> FASharedPreferences.foregroundTime > 0);
		// Pausing and stopping the home screen leaves no activity in the foreground when the push
		// arrives.
		home.pause().stop();

		// The payload is JSON in the collapse_key extra. FA.i is the message id that is logged
		// later, and gcm.alert is the notification text.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("collapse_key", "{\"FA\":{\"i\":\"7\"},\"gcm\":{\"alert\":\"Storm warning\"}}"));
		// The broadcast is delivered on the main looper, so idling the looper lets the receiver
		// post the notification.
		ShadowLooper.idleMainLooper();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by id 1.
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Storm warning", shadowOf(notification).getContentText().toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Splash.class.getName(), open.getComponent().getClassName());

		// Replays the opening: Splash is built from the notification's saved intent, then the
		// activity Splash starts.
		Robolectric.buildActivity(Splash.class, open).setup();
		Robolectric.buildActivity(HomeScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		// Exactly one opening log is expected, with the message id from the payload as its detail.
		FAHost.waitFor("the opening on the server", () -> details("FALogNameApplicationOpenedFromPushMessage").size() == 1);
		assertEquals(List.of("7"), details("FALogNameApplicationOpenedFromPushMessage"));
	}

	/** The details of the logs the server received with a name. */
	private List<String> details(String name) {
		List<String> details = new ArrayList<String>();
		for (JSONObject log : server.logs()) {
			if (log.optString("logName").equals(name)) {
				details.add(log.optString("logDetails"));
			}
		}
		return details;
	}
}
