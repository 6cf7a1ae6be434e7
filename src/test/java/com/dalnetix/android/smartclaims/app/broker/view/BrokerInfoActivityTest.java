/*
 * Exercises the broker list and form screens against the app database. Each test starts from empty
 * Policy, Profile and Broker tables plus one stored profile. Screens are chained by taking the
 * intent the previous screen started from the shadow application and building the next activity
 * from it. Confirmation dialogs are answered by pressYes. mail opens a broker's form, taps mail
 * and unwraps the chooser, so the body can be checked for the profile, broker and policy details.
 */
package com.dalnetix.android.smartclaims.app.broker.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.BrokerDbBean;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.dao.database.DbAdapter;
import com.dalnetix.android.smartclaims.app.dao.impl.BrokerDao;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.profile.PolicyCarActivity;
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

/** Brokers are listed, added, edited and deleted; the form mails and calls the broker. */
@RunWith(RobolectricTestRunner.class)
public class BrokerInfoActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Emptying all three tables makes the counts below exact: one cell after adding, and zero
		// brokers after deleting.
		for (String table : new String[] { "Policy", "Profile", "Broker" }) {
			DbAdapter.getWritableDatabase().delete(table, null, null);
		}
		ProfileDbBean profile = new ProfileDbBean();
		profile.setFirstName("Ana");
		profile.setLastName("Silva");
		profile.setMobilePhone("912345678");
		profile.setMail("ana@example.pt");
		// The profile is stored through the DAO with the application. Its first name later has to
		// appear in the broker mail.
		ProfileDao.addProfile(profile, app);
	}

	/**
	 * Each form field is a layout holding its own my_edit text box, so the box is looked up inside
	 * the field's view.
	 */
	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field).findViewById(R.id.my_edit)).setText(text);
	}

	private static void pressYes() {
		// After the positive button of the newest dialog is clicked, the main looper runs so that
		// whatever the click posted happens before the test goes on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private BrokerFormActivity openForm(long brokerId) {
		Intent form = new Intent(app, BrokerFormActivity.class).putExtra("brokerId", brokerId);
		return Robolectric.buildActivity(BrokerFormActivity.class, form).setup().get();
	}

	/** Taps "mail" on the broker's form and returns the mail the chooser offers. */
	private Intent mail(long brokerId) {
		openForm(brokerId).findViewById(R.id.broker_mail).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		// The form does not send the mail directly. It starts a chooser, and the send intent to
		// check is the chooser's EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static long addBroker(String name, String mail) {
		BrokerDbBean broker = new BrokerDbBean();
		broker.setFirstName(name);
		broker.setEmail(mail);
		return BrokerDao.addBroker(broker);
	}

	@Test
	public void addsCallsMailsAndDeletesABroker() {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		home.goToBrokerInfo(null);
		ActivityController<BrokerInfoActivity> controller = Robolectric
				.buildActivity(BrokerInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		BrokerInfoActivity list = controller.get();

		list.findViewById(R.id.add_button).performClick();
		BrokerFormActivity form = Robolectric
				.buildActivity(BrokerFormActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		type(form, R.id.broker_firstname, "Bruno");
		// With only a first name typed, the save button is disabled. It is pressed after a phone
		// number and a mail address are added.
		assertFalse(form.findViewById(R.id.policy_valid_button).isEnabled());
		type(form, R.id.broker_home, "213000111");
		type(form, R.id.broker_email, "bruno@broker.pt");
		form.findViewById(R.id.policy_valid_button).performClick();
		// The form hands back the new broker's id in its result intent; -1 marks a missing extra.
		long brokerId = shadowOf(form).getResultIntent().getLongExtra("brokerId", -1);

		// Pausing and resuming the list is what brings the new broker in, shown as one cell whose
		// detail is the mail address.
		controller.pause().resume();
		ViewGroup cells = (ViewGroup) list.findViewById(R.id.cell_list);
		assertEquals(1, cells.getChildCount());
		assertEquals("bruno@broker.pt", ((TextView) cells.getChildAt(0).findViewById(R.id.broker_detail)).getText().toString());

		cells.getChildAt(0).findViewById(R.id.broker_cell).performClick();
		BrokerFormActivity edit = Robolectric
				.buildActivity(BrokerFormActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		edit.findViewById(R.id.broker_call).performClick();
		// Calling asks for confirmation first. After yes, a dial intent with the broker's home
		// number is started.
		pressYes();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:213000111", dial.getDataString());

		PolicyDbBean car = new PolicyDbBean();
		car.setPolicyKind("POLICY_CAR");
		car.setPolicyNumber("CAR-1");
		// The id arrives as a long and the bean takes an int. Linking this car policy to the
		// broker means the mail body must also list CAR-1.
		car.setBrokerId((int) brokerId);
		ProfileDao.addPolicy(car);
		Intent mail = mail(brokerId);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("text/html", mail.getType());
		assertArrayEquals(new String[] { "bruno@broker.pt" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Ana") && body.contains("Bruno") && body.contains("213000111") && body.contains("CAR-1"));

		((ViewGroup) list.findViewById(R.id.deletion_btn_list)).getChildAt(0).performClick();
		// Deleting from the list also asks first. After yes, both the cells and the Broker table
		// are empty.
		pressYes();
		assertEquals(0, cells.getChildCount());
		assertEquals(0, BrokerDao.getBrokerCount());
	}

	@Test
	public void contractsFollowTheBrokerChosenInTheSpinnerAfterDeletions() {
		// Removing the first broker leaves the second and third, with a gap in the ids, so a
		// mix-up between spinner position and broker id would show.
		long first = addBroker("Alice", "alice@broker.pt");
		long second = addBroker("Bea", "bea@broker.pt");
		BrokerDao.removeBroker(first);
		long third = addBroker("Carla", "carla@broker.pt");

		// A policyId of -1 opens the car policy form with no stored policy behind it.
		PolicyCarActivity policy = Robolectric
				.buildActivity(PolicyCarActivity.class, new Intent(app, PolicyCarActivity.class).putExtra("policyId", -1L))
				.setup().get();
		type(policy, R.id.policy_number, "CAR-7");
		type(policy, R.id.policy_vehicle_registration, "BB-22-33");
		((Spinner) policy.findViewById(R.id.spinner1)).setSelection(1);
		// The looper runs so the spinner selection reaches the activity before the save click.
		ShadowLooper.idleMainLooper();
		policy.findViewById(R.id.policy_valid_button).performClick();

		// Spinner position 1 ties CAR-7 to the third broker, not the second, and the link still
		// holds after the second broker is removed.
		assertTrue(mail(third).getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("CAR-7"));
		assertFalse(mail(second).getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("CAR-7"));
		BrokerDao.removeBroker(second);
		assertTrue(mail(third).getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("CAR-7"));
	}
}
