/*
 * Checks, against a local analytics server, how logged events leave the store: a read from it
 * returns 20 logs, events reach the server in the order they were logged, each exactly once, and
 * the store ends empty. Setup starts a server and signs and registers a fresh activity before each
 * test.
 */
package com.dorbevex.android.database;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorbevex.android.FAAgent;
import com.dorbevex.android.FAHost;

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

/** The SDK's log store as the upload reads it: 20 logs at a time, oldest first, removed once the server has them. */
@RunWith(RobolectricTestRunner.class)
public class FAProcessDatabaseTest {

	private AnalyticsServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		FAHost.newProcess();
		AnalyticsServer.stop();
		server = AnalyticsServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FAHost.sign(activity);
		FAHost.registered(activity);
	}

	@After
	public void tearDown() throws Exception {
		FAHost.newProcess();
	}

	@Test
	public void manyLogsGoUpInBatchesOfTwentyInOrderAndEachOnce() throws Exception {
		FAAgent agent = FAAgent.getInstance(activity, activity);
		agent.activityStart();
		List<String> sent = new ArrayList<String>();
		for (int i = 0; i < 45; i++) {
			sent.add("e" + i);
			agent.logEvent("EVENT", "e" + i);
		}
		FAProcessDatabase store = FADatabase.getDatabase(activity);
		// Although 45 events were logged, a read from the current session returns only 20, the
		// batch size.
		assertEquals(20, store.getLogsFromSession(store.getCurrentSession()).size());

		FAHost.waitFor("a first batch on the server", () -> !details().isEmpty());
		// These five are logged after a batch has already arrived, so the test also covers logs
		// added while an upload is under way.
		for (int i = 45; i < 50; i++) {
			sent.add("e" + i);
			agent.logEvent("EVENT", "e" + i);
		}
		FAHost.waitFor("every event on the server", () -> details().size() >= 50);
		FAHost.waitFor("the store emptied", () -> store.getLogCount() == 0);
		// Comparing whole lists catches reordering and resends: a resent batch would make the list
		// longer than e0 to e49.
		assertEquals(sent, details());
	}

	/** The details of the EVENT logs the server received, in order. */
	private List<String> details() {
		List<String> details = new ArrayList<String>();
		for (JSONObject log : server.logs()) {
			// Any other logs the server receives are left out.
			if (log.optString("logName").equals("EVENT")) {
				details.add(log.optString("logDetails"));
			}
		}
		return details;
	}
}
