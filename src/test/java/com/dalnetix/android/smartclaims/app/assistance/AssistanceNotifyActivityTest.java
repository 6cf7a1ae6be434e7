/*
 * Robolectric tests of the assistance request. The position dialog and map screen come first, then
 * the form's pages, and the request goes to the local assistance service, whose recorded requests
 * are checked at the end. The tests use one home path and one claim path with back, the camera and
 * a returned result. settle moves the paused main looper's clock forward after each action. The
 * helpers walk fixed positions in the pager's view tree, so they depend on the form's layout.
 */
package com.dalnetix.android.smartclaims.app.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.assistance.ui.HorizontalPager;
import com.dalnetix.android.smartclaims.app.claims.view.ClaimCarChoiceActivity;
import com.dalnetix.android.smartclaims.app.claims.view.ClaimCarDetailsActivity;
import com.dalnetix.android.smartclaims.app.claims.view.MapSearchLocationActivity;
import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import localserver.AssistanceServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The assistance request, from the map to the form's pages, sent to the assistance service. */
@RunWith(RobolectricTestRunner.class)
public class AssistanceNotifyActivityTest {

	/**
	 * The device's media scanner (authority "media"), which the platform asks about a camera's file://
	 * output for apps as old as this one: the file keeps its own Uri.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers any method with a Bundle whose EXTRA_STREAM is a file Uri of the path passed,
		 * and the other members below do nothing.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private AssistanceServer server;

	@Before
	public void setUp() {
		// The local assistance server; its requests are read at the end of each test.
		server = AssistanceRequests.server();
		// Registered before any activity is built, so the camera step in the claim test finds
		// storage mounted and the media authority present.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/**
	 * simulateLocation sets the fix and passes it to listeners already registered for GPS. It is
	 * therefore called after the screen is built, and its latitude 38.7075 comes back as the
	 * string checked at 912.
	 */
	private void fix() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(38.7075);
		fix.setLongitude(-9.1364);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** Confirms the position dialog, saves the map as it opens and hands its result back to the screen. */
	private static IntentForResult confirmPositionOnTheMap(Activity screen) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Both screens start the map with request code 999, and its saved result is passed back
		// through receiveResult, so the screen's own result handling starts the form.
		IntentForResult toMap = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MapSearchLocationActivity.class.getName(), toMap.intent.getComponent().getClassName());
		assertEquals(999, toMap.requestCode);
		MapSearchLocationActivity map = Robolectric.buildActivity(MapSearchLocationActivity.class, toMap.intent).setup().get();
		map.findViewById(R.id.btnsave).performClick();
		shadowOf(screen).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		IntentForResult toForm = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(AssistanceNotifyActivity.class.getName(), toForm.intent.getComponent().getClassName());
		return toForm;
	}

	private static ActivityController<AssistanceNotifyActivity> openForm(Intent intent) {
		ActivityController<AssistanceNotifyActivity> form = Robolectric.buildActivity(AssistanceNotifyActivity.class, intent).setup();
		// The form's first page is added to the pager later, so the test polls until exactly one
		// page is present.
		AssistanceRequests.until(() -> pager(form.get()).getChildCount() == 1);
		settle();
		return form;
	}

	private static HorizontalPager pager(Activity form) {
		return (HorizontalPager) form.findViewById(R.id.pager);
	}

	/** The FormLayoutId of the page shown. */
	private static int page(Activity form) {
		HorizontalPager pager = pager(form);
		// The tag stored under R.string.ScrollId holds the page's FormLayoutId as an Integer.
		return (Integer) pager.getChildAt(pager.getCurrentScreen()).getTag(R.string.ScrollId);
	}

	/** The answer view of question q on the page shown (its title comes first). */
	private static View answer(Activity form, int q) {
		HorizontalPager pager = pager(form);
		// The page's first child holds one group per question, counted from 0; in each group child
		// 0 is the title and child 1 the answer.
		ViewGroup content = (ViewGroup) ((ViewGroup) pager.getChildAt(pager.getCurrentScreen())).getChildAt(0);
		return ((ViewGroup) content.getChildAt(q)).getChildAt(1);
	}

	private static void tapRow(Activity form, int q, int row) {
		ListView list = (ListView) answer(form, q);
		// The row's child index stands for its position, which holds while the list is not
		// scrolled.
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		settle();
	}

	private static void next(Activity form) {
		form.findViewById(R.id.btn_next).performClick();
		settle();
	}

	/** Lets the pending work and a one-question page's delayed move (100 ms) run. */
	private static void settle() {
		// Moves the paused looper's clock 200 ms, double the 100 ms move of a one-question page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Waits for the service's answer and confirms the result message. */
	private static void sendAndConfirm(ActivityController<AssistanceNotifyActivity> form) {
		// On the last page next sends the request; RESULT_OK is set once the service answers, and
		// confirming the message finishes the form.
		next(form.get());
		AssistanceRequests.until(() -> shadowOf(form.get()).getResultCode() == Activity.RESULT_OK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(form.get().isFinishing());
	}

	@Test
	public void homeRequestIsAnsweredPageByPageAndSent() {
		AssistanceRequests.profile("AA-11-11");
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		fix();
		home.askForAssistance(null);
		ActivityController<AssistanceNotifyActivity> controller = openForm(confirmPositionOnTheMap(home).intent);
		AssistanceNotifyActivity form = controller.get();

		// Page 1, the car, and page 2, what happened: one question each, a tap moves on.
		assertEquals(1, page(form));
		// Page 1 has one question, so tapping its first row, the only car, moves to page 2 by
		// itself.
		tapRow(form, 0, 0);
		assertEquals(2, page(form));
		tapRow(form, 0, 0);

		// Page 3, the breakdown: a required choice, then a box.
		assertEquals(3, page(form));
		// Next with no breakdown chosen stays on page 3 and shows the need-select toast.
		next(form);
		assertEquals(3, page(form));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(form.getString(R.string.layout_notify_error_need_select)));
		tapRow(form, 0, 1);
		((CheckBox) answer(form, 1)).setChecked(true);
		// From the breakdown page next goes to page 5; page 4 belongs to the accident branch, as
		// the claim test shows.
		next(form);

		// Page 5: a needs item ticked and unticked again is no answer.
		assertEquals(5, page(form));
		((EditText) answer(form, 1)).setText("Near exit 3");
		// A second tap on the same row unticks it, leaving no needs item chosen.
		tapRow(form, 3, 0);
		tapRow(form, 3, 0);
		next(form);
		assertEquals(5, page(form));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(form.getString(R.string.layout_notify_error_need_select_one)));
		tapRow(form, 3, 0);
		next(form);

		// Page 6, the contact from the profile, is the last: next sends.
		assertEquals(6, page(form));
		// Filled in from the profile's contact.
		assertEquals("Ana", ((EditText) answer(form, 1)).getText().toString());
		sendAndConfirm(controller);

		// The first addIncident_v1 call the server recorded.
		AssistanceServer.Request incident = server.requests("addIncident_v1").get(0);
		assertEquals("3", incident.field("incidentType"));
		assertEquals("AA-11-11", incident.field("kyrosDeviceId"));
		assertEquals("38.7075", incident.field("latitude"));
		String answers = incident.field("xmlCase");
		assertTrue(answers, answers.contains("<ReferenceId>ASSISTANCE_REQUEST</ReferenceId>"));
		assertTrue(answers, answers.contains("<QuestionId>3</QuestionId><Order>1</Order>"));
		assertTrue(answers, answers.contains("<Value>BATTERY</Value>"));
		assertTrue(answers, answers.contains("<QuestionId>4</QuestionId><Order>2</Order>"));
		assertTrue(answers, answers.contains("<AnswerId>4</AnswerId><Value>true</Value>"));
		assertTrue(answers, answers.contains("<Value>Near exit 3</Value>"));
		assertTrue(answers, answers.contains("<Value>TOWING</Value>"));
		assertTrue(answers, answers.contains("<Value>912345678</Value>"));
	}

	@Test
	public void claimRequestKeepsItsAnswersThroughBackAndTheCameraAndConfirmsTheCell() throws IOException {
		// Two cars, so row 1 on page 1 picks the second plate, which is checked at 983.
		AssistanceRequests.profile("AA-11-11", "BB-22-22");
		ClaimCarChoiceActivity choice = Robolectric.buildActivity(ClaimCarChoiceActivity.class).setup().get();
		choice.findViewById(R.id.motor_claim_type).performClick();
		ClaimCarDetailsActivity details = Robolectric.buildActivity(ClaimCarDetailsActivity.class,
				shadowOf(choice).getNextStartedActivityForResult().intent).setup().get();
		fix();
		View cell = assistanceCell(details);
		cell.findViewById(R.id.claim_details_cell).performClick();
		IntentForResult toForm = confirmPositionOnTheMap(details);
		// This path opens the form with request code 15, not the one used from Home.
		assertEquals(15, toForm.requestCode);
		ActivityController<AssistanceNotifyActivity> controller = openForm(toForm.intent);
		AssistanceNotifyActivity form = controller.get();

		// The second car; a breakdown, then back: the accident branch instead.
		tapRow(form, 0, 1);
		tapRow(form, 0, 0);
		assertEquals(3, page(form));
		// Back from page 3 returns to page 2, where row 1 takes the accident branch to page 4
		// instead.
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertEquals(2, page(form));
		tapRow(form, 0, 1);
		assertEquals(4, page(form));
		tapRow(form, 0, 0);
		((EditText) answer(form, 1)).setText("2");
		next(form);

		// Page 5: a photo in the second row, taken with the camera while the form waits behind it.
		assertEquals(5, page(form));
		LinearLayout photos = (LinearLayout) answer(form, 2);
		// The first photo slot of the second row of photos.
		View slot = ((ViewGroup) ((ViewGroup) photos.getChildAt(1)).getChildAt(0)).getChildAt(0);
		tap(slot.findViewById(R.id.buttonphotoleft));
		IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1337, camera.requestCode);
		// The form is paused and stopped, as it is while the camera covers it.
		controller.pause().stop();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 64×48 JPEG to the output path, as the camera would.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result arrives between restart and resume, the order the platform uses when the
		// camera returns.
		controller.restart();
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
		controller.resume();
		settle();
		assertEquals(5, page(form));
		// One pager page each for pages 1, 2, 4 and 5, so the breakdown page left by back is not
		// kept.
		assertEquals(4, pager(form).getChildCount());
		assertNotNull(((ImageView) slot.findViewById(R.id.imagephotoleft)).getDrawable());
		((EditText) answer(form, 1)).setText("Car & trailer");
		tapRow(form, 3, 1);
		next(form);
		assertEquals(6, page(form));
		sendAndConfirm(controller);

		// The form's result goes back to the details screen, whose assistance cell then shows the
		// "ok" title.
		shadowOf(details).receiveResult(toForm.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertEquals(details.getString(R.string.claim_table_assistance_cell_title_ok),
				((TextView) cell.findViewById(R.id.claim_details_cell_first_line)).getText().toString());

		AssistanceServer.Request incident = server.requests("addIncident_v1").get(0);
		assertEquals("BB-22-22", incident.field("kyrosDeviceId"));
		String answers = incident.field("xmlCase");
		assertTrue(answers, answers.contains("<Value>ACCIDENT</Value>"));
		// Question 3 belongs to the breakdown page that was left, so its answers are not sent.
		assertFalse(answers, answers.contains("<QuestionId>3</QuestionId>"));
		assertTrue(answers, answers.contains("<AnswerId>6</AnswerId><Value>2</Value>"));
		// The photo itself, as JPEG in Base64
		assertTrue(answers, answers.contains("<AnswerId>9</AnswerId><Value>/9j/"));
		assertTrue(answers, answers.contains("<Value>REPAIR</Value>"));
		// Typed text stays text in both documents
		assertTrue(answers, answers.contains("<Value>Car &amp; trailer</Value>"));
		assertTrue(incident.field("xmlDisplay").contains(">Car &amp; trailer</field>"));
	}

	private static View assistanceCell(Activity details) {
		LinearLayout list = (LinearLayout) details.findViewById(R.id.claim_details_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView first = (TextView) list.getChildAt(i).findViewById(R.id.claim_details_cell_first_line);
			// Rows without a first-line view are skipped; the first row whose title is the "on"
			// assistance text is the cell.
			if (first != null && details.getString(R.string.claim_table_assistance_cell_title_on).equals(first.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no assistance cell");
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// A down and an up event at (1,1), inside the view's own bounds, both with the same time
		// stamp.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
		MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
	}
}
