/*
 * Exercises the analytics agent against a local AnalyticsServer in four cases. It checks uploads
 * while the server is down and after it returns, the end of a session after a background timeout,
 * a crash reported in the next process, and server campaigns shown as dialogs. setUp resets the
 * SDK to fresh process state, restarts the server, builds a plain Activity as the agent's context,
 * signs the package and stores a valid push registration so the start is not delayed. tearDown
 * resets again so this test's timer stops. Results come from the server's received logs, filtered
 * by session id or log name with the helpers at the end.
 */
package com.dorbevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The agent's sessions, its network chain when the server is down, crash reports and campaigns. */
@RunWith(RobolectricTestRunner.class)
public class FAAgentTest {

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
	public void logsWaitWhileTheServerIsDownAndGoOutOnceItIsBack() throws Exception {
		// With the server stopped every request fails. The SDK's count of failures in a row is
		// expected to reach 3, and still being 3 after 1.5 s more shows that it stops trying.
		AnalyticsServer.stop();
		FAAgent agent = FAAgent.getInstance(activity, activity);
		agent.activityStart();
		agent.logEvent("CLAIMS", "offline");
		FAHost.waitFor("three failed requests", () -> failures() == 3);
		FAHost.pass(1500);
		assertEquals(3, failures());
		// Logs are kept in the database, not dropped, while uploads fail.
		assertTrue(FADatabase.getDatabase(activity).getLogCount() >= 2);

		server = AnalyticsServer.start();
		agent.logEvent("CLAIMS", "online again");
		FAHost.waitFor("both events on the server", () -> details("CLAIMS").size() == 2);
		// Order is kept: the event logged while offline arrives before the later one.
		assertEquals(List.of("offline", "online again"), details("CLAIMS"));
		FAHost.waitFor("the SDK to delete the uploaded logs", () -> FADatabase.getDatabase(activity).getLogCount() == 0);
	}

	@Test
	public void backgroundLongerThanTheTimeoutEndsTheSessionAndTheNextForegroundStartsANewOne() throws Exception {
		FAAgent agent = FAAgent.getInstance(activity, activity);
		// Sets the background limit to 1 second, so going to the background ends session s1 soon
		// after activityStop.
		agent.maxBackgroundTimeWithinSession(1);
		agent.activityStart();
		FAHost.waitFor("the session start on the server", () -> names("s1").contains("FALogNameStartSession"));
		FAHost.pass(1000);
		agent.activityStop();
		FAHost.waitFor("the session end on the server", () -> names("s1").contains("FALogNameEndSession"));
		List<String> s1 = names("s1");
		// Ending a session logs its events in a fixed order within s1: foreground, background,
		// duration, then end.
		assertTrue(s1.toString(), s1.indexOf("FALogNameEnterForeground") < s1.indexOf("FALogNameEnterBackground")
				&& s1.indexOf("FALogNameEnterBackground") < s1.indexOf("FALogNameSessionDuration")
				&& s1.indexOf("FALogNameSessionDuration") < s1.indexOf("FALogNameEndSession"));
		// The duration detail is an integer that covers more than the 1 s passed in the
		// foreground.
		assertTrue(Integer.parseInt(details("FALogNameSessionDuration").get(0)) >= 2);

		agent.activityStart();
		FAHost.waitFor("a second session's start", () -> names("s2").contains("FALogNameStartSession"));
		// The server hands out s1 and then s2, one id for each session start it receives.
		assertEquals(List.of("s1", "s2"), server.sessionIds());
		// The SDK's database holds a single session, the new one, after the first session ended.
		assertEquals(1, FADatabase.getDatabase(activity).getSessionCount());
	}

	@Test
	public void anUncaughtCrashIsReportedWithTheNextSession() throws Exception {
		// The SDK puts its crash handler in front of the default handler. The test installs its
		// own default first, so that the chained call records the crash instead of it reaching the
		// runner.
		List<Throwable> hostSaw = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> hostSaw.add(e));
		try {
			FAAgent.getInstance(activity, activity).activityStart();
			FAHost.waitFor("the session start on the server", () -> names("s1").contains("FALogNameStartSession"));
			RuntimeException boom = new IllegalStateException("boom");
			// A separate thread is used so the exception goes uncaught and reaches the default
			// handler chain.
			Thread crashing = new Thread(() -> {
				throw boom;
			});
			crashing.start();
			crashing.join();
			assertEquals(List.of(boom), hostSaw);

			// Fresh process state with the same database file, so the next agent finds the crash
			// stored before.
			FAHost.newProcess();
			Activity next = Robolectric.buildActivity(Activity.class).setup().get();
			FAAgent.getInstance(next, next).activityStart();
			FAHost.waitFor("the crash on the server", () -> names("s1").contains("FALogNameApplicationCrashed"));
			// indexOf searches all received logs, not only those of session s1.
			JSONObject crash = server.logs().get(indexOf("FALogNameApplicationCrashed"));
			assertEquals(1, crash.getInt("logType"));
			JSONObject report = crash.getJSONObject("logDetails");
			assertEquals("java.lang.IllegalStateException: boom", report.getString("crashName"));
			// crashType carries the exception's message, and crashName carries its class followed
			// by the message.
			assertEquals("boom", report.getString("crashType"));
			assertTrue(report.getString("stackTrace").contains("FAAgentTest"));
			// The crash is reported inside the old session, before that session's end, and a new
			// session follows.
			assertTrue(names("s1").indexOf("FALogNameApplicationCrashed") < names("s1").indexOf("FALogNameEndSession"));
			FAHost.waitFor("a new session", () -> names("s2").contains("FALogNameStartSession"));
		} finally {
			FAHost.newProcess();
			Thread.setDefaultUncaughtExceptionHandler(host);
		}
	}

	@Test
	public void aCampaignFromTheServerIsShownOnceAsADialog() throws Exception {
		server.addCampaign(evaluation("c1", "Do you like Smart Claims?"));
		FAAgent agent = FAAgent.getInstance(activity, activity);
		agent.activityStart();
		FAHost.waitFor("the campaign dialog", () -> ShadowDialog.getShownDialogs().size() == 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you like Smart Claims?", shadowOf(dialog).getTitle().toString());
		assertEquals("c1 contents", shadowOf(dialog).getMessage().toString());
		// Clicking the positive button closes the dialog once the main looper runs its posted
		// work.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());

		// Campaigns are also fetched on request, not only at start. The first campaign is not
		// shown again, so the count grows by exactly one.
		server.addCampaign(evaluation("c2", "Rate us"));
		agent.requestCampaignsTask(null);
		FAHost.waitFor("the second campaign", () -> ShadowDialog.getShownDialogs().size() > 1);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals("Rate us", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The dismissal log reaches the server separately from the dialog, so it is waited for on
		// its own.
		FAHost.waitFor("the dismissal on the server", () -> indexOf("FALogNameDismissedConversationCampaignGlobal") >= 0);
		JSONObject dismissed = server.logs().get(indexOf("FALogNameDismissedConversationCampaignGlobal"));
		assertEquals("FACancelBtn", dismissed.getJSONObject("logDetails").getString("identifier"));
	}

	/**
	 * Dates are Unix seconds taken from milliseconds divided by 1000. For example, 5,000,000 ms
	 * gives 5000, so the campaign runs from 4940 to 8600 and is active now.
	 */
	private static JSONObject evaluation(String id, String title) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		JSONObject contents = new JSONObject().put("global_title", title).put("global_contents", id + " contents")
				.put("global_pos", "Yes").put("global_neg", "No").put("global_dismiss", "Later")
				.put("neg_title", "Sorry").put("neg_contents", "Tell us more").put("neg_dismiss", "OK")
				.put("pos_title", "Thanks").put("pos_contents", "Rate the app").put("pos_rate", "Rate")
				.put("pos_dismiss", "Not now").put("pos_rate_url", "market://details?id=app");
		return new JSONObject().put("identifier", id).put("type", "evaluation").put("start_date", now - 60)
				.put("end_date", now + 3600).put("status", "active").put("app_id", "smartclaims").put("name", id)
				.put("contents", contents);
	}

	/**
	 * Wraps the reflective read for use inside a BooleanSupplier, which cannot throw checked
	 * exceptions.
	 */
	private static int failures() {
		try {
			return FAHost.failures();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The names of the logs the server received under a session id. */
	private List<String> names(String sessionId) {
		List<String> names = new ArrayList<String>();
		for (JSONObject log : server.logs()) {
			if (log.optString("sessionId").equals(sessionId)) {
				names.add(log.optString("logName"));
			}
		}
		return names;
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

	/**
	 * Returns the position of the first received log with the given name across all sessions, or
	 * -1 if there is none.
	 */
	private int indexOf(String name) {
		List<JSONObject> logs = server.logs();
		for (int i = 0; i < logs.size(); i++) {
			if (logs.get(i).optString("logName").equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
