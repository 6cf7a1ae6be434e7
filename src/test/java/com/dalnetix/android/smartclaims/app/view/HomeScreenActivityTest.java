/*
 * Builds the home screen, clicks two of its links by their text and checks the intents they start,
 * as recorded by the shadow application. A web link becomes an ACTION_VIEW intent carrying the
 * link string from resources. A local link starts ViewFileActivity with a file path extra, and the
 * viewer then loads that path into its WebView.
 */
package com.dalnetix.android.smartclaims.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen's web links open in the browser, a local page in the app's viewer. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

	@Test
	public void webLinkOpensTheBrowserAndLocalLinkTheViewer() {
		Application app = RuntimeEnvironment.getApplication();
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();

		// Each click starts one activity. getNextStartedActivity reads it and also removes it from
		// the queue, so the next read sees the next link's intent.
		click(home, "Link A");
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(app.getString(R.string.home_weblink_A), web.getDataString());

		click(home, "Link H");
		Intent local = shadowOf(app).getNextStartedActivity();
		assertEquals(ViewFileActivity.class.getName(), local.getComponent().getClassName());
		String fileName = local.getStringExtra("fileName");
		// The viewer loads file://<fileName>: the link names the about page in the files folder of the
		// app on a device, where the content is unpacked.
		assertEquals("/data/data/" + app.getPackageName() + "/files/tips_about/about.html", fileName);
		// The asserted path has the device layout, so the file's presence is checked through
		// ContentFiles instead of that path.
		assertTrue(ContentFiles.getContentFile("tips_about/about.html").isFile());

		ViewFileActivity viewer = Robolectric.buildActivity(ViewFileActivity.class, local).setup().get();
		WebView page = (WebView) viewer.findViewById(R.id.web_view);
		assertEquals("file://" + fileName, shadowOf(page).getLastLoadedUrl());
	}

	/**
	 * Clicks the first view whose text contains the label, and fails if no click listener ran.
	 */
	private static void click(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		assertTrue(label, found.get(0).performClick());
	}
}
