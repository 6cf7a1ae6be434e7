/*
 * Runs the QR profile import: ScanProfileActivity offers the scan, ProfileReader starts the SCAN
 * intent, and the test types the scanned text into CaptureActivity's form and returns its result
 * to ProfileReader. Each test then reads ProfileDao to check that a car plist and a property plist
 * are saved with their fields, and that text which is not a profile leaves the stored profile
 * unchanged.
 */
package com.dalnetix.android.smartclaims.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.dao.database.DbAdapter;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.profile.view.ProfileReader;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A scanned QR profile (the plist its parser documents) is saved with its car policy. */
@RunWith(RobolectricTestRunner.class)
public class ScanProfileActivityTest {

	/**
	 * The keys are not in the order they are read back (ln precedes fn), so the parser must match
	 * by key; the six strings in the cts array come back as number, registration, model and agent
	 * number, and the policy is saved as a car.
	 */
	private static final String QR = "<plist version=\"1.0\"><dict><key>cts</key><array><string>POL-123</string>"
			+ "<string>AA-11-22</string><string>Seat</string><string>Ibiza</string><string>Rui Agent</string>"
			+ "<string>912000111</string></array><key>ln</key><string>Silva</string><key>fn</key><string>Ana</string>"
			+ "<key>mail</key><string>ana@example.pt</string><key>pn1</key><string>213000000</string>"
			+ "<key>pn2</key><string>912345678</string><key>str</key><string>Rua A 1</string>"
			+ "<key>city</key><string>Lisboa</string><key>ctry</key><string>Portugal</string></dict></plist>";

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The QR scan is offered on devices with a camera.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ConfigProperties.load();
		// Only Policy and Profile are cleared, the two tables these tests read back.
		DbAdapter.getWritableDatabase().delete("Policy", null, null);
		DbAdapter.getWritableDatabase().delete("Profile", null, null);
	}

	/** ProfileReader opens the scanner; the text typed into it comes back as the scan. */
	private ProfileReader scan(Intent readerIntent, String text) {
		// Building ProfileReader is enough to start the scanner; it needs no click.
		ProfileReader reader = Robolectric.buildActivity(ProfileReader.class, readerIntent).setup().get();
		Intent scanner = shadowOf(app).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
		// The scanner's content holds a form whose first child is the text field and whose second
		// child is the button that returns that text as the scan.
		ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(text);
		form.getChildAt(1).performClick();
		// CaptureActivity's result code and intent are delivered to the reader by hand, as the two
		// activities are built separately.
		shadowOf(reader).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		// The reader finishes after every scan, including text that does not parse.
		assertTrue(reader.isFinishing());
		return reader;
	}

	@Test
	public void scannedProfileAndCarPolicyAreSaved() {
		// needToAsk is true before the offer screen is shown and false once it has been, so the
		// scan is offered a single time.
		assertTrue(ScanProfileActivity.needToAsk(app));
		ScanProfileActivity ask = Robolectric.buildActivity(ScanProfileActivity.class).setup().get();
		assertFalse(ScanProfileActivity.needToAsk(app));
		// The left button is the one that starts ProfileReader.
		ask.findViewById(com.dalnetix.android.smartclaims.app.R.id.left_button).performClick();
		scan(shadowOf(app).getNextStartedActivity(), QR);

		ProfileDbBean profile = ProfileDao.getProfile();
		assertEquals("Ana", profile.getFirstName());
		assertEquals("Silva", profile.getLastName());
		assertEquals("ana@example.pt", profile.getMail());
		assertEquals("213000000", profile.getHomePhone());
		assertEquals("912345678", profile.getMobilePhone());
		assertEquals("Rua A 1", profile.getStreet());
		assertEquals("Lisboa", profile.getCity());
		assertEquals("Portugal", profile.getCountry());
		assertEquals(1, profile.getPolicyList().size());
		PolicyDbBean car = profile.getPolicyList().get(0);
		assertEquals("POLICY_CAR", car.getPolicyKind());
		assertEquals("POL-123", car.getPolicyNumber());
		assertEquals("AA-11-22", car.getVehicleRegistration());
		assertEquals("Ibiza", car.getVehicleModel());
		assertEquals("912000111", car.getAgentNumber());
	}

	@Test
	public void aScannedPropertyPolicyIsSaved() {
		// Four strings in cts (number, address, postal code, city) make the scanned policy a
		// property rather than a car.
		scan(new Intent(app, ProfileReader.class), "<plist version=\"1.0\"><dict><key>cts</key><array><string>H-9</string>"
				+ "<string>Rua B 2</string><string>1000-001</string><string>Lisboa</string></array>"
				+ "<key>fn</key><string>Ana</string></dict></plist>");
		// get(0) is the scanned policy, because setUp emptied the Policy table.
		PolicyDbBean home = ProfileDao.getProfile().getPolicyList().get(0);
		assertEquals("POLICY_PROPERTY", home.getPolicyKind());
		assertEquals("H-9", home.getPolicyNumber());
		assertEquals("1000-001", home.getPropertyPostalCode());
	}

	@Test
	public void textThatDoesNotParseKeepsTheStoredProfile() {
		ProfileDbBean stored = new ProfileDbBean();
		stored.setFirstName("Rita");
		PolicyDbBean home = new PolicyDbBean();
		home.setPolicyKind("POLICY_PROPERTY");
		home.setPolicyNumber("H-1");
		stored.addPolicy(home);
		ProfileDao.addProfile(stored, app);

		Intent reader = new Intent(app, ProfileReader.class);
		// Both texts are scanned with the same reader intent; a plain URL and a cut-off plist
		// fragment each must leave first name and policy unchanged.
		for (String text : new String[] { "http://example.pt/not-a-profile", "<key>fn</key><string>Bob" }) {
			scan(reader, text);
			assertEquals("Rita", ProfileDao.getProfile().getFirstName());
			assertEquals("H-1", ProfileDao.getProfile().getPolicyList().get(0).getPolicyNumber());
		}
	}
}
