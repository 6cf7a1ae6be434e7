/*
 * Builds ClaimsActivity on its own and inspects its banner switcher, the view with id pub_flip,
 * under static ConfigProperties flags that are set before each build. The first test advances the
 * paused main looper to see the banner change image by itself and wrap round, and checks that the
 * new home screen hides it. The second test enables campaigns, taps the banner and checks the link
 * it opens. It does this first as the content gives it, then after writing a urls.txt mapping into
 * the campaigns content folder.
 */
package com.dalnetix.android.smartclaims.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.claims.view.ClaimsActivity;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;
import com.dalnetix.android.smartclaims.app.view.ViewFileActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The banner on the claims screen (the claims tab without the new home screen) flips the banner
 * images of the content, or the campaigns when enabled; a tap opens the banner's link.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewTouchAutoSwitcherTest {

	/**
	 * JUnit makes a new instance for each test, so each test reads the application of its own
	 * Robolectric environment.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void bannerImagesFlipByThemselves() {
		ConfigProperties.new_home_screen = false;
		ViewTouchAutoSwitcher banner = claimsBanner();
		assertTrue(banner.isShown());
		assertEquals(2, banner.getChildCount()); // banner1.png, banner2.png
		assertNotNull(banner.getChildAt(0).getBackground());
		assertEquals(0, banner.getDisplayedChild());
		// With two children the index wraps round. Child 0 becomes child 1 within 5 s of looper
		// time, and 4 s more brings it back to 0.
		ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
		assertEquals(1, banner.getDisplayedChild());
		ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
		assertEquals(0, banner.getDisplayedChild());
		tap(banner);
		assertNull(shadowOf(app).getNextStartedActivity()); // plain banners have no link

		ConfigProperties.new_home_screen = true;
		// The banner of a screen built with the new home screen on exists but is not shown.
		assertFalse(claimsBanner().isShown());
	}

	@Test
	public void campaignBannerOpensItsLink() throws IOException {
		ConfigProperties.new_home_screen = false;
		ConfigProperties.enable_campaigns = true;
		ViewTouchAutoSwitcher banner = claimsBanner();
		// With campaigns on, the campaign images replace the content's banners. Here the campaigns
		// folder holds one image.
		assertEquals(1, banner.getChildCount()); // campaign1.png
		tap(banner);
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// Without a mapping, a tap opens the campaign's web link in the browser.
		assertEquals("https://www.example.com/campaign", web.getDataString());

		File campaigns = ContentFiles.getContentDirectory(ContentFiles.ContentDir.CAMPAIGNS);
		// Each urls.txt line maps an image name to a page as name=page. The page resolves to a
		// file in the same campaigns folder, as the path asserted below shows.
		try (Writer urls = new FileWriter(new File(campaigns, "urls.txt"))) {
			urls.write("campaign1.png=offer.html\n");
		}
		// The banner is built again so that it reads the mapping just written.
		tap(claimsBanner());
		Intent local = shadowOf(app).getNextStartedActivity();
		assertEquals(ViewFileActivity.class.getName(), local.getComponent().getClassName());
		assertEquals(new File(campaigns, "offer.html").getPath(), local.getStringExtra("fileName"));
	}

	/**
	 * Builds a fresh ClaimsActivity on each call, so the flags and files as they stand at that
	 * moment take effect.
	 */
	private ViewTouchAutoSwitcher claimsBanner() {
		ClaimsActivity claims = Robolectric.buildActivity(ClaimsActivity.class).setup().get();
		return (ViewTouchAutoSwitcher) claims.findViewById(R.id.pub_flip);
	}

	/**
	 * A down event and then an up event 50 ms later, at the same point, make a tap. Both are
	 * dispatched straight to the banner.
	 */
	private static void tap(ViewTouchAutoSwitcher banner) {
		long now = SystemClock.uptimeMillis();
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
