/*
 * Walks the claim start flow screen by screen and checks the claim it stores. next takes the
 * intent the last screen started and asserts its target, answer clicks a dialog button and runs
 * the looper, and pick taps a cover-flow item. The tests compare each new claim to the policies
 * returned from ClaimsData.profile by index. Several ConfigProperties flags are set directly to
 * switch screens and dialogs on and off.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Gallery;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;
import com.dalnetix.android.smartclaims.app.support.view.ContactActivity;
import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The add button, the injuries popup, the choice screens, and the claim they create. */
@RunWith(RobolectricTestRunner.class)
public class ClaimChoiceActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Intent next(Class<? extends Activity> expected) {
		// Each call takes one started intent from the queue, so calls must follow the order in
		// which the screens start activities.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private ClaimsActivity claimsList(String policyKind) {
		return Robolectric.buildActivity(ClaimsActivity.class,
				new Intent(app, ClaimsActivity.class).putExtra("policyKind", policyKind)).setup().get();
	}

	/** Taps the gallery item at the position, as a user picks a claim type in the cover flow. */
	private static void pick(Activity screen, int position) {
		Gallery gallery = (Gallery) screen.findViewById(R.id.coverflow);
		// The adapter's view for the position is passed as the clicked view, and the position also
		// serves as the row id.
		gallery.performItemClick(gallery.getAdapter().getView(position, null, gallery), position, position);
	}

	@Test
	public void addButtonLeadsThroughTheChoiceScreensToANewPropertyClaim() {
		// p[1] is the first property policy and p[2] a second one, so the claim below must go to
		// the first policy of its kind.
		PolicyDbBean[] p = ClaimsData.profile("POLICY_CAR", "POLICY_PROPERTY", "POLICY_PROPERTY");
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		home.goToClaims(null);
		ClaimsActivity claims = Robolectric.buildActivity(ClaimsActivity.class, next(ClaimsActivity.class)).setup().get();

		claims.findViewById(R.id.button_add_a_new_claim).performClick();
		// Adding a claim first asks whether anyone is injured. Answering no leads on to the choice
		// screen.
		answer(DialogInterface.BUTTON_NEGATIVE); // nobody injured
		ClaimChoiceActivity choice = Robolectric.buildActivity(ClaimChoiceActivity.class, next(ClaimChoiceActivity.class)).setup().get();
		choice.findViewById(R.id.property_claim_type_choice_image).performClick();
		// Each choice screen finishes itself as it starts the next one.
		assertTrue(choice.isFinishing());
		ClaimPropertyChoiceActivity property = Robolectric.buildActivity(ClaimPropertyChoiceActivity.class,
				next(ClaimPropertyChoiceActivity.class)).setup().get();
		pick(property, 1);
		assertTrue(property.isFinishing());

		Intent details = next(ClaimPropertyDetailsActivity.class);
		// The claim is already stored when the details screen starts, and its id travels as the
		// claimId extra.
		ClaimDbBean claim = ClaimDao.getClaimFromId(details.getLongExtra("claimId", -1));
		// Position 1 of the property cover flow gives type 4.
		assertEquals(4, claim.getType());
		assertEquals(p[1].getDbId(), claim.getPolicy().getDbId());
		assertNotNull(claim.getLossDate());
		assertFalse(Robolectric.buildActivity(ClaimPropertyDetailsActivity.class, details).setup().get().isFinishing());
	}

	@Test
	public void carChoiceScreensCreateTheChosenTypeForTheFirstCarPolicy() {
		PolicyDbBean[] p = ClaimsData.profile("POLICY_PROPERTY", "POLICY_CAR", "POLICY_CAR");
		// With the car injuries screen off, the add button on a car list goes to the car choice
		// with no dialog.
		ConfigProperties.enable_car_injuries_screen = false;

		// motor / glass images
		claimsList("POLICY_CAR").findViewById(R.id.button_add_a_new_claim).performClick();
		ClaimCarChoiceActivity car = Robolectric.buildActivity(ClaimCarChoiceActivity.class, next(ClaimCarChoiceActivity.class)).setup().get();
		car.findViewById(R.id.glass_claim_type).performClick();
		ClaimDbBean claim = ClaimDao.getClaimFromId(next(ClaimCarDetailsActivity.class).getLongExtra("claimId", -1));
		// The glass image gives type 2, set on p[1], the first car policy.
		assertEquals(2, claim.getType());
		assertEquals(p[1].getDbId(), claim.getPolicy().getDbId());

		// the Belgian cover flow: positions 0..3 are types 1, 103, 2, 104
		ConfigProperties.new_car_choice_screen = true;
		claimsList("POLICY_CAR").findViewById(R.id.button_add_a_new_claim).performClick();
		Intent be = next(com.dalnetix.android.smartclaims.app.claims.view.be.ClaimCarChoiceActivity.class);
		pick(Robolectric.buildActivity(com.dalnetix.android.smartclaims.app.claims.view.be.ClaimCarChoiceActivity.class, be).setup().get(), 1);
		claim = ClaimDao.getClaimFromId(next(ClaimCarDetailsActivity.class).getLongExtra("claimId", -1));
		assertEquals(103, claim.getType());
		// The other choice screen also ties the claim to p[1], the first car policy.
		assertEquals(p[1].getDbId(), claim.getPolicy().getDbId());

		// glass claims switched off: the motor type comes as an extra and the choice is skipped
		ConfigProperties.display_intermediate_screen = false;
		ConfigProperties.disable_car_glass_claim_type = true;
		ConfigProperties.enable_property_injuries_screen = false;
		// With a null policy kind and the property injuries screen off, the list still starts the
		// car choice. Once set up, that screen moves on by itself and stores a type 1 claim with
		// no tap.
		claimsList(null).findViewById(R.id.button_add_a_new_claim).performClick();
		Robolectric.buildActivity(ClaimCarChoiceActivity.class, next(ClaimCarChoiceActivity.class)).setup();
		claim = ClaimDao.getClaimFromId(next(ClaimCarDetailsActivity.class).getLongExtra("claimId", -1));
		assertEquals(1, claim.getType());
	}

	@Test
	public void noPolicyOfTheKindShowsItsMessageAndStaysOnTheChoice() {
		// A profile with no policies has neither a car nor a property policy to claim on.
		ClaimsData.profile();
		ClaimChoiceActivity choice = Robolectric.buildActivity(ClaimChoiceActivity.class).setup().get();
		choice.findViewById(R.id.motor_claim_type).performClick();
		assertEquals(choice.getString(R.string.no_car_policy), ShadowToast.getTextOfLatestToast());
		choice.findViewById(R.id.property_claim_type_choice_image).performClick();
		assertEquals(choice.getString(R.string.no_property_policy), ShadowToast.getTextOfLatestToast());
		// Neither tap started a screen, and the choice screen stays open.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(choice.isFinishing());
	}

	@Test
	public void someoneInjuredDialsTheEmergencyNumberOrOpensTheContacts() {
		ClaimsData.profile("POLICY_CAR");
		ClaimsActivity claims = claimsList("POLICY_CAR");
		claims.findViewById(R.id.button_add_a_new_claim).performClick();
		// Two dialogs in turn: yes to injured, then yes to the call, which dials the configured
		// emergency number.
		answer(DialogInterface.BUTTON_POSITIVE); // injured
		answer(DialogInterface.BUTTON_POSITIVE); // connect
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + ConfigProperties.emergency_phone_number, dial.getDataString());

		// declining the call goes on with the claim
		claims.findViewById(R.id.button_add_a_new_claim).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Yes to injured and no to the call still lead to the car choice for this car claims list.
		next(ClaimCarChoiceActivity.class);

		// With the emergency call switched off, yes to injured skips the call dialog and opens the
		// contact screen.
		ConfigProperties.claim_injuried_call_emergency = false;
		claims.findViewById(R.id.button_add_a_new_claim).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		next(ContactActivity.class);
	}
}
