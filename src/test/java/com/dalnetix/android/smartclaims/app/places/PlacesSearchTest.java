/*
 * Checks the search each places category requests and how the map copes with a search the service
 * refuses. The category test clicks every row of one PlacesActivity and reads the intent each
 * click starts: its place type, the language set on the application and, for lodging only, a name
 * filter. The refusal test points the list URI at a path the server does not serve, then restores
 * it and changes the zoom to trigger a search that succeeds. tearDown calls pointAppAtIt again, so
 * a changed URI does not leak into later tests.
 */
package com.dalnetix.android.smartclaims.app.places;

import static com.dalnetix.android.smartclaims.app.MapSteps.here;
import static com.dalnetix.android.smartclaims.app.MapSteps.places;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.places.overlay.AxaItemizedOverlay;
import com.dalnetix.android.smartclaims.app.places.util.GooglePlacesParams;
import com.google.android.maps.MapView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.PlacesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What each places category asks the Places service for, and a search the service does not answer. */
@RunWith(RobolectricTestRunner.class)
public class PlacesSearchTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private PlacesServer server;
	private PausedExecutorService background;

	@Before
	public void setUp() {
		server = PlacesServer.start();
		PlacesServer.pointAppAtIt();
		background = new PausedExecutorService();
		// Queued AsyncTasks stay paused until search() runs them.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void tearDown() {
		PlacesServer.pointAppAtIt();
	}

	@Test
	public void eachCategorySearchesItsOwnTypeInTheChosenLanguageAndLodgingByName() {
		// Every category intent must carry this language.
		SmartClaimsApplication.getApplication().setDefaultLanguage("fr");
		PlacesActivity places = Robolectric.buildActivity(PlacesActivity.class).setup().get();
		int[] rows = { R.id.find_hospital, R.id.find_pharmacy, R.id.find_lodging, R.id.find_gasstation, R.id.find_police,
				R.id.find_post_office, R.id.find_doctor, R.id.find_fireman };
		// Matches rows index for index, e.g. find_fireman searches "fire_station".
		String[] types = { "hospital", "pharmacy", "lodging", "gas_station", "police", "post_office", "doctor", "fire_station" };
		Intent lodging = null;
		for (int i = 0; i < rows.length; i++) {
			places.findViewById(rows[i]).performClick();
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(types[i], next.getStringExtra(GooglePlacesParams.EXTRA_PLACETYPE));
			assertEquals("fr", next.getStringExtra(GooglePlacesParams.EXTRA_LANGUAGE));
			// The lodging intent is kept for the map check below; every other category must have
			// no name extra.
			if (rows[i] == R.id.find_lodging) {
				lodging = next;
			} else {
				assertNull(next.getStringExtra(GooglePlacesParams.EXTRA_NAME));
			}
		}

		// within 2 km: two hotels/hostels and the Residencial Lar do Areeiro, which the name leaves out
		here(app, 38.728, -9.138);
		MapView map = openMap(lodging);
		String search = lastRequest();
		// %7C encodes "|", so the name filter asks for hotel or hostel.
		assertTrue(search, search.contains("&language=fr&name=hotel%7Chostel&types=lodging&"));
		AxaItemizedOverlay pins = places(map);
		assertEquals(2, pins.size());
		assertEquals("Hotel Avenida Palace", pins.getItem(0).getTitle());
		assertEquals("Lisbon Central Hostel", pins.getItem(1).getTitle());
	}

	@Test
	public void aSearchTheServiceRefusesShowsNoPlacesAndTheNextOneStillRuns() {
		here(app, 38.715, -9.141);
		// The server does not serve this path, so the first pharmacy search gets no usable answer.
		PlacesController.PLACES_LIST_BASE_URI = PlacesServer.BASE + "/maps/api/place/nosuch/xml?sensor=true";
		Robolectric.buildActivity(PlacesActivity.class).setup().get().findViewById(R.id.find_pharmacy).performClick();
		MapView map = openMap(shadowOf(app).getNextStartedActivity());
		assertEquals(0, places(map).size());

		PlacesServer.pointAppAtIt();
		// The zoom change, after 2 s of looper time, triggers a new search to the restored URI.
		map.getController().setZoom(15);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		search();
		assertTrue(lastRequest(), lastRequest().contains("&types=pharmacy&"));
		// The map still shows pins after the failed search, so one refusal does not stop later
		// searches.
		assertEquals("Farmacia Estacio", places(map).getItem(0).getTitle());
	}

	private MapView openMap(Intent intent) {
		GooglePlacesMapActivity activity = Robolectric.buildActivity(GooglePlacesMapActivity.class, intent).setup().get();
		search();
		return (MapView) activity.findViewById(R.id.contact_map_view);
	}

	/** Runs the pending place search and delivers its answer. */
	private void search() {
		background.runAll();
		ShadowLooper.idleMainLooper();
	}

	private String lastRequest() {
		List<String> received = server.received();
		// Throws if the server has received nothing yet.
		return received.get(received.size() - 1);
	}
}
