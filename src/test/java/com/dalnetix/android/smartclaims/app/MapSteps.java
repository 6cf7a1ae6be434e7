package com.dalnetix.android.smartclaims.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.places.overlay.AxaItemizedOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;

/** Steps the map screens' tests and the start runner share: the host's last fix, taps and reads. */
public final class MapSteps {

	private MapSteps() {
	}

	/** Sets the last known GPS fix, the location service being a host part. */
	public static void here(Context context, double lat, double lng) {
		// The fix is stamped with the current time, so it reads as recent rather than old.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		// Only the GPS provider gets this fix; other providers keep what they had.
		shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Clicks the clickable view holding this text (the view itself or its nearest clickable parent). */
	public static void click(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		assertTrue(label, !found.isEmpty());
		View view = found.get(0);
		// Climbs to the nearest clickable ancestor, since the text may sit in a plain child of a
		// clickable row. At the root it stops and clicks that view as it is.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Taps the map at the point, moved by dx, dy pixels. */
	public static void tap(MapView mapView, GeoPoint point, int dx, int dy) {
		// The projection gives the point's screen pixels. dx and dy let a test tap off the point
		// itself.
		Point p = mapView.getProjection().toPixels(point, null);
		long t = SystemClock.uptimeMillis();
		// Down and up come at the same spot, 50 ms apart, so the map sees a tap rather than a
		// drag.
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x + dx, p.y + dy, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x + dx, p.y + dy, 0));
	}

	/** The places overlay of a Places map. */
	public static AxaItemizedOverlay places(MapView mapView) {
		// Returns the first matching overlay in the list, and fails the test when there is none.
		for (Overlay overlay : mapView.getOverlays()) {
			if (overlay instanceof AxaItemizedOverlay) {
				return (AxaItemizedOverlay) overlay;
			}
		}
		throw new AssertionError("no places on the map");
	}
}
