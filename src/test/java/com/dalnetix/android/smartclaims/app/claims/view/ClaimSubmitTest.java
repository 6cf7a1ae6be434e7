/*
 * Tests the submit flow for car and property claims. Files named from the claim id and timestamp
 * are written, the details screen is opened and submit is tapped. Each test checks the chooser,
 * the wrapped mail intent with its recipients, subject and body, and reads the attachments back
 * through the content resolver. The confirmation dialog is then answered: yes marks the claim
 * submitted and, after a second dialog, closes the screen and locks the claim, while no leaves it
 * open.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.FileContentProvider;
import com.dalnetix.android.smartclaims.app.business.utils.FilesUtil;
import com.dalnetix.android.smartclaims.app.dao.impl.BrokerDao;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Submit a claim by mail through a chooser, then confirm it was sent and lock the claim. */
@RunWith(RobolectricTestRunner.class)
public class ClaimSubmitTest {

	/**
	 * Used for the content resolver that reads attachments and for the intents that open screens.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Screens under test that look at the external storage state see it as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Writes the bytes to the path ContentFiles gives for this name and returns the same bytes, so
	 * the test can compare them with what the mail attaches.
	 */
	private static byte[] write(String name, byte[] bytes) throws Exception {
		try (OutputStream out = new FileOutputStream(ContentFiles.getContentFile(name))) {
			out.write(bytes);
		}
		return bytes;
	}

	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 4x3 bitmap encoded as PNG gives real image bytes for the damages sketch and the
		// photos.
		Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Reads an attachment as the mail app does: its name through query, its bytes through openInputStream. */
	private byte[] read(Uri uri, String expectedName) throws Exception {
		// Attachments must be served by the app's own FileContentProvider, not by raw file URIs.
		assertEquals(FileContentProvider.getContentURI().getAuthority(), uri.getAuthority());
		try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			// The display name the mail app would show must be the stored file name.
			assertEquals(expectedName, c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		}
		try (InputStream in = app.getContentResolver().openInputStream(uri)) {
			return in.readAllBytes();
		}
	}

	/** Taps submit and returns the mail intent inside the chooser (request code 16). */
	private Intent submit(Activity details) {
		// Checks the request code 16, the chooser action and title, and that the mail grants read
		// access to its attachment URIs.
		details.findViewById(R.id.claim_details_button).performClick();
		ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(16, started.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
		assertEquals(details.getString(R.string.submit_mail_chooser), started.intent.getStringExtra(Intent.EXTRA_TITLE).toString());
		Intent mail = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("text/html", mail.getType());
		assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// back from the mail app: "Has the e-mail been sent?"
		shadowOf(details).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(details.getString(R.string.alert_view_email_sent_confirmation),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		return mail;
	}

	/**
	 * Clicks a button on the latest dialog, then idles the main looper so the click's posted work,
	 * including any next dialog, runs before the test reads state.
	 */
	private static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void carClaimGoesByMailWithItsFilesAndIsLockedOnceSent() throws Exception {
		PolicyDbBean[] p = ClaimsData.profile("POLICY_CAR");
		long id = ClaimsData.claim(p[0], 1);
		String ts = ClaimDao.getClaimFromId(id).getTimestamp();
		// The three files carry the names the app derives from the claim id and timestamp, so
		// submit finds and attaches them.
		byte[] damages = write(FilesUtil.getDamagesImageFileName(id, ts), png());
		byte[] photo = write(FilesUtil.buildPictureName(id, 3, ts), png());
		byte[] voice = write(FilesUtil.getCircumstanceAudioFileName(id, ts), "3gp-audio".getBytes(StandardCharsets.US_ASCII));

		ClaimsActivity claims = Robolectric.buildActivity(ClaimsActivity.class,
				new Intent(app, ClaimsActivity.class).putExtra("policyKind", "POLICY_CAR")).setup().get();
		((ViewGroup) claims.findViewById(R.id.cell_list)).getChildAt(0).findViewById(R.id.profile_cell).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		ClaimCarDetailsActivity details = Robolectric.buildActivity(ClaimCarDetailsActivity.class, open).setup().get();

		Intent mail = submit(details);
		// With the policy's broker present, the mail goes to the broker's address.
		assertArrayEquals(new String[] { "broker@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(" (" + details.getString(R.string.motor_damage_claim_view_title) + ") "
				+ details.getString(R.string.subject_mail_android), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Ana") && body.contains("P1") && body.contains("AA-01") && body.contains("broker@example.org"));
		List<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Three attachments, in this order: damages image, photo, voice recording.
		assertEquals(3, files.size());
		assertArrayEquals(damages, read(files.get(0), FilesUtil.getDamagesImageFileName(id, ts)));
		assertArrayEquals(photo, read(files.get(1), FilesUtil.buildPictureName(id, 3, ts)));
		assertArrayEquals(voice, read(files.get(2), FilesUtil.getCircumstanceAudioFileName(id, ts)));

		// The first yes marks the claim submitted but leaves the screen open, since a second
		// dialog follows.
		answer(DialogInterface.BUTTON_POSITIVE); // sent
		assertTrue(ClaimDao.getClaimFromId(id).wasSubmitted());
		assertFalse(details.isFinishing());
		// Confirming the second dialog finishes the details screen.
		answer(DialogInterface.BUTTON_POSITIVE); // "will be sent": OK
		assertTrue(details.isFinishing());

		// opened again, the claim is locked: no submit button
		details = Robolectric.buildActivity(ClaimCarDetailsActivity.class, open).setup().get();
		assertEquals(View.INVISIBLE, details.findViewById(R.id.claim_details_button).getVisibility());
		assertFalse(details.findViewById(R.id.claim_details_button).isEnabled());
	}

	@Test
	public void mailNotSentKeepsTheClaimOpen() {
		PolicyDbBean[] p = ClaimsData.profile("POLICY_CAR");
		long id = ClaimsData.claim(p[0], 1);
		// the policy's broker was deleted since: the mail goes to the claim address
		BrokerDao.removeBroker(p[0].getBrokerId());
		ClaimCarDetailsActivity details = Robolectric.buildActivity(ClaimCarDetailsActivity.class,
				new Intent(app, ClaimCarDetailsActivity.class).putExtra("claimId", id)).setup().get();
		assertArrayEquals(new String[] { ConfigProperties.claim_submission_email_address_car },
				submit(details).getStringArrayExtra(Intent.EXTRA_EMAIL));
		// Answering no leaves the claim unsubmitted, the screen open and submit still enabled.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ClaimDao.getClaimFromId(id).wasSubmitted());
		assertFalse(details.isFinishing());
		assertTrue(details.findViewById(R.id.claim_details_button).isEnabled());
	}

	@Test
	public void propertyClaimInAnHtmlAttachmentGoesToThePropertyAddress() throws Exception {
		// Static flags: the body is sent as an HTML attachment and broker details are left out, so
		// the mail goes to the property claim address.
		ConfigProperties.EnableEmailBodyInHTMLAttachment = true;
		ConfigProperties.enable_broker_info = false;
		PolicyDbBean[] p = ClaimsData.profile("POLICY_PROPERTY");
		long id = ClaimsData.claim(p[0], 3);
		String ts = ClaimDao.getClaimFromId(id).getTimestamp();
		write(FilesUtil.buildPictureName(id, 1, ts), png());
		ClaimPropertyDetailsActivity details = Robolectric.buildActivity(ClaimPropertyDetailsActivity.class,
				new Intent(app, ClaimPropertyDetailsActivity.class).putExtra("claimId", id)).setup().get();

		Intent mail = submit(details);
		assertArrayEquals(new String[] { ConfigProperties.claim_submission_email_address_property },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The subject carries the first entry of the property description array, wrapped as "
		// (type) " before the localised subject text.
		String type = details.getResources().getStringArray(R.array.claims_property_array_description)[0];
		assertEquals(" (" + type + ") " + details.getString(R.string.subject_mail_android), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Only mail.html is attached; the photo written above is embedded in it as a base64 PNG
		// data image rather than sent as its own file.
		assertEquals(1, files.size());
		String html = new String(read(files.get(0), "mail.html"), StandardCharsets.UTF_8);
		assertTrue(html, html.startsWith("<html>") && html.contains("Ana") && html.contains(type)
				&& html.contains("<img src='data:image/png;base64,"));
	}
}
