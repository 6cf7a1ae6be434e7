/*
 * Tests the claims list reached from the home screen's buttons. Claims are created through
 * ClaimsData for policies of one or more kinds, and each test counts the list's cells for a given
 * kind. It taps a cell to check which details screen and claim id are started, and deletes through
 * the confirmation dialog. The emergency button either dials after a yes or, with call-emergency
 * off, opens the contact screen.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.support.view.ContactActivity;
import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The claims list, filtered by policy kind; delete after confirmation; emergency button. */
@RunWith(RobolectricTestRunner.class)
public class ClaimsActivityTest {

	/**
	 * Started activities are read from the application's shadow, since the list opens screens
	 * through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Taps the home screen's Claims, Car or Property button (kind null, POLICY_CAR, POLICY_PROPERTY). */
	private ClaimsActivity openFromHome(String kind) {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		if (kind == null) {
			home.goToClaims(null);
		} else if (kind.equals("POLICY_CAR")) {
			home.goToClaimsCar(null);
		} else {
			home.goToClaimsProperty(null);
		}
		// The home button's intent is used to build the list, so any extras it carries reach
		// ClaimsActivity.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ClaimsActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ClaimsActivity.class, next).setup().get();
	}

	private static ViewGroup cells(ClaimsActivity claims) {
		return (ViewGroup) claims.findViewById(R.id.cell_list);
	}

	/**
	 * Clicks a button on the latest dialog, then idles the main looper so the deletion or dial it
	 * posts runs before the checks.
	 */
	private static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listsClaimsOfTheKindOpensOneAndDeletesOneAfterConfirmation() {
		PolicyDbBean[] p = ClaimsData.profile("POLICY_CAR", "POLICY_PROPERTY");
		long motor = ClaimsData.claim(p[0], 1);
		ClaimsData.claim(p[0], 2); // glass: left out of the car list
		long property = ClaimsData.claim(p[1], 4);
		long theft = ClaimsData.claim(p[0], 103);

		ClaimsActivity claims = openFromHome("POLICY_PROPERTY");
		// Of the four claims, only the one on the property policy is listed under property.
		assertEquals(1, cells(claims).getChildCount());
		cells(claims).getChildAt(0).findViewById(R.id.profile_cell).performClick();
		assertEquals(property, shadowOf(app).getNextStartedActivity().getLongExtra("claimId", -1));

		claims = openFromHome("POLICY_CAR");
		// The car list holds the motor and theft claims only; the glass claim is not counted.
		assertEquals(2, cells(claims).getChildCount());

		// the second cell opens the car details of the theft claim
		cells(claims).getChildAt(1).findViewById(R.id.profile_cell).performClick();
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(ClaimCarDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(theft, details.getLongExtra("claimId", -1));

		// delete the second cell: "No" keeps it, "Yes" deletes the theft claim only
		ViewGroup deleteButtons = (ViewGroup) claims.findViewById(R.id.deletion_btn_list);
		// Delete buttons sit in their own list in the same order as the cells, so index 1 is the
		// theft claim.
		deleteButtons.getChildAt(1).performClick();
		assertEquals(claims.getString(R.string.delete_claim_confirm),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_NEGATIVE);
		// After no, all four claims are still stored.
		assertEquals(4, ClaimDao.getClaims().size());
		deleteButtons.getChildAt(1).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		// After yes, the list drops to one cell and only the theft claim is gone from the store;
		// the motor claim stays first.
		assertEquals(1, cells(claims).getChildCount());
		List<ClaimDbBean> left = ClaimDao.getClaims();
		assertEquals(3, left.size());
		assertNull(ClaimDao.getClaimFromId(theft));
		assertEquals(motor, left.get(0).getDbId());
	}

	@Test
	public void claimWhosePolicyWasDeletedDoesNotHideTheOthers() {
		PolicyDbBean[] p = ClaimsData.profile("POLICY_CAR", "POLICY_CAR", "POLICY_PROPERTY");
		ClaimsData.claim(p[0], 1);
		long second = ClaimsData.claim(p[1], 1);
		long third = ClaimsData.claim(p[2], 5);
		// The first car policy is removed, leaving its claim without a policy.
		ProfileDao.removePolicy(p[0].getDbId());

		ClaimsActivity claims = openFromHome(null);
		// With no kind filter, the other two claims are still listed.
		assertEquals(2, cells(claims).getChildCount());
		cells(claims).getChildAt(1).findViewById(R.id.profile_cell).performClick();
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(ClaimPropertyDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(third, details.getLongExtra("claimId", -1));
		// The stored list now begins with the second claim, not with the one whose policy was
		// removed.
		assertEquals(second, ClaimDao.getClaims().get(0).getDbId());
	}

	@Test
	public void emergencyButtonDialsOrOpensTheContactScreen() {
		ClaimsData.profile("POLICY_CAR");
		ClaimsActivity claims = openFromHome("POLICY_CAR");
		claims.findViewById(R.id.claim_emergency_btn).performClick();
		// With the default configuration the emergency button asks first; yes dials the configured
		// emergency number.
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + ConfigProperties.emergency_phone_number, dial.getDataString());

		// Static flag turned off: the button then opens the contact screen with no dialog.
		ConfigProperties.claim_call_emergency = false;
		claims = openFromHome("POLICY_CAR");
		claims.findViewById(R.id.claim_emergency_btn).performClick();
		Intent contacts = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), contacts.getComponent().getClassName());
	}
}
