/*
 * Exercises ProfileActivity as opened from the home screen: typed fields are saved when the screen
 * pauses, stored car and property policies appear in separate lists, and a car can be deleted
 * after a confirmation dialog. ProfileView.checkCompulsoryField is checked for missing fields and
 * a bad email, and a special first name is checked to switch the application's pre-release mode on
 * and off. setUp empties Policy and Profile so each test starts with no stored profile.
 */
package com.dalnetix.android.smartclaims.app.profile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.dao.database.DbAdapter;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The profile screen edits and saves the profile, checks its fields, lists and deletes policies. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		DbAdapter.getWritableDatabase().delete("Policy", null, null);
		DbAdapter.getWritableDatabase().delete("Profile", null, null);
	}

	/**
	 * The controller is returned so a test can pause the screen, which is what triggers the save.
	 */
	private ActivityController<ProfileActivity> openFromHome() {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		home.goToProfile(null);
		return Robolectric.buildActivity(ProfileActivity.class, shadowOf(app).getNextStartedActivity()).setup();
	}

	/**
	 * Typing into the inner my_edit field goes through the listeners the screen attaches to it.
	 */
	private static void type(ProfileActivity profile, int field, String text) {
		((EditText) profile.findViewById(field).findViewById(R.id.my_edit)).setText(text);
	}

	@Test
	public void savesTheProfileThenDeletesAPolicy() {
		ProfileDbBean stored = new ProfileDbBean();
		PolicyDbBean car = new PolicyDbBean();
		car.setPolicyKind("POLICY_CAR");
		car.setPolicyNumber("C-1");
		car.setVehicleRegistration("AA-11-22");
		stored.addPolicy(car);
		PolicyDbBean home = new PolicyDbBean();
		home.setPolicyKind("POLICY_PROPERTY");
		home.setPolicyNumber("H-1");
		stored.addPolicy(home);
		// One car and one property are stored, so the car list is expected to hold exactly one
		// cell.
		ProfileDao.addProfile(stored, app);

		ActivityController<ProfileActivity> controller = openFromHome();
		ProfileActivity profile = controller.get();
		ViewGroup cars = (ViewGroup) profile.findViewById(R.id.list_component).findViewById(R.id.cell_list);
		assertEquals(1, cars.getChildCount());
		// The car cell shows the registration rather than the policy number.
		assertEquals("AA-11-22", ((TextView) cars.getChildAt(0).findViewById(R.id.policy_label)).getText().toString());

		type(profile, R.id.profile_firstname, "Ana");
		type(profile, R.id.profile_lastname, "Silva");
		type(profile, R.id.profile_mobile, "912345678");
		type(profile, R.id.profile_email, "ana@example.pt");
		// Leaving the screen saves the profile, keeps its policies and registers the device for
		// assistance (the car policy makes it send; nothing needs to answer).
		controller.pause();
		ProfileDbBean saved = ProfileDao.getProfile();
		assertEquals("Ana", saved.getFirstName());
		assertEquals("Silva", saved.getLastName());
		assertEquals("ana@example.pt", saved.getMail());
		// Both policies survive the save even though only profile fields were typed.
		assertEquals(2, saved.getPolicyList().size());

		// The screen is resumed before the delete click, since the pause left it in the
		// background.
		controller.resume();
		((ViewGroup) profile.findViewById(R.id.list_component).findViewById(R.id.deletion_btn_list)).getChildAt(0)
				.performClick();
		// Deletion only happens after the dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Work the deletion posted to the main looper runs here, before the cell count and stored
		// list are checked.
		ShadowLooper.idleMainLooper();
		assertEquals(0, cars.getChildCount());
		// Only the car is removed; the property H-1 stays stored.
		assertEquals(1, ProfileDao.getProfile().getPolicyList().size());
		assertEquals("H-1", ProfileDao.getProfile().getPolicyList().get(0).getPolicyNumber());
	}

	@Test
	public void compulsoryFieldsAndEmailAreChecked() {
		ProfileActivity profile = openFromHome().get();
		ProfileView form = (ProfileView) profile.findViewById(R.id.profile_view);
		type(profile, R.id.profile_firstname, "Ana");
		type(profile, R.id.profile_lastname, "Silva");
		type(profile, R.id.profile_mobile, "912345678");
		type(profile, R.id.profile_email, "ana@example.pt");
		// False means every compulsory field is filled and the email is valid, so a true result
		// signals a problem.
		assertFalse(form.checkCompulsoryField());

		type(profile, R.id.profile_email, "ana.example.pt");
		// An email with no at sign makes the check fail.
		assertTrue(form.checkCompulsoryField());

		type(profile, R.id.profile_email, "ana@example.pt");
		type(profile, R.id.profile_firstname, "");
		assertTrue(form.checkCompulsoryField());
		TextView label = (TextView) profile.findViewById(R.id.profile_firstname).findViewById(R.id.my_label);
		// A missing compulsory field also turns its label red.
		assertEquals(profile.getResources().getColor(R.color.red), label.getCurrentTextColor());
	}

	@Test
	public void firstNamePreReleaseModeTogglesPreReleaseContent() {
		// The first name PRE_RELEASE_MODE turns the mode on when the screen pauses, and any other
		// first name turns it off on the next pause, each time with a toast; the test ends with
		// the mode off, so application-wide state is left as found.
		ActivityController<ProfileActivity> controller = openFromHome();
		type(controller.get(), R.id.profile_firstname, "PRE_RELEASE_MODE");
		controller.pause();
		assertTrue(SmartClaimsApplication.isPreReleaseMode());
		assertEquals("Pre-release mode ON", ShadowToast.getTextOfLatestToast());

		controller.resume();
		type(controller.get(), R.id.profile_firstname, "Ana");
		controller.pause();
		assertFalse(SmartClaimsApplication.isPreReleaseMode());
		assertEquals("Pre-release mode OFF", ShadowToast.getTextOfLatestToast());
	}
}
