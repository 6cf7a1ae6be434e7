/*
 * Robolectric tests that drive the language screen, reached from Home through Profile or from the
 * Splash start of a Belgian build. They check that a choice is stored in the application, becomes
 * the default Locale and the resource configuration, and starts Home again. Started activities are
 * taken one by one from the application shadow's queue and then built, so each step reads the
 * intent the step before it started. The JVM default locale is global, so it is put back after
 * every test.
 */
package com.dalnetix.android.smartclaims.app;

import static com.dalnetix.android.smartclaims.app.updates.ContentUpdateTest.bytes;
import static com.dalnetix.android.smartclaims.app.updates.ContentUpdateTest.finishUpdates;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.dalnetix.android.smartclaims.app.profile.view.ProfileActivity;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;
import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;
import com.dalnetix.android.smartclaims.app.view.Splash;

import java.util.ArrayList;
import java.util.Locale;

import localserver.UpdateServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The language screen offers the languages of app_languages; a choice is saved, applied, and Home opens. */
@RunWith(RobolectricTestRunner.class)
public class LocalizationUpdaterActivityTest {

	/**
	 * Captured when JUnit creates the instance for each test, so restoreLocale returns to the
	 * locale from before that test and a French or Dutch default does not leak into later tests in
	 * the same JVM.
	 */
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
		// The Profile screen is built from the very intent the Home click queued, so whatever that
		// intent carries reaches it.
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		click(profile, "Language");
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LocalizationUpdaterActivity.class.getName(), next.getComponent().getClassName());

		LocalizationUpdaterActivity languages = Robolectric.buildActivity(LocalizationUpdaterActivity.class, next).setup().get();
		// isShown is true only if the row and all of its ancestors are visible, so each of the
		// three languages is really offered.
		for (int row : new int[] { R.id.lang_english, R.id.lang_french, R.id.lang_dutch }) {
			assertTrue(languages.findViewById(row).isShown());
		}
		languages.findViewById(R.id.lang_french).performClick();

		// The choice must reach four places: the saved default, the JVM locale, the resource
		// configuration and the application's static code.
		assertEquals("fr", SmartClaimsApplication.getApplication().getDefaultLanguage());
		assertEquals("fr", Locale.getDefault().getLanguage());
		assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
		assertEquals("fr", SmartClaimsApplication.language_code);
		Intent back = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeScreenActivity.class.getName(), back.getComponent().getClassName());
		// The flag is tested as one bit of the flags mask, so other flags on the intent do not
		// matter.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(languages.isFinishing());
	}

	/** Français, then Nederlands: Home, the language screen and the content-update toast show the chosen language. */
	@Test
	public void chosenLanguageShowsTheAppsTexts() throws Exception {
		UpdateServer server = UpdateServer.start();
		ContentFiles.getContentFile("updates_last.txt").delete(); // the content folder is kept across tests
		try {
			HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
			// Served before the French choice, so the Home that choose builds finds a dated a.txt
			// to fetch, and its toast appears in the new language.
			server.put("release/updates.txt", bytes("a.txt=2030-01-01 10:00\n"));
			server.put("release/a.txt", bytes("A"));
			home = choose(languageScreen(home, "Profile", "Language", "Choose the language of the application"), R.id.lang_french);
			assertEquals("Le contenu a été mis à jour", ShadowToast.getTextOfLatestToast());

			// The same file, dated a day later, so the Dutch round finds a change again and shows
			// a second toast.
			server.put("release/updates.txt", bytes("a.txt=2030-01-02 10:00\n"));
			// The labels are now French, which shows that Home and Profile were rebuilt in the
			// language chosen at 385.
			home = choose(languageScreen(home, "Profil", "Langue", "Choisissez la langue de l'application"), R.id.lang_dutch);
			assertEquals("De inhoud is bijgewerkt", ShadowToast.getTextOfLatestToast());
			languageScreen(home, "Profiel", "Taal", "Kies de taal van de applicatie");
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running for later
			// tests.
			UpdateServer.stop();
		}
	}

	/** Home -> Profile -> Language, each found by its label; the language screen holds the text. */
	private Activity languageScreen(HomeScreenActivity home, String profileLabel, String languageLabel, String text) {
		// Drops intents left in the queue, so each getNextStartedActivity below returns the one
		// that the following click started.
		shadowOf(app).clearNextStartedActivities();
		click(home, profileLabel);
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		click(profile, languageLabel);
		Activity languages = Robolectric.buildActivity(LocalizationUpdaterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches views whose text contains the given text, ignoring case, so
		// exactly one match means the text is present once and not repeated.
		languages.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(text, 1, found.size());
		return languages;
	}

	/** Taps the language's row and starts the Home it opens, running its content update to the end. */
	private HomeScreenActivity choose(Activity languages, int row) throws InterruptedException {
		languages.findViewById(row).performClick();
		// Home is built from the intent the language row started; finishUpdates then runs its
		// content update to the end, so the toast checked by the caller exists.
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		finishUpdates();
		return home;
	}

	/**
	 * A Belgian build asks for the language on its first start only; later starts apply the saved
	 * language before opening Home.
	 */
	@Test
	public void belgianBuildAsksOnFirstStartOnly() {
		// A static field, set before the Splash is built, so the start takes the Belgian path.
		SmartClaimsApplication.app_package = "com.dalnetix.android.smartclaims.be";
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

		// On the first start no language is saved yet, so the Splash opens the language screen
		// instead of Home.
		Robolectric.buildActivity(Splash.class, launch).setup();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LocalizationUpdaterActivity.class.getName(), next.getComponent().getClassName());
		LocalizationUpdaterActivity languages = Robolectric.buildActivity(LocalizationUpdaterActivity.class, next).setup().get();
		languages.findViewById(R.id.lang_dutch).performClick();
		assertEquals(HomeScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// a new start: the device language again
		Locale.setDefault(Locale.ENGLISH);
		// The JVM locale and the resource configuration are both reset to English, so the "nl" at
		// 441 can only come from the saved choice that the Splash applies.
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
		// Only the first match is clicked. performClick returns true only when a click listener
		// ran, so the labelled view itself must be clickable; there is no climb to a parent as in
		// MapSteps.click.
		assertTrue(label, found.get(0).performClick());
	}
}
