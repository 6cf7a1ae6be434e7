/*
 * Drives the tab screen under Robolectric with the RealTabs shadows, so that the real tab host
 * starts each tab's child activity. It checks which tabs exist and which child activity is
 * current. Each test builds the screen either from an intent or from the home screen's Account
 * button. It then switches tabs through the application object's displayTab and reads the result
 * back from the tab host's current tag and the screen's current activity. The second test sets
 * static ConfigProperties flags before building anything, because the tab counts it asserts
 * afterwards depend on them.
 */
package com.dalnetix.android.smartclaims.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.claims.view.ClaimsActivity;
import com.dalnetix.android.smartclaims.app.places.PlacesActivity;
import com.dalnetix.android.smartclaims.app.profile.ScanProfileActivity;
import com.dalnetix.android.smartclaims.app.profile.view.ProfileActivity;
import com.dalnetix.android.smartclaims.app.support.view.ContactActivity;
import com.dalnetix.android.smartclaims.app.support.view.TipsActivity;
import com.dalnetix.android.smartclaims.app.support.view.UsefulInformationActivity;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The tab screen shows its tabs, and the application's displayTab switches between them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class,
		RealTabs.NoSdkSandbox.class })
public class AxaTabActivityTest {

	/** As ScanOrLaterActivity opens it without the new home screen: no tab list, so every tab. */
	@Test
	public void showsEveryTabAndDisplayTabSwitchesThem() {
		// Only the default tab is given and no tab list, so the screen is expected to build all
		// five tabs and open on claims.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AxaTabActivity.class)
				.putExtra(AxaTabActivity.EXTRA_DEFAULT_TAB, "CLAIMS_TAB");
		// setup() takes the activity through create, start and resume, so the tab host has already
		// started the claims child when the asserts run.
		AxaTabActivity tabs = Robolectric.buildActivity(AxaTabActivity.class, intent).setup().get();
		assertEquals(5, tabs.getTabHost().getTabWidget().getTabCount());
		assertTrue(tabs.getCurrentActivity() instanceof ClaimsActivity);

		// displayTab is called on the application singleton, not on the screen, so it has to reach
		// the open tab screen by itself. A true result means the tag exists and the switch
		// happened.
		SmartClaimsApplication app = SmartClaimsApplication.getApplication();
		assertTrue(app.displayTab("PROFILE_TAB"));
		assertTrue(tabs.getCurrentActivity() instanceof ProfileActivity);
		assertTrue(app.displayTab("TIPS_TAB"));
		assertTrue(tabs.getCurrentActivity() instanceof TipsActivity);
		assertTrue(app.displayTab("CONTACT_TAB"));
		assertTrue(tabs.getCurrentActivity() instanceof ContactActivity);
		assertTrue(app.displayTab("PLACES_TAB"));
		assertTrue(tabs.getCurrentActivity() instanceof PlacesActivity);
		// isShown checks every parent up to the window, so this proves the places content is
		// attached and visible, not only selected.
		assertTrue(tabs.getTabHost().getCurrentView().isShown());

		// An unknown tag returns false and leaves the current tab as it was, as the next line
		// checks.
		assertFalse(app.displayTab("NO_SUCH_TAB"));
		assertEquals("PLACES_TAB", tabs.getTabHost().getCurrentTabTag());
		// Once the screen is finishing, displayTab refuses even a tag that existed before.
		tabs.finish();
		assertFalse(app.displayTab("CLAIMS_TAB"));
	}

	/**
	 * The places tab is left out when disabled, the tips tab can open the property tips directly, and
	 * the home screen's Account button opens only claims and profile, on profile with the scan
	 * question until it is answered.
	 */
	@Test
	public void configurationAndHomeChooseTheTabs() {
		// With places off there is one tab fewer (5 becomes 4) and displayTab refuses PLACES_TAB.
		// The second flag makes the tips tab host UsefulInformationActivity in place of
		// TipsActivity.
		ConfigProperties.show_google_places_tab = false;
		ConfigProperties.EnableLoadDirectlyToPropertyTips = true;
		Intent all = new Intent(RuntimeEnvironment.getApplication(), AxaTabActivity.class)
				.putExtra(AxaTabActivity.EXTRA_DEFAULT_TAB, "CLAIMS_TAB");
		AxaTabActivity tabs = Robolectric.buildActivity(AxaTabActivity.class, all).setup().get();
		assertEquals(4, tabs.getTabHost().getTabWidget().getTabCount());
		SmartClaimsApplication app = SmartClaimsApplication.getApplication();
		assertFalse(app.displayTab("PLACES_TAB"));
		assertTrue(app.displayTab("TIPS_TAB"));
		Activity tips = tabs.getCurrentActivity();
		assertTrue(tips instanceof UsefulInformationActivity);
		// The property tips are chosen through the child's pathInfo extra, which holds a
		// ContentFiles.ContentDir value.
		assertEquals(ContentFiles.ContentDir.TIPS_PROPERTY, tips.getIntent().getSerializableExtra("pathInfo"));

		// With QR scanning on, the first Account press lands on profile and also starts the scan
		// screen. The second pass relies on the first pass having set up ScanProfileActivity, and
		// then it lands on claims with nothing more started.
		ConfigProperties.enable_qr_code = true;
		Application context = RuntimeEnvironment.getApplication();
		for (String expected : new String[] { "PROFILE_TAB", "CLAIMS_TAB" }) {
			HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
			click(home, "Account");
			// The tab screen is built from the intent the Account button started, so that intent
			// decides which tabs it holds and which one it opens on.
			tabs = Robolectric.buildActivity(AxaTabActivity.class, shadowOf(context).getNextStartedActivity()).setup().get();
			assertEquals(2, tabs.getTabHost().getTabWidget().getTabCount());
			assertEquals(expected, tabs.getTabHost().getCurrentTabTag());
			// The scan screen's intent is read second, after the tab screen's intent has been
			// taken from the queue and the tab screen set up.
			Intent scan = shadowOf(context).getNextStartedActivity();
			if (expected.equals("PROFILE_TAB")) {
				assertEquals(ScanProfileActivity.class.getName(), scan.getComponent().getClassName());
				Robolectric.buildActivity(ScanProfileActivity.class, scan).setup();
			} else {
				assertNull(scan);
			}
			// Only claims and profile exist here, so TIPS_TAB is refused.
			assertFalse(app.displayTab("TIPS_TAB"));
		}
	}

	// Clicks the first view in the window whose text contains the label, ignoring case. It fails
	// with the label as message if no click listener ran, and it throws IndexOutOfBoundsException
	// when nothing matches.
	private static void click(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		assertTrue(label, found.get(0).performClick());
	}
}
