// Stand-in for Google Maps v1 (com.google.android.maps), not served by any registry: one point of
// an ItemizedOverlay with a title, a snippet and an optional marker of its own.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

	/** Bits of the state passed to getMarker(int) and setState(Drawable, int). */
	public static final int ITEM_STATE_PRESSED_MASK = 1;
	public static final int ITEM_STATE_SELECTED_MASK = 2;
	public static final int ITEM_STATE_FOCUSED_MASK = 4;

	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	/**
	 * The marker to draw for the given state; null means the overlay's default marker.
	 */
	public Drawable getMarker(int stateBitset) {
		// Always null here; the real class returns the marker given to setMarker(Drawable).
		return null;
	}

	/**
	 * Turns the state bits into the drawable's state list (pressed, selected, focused).
	 */
	public static void setState(Drawable drawable, int stateBitset) {
		int[] states = new int[3];
		int count = 0;
		if ((stateBitset & ITEM_STATE_PRESSED_MASK) != 0) {
			states[count++] = android.R.attr.state_pressed;
		}
		if ((stateBitset & ITEM_STATE_SELECTED_MASK) != 0) {
			states[count++] = android.R.attr.state_selected;
		}
		if ((stateBitset & ITEM_STATE_FOCUSED_MASK) != 0) {
			states[count++] = android.R.attr.state_focused;
		}
		int[] state = new int[count];
		System.arraycopy(states, 0, state, 0, count);
		drawable.setState(state);
	}
}
