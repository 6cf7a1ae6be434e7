/*
 * Robolectric tests of the assistance call. Each test seeds a local assistance server and a
 * profile through AssistanceRequests, then starts the call. It reads the dial intent the app
 * started and then the addIncident_v1 request the server recorded. The first test goes through the
 * home screen with a GPS fix and a confirmation dialog. The second calls ECall with no fix and two
 * cars, so a car-choice list takes the place of the confirmation.
 */
package com.dalnetix.android.smartclaims.app.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;

import java.util.List;
import java.util.TimeZone;

import localserver.AssistanceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The eCall sends the incident (profile, car, position) to the assistance service, then dials towing. */
@RunWith(RobolectricTestRunner.class)
public class ECallTest {

	/**
	 * The application's shadow records every activity started through it, and dialled() reads from
	 * that record.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Takes the next recorded activity, fails unless it is a dial intent, and returns the part of
	 * its data URI after the scheme. Each call consumes one intent, so call it once per expected
	 * dial.
	 */
	private String dialled() {
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial.getData().getSchemeSpecificPart();
	}

	@Test
	public void homeCallSendsTheIncidentThenDialsTowing() {
		AssistanceServer server = AssistanceRequests.server();
		AssistanceRequests.profile("AA-11-11");
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(38.7075);
		fix.setLongitude(-9.1364);
		fix.setTime(System.currentTimeMillis());
		// The fix's time is set to now so it counts as current, and GPS was enabled first so the
		// screen sees the provider as available.
		shadowOf(lm).simulateLocation(fix);

		// a device zone away from GMT: the creation time is still now
		TimeZone zone = TimeZone.getDefault();
		// Tokyo is nine hours from GMT, so a creation time shifted by the zone offset would miss
		// the 60-second window checked below by hours. The zone is restored right after the call,
		// before the assertions run.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		home.callAssistance(null);
		// The positive button of the confirmation dialog that callAssistance shows is what starts
		// the call.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work queued on the main looper so that the dial and the request are issued
		// before they are read.
		ShadowLooper.idleMainLooper();
		TimeZone.setDefault(zone);
		assertEquals("707200200", dialled());

		// Asks the helper for one addIncident_v1 request recorded by this test's server and takes
		// that request.
		AssistanceServer.Request incident = AssistanceRequests.await(server, "addIncident_v1", 1).get(0);
		// Fields are compared as text, so coordinates must match exactly, for example "38.7075"
		// and not 38.70750.
		assertEquals("1", incident.field("incidentType"));
		assertEquals("AA-11-11", incident.field("kyrosDeviceId"));
		assertEquals("38.7075", incident.field("latitude"));
		assertEquals("-9.1364", incident.field("longitude"));
		long creation = Long.parseLong(incident.field("creation"));
		// The creation field holds epoch milliseconds and passes if it is within 60000 ms of now.
		// The raw field is the failure message.
		assertTrue(incident.field("creation"), Math.abs(System.currentTimeMillis() - creation) < 60000);
		String xmlCase = incident.field("xmlCase");
		// The case XML carries the profile's phone, name and car, with the car written as "plate
		// (make model)".
		assertTrue(xmlCase, xmlCase.contains("<phonecontact>912345678</phonecontact>"));
		assertTrue(xmlCase, xmlCase.contains(">Ana</field>"));
		assertTrue(xmlCase, xmlCase.contains(">AA-11-11 (Seat Ibiza)</field>"));
	}

	@Test
	public void withoutAFixAndTwoCarsItAsksWhichCarThenSendsAndDials() {
		AssistanceServer server = AssistanceRequests.server();
		// With two plates the car cannot be taken on its own, so a list dialog is shown.
		AssistanceRequests.profile("AA-11-11", "BB-22-22");
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();

		// No fix was simulated in this test, so the incident goes out without a position.
		new ECall(home).makeECall(null);
		AlertDialog cars = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = cars.getListView();
		assertEquals(2, list.getCount());
		// Items follow the order given to profile(), so index 1 is the second plate.
		assertEquals("BB-22-22 (Seat Ibiza)", list.getItemAtPosition(1).toString());
		// Choosing the car both sends and dials, and no confirmation step follows.
		shadowOf(cars).clickOnItem(1);
		assertEquals("707200200", dialled());

		List<AssistanceServer.Request> incidents = AssistanceRequests.await(server, "addIncident_v1", 1);
		assertEquals("BB-22-22", incidents.get(0).field("kyrosDeviceId"));
		// Without a fix the latitude field holds the text "null".
		assertEquals("null", incidents.get(0).field("latitude"));
	}
}
