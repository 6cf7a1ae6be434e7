/*
 * Robolectric tests of the car claim details screen. Each test builds a motor claim through the
 * car choice screen and taps a cell. It opens the child activity that cell started under its
 * request code, fills it in, and hands the result back with returnTo. It then checks the cell's
 * second line and the claim read back from ClaimDao. StreetGeocoder replaces Geocoder with two
 * streets so that search and reverse lookup give fixed answers. setUp provides a GPS fix on the
 * first street, mounted external storage, a profile with two car policies and the repairer lists.
 * The default time zone is saved before each test and restored after it, because the date test
 * changes it.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.back;
import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.cell;
import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.open;
import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.profileWith;
import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.radioCell;
import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.returnTo;
import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.secondLine;
import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.tap;
import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.tapAt;
import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.components.LabelledEditText;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;
import com.dalnetix.android.smartclaims.app.dao.impl.PoiDao;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.repairer.RepairerDetailsActivity;
import com.dalnetix.android.smartclaims.app.repairer.RepairerMapActivity;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The cells of a car claim open their child screens and the values come back into the claim. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClaimCarDetailsActivityTest.StreetGeocoder.class)
public class ClaimCarDetailsActivityTest {

	/** The host's geocoding service: a few streets of Lisbon, found by name or as the nearest one. */
	@Implements(Geocoder.class)
	public static class StreetGeocoder {
		/**
		 * Each row holds name, latitude and longitude as boxed objects, cast where they are read.
		 */
		private static final Object[][] STREETS = { { "Praca do Comercio", 38.7075, -9.1364 },
				{ "Rua Augusta", 38.7118, -9.1381 } };

		@Implementation
		protected static boolean isPresent() {
			// Reports a geocoding service as present, so the app goes on to call the lookups
			// below.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			for (Object[] street : STREETS) {
				if (name.toLowerCase(Locale.ROOT).contains(((String) street[0]).toLowerCase(Locale.ROOT))) {
					return Collections.singletonList(address(street));
				}
			}
			return new ArrayList<Address>();
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Object[] nearest = null;
			float best = 1000; // metres
			for (Object[] street : STREETS) {
				// distanceBetween writes the distance in metres into d[0].
				float[] d = new float[1];
				Location.distanceBetween(lat, lon, (Double) street[1], (Double) street[2], d);
				if (d[0] < best) {
					best = d[0];
					nearest = street;
				}
			}
			List<Address> found = new ArrayList<Address>();
			if (nearest != null) {
				found.add(address(nearest));
			}
			return found;
		}

		/**
		 * The screen joins these fields into text such as "Praca do Comercio, Lisboa, Portugal",
		 * as the location assertion shows.
		 */
		private static Address address(Object[] street) {
			Address a = new Address(Locale.ROOT);
			a.setAddressLine(0, (String) street[0]);
			a.setAddressLine(1, "Lisboa");
			a.setLocality("Lisboa");
			a.setCountryName("Portugal");
			a.setLatitude((Double) street[1]);
			a.setLongitude((Double) street[2]);
			return a;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private TimeZone zone;

	@Before
	public void setUp() {
		zone = TimeZone.getDefault();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(38.7075);
		fix.setLongitude(-9.1364);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(fix);

		// The order matters: C-1 is first, and the vehicle list shows each car as "plate (make
		// model)", for example "BB-22-22 (Fiat Punto)".
		profileWith(carPolicy("C-1", "AA-11-11", "Renault"), carPolicy("C-2", "BB-22-22", "Fiat"));
		// The repairers of the first-run content, as the content update loads them.
		PoiDao.loadRepairersLists();
	}

	@After
	public void tearDown() {
		// Restores the zone that the date-of-loss test sets on each pass of its loop.
		TimeZone.setDefault(zone);
	}

	/**
	 * Builds a POLICY_CAR policy. The model is always "Punto", so only the plate and make tell the
	 * cars apart.
	 */
	private static PolicyDbBean carPolicy(String number, String plate, String make) {
		PolicyDbBean policy = new PolicyDbBean();
		policy.setPolicyKind("POLICY_CAR");
		policy.setPolicyNumber(number);
		policy.setVehicleRegistration(plate);
		policy.setVehicleMake(make);
		policy.setVehicleModel("Punto");
		return policy;
	}

	@Test
	public void cellsOpenTheirScreensAndTheValuesComeBack() {
		ActivityController<ClaimCarDetailsActivity> details = newMotorClaim();
		ClaimCarDetailsActivity screen = details.get();
		// The claim id comes in the intent built by the car choice screen, with -1 if it is
		// absent.
		long claimId = screen.getIntent().getLongExtra("claimId", -1);

		// Vehicle: the second car of the profile
		tap(cell(screen, R.string.claim_table_vehicle_cell_title));
		// open() expects the screen to have started this child under the given request code. The
		// codes used are 1 for vehicle, 11 for date of loss, 12 for third party, 18 for location
		// and 5 for repairer. -1 is passed for the circumstances and glass screens, which are not
		// handed back through returnTo.
		ItemChoiceActivity choice = open(details, 1, ItemChoiceActivity.class).get();
		LinearLayout cars = (LinearLayout) choice.findViewById(R.id.item_choice_list);
		// Finds the row by its displayed text and clicks that row's own choice button.
		for (int i = 0; i < cars.getChildCount(); i++) {
			if ("BB-22-22 (Fiat Punto)".equals(((TextView) cars.getChildAt(i).findViewById(R.id.item_choice_text)).getText().toString())) {
				cars.getChildAt(i).findViewById(R.id.item_choice_button).performClick();
			}
		}
		back(choice);
		returnTo(details, 1, choice);
		assertEquals("BB-22-22 (Fiat Punto)", secondLine(screen, R.string.claim_table_vehicle_cell_title));

		// Circumstances (the old screen): a circumstance with the other vehicle's plate, saved on leaving
		tap(cell(screen, R.string.claim_table_collision_cell_title));
		ActivityController<CircumstancesActivity> circumstances = open(details, -1, CircumstancesActivity.class);
		CircumstanceList list = (CircumstanceList) circumstances.get().findViewById(R.id.circumstance_list);
		// Child 2 is the third circumstance. Its description, entry 2 of
		// circumstances_array_description, must become the cell's second line.
		list.getChildAt(2).findViewById(R.id.circumstance_button).performClick();
		((EditText) list.findViewById(R.id.circumstance_vehicle_id)).setText("CC-33-33");
		// This screen saves the claim when it leaves rather than returning a result. Its lifecycle
		// is therefore run to destroy, and the details screen is resumed so it reads the claim
		// again.
		circumstances.pause().stop().destroy();
		details.resume();
		String circumstance = app.getResources().getStringArray(R.array.circumstances_array_description)[2];
		assertEquals(circumstance, secondLine(screen, R.string.claim_table_collision_cell_title));
		assertEquals("CC-33-33", ClaimDao.getClaimFromId(claimId).getThirdVehicleRegistration());

		// Date of loss
		tap(cell(screen, R.string.claim_table_dateloss_cell_title));
		LossActivity loss = open(details, 11, LossActivity.class).get();
		// Picks 5 January 2013 at 09:07 (Calendar months start at 0). The cell shows the day as
		// dd/MM/yy, giving "05/01/13".
		pick(loss, 2013, Calendar.JANUARY, 5, 9, 7);
		back(loss);
		returnTo(details, 11, loss);
		assertEquals("05/01/13", secondLine(screen, R.string.claim_table_dateloss_cell_title));

		// Third party: shown once another vehicle is involved, written back on leaving
		radioCell(screen, R.string.claim_car_insurance_cell_txt).findViewById(R.id.claim_details_radio_ok).performClick();
		tap(cell(screen, R.string.claim_table_thirdparty_cell_title));
		WitnessActivity witness = open(details, 12, WitnessActivity.class).get();
		((LabelledEditText) witness.findViewById(R.id.witness_name)).setText("Rui Costa");
		((LabelledEditText) witness.findViewById(R.id.witness_phone)).setText("934000000");
		back(witness);
		returnTo(details, 12, witness);
		// The witness name is saved on the claim as the third party's name when the screen is
		// left.
		assertEquals("Rui Costa", ClaimDao.getClaimFromId(claimId).getThirdPartyName());

		// Location: search a street, drag the pin a little further, save
		tap(cell(screen, R.string.claim_table_location_point));
		ActivityController<MapSearchLocationActivity> search = open(details, 18, MapSearchLocationActivity.class);
		MapSearchLocationActivity map = search.get();
		// The field comes prefilled from reverse geocoding the setUp fix.
		assertEquals("Praca do Comercio, Lisboa, Portugal", ((EditText) map.findViewById(R.id.editText1)).getText().toString());
		((EditText) map.findViewById(R.id.editText1)).setText("Rua Augusta");
		// Runs AsyncTasks at once on the calling thread so the search finishes inside the click.
		// reset() afterwards puts the default executor back for later code.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the search runs at once
		map.findViewById(R.id.btnmapsites).performClick();
		ShadowPausedAsyncTask.reset();
		// Runs the UI updates that were posted after the search.
		shadowOf(Looper.getMainLooper()).idle();
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		// The map must have been laid out for the projection to turn points into real pixels.
		assertTrue(mapView.getWidth() > 0);
		// The map is centred on the found street: 38.7118 × 1E6 = 38711800.
		assertEquals(38711800, mapView.getMapCenter().getLatitudeE6());
		// The pin sits at the found street. The drag grabs it 5 px above that point (y − 5) and
		// releases at (x + 40, y + 25), a move of (+40, +30). The pin therefore lands at (x + 40,
		// y + 30), which is where dropped is read.
		Point pin = mapView.getProjection().toPixels(new GeoPoint(38711800, -9138100), null);
		GeoPoint dropped = mapView.getProjection().fromPixels(pin.x + 40, pin.y + 30);
		touch(mapView, MotionEvent.ACTION_DOWN, pin.x, pin.y - 5);
		touch(mapView, MotionEvent.ACTION_MOVE, pin.x + 20, pin.y + 10);
		touch(mapView, MotionEvent.ACTION_UP, pin.x + 40, pin.y + 25);
		map.findViewById(R.id.btnsave).performClick();
		returnTo(details, 18, map);
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		ClaimDbBean claim = ClaimDao.getClaimFromId(claimId);
		// The map works in micro-degrees and the claim in degrees, so the values are divided by
		// 1E6 and compared within 1E-6.
		assertEquals(dropped.getLatitudeE6() / 1E6, claim.getUserLocation().getLatitude(), 1E-6);
		assertEquals(dropped.getLongitudeE6() / 1E6, claim.getUserLocation().getLongitude(), 1E-6);
		// The dropped point is reverse geocoded again and is still under 1000 m from the second
		// street.
		assertEquals("Rua Augusta, Lisboa, Portugal", secondLine(screen, R.string.claim_table_location_point));

		// Repairer: tap a garage on the map, then the bubble that names it for its details, and keep it
		tap(cell(screen, R.string.claim_table_repairer_cell_title));
		ActivityController<RepairerMapActivity> repairers = open(details, 5, RepairerMapActivity.class);
		MapView repairerMap = (MapView) repairers.get().findViewById(R.id.repairer_map_view);
		GeoPoint belem = new GeoPoint(38700000, -9200000);
		Point garage = repairerMap.getProjection().toPixels(belem, null);
		// A tap 5 px above the pin opens its bubble. The pin's pixel position is read again
		// afterwards because the map may have moved.
		tapAt(repairerMap, garage.x, garage.y - 5);
		garage = repairerMap.getProjection().toPixels(belem, null);
		float dp = app.getResources().getDisplayMetrics().density;
		// The bubble offsets are in dp and are scaled by density. At density 1 this is 110 px
		// right and 145 px up.
		tapAt(repairerMap, garage.x + 110 * dp, garage.y - 145 * dp);
		// The map started the details screen for a result. The test builds that screen itself,
		// backs out of it, and passes its result to the map, which then returns to the claim under
		// code 5.
		ShadowActivity.IntentForResult toDetails = shadowOf(repairers.get()).getNextStartedActivityForResult();
		assertEquals(RepairerDetailsActivity.class.getName(), toDetails.intent.getComponent().getClassName());
		RepairerDetailsActivity garageDetails = Robolectric.buildActivity(RepairerDetailsActivity.class, toDetails.intent).setup().get();
		back(garageDetails);
		shadowOf(repairers.get()).receiveResult(toDetails.intent, shadowOf(garageDetails).getResultCode(), shadowOf(garageDetails).getResultIntent());
		returnTo(details, 5, repairers.get());
		assertEquals("Auto Belem", secondLine(screen, R.string.claim_table_repairer_cell_title));
		// The chosen repairer, not just its name, is stored on the claim.
		assertEquals("belem@garage.example", ClaimDao.getClaimFromId(claimId).getRepairer().getEmail());

		// Glass information page
		screen.goToGlassInfo(screen.findViewById(R.id.glassLink));
		LayoutSimpleTextActivity glass = open(details, -1, LayoutSimpleTextActivity.class).get();
		assertNotNull(glass.findViewById(android.R.id.content));
	}

	/** A new motor claim, made as the user makes one: the car choice screen, then its motor image. */
	private ActivityController<ClaimCarDetailsActivity> newMotorClaim() {
		ClaimCarChoiceActivity choice = Robolectric.buildActivity(ClaimCarChoiceActivity.class).setup().get();
		// The motor button starts the details screen for a result with an intent holding the new
		// claim's id. Building from that intent gives the screen an existing claim.
		choice.findViewById(R.id.motor_claim_type).performClick();
		Intent next = shadowOf(choice).getNextStartedActivityForResult().intent;
		assertEquals(ClaimCarDetailsActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ClaimCarDetailsActivity.class, next).setup();
	}

	@Test
	public void aVehicleRemovedFromTheProfileIsNotReplacedByAnUnrelatedPolicy() {
		// A property policy with no car is added. After the claim's car is removed, the only
		// policies left are C-2 and this P-1, and the claim must end up on C-2.
		PolicyDbBean home = new PolicyDbBean();
		home.setPolicyKind("POLICY_PROPERTY");
		home.setPolicyNumber("P-1");
		ProfileDao.addPolicy(home);
		ActivityController<ClaimCarDetailsActivity> details = newMotorClaim();
		ClaimCarDetailsActivity screen = details.get();
		long claimId = screen.getIntent().getLongExtra("claimId", -1);
		// the claim's car is removed on the profile tab while the claim is open
		ProfileDao.removePolicy(ClaimDao.getClaimFromId(claimId).getPolicy().getDbId());

		tap(cell(screen, R.string.claim_table_vehicle_cell_title));
		ItemChoiceActivity choice = open(details, 1, ItemChoiceActivity.class).get();
		// Leaves the choice without picking, so the claim's policy is set by what the choice
		// screen does on return.
		back(choice);
		returnTo(details, 1, choice);
		assertEquals("C-2", ClaimDao.getClaimFromId(claimId).getPolicy().getPolicyNumber());
	}

	@Test
	public void noToDrivableIsSavedAndKeepsNoRepairerThatWasNotChosen() {
		ActivityController<ClaimCarDetailsActivity> details = newMotorClaim();
		ClaimCarDetailsActivity screen = details.get();
		long claimId = screen.getIntent().getLongExtra("claimId", -1);
		// The workshop map fills the list of nearby repairers; the user leaves it without choosing
		tap(cell(screen, R.string.claim_table_repairer_cell_title));
		// Opening the repairer map fills the list of nearby repairers, and backing out picks none
		// of them.
		RepairerMapActivity map = open(details, 5, RepairerMapActivity.class).get();
		back(map);
		returnTo(details, 5, map);

		radioCell(screen, R.string.switch_car_still_drivable).findViewById(R.id.claim_details_radio_ko).performClick();
		ClaimDbBean claim = ClaimDao.getClaimFromId(claimId);
		assertFalse(claim.isVehicleDrivable());
		assertNull(claim.getRepairer().getName());
	}

	@Test
	public void anOtherVehicleAnswerCanBeTakenBackOnTheNextVisit() {
		ActivityController<ClaimCarDetailsActivity> details = newMotorClaim();
		long claimId = details.get().getIntent().getLongExtra("claimId", -1);
		radioCell(details.get(), R.string.claim_car_insurance_cell_txt).findViewById(R.id.claim_details_radio_ok).performClick();
		// The first screen is destroyed. A new one built from the same intent, and so the same
		// claim id, must read back the saved yes.
		details.pause().stop().destroy();

		ClaimCarDetailsActivity again = Robolectric.buildActivity(ClaimCarDetailsActivity.class, details.get().getIntent()).setup().get();
		// Changing the answer to no is saved at once and hides the third party cell again.
		radioCell(again, R.string.claim_car_insurance_cell_txt).findViewById(R.id.claim_details_radio_ko).performClick();
		assertFalse(ClaimDao.getClaimFromId(claimId).isInsuranceHolder());
		assertEquals(View.GONE, cell(again, R.string.claim_table_thirdparty_cell_title).getVisibility());
	}

	@Test
	public void theDateOfLossIsSavedAsPickedInZonesOffTheHourAndWestOfUtc() {
		// Kolkata is UTC+5:30, a half-hour offset, and Sao Paulo is west of UTC. At 23:45, a
		// wrongly applied +5:30 would give 05:15 on 21/03, so the date, hour and minute are all
		// checked.
		for (String zoneId : new String[] { "Asia/Kolkata", "America/Sao_Paulo" }) {
			TimeZone.setDefault(TimeZone.getTimeZone(zoneId));
			// Each zone gets a fresh claim. The zone is put back in tearDown.
			ActivityController<ClaimCarDetailsActivity> details = newMotorClaim();
			long claimId = details.get().getIntent().getLongExtra("claimId", -1);
			tap(cell(details.get(), R.string.claim_table_dateloss_cell_title));
			LossActivity loss = open(details, 11, LossActivity.class).get();
			pick(loss, 2014, Calendar.MARCH, 20, 23, 45);
			back(loss);
			returnTo(details, 11, loss);
			assertEquals(zoneId, "20/03/14", secondLine(details.get(), R.string.claim_table_dateloss_cell_title));
			GregorianCalendar lossDate = ClaimDao.getClaimFromId(claimId).getLossDate();
			assertEquals(zoneId, 23, lossDate.get(Calendar.HOUR_OF_DAY));
			assertEquals(zoneId, 45, lossDate.get(Calendar.MINUTE));
		}
	}

	/** Picks a date and a time in the pickers the loss screen's two fields open. */
	private static void pick(LossActivity loss, int year, int month, int day, int hour, int minute) {
		// Each field opens a picker that becomes the latest dialog, and its positive button
		// applies the value.
		loss.findViewById(R.id.date_loss).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(year, month, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		loss.findViewById(R.id.time_loss).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the updates posted by the pickers so the loss screen holds both values before it is
		// left.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
