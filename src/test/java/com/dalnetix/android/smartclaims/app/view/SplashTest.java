package com.dalnetix.android.smartclaims.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the launcher (Splash) opens the home screen, whose buttons show. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void launcherOpensHomeScreen() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Splash.class.getName(), launch.getComponent().getClassName());

		Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, next).setup().get();
		View decor = home.getWindow().getDecorView();
		for (String label : new String[] { "Claims", "Profile", "Contacts", "Tips" }) {
			ArrayList<View> found = new ArrayList<View>();
			decor.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
			assertTrue(label, !found.isEmpty() && found.get(0).isShown());
		}
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
