package com.dalnetix.android.smartclaims.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.dalnetix.android.smartclaims.app.profile.view.ProfileActivity;
import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;
import com.dalnetix.android.smartclaims.app.view.Splash;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J3: the language screen offers the languages of app_languages; a choice is saved, applied, and Home opens. */
@RunWith(RobolectricTestRunner.class)
public class LocalizationUpdaterActivityTest {

	private final Locale before = Locale.getDefault();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void restoreLocale() {
		Locale.setDefault(before);
	}

	/** Home -> Profile -> Language: the three offered languages show; French is saved and applied. */
	@Test
	public void choiceFromProfileIsSavedAppliedAndOpensHome() {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		click(home, "Profile");
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		click(profile, "Language");
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LocalizationUpdaterActivity.class.getName(), next.getComponent().getClassName());

		LocalizationUpdaterActivity languages = Robolectric.buildActivity(LocalizationUpdaterActivity.class, next).setup().get();
		for (int row : new int[] { R.id.lang_english, R.id.lang_french, R.id.lang_dutch }) {
			assertTrue(languages.findViewById(row).isShown());
		}
		languages.findViewById(R.id.lang_french).performClick();

		assertEquals("fr", SmartClaimsApplication.getApplication().getDefaultLanguage());
		assertEquals("fr", Locale.getDefault().getLanguage());
		assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
		assertEquals("fr", SmartClaimsApplication.language_code);
		Intent back = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeScreenActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(languages.isFinishing());
	}

	/**
	 * A Belgian build asks for the language on its first start only; later starts apply the saved
	 * language before opening Home.
	 */
	@Test
	public void belgianBuildAsksOnFirstStartOnly() {
		SmartClaimsApplication.app_package = "com.dalnetix.android.smartclaims.be";
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

		Robolectric.buildActivity(Splash.class, launch).setup();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LocalizationUpdaterActivity.class.getName(), next.getComponent().getClassName());
		LocalizationUpdaterActivity languages = Robolectric.buildActivity(LocalizationUpdaterActivity.class, next).setup().get();
		languages.findViewById(R.id.lang_dutch).performClick();
		assertEquals(HomeScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// a new start: the device language again
		Locale.setDefault(Locale.ENGLISH);
		Configuration device = new Configuration(app.getResources().getConfiguration());
		device.setLocale(Locale.ENGLISH);
		app.getResources().updateConfiguration(device, null);
		Robolectric.buildActivity(Splash.class, launch).setup();
		assertEquals(HomeScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("nl", app.getResources().getConfiguration().locale.getLanguage());
	}

	private static void click(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		assertTrue(label, found.get(0).performClick());
	}
}
