/*
 * Drives the property claim details screen under Robolectric the way a user would. Each test makes
 * a claim by clicking through the choice screen, then taps a details cell and checks which child
 * screen was started and with which request code. It then acts on that child, presses back and
 * hands the child's result to the details screen. Values are checked twice: in the cell's second
 * line and in the claim read back through ClaimDao. Before each test a broker and one property
 * policy go into a fresh profile, and after each test the static settings the tests change are put
 * back.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.back;
import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.cell;
import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.open;
import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.profileWith;
import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.radioCell;
import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.returnTo;
import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.secondLine;
import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.tap;
import static com.dalnetix.android.smartclaims.app.claims.view.ClaimScreenSteps.tapAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ToggleButton;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.beans.BrokerDbBean;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.EmergencyDbBean;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;
import com.dalnetix.android.smartclaims.app.dao.impl.BrokerDao;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;
import com.dalnetix.android.smartclaims.app.support.components.EmergencyTipCell;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The cells of a property claim open their child screens and the values come back into the claim. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the room masks are read pixel by pixel
public class ClaimPropertyDetailsActivityTest {

	/**
	 * Used for string resources, the string array of storm measures and the cache directory that
	 * holds the picked picture.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Read when the test instance is built, before any test body runs, so tearDown can put the
	 * static field back after a test overwrites it.
	 */
	private final String appPackage = SmartClaimsApplication.app_package;

	@Before
	public void setUp() {
		// Screens under test that look at the external storage state see it as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BrokerDbBean broker = new BrokerDbBean();
		broker.setFirstName("Rita");
		broker.setPhoneNumber("213000000");
		broker.setEmail("rita@broker.example");
		PolicyDbBean home = new PolicyDbBean();
		home.setPolicyKind("POLICY_PROPERTY");
		home.setPolicyNumber("H-1");
		home.setPropertyAddress("Rua do Ouro 12");
		home.setPropertyCity("Lisboa");
		// addBroker returns a long id and setBrokerId takes an int, hence the cast; the policy is
		// linked to this stored broker.
		home.setBrokerId((int) BrokerDao.addBroker(broker));
		// Replaces any stored profile, so each test starts with this single property policy only.
		profileWith(home);
	}

	@After
	public void tearDown() {
		// Undoes the package switch made by thePolicePopupDialsOnYesOnly; the static field would
		// otherwise leak into later tests.
		SmartClaimsApplication.app_package = appPackage;
		// Reloads the configuration flags that the Swiss test sets directly, such as isCountryCH
		// and display_send_repairer.
		ConfigProperties.load();
	}

	@Test
	public void cellsOpenTheirScreensAndTheValuesComeBack() throws IOException {
		// A storm claim, the last type the choice screen offers
		ActivityController<ClaimPropertyDetailsActivity> details = newPropertyClaim(7);
		ClaimPropertyDetailsActivity screen = details.get();
		// The claim was already created by the choice screen and its id travels in the intent; a
		// missing extra gives -1 and the next lookup fails.
		long claimId = screen.getIntent().getLongExtra("claimId", -1);
		// The stored type is not the gallery position (position 7 gives type 10 here), so the
		// stored value is asserted directly.
		assertEquals(10, ClaimDao.getClaimFromId(claimId).getType());

		// Rooms: the kitchen (blue on the mask), one damage marked in it; the house is not the main residence
		tap(cell(screen, R.string.claim_table_rooms_cell_title));
		// open checks that the cell started RoomSelectionActivity with request code 13, pauses the
		// details screen and builds the child from the started intent.
		ActivityController<RoomSelectionActivity> rooms = open(details, 13, RoomSelectionActivity.class);
		View house = rooms.get().findViewById(R.id.house_image);
		// The point is found on the mask scaled to the view's own size, so the tap lands where the
		// screen's colour lookup sees the kitchen colour.
		Point kitchen = pointOf(house, R.drawable.property_room_selection_mask, 0xFF0000FF);
		tapAt(house, kitchen.x, kitchen.y);
		// Request code -1 means the room part screen was started without asking for a result.
		ActivityController<RoomPartActivity> part = open(rooms, -1, RoomPartActivity.class);
		View room = part.get().findViewById(R.id.house_image);
		Point wall = pointOf(room, R.drawable.room_damage_mask, Color.BLACK);
		tapAt(room, wall.x, wall.y);
		((ToggleButton) part.get().findViewById(R.id.rooms_checkbox_items_damaged)).setChecked(true);
		((EditText) part.get().findViewById(R.id.room_part_comments)).setText("Window broken");
		// Back finishes the room part screen; because no result is expected, it is torn down and
		// the room list is resumed by hand instead of through returnTo.
		back(part.get());
		part.pause().stop().destroy();
		rooms.resume();
		((CheckBox) rooms.get().findViewById(R.id.checkbox_residence)).performClick();
		back(rooms.get());
		// Delivers the room list's result to the details screen under request code 13 and brings
		// the details screen back to the front.
		returnTo(details, 13, rooms.get());
		assertEquals("Kitchen", secondLine(screen, R.string.claim_table_rooms_cell_title));
		ClaimDbBean claim = ClaimDao.getClaimFromId(claimId);
		// Exactly one room is stored, and it carries the comment typed on the part screen.
		assertEquals(1, claim.getRooms().size());
		assertEquals("Window broken", claim.getRooms().get(0).getTextExplanation());

		// Emergency measures: the storm's checklist, first measure ticked
		tap(cell(screen, R.string.claim_table_emergency_cell_title));
		EmergencyTipsActivity tips = open(details, 15, EmergencyTipsActivity.class).get();
		// The storm claim's checklist is this natural-disaster array, so the stored measure is
		// compared with its first title.
		String[] storm = app.getResources().getStringArray(R.array.emergency_natural_disaster_information_array_title);
		ViewGroup list = (ViewGroup) tips.findViewById(R.id.the_scroll_view_element);
		// The scroll view's first child is the container whose first child is the first tip cell.
		EmergencyTipCell first = (EmergencyTipCell) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		first.findViewById(R.id.button_useful_information_cell).performClick();
		back(tips);
		returnTo(details, 15, tips);
		EmergencyDbBean measure = ClaimDao.getClaimFromId(claimId).getEmergencies().get(0);
		assertEquals(storm[0], measure.getTitle());
		assertTrue(measure.isChecked());

		// Voice message: record, stop, back; the cell shows the loudspeaker
		tap(cell(screen, R.string.claim_table_record_cell_title));
		RecordActivity record = open(details, 4, RecordActivity.class).get();
		// The first click on the left button starts recording; the right button stays disabled
		// until the second click stops it.
		record.findViewById(R.id.left_button).performClick();
		assertFalse(record.findViewById(R.id.right_button).isEnabled()); // recording
		record.findViewById(R.id.left_button).performClick();
		back(record);
		returnTo(details, 4, record);
		// The info icon becoming visible on the record cell is how the details screen shows that a
		// voice message is attached.
		assertEquals(View.VISIBLE, cell(screen, R.string.claim_table_record_cell_title).findViewById(R.id.claim_details_info_icon).getVisibility());

		// Photos: the first frame filled from the gallery
		tap(cell(screen, R.string.claim_table_pictures_cell_title));
		ActivityController<ClaimPhotoActivity> photos = open(details, 7, ClaimPhotoActivity.class);
		photos.get().findViewById(R.id.mycar_photo).performClick();
		// Item 1 is the second entry of the source dialog; the next assertion shows it leads to a
		// chooser rather than to the camera.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(photos.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
		// A real 40x30 PNG is written, so the photo screen has a decodable file behind the URI it
		// receives.
		File picture = new File(app.getCacheDir(), "garden.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answers the chooser with RESULT_OK and the file URI, as a gallery app returns a picked
		// image.
		shadowOf(photos.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		back(photos.get());
		returnTo(details, 7, photos.get());
		// The second line is the count followed by the localised word for picture, here "1 " plus
		// that word.
		assertEquals("1 " + app.getString(R.string.picture), secondLine(screen, R.string.claim_table_pictures_cell_title));

		// Cash or repair: paid in cash
		tap(cell(screen, R.string.claim_table_cashrepair_cell_title));
		CashOrRepairActivity cash = open(details, 10, CashOrRepairActivity.class).get();
		// Outside Switzerland the choice is a button; the Swiss test below uses the radio instead.
		cash.findViewById(R.id.cash_repair_button).performClick();
		back(cash);
		returnTo(details, 10, cash);
		assertEquals(app.getString(R.string.txt_on_cash), secondLine(screen, R.string.claim_table_cashrepair_cell_title));

		// The mail says what the residence box said
		screen.findViewById(R.id.claim_details_button).performClick();
		// Submit starts a chooser, and the mail itself is the intent wrapped in its EXTRA_INTENT.
		Intent mail = shadowOf(screen).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// The residence checkbox clicked on the room list must show up in the body as the
		// not-residence line answered yes.
		assertTrue(body, body.contains(app.getString(R.string.property_is_not_residence) + ": " + app.getString(R.string.yes)));
	}

	@Test
	public void thePolicePopupDialsOnYesOnly() {
		// The Belgian rows: a water damage claim asks whether the police came
		SmartClaimsApplication.app_package = "com.dalnetix.android.smartclaims.be";
		ActivityController<ClaimPropertyDetailsActivity> details = newPropertyClaim(0);
		View police = radioCell(details.get(), R.string.switch_home_police_talks);

		// Each tap on the radio's yes raises a popup; the latest popup is answered, then the main
		// looper is idled so its posted work runs.
		police.findViewById(R.id.claim_details_radio_ok).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the negative answer no activity is started, so nothing is dialled.
		assertNull(shadowOf(details.get()).getNextStartedActivityForResult());

		police.findViewById(R.id.claim_details_radio_ok).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the positive answer a call intent is started with the configured number as its
		// tel: data.
		assertEquals("tel:707200200", shadowOf(details.get()).getNextStartedActivityForResult().intent.getDataString());
	}

	@Test
	public void swissBuildingOrHouseholdAndCashOrRepairComeBack() {
		// Static flags that turn on the Swiss building-or-household cell and the repairer
		// question; tearDown reloads them.
		ConfigProperties.isCountryCH = true;
		ConfigProperties.display_send_repairer = true;
		ActivityController<ClaimPropertyDetailsActivity> details = newPropertyClaim(0);
		ClaimPropertyDetailsActivity screen = details.get();

		tap(cell(screen, R.string.claim_table_building_household_cell_title));
		// The building-or-household cell starts its screen with request code 17.
		BuildingOrHouseholdActivity building = open(details, 17, BuildingOrHouseholdActivity.class).get();
		// On this screen the yes radio selects the building, as the second-line assertion shows.
		building.findViewById(R.id.claim_details_radio_ok).performClick();
		back(building);
		returnTo(details, 17, building);
		assertEquals(app.getString(R.string.txt_on_building), secondLine(screen, R.string.claim_table_building_household_cell_title));

		// The Swiss screen holds the choice in radios ("yes" is cash) and still asks about sending the repairer
		tap(cell(screen, R.string.claim_table_cashrepair_cell_title));
		CashOrRepairActivity cash = open(details, 10, CashOrRepairActivity.class).get();
		// Here the Swiss radio's yes stands for cash.
		cash.findViewById(R.id.claim_details_radio_ok).performClick();
		back(cash);
		returnTo(details, 10, cash);
		assertEquals(app.getString(R.string.txt_on_cash), secondLine(screen, R.string.claim_table_cashrepair_cell_title));
	}

	/** A new property claim, made as the user makes one: the type at this gallery position, then tapped. */
	private ActivityController<ClaimPropertyDetailsActivity> newPropertyClaim(int position) {
		// setup runs create, start and resume, so the gallery and its buttons are laid out before
		// they are clicked.
		ClaimPropertyChoiceActivity choice = Robolectric.buildActivity(ClaimPropertyChoiceActivity.class).setup().get();
		// Each click on the next button moves the gallery one item, so position n takes n clicks
		// from the first type.
		for (int i = 0; i < position; i++) {
			choice.findViewById(R.id.next_property_damage).performClick();
		}
		Gallery gallery = (Gallery) choice.findViewById(R.id.coverflow);
		// Clicks the item the gallery now has selected, with its position and id, as a tap on the
		// centred item would.
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), gallery.getSelectedItemId());
		Intent next = shadowOf(choice).getNextStartedActivityForResult().intent;
		assertEquals(ClaimPropertyDetailsActivity.class.getName(), next.getComponent().getClassName());
		// Built with the very intent the choice screen started, so the claimId extra reaches the
		// details screen.
		return Robolectric.buildActivity(ClaimPropertyDetailsActivity.class, next).setup();
	}

	/** A point of the view well inside the area of this colour, on the mask scaled to the view as the view scales it. */
	private static Point pointOf(View view, int mask, int colour) {
		// Scaling without filtering keeps every pixel an exact mask colour; filtering would blend
		// colours along area edges and break the equality checks.
		Bitmap scaled = Bitmap.createScaledBitmap(PropertiesManager.getBitmap(mask, view.getContext()), view.getWidth(), view.getHeight(), false);
		int w = scaled.getWidth();
		int h = scaled.getHeight();
		int[] px = new int[w * h];
		scaled.getPixels(px, 0, w, 0, 0, w, h);
		// The scan stays 4 pixels inside each edge, so the four neighbour reads never leave the
		// array. A point is taken only if it and the pixels 4 to the left, right, above and below
		// all match, which keeps it off area borders. For example, with w 100 and point (10, 20),
		// the indexes read are 2010, 2006, 2014, 1610 and 2410.
		for (int y = 4; y < h - 4; y++) {
			for (int x = 4; x < w - 4; x++) {
				if (px[y * w + x] == colour && px[y * w + x - 4] == colour && px[y * w + x + 4] == colour
						&& px[(y - 4) * w + x] == colour && px[(y + 4) * w + x] == colour) {
					// Rows are scanned top to bottom and left to right, so the first matching
					// point in that order is returned.
					return new Point(x, y);
				}
			}
		}
		// A mask with no such area fails the test here rather than tapping a wrong spot.
		throw new AssertionError("no area of colour " + Integer.toHexString(colour));
	}
}
