/*
 * Drives Home -> Tips -> a topics screen (UsefulInformationActivity) and checks what the topics
 * list shows and what each topic opens. Topics come from the content folder's index.txt: a local
 * page goes to ViewFileActivity with its file path, a web address goes to ACTION_VIEW, and a PDF
 * is copied and handed to a PDF viewer, or an alert appears when no application can open it.
 * ConfigProperties flags decide which Tips entries are visible, and the About entry shows the app
 * version. The helpers find views by their visible text and climb to the nearest clickable parent.
 */
package com.dalnetix.android.smartclaims.app.support.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;
import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;
import com.dalnetix.android.smartclaims.app.view.ViewFileActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Tips -> useful information lists the topics of the content folder's index.txt with their icons; a
 * topic opens its web page, its local page in the viewer, or its PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class TipsActivityTest {

	/**
	 * Its shadow keeps each started intent, and checkActivities is switched on through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void carTipsListTopicsWithIconsAndOpenThem() {
		Activity topics = openTips(R.id.motor_claim_type);
		assertEquals("Car tips", ((TextView) topics.findViewById(R.id.useful_title_page)).getText().toString());
		for (String title : new String[] { "After an accident", "Accident report", "Road safety" }) {
			// The title text sits two levels below the topic cell, so the cell and its icon are
			// reached through two getParent calls.
			View cell = (View) find(topics, title).getParent().getParent();
			ImageView icon = (ImageView) cell.findViewById(R.id.cell_icon);
			assertTrue(title, icon.isShown());
			assertNotNull(title, icon.getDrawable());
		}

		click(topics, "After an accident");
		Intent local = shadowOf(app).getNextStartedActivity();
		assertEquals(ViewFileActivity.class.getName(), local.getComponent().getClassName());
		// The expected page is accident.html in the folder that ContentFiles picks for TIPS_CAR,
		// and the test also checks that this file exists.
		File page = new File(ContentFiles.getContentDirectory(ContentFiles.ContentDir.TIPS_CAR), "accident.html");
		assertEquals(page.getPath(), local.getStringExtra("fileName"));
		assertTrue(page.isFile());
		ViewFileActivity viewer = Robolectric.buildActivity(ViewFileActivity.class, local).setup().get();
		assertEquals("After an accident", ((TextView) viewer.findViewById(R.id.sub_view_title)).getText().toString());
		assertEquals("file://" + page.getPath(), shadowOf((WebView) viewer.findViewById(R.id.web_view)).getLastLoadedUrl());

		click(topics, "Road safety");
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.example.com/road-safety", web.getDataString());
	}

	@Test
	public void pdfTopicOpensInAPdfViewerOrSaysThereIsNone() {
		// External storage is set as mounted before the PDF topic is opened; the PDF intent then
		// points at a copy of guide.pdf.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity topics = openTips(R.id.property_claim_type_choice_image);
		click(topics, "Home insurance guide");
		Intent pdf = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("application/pdf", pdf.getType());
		File copy = new File(pdf.getData().getPath());
		File original = new File(ContentFiles.getContentDirectory(ContentFiles.ContentDir.TIPS_PROPERTY), "guide.pdf");
		assertTrue(copy.isFile());
		// The copy must be a different file with the same length as the original, so the viewer is
		// given the copy and never the content folder's own file.
		assertFalse(copy.equals(original));
		assertEquals(original.length(), copy.length());

		// From here on, starting an intent that no activity resolves fails, so the second tap on
		// the PDF topic must show the no-viewer alert.
		shadowOf(app).checkActivities(true); // no application handles PDF files
		click(topics, "Home insurance guide");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(app.getString(R.string.alert_no_pdf_viewer_title), shadowOf(alert).getTitle().toString());
	}

	@Test
	public void disabledTipsAreHiddenAndAboutShowsTheVersion() {
		// These flags are read when HomeScreenActivity and TipsActivity are built, so they have to
		// be set before either one is created.
		ConfigProperties.enable_car_functionality = false;
		ConfigProperties.display_customer_tips = false;
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		click(home, "Tips");
		TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertFalse(tips.findViewById(R.id.motor_claim_type).isShown());
		assertFalse(tips.findViewById(R.id.customer_satisfaction_guarantee).isShown());
		assertTrue(tips.findViewById(R.id.property_claim_type_choice_image).isShown());

		tips.findViewById(R.id.info_about).performClick();
		Activity about = Robolectric.buildActivity(UsefulInformationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		TextView version = (TextView) about.findViewById(R.id.text_version);
		assertTrue(version.isShown());
		// The version line joins the app name and its version into a single text.
		assertEquals("Smart Claims version 1.0", version.getText().toString());
		assertTrue(find(about, "About this app").isShown());
	}

	/** Home -> Tips -> the entry with the given id: the topics screen it opens. */
	private Activity openTips(int entryId) {
		// Every screen is built from the intent that the previous one started, so each step uses
		// the real navigation and its extras.
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		click(home, "Tips");
		TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		tips.findViewById(entryId).performClick();
		return Robolectric.buildActivity(UsefulInformationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private static View find(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches visible text; the assertion fails with the searched text as
		// its message when nothing matches, and otherwise the first match is returned.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertFalse(text, found.isEmpty());
		return found.get(0);
	}

	/** Taps the view showing the text, or the clickable area around it. */
	private static void click(Activity activity, String text) {
		View view = find(activity, text);
		// Climbs the parents until it reaches a clickable view, because the text view is often
		// just a label inside a clickable row.
		while (!view.isClickable()) {
			ViewParent parent = view.getParent();
			view = (View) parent;
		}
		// performClick returns true only when a click listener ran, so a row without one fails the
		// test.
		assertTrue(text, view.performClick());
	}
}
