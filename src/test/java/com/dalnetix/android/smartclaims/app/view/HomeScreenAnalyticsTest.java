/*
 * Runs the app's real start path (launcher, then home screen, then contacts) against a local
 * analytics server and checks what the SDK uploads. setUp gives the SDK fresh process state and a
 * package signature, then restarts the server. tearDown clears the SDK's statics again so that
 * this test's timer cannot act in the next test. Waits poll with the main looper idled, because
 * uploads happen on the SDK's timer in real time.
 */
package com.dalnetix.android.smartclaims.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dalnetix.android.smartclaims.app.support.view.ContactActivity;
import com.dorbevex.android.FAHost;
import com.dorbevex.android.database.FADatabase;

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

/**
 * The screens' events go into the SDK database; the timer's chain gets a domain and a session id
 * from the analytics server and uploads them, and the SDK then deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenAnalyticsTest {

	private Application app;
	private AnalyticsServer server;

	@Before
	public void setUp() throws Exception {
		// newProcess runs before the server restarts, so an agent left over from an earlier test
		// has stopped before the new server counts sessions.
		FAHost.newProcess();
		app = RuntimeEnvironment.getApplication();
		FAHost.sign(app);
		AnalyticsServer.stop();
		server = AnalyticsServer.start();
	}

	@After
	public void tearDown() throws Exception {
		FAHost.newProcess();
	}

	@Test
	public void screenEventsAreUploadedUnderAServerSession() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(Splash.class, launch).setup();
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		// goToContacts is called directly, with a new View as its argument, instead of clicking a
		// button.
		home.goToContacts(new View(home));
		Robolectric.buildActivity(ContactActivity.class, shadowOf(app).getNextStartedActivity()).setup();

		// The first wait lasts until the last screen's event has reached the server. The second
		// wait, for an empty log table, shows that the SDK deleted what it sent.
		FAHost.waitFor("the contact screen's event on the server", () -> names().contains("CONTACT ACTIVITY"));
		FAHost.waitFor("the SDK to delete the uploaded logs", () -> FADatabase.getDatabase(app).getLogCount() == 0);
		List<String> names = names();
		assertTrue(names.toString(), names.containsAll(List.of("HOME", "CONTACTS", "CONTACT ACTIVITY",
				"FALogNameStartSession", "FALogNameEnterForeground", "FALogNameConnectionType")));
		// names() keeps the server's order, so indexOf picks the first HOME log the server
		// received.
		JSONObject home0 = server.logs().get(names.indexOf("HOME"));
		assertEquals("Cheking home screen", home0.getString("logDetails"));
		assertEquals(2, home0.getInt("logType"));
		// A single session id handed out, with every log tagged with it, shows that the whole
		// start ran in one session.
		assertEquals(List.of("s1"), server.sessionIds());
		for (JSONObject log : server.logs()) {
			assertEquals("s1", log.getString("sessionId"));
		}
	}

	/**
	 * Returns log names in the order the server received them. A log without a name adds an empty
	 * string.
	 */
	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (JSONObject log : server.logs()) {
			names.add(log.optString("logName"));
		}
		return names;
	}
}
