/*
 * Robolectric tests of the contacts screens reached from the home screen. They cover the list with
 * its search, the details screen's call, mail and route intents, the map with pins and a bubble,
 * and ContactProvider's list description fallbacks. setUp sets the device position, leaves
 * AsyncTasks queued, and loads the agent, medical and centre lists. Each next screen is built by
 * hand from the intent the previous one started, read from the application's shadow.
 */
package com.dalnetix.android.smartclaims.app.contacts;

import static com.dalnetix.android.smartclaims.app.MapSteps.click;
import static com.dalnetix.android.smartclaims.app.MapSteps.here;
import static com.dalnetix.android.smartclaims.app.MapSteps.tap;
import static com.dalnetix.android.smartclaims.app.MapSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.contacts.providers.AgentsContactProvider;
import com.dalnetix.android.smartclaims.app.contacts.providers.CentersContactProvider;
import com.dalnetix.android.smartclaims.app.contacts.providers.MedicalContactProvider;
import com.dalnetix.android.smartclaims.app.contacts.providers.SingleContactProvider;
import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Find an agent from the home screen: list, search, details (call, mail, route), map with pins and bubble. */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// This position becomes the route start, "saddr=38.72,-9.14", in the details route intent.
		here(app, 38.72, -9.14);
		// the home screen's background work (content update, analytics) is left queued; the lists are
		// loaded as that content update reloads them
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		AgentsContactProvider.initializeList();
		MedicalContactProvider.initializeList();
		CentersContactProvider.initializeList();
	}

	@Test
	public void findAgentListSearchDetailsAndMap() {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		// Drops intents started while the home screen was set up, so the next read is the one the
		// click starts.
		shadowOf(app).clearNextStartedActivities();
		click(home, "Agents");

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactListActivity.class.getName(), next.getComponent().getClassName());
		ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		ListView rows = list.getListView();
		// Lays out the adapter's items as real children so getChildCount and getChildAt see the
		// rows.
		shadowOf(rows).populateItems();
		assertEquals("Agents", ((TextView) list.findViewById(R.id.title)).getText().toString());
		assertEquals(3, rows.getChildCount());
		assertEquals("Evora Agency", text(rows.getChildAt(0), R.id.name));
		// the empty zip column: the city is shown
		assertEquals("Praca do Giraldo 5, Evora", text(rows.getChildAt(0), R.id.address));
		assertEquals("Rua Augusta 100, 1100-053", text(rows.getChildAt(1), R.id.address));

		((TextView) list.findViewById(R.id.search)).setText("porto");
		shadowOf(rows).populateItems();
		assertEquals(1, rows.getChildCount());
		assertEquals("Porto Centro Agency", text(rows.getChildAt(0), R.id.name));
		((TextView) list.findViewById(R.id.search)).setText("");
		shadowOf(rows).populateItems();
		assertEquals(3, rows.getChildCount());

		rows.getChildAt(1).performClick();
		next = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactDetailsActivity.class.getName(), next.getComponent().getClassName());
		ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, next).setup().get();
		assertEquals("Lisbon Baixa Agency", ((TextView) details.findViewById(R.id.section_title)).getText().toString());
		// Clicking the phone number's text dials it as a tel: URI.
		click(details, "213000001");
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:213000001", dial.getDataString());
		click(details, "baixa@agents.example");
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("baixa@agents.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		details.findViewById(R.id.view_route).performClick();
		Intent route = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// The route goes from the device position (saddr) to the contact's position (daddr).
		assertTrue(route.getDataString(), route.getDataString().contains("saddr=38.72,-9.14&daddr=38.7223,-9.1393"));

		// the list's map button: pins for the agents, a tap on one opens its bubble, the bubble's "+" the details
		list.findViewById(R.id.title_button).performClick();
		next = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactMapActivity.class.getName(), next.getComponent().getClassName());
		ContactMapActivity map = Robolectric.buildActivity(ContactMapActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		MapView mapView = (MapView) map.findViewById(R.id.contact_map_view);
		// Overlay 1 is the pin table, holding one pin per agent.
		ContactSimpleMarkerTable pins = (ContactSimpleMarkerTable) mapView.getOverlays().get(1);
		assertEquals(3, pins.size());
		ContactBean baixa = ContactLauncher.getContactProvider().getAllContacts().get(1);
		// GeoPoint takes micro-degrees, so degrees are multiplied by 1E6 and truncated to int.
		GeoPoint baixaPoint = new GeoPoint((int) (baixa.getLatitude() * 1E6), (int) (baixa.getLongitude() * 1E6));
		// A tap 5 px above the pin selects that contact, adds the bubble as a third overlay and
		// centres the map on the pin.
		tap(mapView, baixaPoint, 0, -5);
		assertEquals(3, mapView.getOverlays().size());
		assertEquals(baixa, ContactLauncher.getContactProvider().getSelectedContact());
		assertEquals(baixaPoint, mapView.getMapCenter());
		float dp = map.getResources().getDisplayMetrics().density;
		// The bubble's "+" sits 130 dp right and 120 dp up of the pin. It reopens the details with
		// CLEAR_TOP so an existing details screen is reused.
		tap(mapView, baixaPoint, (int) (130 * dp), (int) (-120 * dp));
		next = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// with no known position the maps app starts the route from where it finds the user, not from 0,0
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		details.findViewById(R.id.view_route).performClick();
		route = shadowOf(app).getNextStartedActivity();
		assertEquals("http://maps.google.com/maps?daddr=38.7223,-9.1393", route.getDataString());
	}

	@Test
	public void listDescriptionFallsBackFromZipToCityToProvinceToAddress() {
		// The description is the address plus the first non-blank value of zip, city and province.
		// A blank (" "), null or empty value is skipped, and when all are skipped only the address
		// remains.
		ContactBean c = new ContactBean();
		c.setAddress("Rua A 1");
		c.setZipCode("1000-001");
		c.setCity("Lisboa");
		c.setProvince("Lisboa district");
		ContactProvider provider = new SingleContactProvider(c, app);
		assertEquals("Rua A 1, 1000-001", provider.getListDescription(c));
		c.setZipCode(" ");
		assertEquals("Rua A 1, Lisboa", provider.getListDescription(c));
		c.setCity(null);
		assertEquals("Rua A 1, Lisboa district", provider.getListDescription(c));
		c.setProvince("");
		assertEquals("Rua A 1", provider.getListDescription(c));
	}

	@Test
	public void medicalSearchMatchesTheSpecialityAndDetailsShowItFirst() {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		shadowOf(app).clearNextStartedActivities();
		click(home, "Medical");
		ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		((TextView) list.findViewById(R.id.search)).setText("physio");
		ListView rows = list.getListView();
		shadowOf(rows).populateItems();
		assertEquals(1, rows.getChildCount());
		assertEquals("Physiotherapy\nRua de Camoes 200, 4000-140 Porto", text(rows.getChildAt(0), R.id.address));
		// The count message uses the singular for a single match.
		assertEquals("1 medical provider found", ((TextView) list.findViewById(R.id.x_contacts_found)).getText().toString());

		rows.getChildAt(0).performClick();
		ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		ViewGroup section = (ViewGroup) details.findViewById(R.id.details_section);
		assertEquals("Speciality", text(section.getChildAt(0), R.id.title));
		assertEquals("Physiotherapy", text(section.getChildAt(0), R.id.value));
	}

	@Test
	public void searchWithoutMatchLeavesTheMapWithoutPinsAndSaysSo() {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		shadowOf(app).clearNextStartedActivities();
		click(home, "Centers");
		ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		((TextView) list.findViewById(R.id.search)).setText("Faro");
		assertEquals("No service centres found", ((TextView) list.findViewById(R.id.x_contacts_found)).getText().toString());

		list.findViewById(R.id.title_button).performClick();
		ContactMapActivity map = Robolectric.buildActivity(ContactMapActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		MapView mapView = (MapView) map.findViewById(R.id.contact_map_view);
		// The map opened from an empty search shows no pins and repeats the same message as a
		// toast.
		assertEquals(0, ((ContactSimpleMarkerTable) mapView.getOverlays().get(1)).size());
		assertEquals("No service centres found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mapFirstModeOpensTheMapWhoseButtonOpensTheList() {
		// A static flag shared by all tests. finally clears it so the other tests keep list-first
		// mode.
		ConfigProperties.launch_contacts_in_map_mode_first = true;
		try {
			HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
			shadowOf(app).clearNextStartedActivities();
			click(home, "Centers");
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(ContactMapActivity.class.getName(), next.getComponent().getClassName());
			ContactMapActivity map = Robolectric.buildActivity(ContactMapActivity.class, next).setup().get();
			assertEquals("Service centres", ((TextView) map.findViewById(R.id.title)).getText().toString());
			map.findViewById(R.id.title_button).performClick();
			next = shadowOf(app).getNextStartedActivity();
			assertEquals(ContactListActivity.class.getName(), next.getComponent().getClassName());
			// The map's button brings the existing list forward with REORDER_TO_FRONT rather than
			// stacking a new one.
			assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		} finally {
			ConfigProperties.launch_contacts_in_map_mode_first = false;
		}
	}

	@Test
	public void placeWithoutLocationOrMailOffersNeitherMapMailNorRoute() {
		// The contact has no coordinates and no mail, only a name, an address and a phone number.
		ContactBean place = new ContactBean();
		place.setName("Somewhere");
		place.setAddress("Rua B 2");
		place.setPhoneNumber("210000000");
		// Launched from a plain activity, the details intent is still recorded on the
		// application's shadow.
		ContactLauncher.launch(Robolectric.buildActivity(Activity.class).setup().get(), place);
		Intent next = shadowOf(app).getNextStartedActivity();
		ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, next).setup().get();
		ViewGroup section = (ViewGroup) details.findViewById(R.id.details_section);
		// Only two rows are shown: the first is not clickable and the second is. The route layout
		// is hidden.
		assertEquals(2, section.getChildCount());
		assertFalse(section.getChildAt(0).findViewById(R.id.cell).isClickable());
		assertTrue(section.getChildAt(1).findViewById(R.id.cell).isClickable());
		assertEquals(View.GONE, details.findViewById(R.id.view_route_layout).getVisibility());
	}
}
