/*
 * Drives the policy screens the way a user reaches them: HomeScreenActivity.goToProfile starts
 * ProfileActivity, whose list components start PolicyCarActivity or PolicyPropertyActivity. Each
 * started screen is built by hand from the intent Robolectric recorded, and results are handed
 * back with receiveResult. The tests check that save is enabled only when the compulsory fields
 * hold text, that saved policies reach ProfileDao, and that the last property cell loses its
 * separator when the add row is hidden.
 */
package com.dalnetix.android.smartclaims.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.BrokerDbBean;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.components.ListPropertyComponent;
import com.dalnetix.android.smartclaims.app.dao.database.DbAdapter;
import com.dalnetix.android.smartclaims.app.dao.impl.BrokerDao;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.profile.view.ProfileActivity;
import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Car and property policies are added and edited from the profile; save needs the compulsory fields. */
@RunWith(RobolectricTestRunner.class)
public class PolicyActivitiesTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Clearing the three tables each test touches keeps counts such as the single spinner
		// entry and the single stored policy exact.
		for (String table : new String[] { "Policy", "Profile", "Broker" }) {
			DbAdapter.getWritableDatabase().delete(table, null, null);
		}
	}

	/**
	 * The controller is returned rather than the activity so a test can pause and resume the
	 * profile screen.
	 */
	private ActivityController<ProfileActivity> openProfile() {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		// goToProfile takes the clicked view, and it is given null.
		home.goToProfile(null);
		return Robolectric.buildActivity(ProfileActivity.class, shadowOf(app).getNextStartedActivity()).setup();
	}

	/**
	 * Each form field is a compound view whose inner EditText has the id my_edit; setting its text
	 * fires the screen's own text listeners, which is how the save button updates.
	 */
	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field).findViewById(R.id.my_edit)).setText(text);
	}

	/**
	 * Returned unsaved; ProfileDao.addProfile stores it together with its profile.
	 */
	private static PolicyDbBean storedProperty(String number) {
		PolicyDbBean home = new PolicyDbBean();
		home.setPolicyKind("POLICY_PROPERTY");
		home.setPolicyNumber(number);
		home.setPropertyAddress("Rua A 1");
		return home;
	}

	@Test
	public void addsACarPolicyFromTheProfile() {
		BrokerDbBean broker = new BrokerDbBean();
		broker.setFirstName("Bruno");
		// Exactly one broker is stored, so the broker spinner lists one entry and the saved policy
		// must carry this id.
		long brokerId = BrokerDao.addBroker(broker);
		ProfileActivity profile = openProfile().get();

		profile.findViewById(R.id.list_component).findViewById(R.id.add_button).performClick();
		Intent add = shadowOf(app).getNextStartedActivity();
		PolicyCarActivity car = Robolectric.buildActivity(PolicyCarActivity.class, add).setup().get();
		View save = car.findViewById(R.id.policy_valid_button);
		assertEquals(1, ((Spinner) car.findViewById(R.id.spinner1)).getCount());
		type(car, R.id.policy_number, "CAR-1");
		// With only the number filled save stays disabled, which shows the vehicle registration is
		// also compulsory.
		assertFalse(save.isEnabled());
		type(car, R.id.policy_vehicle_registration, "AA-11-22");
		assertTrue(save.isEnabled());
		save.performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(car).getResultCode());
		// Separately built activities do not pass results to each other, so the car screen's
		// result is delivered to the profile by hand.
		shadowOf(profile).receiveResult(add, Activity.RESULT_OK, shadowOf(car).getResultIntent());
		ViewGroup cars = (ViewGroup) profile.findViewById(R.id.list_component).findViewById(R.id.cell_list);
		// A car cell is labelled with the registration, not the policy number.
		assertEquals("AA-11-22", ((TextView) cars.getChildAt(0).findViewById(R.id.policy_label)).getText().toString());
		// The new policy is looked up by the policyId extra of the result; -1 is only the fallback
		// when the extra is absent.
		PolicyDbBean saved = ProfileDao.getPolicyFromId(shadowOf(car).getResultIntent().getLongExtra("policyId", -1));
		assertEquals("POLICY_CAR", saved.getPolicyKind());
		assertEquals("CAR-1", saved.getPolicyNumber());
		assertEquals(brokerId, saved.getBrokerId());
	}

	@Test
	public void editsAPropertyPolicyFromItsCell() {
		ProfileDbBean stored = new ProfileDbBean();
		// The stored property has both a number and an address, so the edit screen opens with save
		// already enabled.
		stored.addPolicy(storedProperty("H-1"));
		ProfileDao.addProfile(stored, app);
		ProfileActivity profile = openProfile().get();

		ViewGroup homes = (ViewGroup) profile.findViewById(R.id.list_properties_component).findViewById(R.id.cell_list);
		homes.getChildAt(0).findViewById(R.id.profile_cell).performClick();
		PolicyPropertyActivity edit = Robolectric
				.buildActivity(PolicyPropertyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		View save = edit.findViewById(R.id.policy_valid_button);
		assertTrue(save.isEnabled());
		// Emptying the address disables save, so the address is a compulsory field for property
		// policies.
		type(edit, R.id.property_address, "");
		assertFalse(save.isEnabled());
		type(edit, R.id.property_address, "Rua B 2");
		type(edit, R.id.policy_number, "H-2");
		save.performClick();

		List<PolicyDbBean> policies = ProfileDao.getProfile().getPolicyList();
		// Still one policy after saving, so editing updated the stored row instead of adding a
		// second one.
		assertEquals(1, policies.size());
		assertEquals("H-2", policies.get(0).getPolicyNumber());
		assertEquals("Rua B 2", policies.get(0).getPropertyAddress());
	}

	@Test
	public void lastPropertyCellHasNoSeparatorWhenTheAddRowIsHidden() {
		ProfileDbBean stored = new ProfileDbBean();
		stored.addPolicy(storedProperty("H-1"));
		stored.addPolicy(storedProperty("H-2"));
		ProfileDao.addProfile(stored, app);
		ActivityController<ProfileActivity> controller = openProfile();

		ListPropertyComponent list = (ListPropertyComponent) controller.get().findViewById(R.id.list_properties_component);
		// The add row is hidden before the pause/resume cycle so the cells are laid out again with
		// that flag: the first keeps its separator and the last loses it.
		list.showAdditionItem(false);
		controller.pause().resume();
		ViewGroup homes = (ViewGroup) list.findViewById(R.id.cell_list);
		assertEquals(View.VISIBLE, homes.getChildAt(0).findViewById(R.id.cell_separator).getVisibility());
		assertEquals(View.GONE, homes.getChildAt(1).findViewById(R.id.cell_separator).getVisibility());
	}
}
