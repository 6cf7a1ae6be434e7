/*
 * Shared steps for the claim screen tests: storing a profile with given policies, finding list
 * cells by their localised title, tapping them, and simulating back presses and touches. open and
 * returnTo handle a parent and child screen in turn. open reads the parent's next started
 * activity, checks its class and request code, pauses the parent and builds the child. returnTo
 * hands the finished child's result code and intent back under the same request code and resumes
 * the parent.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.dao.database.ProfileDbAdapter;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** What the user does on the claim details screens and their child screens, for the tests. */
final class ClaimScreenSteps {

	/**
	 * Only static steps; no instances.
	 */
	private ClaimScreenSteps() {
	}

	/** The user's profile with these policies, replacing the stored one as ProfileDao.addProfile does (without its device registration). */
	static void profileWith(PolicyDbBean... policies) {
		// The old profile goes first, so policies from an earlier test do not stay behind.
		ProfileDao.removeProfile();
		ProfileDbBean profile = new ProfileDbBean();
		profile.setFirstName("Ana");
		profile.setLastName("Silva");
		profile.setMobilePhone("912345678");
		profile.setMail("ana@example.org");
		// Each policy is stored through addPolicy; the profile row is then inserted straight
		// through the adapter.
		for (PolicyDbBean policy : policies) {
			ProfileDao.addPolicy(policy);
		}
		ProfileDbAdapter.insert(profile);
	}

	/**
	 * Walks the rows of claim_details_list and returns the first row whose first-line text equals
	 * the localised title. Rows without a first line, such as radio rows, are skipped; if no row
	 * matches, the step fails with an AssertionError naming the title.
	 */
	static View cell(Activity screen, int title) {
		LinearLayout list = (LinearLayout) screen.findViewById(R.id.claim_details_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView first = (TextView) list.getChildAt(i).findViewById(R.id.claim_details_cell_first_line);
			if (first != null && screen.getString(title).equals(first.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no cell " + screen.getString(title));
	}

	/**
	 * Same search as cell, but matched on the radio row's text view, since radio rows have no
	 * first line.
	 */
	static View radioCell(Activity screen, int title) {
		LinearLayout list = (LinearLayout) screen.findViewById(R.id.claim_details_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.claim_table_drivable_cell_id);
			if (text != null && screen.getString(title).equals(text.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no radio cell " + screen.getString(title));
	}

	static String secondLine(Activity screen, int title) {
		// Fails through cell if the title is absent; a row without a second line would throw a
		// NullPointerException here.
		return ((TextView) cell(screen, title).findViewById(R.id.claim_details_cell_second_line)).getText().toString();
	}

	static void tap(View cell) {
		// The click listener sits on the inner claim_details_cell view, not on the row itself.
		cell.findViewById(R.id.claim_details_cell).performClick();
	}

	/** Builds the screen the parent started (for a result unless the code is -1); the parent goes to the background. */
	static <T extends Activity> ActivityController<T> open(ActivityController<?> parent, int requestCode, Class<T> type) {
		// Reads, and so consumes, the parent's next started activity; if nothing was started this
		// is null and the next line throws.
		ShadowActivity.IntentForResult started = shadowOf(parent.get()).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		// Pausing the parent mirrors it going to the background; returnTo resumes it.
		parent.pause();
		return Robolectric.buildActivity(type, started.intent).setup();
	}

	/** Hands the finished child's result to the parent, which comes back to the front. */
	static void returnTo(ActivityController<?> parent, int requestCode, Activity child) {
		// The child must have finished itself, through back, before its result is read.
		assertTrue(child.isFinishing());
		// Passes the child's own result code and intent under the request code the parent used to
		// start it.
		shadowOf(parent.get()).callOnActivityResult(requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		parent.resume();
	}

	static void back(Activity screen) {
		// Both key down and key up are sent, since the activity's default back handling acts on
		// the up that follows a tracked down.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static void touch(View view, int action, float x, float y) {
		// Down time and event time are the same instant, and the meta state is 0; the event is
		// recycled once dispatched.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tapAt(View view, float x, float y) {
		// A tap is a down then an up at the same coordinates, with no move in between.
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}
}
