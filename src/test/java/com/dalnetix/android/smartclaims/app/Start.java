/*
 * Starts each local server replacement and seeds it before any activity is built, so the app's
 * first requests at start reach them. The launcher intent is then followed one activity at a time
 * until nothing new is started. After that, the queued content update is awaited, and the last
 * screen is printed and drawn to a PNG.
 */
package com.dalnetix.android.smartclaims.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.AnalyticsServer;
import localserver.AssistanceServer;
import localserver.PlacesServer;
import localserver.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start runner (mvn -B test -Dtest=Start): starts the local server replacements, starts the manifest's
 * launcher activity, follows each activity it starts until one stays, prints that screen's class and visible
 * texts, and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AssistanceServer.start();
		AnalyticsServer.start();
		PlacesServer.start();
		PlacesServer.pointAppAtIt();
		UpdateServer updates = UpdateServer.start();
		// updates.txt lists tips_car.zip with a date, and the zip holds a new tips_car/index.txt,
		// so the start finds a content update to fetch and show in the toast at 646.
		updates.put("release/updates.txt", "tips_car.zip=2030-01-01 10:00\n".getBytes(StandardCharsets.UTF_8));
		updates.put("release/tips_car.zip", UpdateServer.zip("tips_car/index.txt",
				"title.1=Updated tip\nurl.1=https://www.example.com/updated-tip\nicon.1=updated.png\n"));

		// Host parts: the package's signature (the analytics SDK reads it) and a last known location.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
		MapSteps.here(app, 38.72, -9.14);

		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		// Each built activity may start another; getNextStartedActivity returns null once nothing
		// more was started, and the loop ends on the screen that stays.
		while (intent != null) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("START: " + cls.getName());
			screen = Robolectric.buildActivity(cls, intent).setup().get();
			// Runs main-looper tasks that are already due, so starts posted during the lifecycle
			// are queued before the check.
			ShadowLooper.idleMainLooper();
			intent = shadowOf(app).getNextStartedActivity();
		}
		// the content update runs on the serial executor: wait for it, then show its toast
		CountDownLatch updated = new CountDownLatch(1);
		// The serial executor runs its tasks in order, so this countDown runs only after the
		// update task queued before it. The await result is ignored, so after 20 s the run goes on
		// regardless.
		AsyncTask.SERIAL_EXECUTOR.execute(updated::countDown);
		updated.await(20, TimeUnit.SECONDS);
		// Delivers what the update task posted back to the main thread, such as its toast.
		ShadowLooper.idleMainLooper();
		System.out.println("TOAST: " + ShadowToast.getTextOfLatestToast());
		System.out.println("SCREEN: " + screen.getClass().getName());
		View decor = screen.getWindow().getDecorView();
		for (String text : visibleTexts(decor, new ArrayList<String>())) {
			System.out.println("  " + text);
		}
		// Relies on setup having laid the window out with a non-zero size.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("build.dir", "target"), "start.png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PNG: " + System.getProperty("build.dir", "target") + "/start.png");
	}

	/**
	 * Walks the tree depth-first in child order. A hidden view stops the walk for its whole
	 * subtree, and empty TextViews are skipped.
	 */
	private static List<String> visibleTexts(View view, List<String> texts) {
		if (!view.isShown()) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				visibleTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
		return texts;
	}
}
