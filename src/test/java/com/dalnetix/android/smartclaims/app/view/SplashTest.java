/*
 * Starts the app from its launcher intent and follows each activity it starts, building the next
 * one by hand from the shadow application's queue of started intents. The first test checks the
 * new home screen path: Splash finishes and the home screen shows its main buttons. The second
 * test turns the new home screen off and holds AsyncTask work in a list, so the update can run at
 * a chosen moment while its waiting dialog is checked before and after. It then starts the app
 * twice, to show that answering the scan question changes the tab the screen opens on.
 */
package com.dalnetix.android.smartclaims.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.claims.view.ClaimsActivity;
import com.dalnetix.android.smartclaims.app.profile.ScanOrLaterActivity;
import com.dalnetix.android.smartclaims.app.profile.view.ProfileActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The launcher (Splash) opens the home screen, whose buttons show; without the new home screen, the tabs. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void launcherOpensHomeScreen() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The test relies on the manifest's launcher activity being Splash, so that what follows
		// is a real cold start.
		assertEquals(Splash.class.getName(), launch.getComponent().getClassName());

		Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, next).setup().get();
		View decor = home.getWindow().getDecorView();
		// Each label must match a view that is also shown, so a button that is present but hidden
		// fails the test.
		for (String label : new String[] { "Claims", "Profile", "Contacts", "Tips" }) {
			ArrayList<View> found = new ArrayList<View>();
			decor.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
			assertTrue(label, !found.isEmpty() && found.get(0).isShown());
		}
		// Opening the home screen starts no further activity by itself.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Without the new home screen: the update dialog, then the scan-or-later question, then the tabs
	 * on the profile tab; once answered, a later start opens the tabs on the claims tab.
	 */
	@Test
	@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class,
			RealTabs.NoSdkSandbox.class })
	public void legacyStartUpdatesThenAsksToScanThenOpensTabs() {
		ConfigProperties.new_home_screen = false;
		ConfigProperties.enable_qr_code = true;
		// overrideExecutor sends each paused AsyncTask's background work into this list instead of
		// running it, so Splash waits on its dialog until runUpdate.
		List<Runnable> background = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

		Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(wait.isShowing());
		// Nothing is started while the update is still pending.
		assertNull(shadowOf(app).getNextStartedActivity());
		runUpdate(background);
		assertFalse(wait.isShowing());
		assertTrue(splash.isFinishing());

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ScanOrLaterActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<ScanOrLaterActivity> ask = Robolectric.buildActivity(ScanOrLaterActivity.class, next).setup();
		ask.get().findViewById(R.id.right_button).performClick(); // Later
		assertTrue(ask.get().isFinishing());
		// Pausing, stopping and destroying the finished question screen leaves only the tab screen
		// to be built next.
		ask.pause().stop().destroy();
		// The tab screen's intent is the one the question screen queued when it finished.
		AxaTabActivity tabs = Robolectric.buildActivity(AxaTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("PROFILE_TAB", tabs.getTabHost().getCurrentTabTag());
		assertTrue(tabs.getCurrentActivity() instanceof ProfileActivity);

		// On the second start the question screen is still started. It is set up without a click,
		// yet it goes on to the tabs by itself, and they now open on claims.
		Robolectric.buildActivity(Splash.class, launch).setup();
		runUpdate(background);
		next = shadowOf(app).getNextStartedActivity();
		Robolectric.buildActivity(ScanOrLaterActivity.class, next).setup();
		tabs = Robolectric.buildActivity(AxaTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("CLAIMS_TAB", tabs.getTabHost().getCurrentTabTag());
		assertTrue(tabs.getCurrentActivity() instanceof ClaimsActivity);
	}

	/** Runs the update task's background work here, then its result on the main thread. */
	private static void runUpdate(List<Runnable> background) {
		// Runs queued work in order, including any work queued while running it, before the looper
		// delivers results.
		while (!background.isEmpty()) {
			background.remove(0).run();
		}
		// AsyncTask posts onPostExecute to the main looper, so idling the looper delivers each
		// task's result and lets Splash move on.
		ShadowLooper.idleMainLooper();
	}
}
