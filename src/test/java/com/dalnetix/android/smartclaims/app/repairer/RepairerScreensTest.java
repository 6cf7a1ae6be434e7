/*
 * Covers the two ways into repairers. From the home screen, Repairers opens
 * RepairerChoiceActivity, whose glass and motor cells open ContactListActivity lists, and a row
 * opens ContactDetailsActivity with call and route intents. From a claim, openMapFromClaim starts
 * RepairerMapActivity; a tap on a pin and then a tap at an offset from it open
 * RepairerDetailsActivity for result, and the details result makes the map finish with the chosen
 * repairer's type and position. The device location is fixed in setUp and the map's motor list is
 * read from repairer.csv, so distances and order follow from those.
 */
package com.dalnetix.android.smartclaims.app.repairer;

import static com.dalnetix.android.smartclaims.app.MapSteps.click;
import static com.dalnetix.android.smartclaims.app.MapSteps.here;
import static com.dalnetix.android.smartclaims.app.MapSteps.tap;
import static com.dalnetix.android.smartclaims.app.MapSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.RepairerBean;
import com.dalnetix.android.smartclaims.app.contacts.ContactDetailsActivity;
import com.dalnetix.android.smartclaims.app.contacts.ContactListActivity;
import com.dalnetix.android.smartclaims.app.contacts.providers.GlassRepairerContactProvider;
import com.dalnetix.android.smartclaims.app.contacts.providers.RepairerContactProvider;
import com.dalnetix.android.smartclaims.app.dao.impl.PoiDao;
import com.dalnetix.android.smartclaims.app.support.view.RepairerChoiceActivity;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;
import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Repairers from the home screen (list in this build) and from a claim (map, details, chosen one back). */
@RunWith(RobolectricTestRunner.class)
public class RepairerScreensTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Fixes the device location through MapSteps, so the nearest-first order and the distances
		// the tests rely on are measured from this point.
		here(app, 38.72, -9.14);
		// background work (content update, analytics) is left queued; the repairer lists are loaded as at a
		// fresh start (the map's list in openMapFromClaim, as the content update loads it)
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		// The provider lists are filled directly because the background work that would fill them
		// stays queued.
		RepairerContactProvider.initializeList();
		GlassRepairerContactProvider.initializeList();
	}

	@Test
	public void homeRepairersOpensMotorAndGlassListsAndDetails() {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		// Anything the home screen started while being set up is dropped, so the next started
		// activity is the one from the click.
		shadowOf(app).clearNextStartedActivities();
		// The entry is found by its visible text.
		click(home, "Repairers");
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(RepairerChoiceActivity.class.getName(), next.getComponent().getClassName());
		RepairerChoiceActivity choice = Robolectric.buildActivity(RepairerChoiceActivity.class, next).setup().get();

		choice.findViewById(R.id.repairer_choice_glass_cell).performClick();
		ListView glass = list(shadowOf(app).getNextStartedActivity());
		assertEquals("Glass Express Lisboa", text(glass.getChildAt(0), R.id.name));
		// Two glass repairers, and the first row is Glass Express Lisboa.
		assertEquals(2, glass.getChildCount());

		choice.findViewById(R.id.repairer_choice_motor_cell).performClick();
		ListView motor = list(shadowOf(app).getNextStartedActivity());
		assertEquals(3, motor.getChildCount());
		assertEquals("Auto Belem", text(motor.getChildAt(1), R.id.name));
		// The row's address line is the street followed by the postal code.
		assertEquals("Rua de Belem 80, 1300-085", text(motor.getChildAt(1), R.id.address));

		motor.getChildAt(1).performClick();
		next = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactDetailsActivity.class.getName(), next.getComponent().getClassName());
		ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, next).setup().get();
		assertEquals("Auto Belem", ((TextView) details.findViewById(R.id.section_title)).getText().toString());
		click(details, "213200002");
		// The phone number opens as a tel: URI.
		assertEquals("tel:213200002", shadowOf(app).getNextStartedActivity().getDataString());
		details.findViewById(R.id.view_route).performClick();
		// Only the destination part of the route URI is checked, with contains.
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("daddr=38.7,-9.2"));
	}

	@Test
	public void claimMapBubbleOpensDetailsAndTheChosenRepairerGoesBack() {
		ActivityController<RepairerMapActivity> controller = openMapFromClaim(false, -1);
		RepairerMapActivity map = controller.get();
		MapView mapView = (MapView) map.findViewById(R.id.repairer_map_view);
		// Overlay 1 is the marker table; three pins, one for each repairer with usable
		// coordinates.
		assertEquals(3, ((SimpleRepairerMarkerTable) mapView.getOverlays().get(1)).size());

		// nearest first: Garage Central, 4.5 km away
		RepairerBean central = PoiDao.getRepairersSubList(1).get(0);
		assertEquals("Garage Central", central.getName());
		// GeoPoint takes microdegrees, so a latitude of 38.76 becomes 38760000.
		GeoPoint point = new GeoPoint((int) (central.getLatitude() * 1E6), (int) (central.getLongitude() * 1E6));
		// The first tap is 5 pixels above the pin; afterwards there are three overlays and no
		// screen has been started, so one tap alone opens nothing.
		tap(mapView, point, 0, -5);
		assertEquals(3, mapView.getOverlays().size());
		assertNull(shadowOf(map).getNextStartedActivityForResult());
		float dp = map.getResources().getDisplayMetrics().density;
		// The offset is given in dp and scaled by the display density, so the second tap lands at
		// the same place on any screen; it starts the details screen for result with request code
		// 6.
		tap(mapView, point, (int) (110 * dp), (int) (-145 * dp));
		ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(RepairerDetailsActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(6, started.requestCode);

		RepairerDetailsActivity details = Robolectric.buildActivity(RepairerDetailsActivity.class, started.intent).setup().get();
		assertEquals("Garage Central", ((TextView) details.findViewById(R.id.repairer_details_name_edit)).getText().toString());
		assertEquals("Rua do Alecrim 10", ((TextView) details.findViewById(R.id.repairer_details_address_edit)).getText().toString());
		details.findViewById(R.id.repairer_details_call).performClick();
		assertEquals("tel:213200001", shadowOf(app).getNextStartedActivity().getDataString());
		details.findViewById(R.id.repairer_details_add_contact).performClick();
		Intent contact = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
		assertEquals("Garage Central", contact.getStringExtra("name"));
		assertEquals("Rua do Alecrim 10, Lisboa", contact.getStringExtra("postal"));
		details.findViewById(R.id.repairer_details_view_route).performClick();
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("daddr=38.76,-9.15"));

		// Back from details sets its result, which is handed to the map by hand; the map then
		// finishes with type 1 and position 0, Garage Central's index in the sublist.
		back(details);
		shadowOf(map).receiveResult(started.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals(1, shadowOf(map).getResultIntent().getIntExtra("repairerType", 0));
		assertEquals(0, shadowOf(map).getResultIntent().getIntExtra("repairerPosition", -1));
	}

	@Test
	public void submittedClaimOpensOnlyItsRepairerAndBackMeansNone() {
		// A submitted claim with position 1 makes the map open the details of that repairer at
		// once, with no tap.
		ActivityController<RepairerMapActivity> controller = openMapFromClaim(true, 1);
		RepairerMapActivity map = controller.get();
		ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
		RepairerDetailsActivity details = Robolectric.buildActivity(RepairerDetailsActivity.class, started.intent).setup().get();
		assertEquals("Auto Belem", ((TextView) details.findViewById(R.id.repairer_details_name_edit)).getText().toString());
		// In this mode the details screen does not offer choosing another repairer.
		assertFalse(details.findViewById(R.id.repairer_details_new_one).isClickable());

		MapView mapView = (MapView) map.findViewById(R.id.repairer_map_view);
		RepairerBean belem = PoiDao.getRepairersSubList(1).get(1);
		GeoPoint point = new GeoPoint((int) (belem.getLatitude() * 1E6), (int) (belem.getLongitude() * 1E6));
		tap(mapView, point, 0, -5);
		float dp = map.getResources().getDisplayMetrics().density;
		tap(mapView, point, (int) (110 * dp), (int) (-145 * dp));
		// Tapping the same pin and offset again starts nothing while the claim is submitted.
		assertNull(shadowOf(map).getNextStartedActivityForResult());

		// Pressing back on the map still returns RESULT_OK, but both position and type come back
		// as -1, meaning no repairer chosen.
		back(map);
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals(-1, shadowOf(map).getResultIntent().getIntExtra("repairerPosition", 0));
		assertEquals(-1, shadowOf(map).getResultIntent().getIntExtra("repairerType", 0));
	}

	@Test
	public void repairerWithBadCoordinatesIsKeptLastWithoutAPin() throws Exception {
		// The original bytes are read first so the file can be restored whatever happens.
		File file = new File(ContentFiles.getContentDirectory(ContentFiles.ContentDir.REPAIRER), "repairer.csv");
		byte[] content = Files.readAllBytes(file.toPath());
		try (FileOutputStream out = new FileOutputStream(file, true)) {
			// Opening in append mode keeps the three existing rows; the added row leaves a
			// coordinate field empty.
			out.write("4;;-9,14;Garagem Sem Mapa;Rua Nova 1;Lisboa;213200004;nova@garage.example;1000-001;Lisboa;\n"
					.getBytes(StandardCharsets.UTF_8));
		}
		try {
			ActivityController<RepairerMapActivity> controller = openMapFromClaim(false, -1);
			List<RepairerBean> nearest = PoiDao.getRepairersSubList(1);
			// The row is still kept in the list, placed last after the three with coordinates.
			assertEquals(4, nearest.size());
			assertEquals("Garagem Sem Mapa", nearest.get(3).getName());
			MapView mapView = (MapView) controller.get().findViewById(R.id.repairer_map_view);
			// Still three pins: the added repairer gets no marker.
			assertEquals(3, ((SimpleRepairerMarkerTable) mapView.getOverlays().get(1)).size());
		} finally {
			// In a finally block so the file and the loaded lists are restored even when an
			// assertion fails, keeping later tests on the original data.
			Files.write(file.toPath(), content);
			PoiDao.loadRepairersLists();
		}
	}

	/** The map as a claim opens it (ClaimDetailsController.launchSelectWorkshopActivity), the repairers loaded as the content update loads them. */
	private ActivityController<RepairerMapActivity> openMapFromClaim(boolean submitted, int position) {
		// The lists are reloaded from the content files before the map is built, since the map
		// reads them during setup.
		PoiDao.loadRepairersLists();
		Intent intent = new Intent(app, RepairerMapActivity.class);
		intent.putExtra("repairerPosition", position);
		intent.putExtra("repairerSubmitted", submitted);
		// Type 1 matches the sublist the tests read with getRepairersSubList(1).
		intent.putExtra("repairerType", 1);
		intent.putExtra("repairerFrom", 1);
		ActivityController<RepairerMapActivity> controller = Robolectric.buildActivity(RepairerMapActivity.class, intent).setup();
		// Runs the main-looper work the map posted during setup, so its overlays exist before the
		// test reads them.
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/**
	 * Checks the list screen's class and title, then fills the ListView's rows, which Robolectric
	 * does not create on its own, so getChildAt can reach them.
	 */
	private ListView list(Intent intent) {
		assertEquals(ContactListActivity.class.getName(), intent.getComponent().getClassName());
		ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class, intent).setup().get();
		assertEquals("Repairers", ((TextView) list.findViewById(R.id.title)).getText().toString());
		ListView rows = list.getListView();
		shadowOf(rows).populateItems();
		return rows;
	}

	private static void back(Activity screen) {
		// Sends a real back key event so the screen's own key handling decides the result, rather
		// than calling finish directly.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
