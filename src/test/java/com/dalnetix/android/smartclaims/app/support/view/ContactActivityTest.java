/*
 * Checks that each contact entry shows a yes/no popup and dials its own number only after the
 * positive answer. Every test clears the Policy and Profile tables, may save a profile of property
 * policies, and then opens ContactActivity from the intent that HomeScreenActivity starts.
 * tapAndAnswer clicks a view, presses one button of the newest AlertDialog and reads the dial
 * intent that follows. Agents are reached through AgentChoiceActivity, service centres through
 * cells built from the saved policies, and Swiss entries through ContactStep2Activity, whose
 * inland and abroad rows each dial a different number.
 */
package com.dalnetix.android.smartclaims.app.support.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.dao.database.DbAdapter;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Each contact row asks yes/no and dials its number; agents and service centres dial their own. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

	/**
	 * The Robolectric application whose shadow records every activity started, so the tests can
	 * read back the dial intents.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Empties both tables before each test, so the policies of one test never add agent or
		// service-centre cells to another.
		DbAdapter.getWritableDatabase().delete("Policy", null, null);
		DbAdapter.getWritableDatabase().delete("Profile", null, null);
	}

	@After
	public void tearDown() {
		// Runs after each test because the Swiss test sets ConfigProperties.isCountryCH directly.
		ConfigProperties.load();
	}

	/**
	 * Builds a policy of kind POLICY_PROPERTY with its agent and service-centre phone numbers; a
	 * null number stands for a policy without that contact.
	 */
	private static PolicyDbBean property(String number, String agent, String agentPhone, String serviceCentre) {
		PolicyDbBean p = new PolicyDbBean();
		p.setPolicyKind("POLICY_PROPERTY");
		p.setPolicyNumber(number);
		p.setAgentName(agent);
		p.setAgentNumber(agentPhone);
		p.setServiceCenterPhone(serviceCentre);
		return p;
	}

	/**
	 * Puts every given policy into one new profile and stores it through ProfileDao, so
	 * ContactActivity reads them from the database.
	 */
	private void saveProfile(PolicyDbBean... policies) {
		ProfileDbBean profile = new ProfileDbBean();
		for (PolicyDbBean p : policies) {
			profile.addPolicy(p);
		}
		ProfileDao.addProfile(profile, app);
	}

	private ContactActivity openFromHome() {
		// Goes through HomeScreenActivity.goToContacts so that ContactActivity is built from the
		// exact intent the app starts, extras included.
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		home.goToContacts(null);
		Intent next = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(ContactActivity.class, next).setup().get();
	}

	/** Taps the view, presses the popup's button and returns the number dialled, or null. */
	private String tapAndAnswer(View view, int button) {
		view.performClick();
		// Clicking the view shows the popup, and getLatestAlertDialog returns the newest one,
		// which is the popup this click opened.
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		popup.getButton(button).performClick();
		// Runs the work that the button's handler posted to the main looper; without this the dial
		// intent would not be started yet.
		ShadowLooper.idleMainLooper();
		// getNextStartedActivity removes the intent it returns, so each call sees only what the
		// last tap started, and null means that nothing was dialled.
		Intent dial = shadowOf(app).getNextStartedActivity();
		if (dial == null) {
			return null;
		}
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial.getData().getSchemeSpecificPart();
	}

	@Test
	public void eachRowAsksThenDialsItsNumber() {
		saveProfile(property("H-1", "Rui Agent", "912000111", null));
		ContactActivity contact = openFromHome();

		// The negative answer must start nothing, and the same row then dials 112 once the
		// positive answer is given.
		assertNull(tapAndAnswer(contact.findViewById(R.id.call_emergency), DialogInterface.BUTTON_NEGATIVE));
		assertEquals("112", tapAndAnswer(contact.findViewById(R.id.call_emergency), DialogInterface.BUTTON_POSITIVE));
		assertEquals("115", tapAndAnswer(contact.findViewById(R.id.call_medical_emergency), DialogInterface.BUTTON_POSITIVE));
		assertEquals("707200100", tapAndAnswer(contact.findViewById(R.id.call_axa), DialogInterface.BUTTON_POSITIVE));
		// Assistance is on: ECall runs and, with no car policy to report, dials the towing number.
		assertEquals("707200200", tapAndAnswer(contact.findViewById(R.id.call_towing), DialogInterface.BUTTON_POSITIVE));

		// The agent entry opens AgentChoiceActivity, which lists one row for each agent; the only
		// saved agent is in row 0.
		contact.findViewById(R.id.call_agent).performClick();
		Intent agents = shadowOf(app).getNextStartedActivity();
		AgentChoiceActivity choice = Robolectric.buildActivity(AgentChoiceActivity.class, agents).setup().get();
		View agentRow = ((ViewGroup) choice.findViewById(R.id.agent_choice_list)).getChildAt(0);
		assertEquals("912000111", tapAndAnswer(agentRow.findViewById(R.id.agent_choice_button), DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void serviceCentreCellsDialTheirOwnNumber() {
		// Two policies share a service centre: it gets one cell, and the next cell is another centre.
		saveProfile(property("H-1", "North", null, "800111"), property("H-2", "North bis", null, "800111"),
				property("H-3", "South", null, "800333"));
		ContactActivity contact = openFromHome();

		// Three policies share two numbers, 800111 and 800333, so group3 holds exactly two cells,
		// one for each distinct number.
		ViewGroup cells = (ViewGroup) contact.findViewById(R.id.group3);
		assertEquals(2, cells.getChildCount());
		// Tapping the second cell before the first shows that each cell dials its own number and
		// not the number of the cell that was tapped last.
		assertEquals("800333", tapAndAnswer(cells.getChildAt(1).findViewById(R.id.service_center_button), DialogInterface.BUTTON_POSITIVE));
		assertEquals("800111", tapAndAnswer(cells.getChildAt(0).findViewById(R.id.service_center_button), DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void swissRowsOpenStep2WhichDialsTheInlandOrAbroadNumber() {
		// With isCountryCH set, group1 is hidden, groupCH is shown, and the police entry opens
		// ContactStep2Activity instead of dialling.
		ConfigProperties.isCountryCH = true;
		ContactActivity contact = openFromHome();
		assertEquals(View.GONE, contact.findViewById(R.id.group1).getVisibility());
		assertEquals(View.VISIBLE, contact.findViewById(R.id.groupCH).getVisibility());

		contact.findViewById(R.id.police_ch).performClick();
		Intent step2 = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactStep2Activity.class.getName(), step2.getComponent().getClassName());
		ContactStep2Activity police = Robolectric.buildActivity(ContactStep2Activity.class, step2).setup().get();
		// ContactStep2Activity marks its two rows with the tags "in" and "out", so the test finds
		// them by tag and not by id.
		View inland = police.getWindow().getDecorView().findViewWithTag("in");
		View abroad = police.getWindow().getDecorView().findViewWithTag("out");
		assertNull(tapAndAnswer(inland, DialogInterface.BUTTON_NEGATIVE));
		assertEquals("117", tapAndAnswer(inland, DialogInterface.BUTTON_POSITIVE));
		// The abroad row dials the same number with +41 in front: "117" becomes "+41117".
		assertEquals("+41117", tapAndAnswer(abroad, DialogInterface.BUTTON_POSITIVE));

		// The glass partner entry in groupCH dials straight away after the popup, without a second
		// screen.
		assertEquals("800300400", tapAndAnswer(contact.findViewById(R.id.glass_partner), DialogInterface.BUTTON_POSITIVE));
	}
}
