/*
 * Drives the places screens under Robolectric against a local PlacesServer, from the home screen's
 * Services entry to a category map, its pins and balloon, and the contact details. setUp starts
 * the server, points the app at it, fixes the device position and swaps the AsyncTask executor for
 * a paused one, so no search runs until search() or runAll() runs it and the main looper is idled.
 * openCategory walks home, PlacesActivity and the map in that order and runs the first search
 * before returning. lastRequest reads the newest URL the server received, so each check follows
 * the step that sent it.
 */
package com.dalnetix.android.smartclaims.app.places;

import static com.dalnetix.android.smartclaims.app.MapSteps.here;
import static com.dalnetix.android.smartclaims.app.MapSteps.places;
import static com.dalnetix.android.smartclaims.app.MapSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.contacts.ContactDetailsActivity;
import com.dalnetix.android.smartclaims.app.places.overlay.AxaItemizedOverlay;
import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import localserver.PlacesServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Places from the home screen: a category, its places from the Places server as pins, a balloon, the details. */
@RunWith(RobolectricTestRunner.class)
public class PlacesScreensTest {

	private Application app;
	private PlacesServer server;
	/**
	 * Holds every AsyncTask until runAll; openCategory replaces it, so tests must read it after
	 * opening a category.
	 */
	private PausedExecutorService background;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = PlacesServer.start();
		PlacesServer.pointAppAtIt();
		here(app, 38.72, -9.14);
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@Test
	public void hospitalsNearbyShowAsPinsAndABalloonOpensTheDetails() {
		GooglePlacesMapActivity map = openCategory(R.id.find_hospital);
		assertEquals("Hospitals", ((TextView) map.findViewById(R.id.title)).getText().toString());
		String search = lastRequest();
		// The query must carry the here() position, a 2000 m radius, English and the hospital
		// type.
		assertTrue(search, search.contains("location=38.72,-9.14&radius=2000&language=en&types=hospital"));

		MapView mapView = (MapView) map.findViewById(R.id.contact_map_view);
		AxaItemizedOverlay pins = places(mapView);
		assertEquals(2, pins.size());
		assertEquals("Hospital de Sao Jose", pins.getItem(0).getTitle());
		float[] meters = new float[1];
		// The expected snippet uses the same Location.distanceBetween, so below 1 km it is the
		// truncated whole metres, e.g. 312.8 m gives "312 m".
		Location.distanceBetween(38.72, -9.14, 38.7175, -9.1380, meters);
		assertEquals((int) meters[0] + " m", pins.getItem(0).getSnippet());

		// Tapping exactly on the pin's point (no pixel offset) opens that pin's balloon.
		tap(mapView, pins.getItem(0).getPoint(), 0, 0);
		assertEquals("Hospital de Sao Jose", ((TextView) mapView.findViewById(R.id.balloon_item_title)).getText().toString());
		// The balloon click queues a details lookup; runAll runs it and idling the looper delivers
		// its answer, which starts ContactDetailsActivity.
		mapView.findViewById(R.id.balloon_inner_layout).performClick();
		background.runAll();
		ShadowLooper.idleMainLooper();
		// The details request carries the reference the search answer gave this place.
		assertTrue(lastRequest(), lastRequest().contains("reference=ref-h2"));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactDetailsActivity.class.getName(), next.getComponent().getClassName());
		ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, next).setup().get();
		assertEquals("Hospital de Sao Jose", ((TextView) details.findViewById(R.id.section_title)).getText().toString());
		ArrayList<View> rows = new ArrayList<View>();
		// findViewsWithText appends to rows, so the address and phone searches together must find
		// exactly two views.
		details.getWindow().getDecorView().findViewsWithText(rows, "Rua Jose Antonio Serrano, 5", View.FIND_VIEWS_WITH_TEXT);
		details.getWindow().getDecorView().findViewsWithText(rows, "218 841 000", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(2, rows.size());
	}

	@Test
	public void panningAndZoomingSearchAgainAroundTheNewView() {
		GooglePlacesMapActivity map = openCategory(R.id.find_hospital);
		MapView mapView = (MapView) map.findViewById(R.id.contact_map_view);
		// GeoPoint takes microdegrees: 38748300 is 38.7483°.
		GeoPoint santaMaria = new GeoPoint(38748300, -9160700);

		// drag Santa Maria's spot to the middle of the map: searched around it, within 2 km
		Point from = mapView.getProjection().toPixels(santaMaria, null);
		// All three events share down time t, so the map reads them as one drag from the pin's
		// pixel to the centre.
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, mapView.getWidth() / 2, mapView.getHeight() / 2, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, mapView.getWidth() / 2, mapView.getHeight() / 2, 0));
		// Advancing the clock 2 s lets a re-search posted with a delay after the map change come
		// due.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		search();
		// Keeps only the value between "&location=" and "&radius=2000&" and splits latitude from
		// longitude.
		String[] location = lastRequest().replaceAll(".*&location=([^&]+)&radius=2000&.*", "$1").split(",");
		// The 1E-4° tolerance absorbs pixel rounding in the projection.
		assertEquals(38.7483, Double.parseDouble(location[0]), 1E-4);
		assertEquals(-9.1607, Double.parseDouble(location[1]), 1E-4);
		AxaItemizedOverlay pins = places(mapView);
		assertEquals(1, pins.size());
		assertEquals("Hospital de Santa Maria", pins.getItem(0).getTitle());
		float[] meters = new float[1];
		Location.distanceBetween(38.72, -9.14, 38.7483, -9.1607, meters);
		// From 1 km the snippet is kilometres with one truncated decimal: 3670 m gives 3 + "." +
		// 36 % 10 = "3.6 km".
		assertEquals((int) (meters[0] / 1000) + "." + (int) (meters[0] / 100) % 10 + " km", pins.getItem(0).getSnippet());

		// zooming out widens the search to the map's diagonal
		mapView.getController().setZoom(13);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		search();
		int radius = Integer.parseInt(lastRequest().replaceAll(".*&radius=(\\d+)&.*", "$1"));
		// A radius above 5000 m shows the search grew past the fixed 2000 m, bringing a third
		// hospital.
		assertTrue(lastRequest(), radius > 5000);
		assertEquals(3, places(mapView).size());
	}

	@Test
	public void aPlaceWithoutPhoneOpensItsDetailsWithoutAPhoneRow() {
		GooglePlacesMapActivity map = openCategory(R.id.find_pharmacy);
		MapView mapView = (MapView) map.findViewById(R.id.contact_map_view);
		AxaItemizedOverlay pins = places(mapView);
		assertEquals("Farmacia Barral", pins.getItem(1).getTitle());
		// By the km rule, "1.0 km" means a distance from 1000 to 1099 m.
		assertEquals("1.0 km", pins.getItem(1).getSnippet());
		tap(mapView, pins.getItem(1).getPoint(), 0, 0);
		mapView.findViewById(R.id.balloon_inner_layout).performClick();
		background.runAll();
		ShadowLooper.idleMainLooper();
		assertTrue(lastRequest(), lastRequest().contains("reference=ref-p2"));
		ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("Farmacia Barral", ((TextView) details.findViewById(R.id.section_title)).getText().toString());
		ArrayList<View> rows = new ArrayList<View>();
		details.getWindow().getDecorView().findViewsWithText(rows, app.getString(R.string.contact_phone), View.FIND_VIEWS_WITH_TEXT);
		// No view shows the phone label, so the place without a phone gets no phone row.
		assertEquals(0, rows.size());
		// A reference the server does not know makes the details service return null.
		assertNull(new PlaceDetailsService().getPlaceDetails("ref-unknown"));
	}

	@Test
	public void aDisabledCategoryIsNotOffered() {
		// The flag is static and shared by all tests, so finally sets it back to true.
		ConfigProperties.enable_place_police = false;
		try {
			PlacesActivity places = Robolectric.buildActivity(PlacesActivity.class).setup().get();
			assertEquals(View.GONE, places.findViewById(R.id.police_info).getVisibility());
			assertEquals(View.VISIBLE, places.findViewById(R.id.fireman_info).getVisibility());
		} finally {
			ConfigProperties.enable_place_police = true;
		}
	}

	private String lastRequest() {
		// Throws if the server has received nothing yet.
		return server.received().get(server.received().size() - 1);
	}

	private GooglePlacesMapActivity openCategory(int row) {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		// Drops intents started while the home screen was built, so the next one read comes from
		// the Services click.
		shadowOf(app).clearNextStartedActivities();
		ArrayList<View> found = new ArrayList<View>();
		// The first view whose text contains "Services" is clicked.
		home.getWindow().getDecorView().findViewsWithText(found, "Services", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(PlacesActivity.class.getName(), next.getComponent().getClassName());
		PlacesActivity places = Robolectric.buildActivity(PlacesActivity.class, next).setup().get();
		// the home screen's own background work (content update, analytics) is left out
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		places.findViewById(row).performClick();
		next = shadowOf(app).getNextStartedActivity();
		assertEquals(GooglePlacesMapActivity.class.getName(), next.getComponent().getClassName());
		GooglePlacesMapActivity map = Robolectric.buildActivity(GooglePlacesMapActivity.class, next).setup().get();
		// Runs the map's first search, so callers get the map with its pins in place.
		search();
		return map;
	}

	/** Runs the pending place search and delivers its answer. */
	private void search() {
		// runAll runs the queued request on this thread; idling then delivers its result on the
		// main looper.
		background.runAll();
		ShadowLooper.idleMainLooper();
	}
}
