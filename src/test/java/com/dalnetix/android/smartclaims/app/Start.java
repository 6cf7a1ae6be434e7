package com.dalnetix.android.smartclaims.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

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
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		while (intent != null) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("START: " + cls.getName());
			screen = Robolectric.buildActivity(cls, intent).setup().get();
			ShadowLooper.idleMainLooper();
			intent = shadowOf(app).getNextStartedActivity();
		}
		System.out.println("SCREEN: " + screen.getClass().getName());
		View decor = screen.getWindow().getDecorView();
		for (String text : visibleTexts(decor, new ArrayList<String>())) {
			System.out.println("  " + text);
		}
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("build.dir", "target"), "start.png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PNG: " + System.getProperty("build.dir", "target") + "/start.png");
	}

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
