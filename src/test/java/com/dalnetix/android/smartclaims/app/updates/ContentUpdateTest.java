/*
 * Checks the content updater end to end against a local UpdateServer. Files are placed under
 * release/ or pre-release/, the app is started through Splash and HomeScreenActivity, and
 * finishUpdates waits for the background update. The index updates.txt maps each file to a date,
 * and updates_last.txt records the dates already installed, so only newer files are downloaded and
 * a file that fails is retried on the next run. Pre-release mode, switched on by a special first
 * name in the profile, wipes the content and reads from pre-release/ instead. The server is
 * restarted and updates_last.txt is deleted before each test.
 */
package com.dalnetix.android.smartclaims.app.updates;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.contacts.ContactListActivity;
import com.dalnetix.android.smartclaims.app.contacts.providers.RepairerContactProvider;
import com.dalnetix.android.smartclaims.app.dao.impl.UsefulInformationDao;
import com.dalnetix.android.smartclaims.app.profile.view.ProfileActivity;
import com.dalnetix.android.smartclaims.app.support.view.RepairerChoiceActivity;
import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;
import com.dalnetix.android.smartclaims.app.view.Splash;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Content updates from the update site (UpdateServer) at the start and in pre-release mode. */
@RunWith(RobolectricTestRunner.class)
public class ContentUpdateTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds the files each test serves and records the request paths, in order, for the
	 * assertions.
	 */
	private UpdateServer server;

	@Before
	public void startServer() throws Exception {
		server = UpdateServer.start();
		// the content folder is kept by ContentFiles across the tests of one sandbox
		ContentFiles.getContentFile("updates_last.txt").delete();
	}

	@After
	public void stopServer() {
		UpdateServer.stop();
	}

	@Test
	public void startInstallsNewerContentOnce() throws Exception {
		// The zip's date is later than anything installed, and the old first tip is checked first
		// so the change can be seen.
		server.put("release/updates.txt", bytes("tips_car.zip=2030-01-01 10:00\n"));
		server.put("release/tips_car.zip", UpdateServer.zip("tips_car/index.txt", "title.1=Updated tip\nurl.1=tip.html\nicon.1=tip.png\n"));
		assertEquals("After an accident", firstTip());

		HomeScreenActivity home = startHome();
		// The toast is shown from the task's result on the main looper, which finishUpdates runs
		// before this check.
		assertEquals(app.getString(R.string.updates_updated), ShadowToast.getTextOfLatestToast());
		assertEquals(asList("/release/updates.txt", "/release/tips_car.zip"), server.requests());
		assertEquals("Updated tip", firstTip());
		// After installing the zip, a file from the earlier tips_car folder that the zip lacks,
		// such as icon1.png, must be gone, and the downloaded zip must not be left behind.
		assertFalse(ContentFiles.getContentFile("tips_car/icon1.png").exists());
		assertFalse(ContentFiles.getContentFile("tips_car.zip").exists());
		assertEquals("2030-01-01 10:00", ContentFiles.loadProperties("updates_last.txt").getProperty("tips_car.zip"));

		// A second start finds the same date in updates_last.txt, so only updates.txt is fetched
		// and no second toast is shown.
		Robolectric.buildActivity(HomeScreenActivity.class, home.getIntent()).setup();
		finishUpdates();
		assertEquals(asList("/release/updates.txt", "/release/tips_car.zip", "/release/updates.txt"), server.requests());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void updatedRepairersShowInTheHomeRepairerList() throws Exception {
		// Reads the repairer list before the update, so the test shows that the list in memory
		// picks up the updated CSV.
		RepairerContactProvider.initializeList(); // the list as a running app has it read before the update
		server.put("release/updates.txt", bytes("repairer.zip=2030-01-01 10:00\n"));
		server.put("release/repairer.zip", UpdateServer.zip("repairer/repairer.csv",
				"9;38,7100;-9,1400;Garagem Nova;Rua Nova 1;Lisboa;213200009;nova@garage.example;1000-001;Lisboa;\n"));
		HomeScreenActivity home = startHome();

		// Goes Home -> repairer choice -> motor cell -> ContactListActivity; populateItems builds
		// the list rows so that the child views exist.
		home.findRepairer(null);
		Intent choice = shadowOf(app).getNextStartedActivity();
		Robolectric.buildActivity(RepairerChoiceActivity.class, choice).setup().get()
				.findViewById(R.id.repairer_choice_motor_cell).performClick();
		ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(list.getListView()).populateItems();
		// Only the single repairer from the updated CSV is listed, so the list was reloaded after
		// the update.
		assertEquals(1, list.getListView().getChildCount());
		assertEquals("Garagem Nova", ((TextView) list.getListView().getChildAt(0).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void preReleaseFirstNameWipesContentAndUpdatesFromPreRelease() throws Exception {
		server.put("pre-release/updates.txt", bytes("tips_car.zip=2000-01-01 00:00\n"));
		server.put("pre-release/tips_car.zip", UpdateServer.zip("tips_car/index.txt", "title.1=Draft tip\nurl.1=tip.html\nicon.1=tip.png\n"));
		HomeScreenActivity home = startHome();
		// At start the app is not in pre-release mode, so it asks only for the release index,
		// which this test does not serve, and installs nothing.
		assertEquals(asList("/release/updates.txt"), server.requests());

		home.goToProfile(null);
		Intent profile = shadowOf(app).getNextStartedActivity();
		ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class, profile).setup();
		((EditText) controller.get().findViewById(R.id.profile_firstname).findViewById(R.id.my_edit)).setText("PRE_RELEASE_MODE");
		controller.pause();
		finishUpdates();

		assertTrue(SmartClaimsApplication.isPreReleaseMode());
		assertEquals(asList("/release/updates.txt", "/pre-release/updates.txt", "/pre-release/tips_car.zip"), server.requests());
		// The content is wiped on entering pre-release mode, so a file like agentContacts.csv is
		// gone, and the tips come from the pre-release zip even though its date is 2000.
		assertFalse(ContentFiles.getContentFile("contacts/agentContacts.csv").exists());
		assertEquals("Draft tip", firstTip());
		assertEquals(app.getString(R.string.updates_updated), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedFilesAreRetriedAndLocalCopiesKept() throws Exception {
		server.put("release/updates.txt", bytes("a.txt=2030-01-01 10:00\nmissing.txt=2030-01-01 10:00\nlogo_car.png=2030-01-01 10:00\n"));
		server.put("release/a.txt", bytes("A"));
		// Serving a file below logo_car.png makes that path a folder, so the server refuses it,
		// while missing.txt is simply absent.
		server.put("release/logo_car.png/refused", bytes("")); // a folder: the server answers 403
		File logo = ContentFiles.getContentFile("logo_car.png");
		Files.write(logo.toPath(), bytes("installed"));

		// update() returns true because one file was installed; the local logo keeps its content
		// after the refused download.
		assertTrue(ContentUpdater.update());
		assertEquals("A", text(ContentFiles.getContentFile("a.txt")));
		assertEquals("installed", text(logo));
		// Only a.txt is recorded, so both failed files count as new on the next run.
		assertEquals("{a.txt=2030-01-01 10:00}", ContentFiles.loadProperties("updates_last.txt").toString());

		assertFalse(ContentUpdater.update());
		// The first run made four requests (the index and three files), so what comes after them
		// is the second run: the index and the two failed files, with a.txt skipped.
		List<String> second = server.requests().subList(4, server.requests().size());
		// Sorted so that the check does not depend on the order in which the files were asked for.
		Collections.sort(second);
		assertEquals(asList("/release/logo_car.png", "/release/missing.txt", "/release/updates.txt"), second);

		// with the server down nothing changes
		UpdateServer.stop();
		// With no server, update() returns false and leaves the installed logo and the stored
		// updates.txt in place.
		assertFalse(ContentUpdater.update());
		assertEquals("installed", text(logo));
		assertTrue(ContentFiles.getContentFile("updates.txt").length() > 0);
	}

	private HomeScreenActivity startHome() throws InterruptedException {
		// Starts from the launcher intent like a real launch; Splash then starts
		// HomeScreenActivity, which begins the update.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(Splash.class, launch).setup();
		Intent next = shadowOf(app).getNextStartedActivity();
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, next).setup().get();
		finishUpdates();
		return home;
	}

	/** Waits for the AsyncTasks started so far (UpdateTask among them), then runs their results. */
	public static void finishUpdates() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs its tasks one at a time in order, so this countDown runs only after
		// every AsyncTask queued before it, the update included.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		// Runs the results that the finished tasks posted to the main thread, such as the toast
		// and the content reload.
		ShadowLooper.idleMainLooper();
	}

	private static String firstTip() {
		// Reads the title of the first topic in the first group of the TIPS_CAR index, as the tips
		// screen would show it.
		return new UsefulInformationDao(ContentFiles.ContentDir.TIPS_CAR).getToppics()[0].get(0).getTitle();
	}

	public static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
