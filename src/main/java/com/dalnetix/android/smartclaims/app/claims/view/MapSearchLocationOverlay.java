package com.dalnetix.android.smartclaims.app.claims.view;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.LocationDbBean;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay holding the one pin of the claim location. The pin can be dragged: while the finger
 * moves, the drag image is shown in its place, and on release the pin is set where it was dropped.
 */
public class MapSearchLocationOverlay extends ItemizedOverlay<OverlayItem> {

	/**
	 * Holds at most one pin, and is empty while a drag is under way.
	 */
	private final List<OverlayItem> mItems = new ArrayList<OverlayItem>();
	private final Drawable mMarker;
	private final ImageView mDragImage;

	/** The pin being dragged, null when no drag is under way. */
	private OverlayItem mInDrag;
	/** Touch position relative to the pin's point, so the pin does not jump under the finger. */
	private int mTouchOffsetX;
	private int mTouchOffsetY;

	/**
	 * The pin starts at the given point, else at the claim's user location, else at the map centre.
	 */
	public MapSearchLocationOverlay(Drawable marker, ImageView dragImage, ClaimDbBean claim, MapView map, GeoPoint p) {
		super(marker);
		mMarker = marker;
		mDragImage = dragImage;

		GeoPoint start = p;
		if (start == null && claim != null && claim.getUserLocation() != null) {
			LocationDbBean location = claim.getUserLocation();
			// GeoPoint takes microdegrees: 50.85 degrees becomes 50850000. The cast truncates
			// toward zero.
			start = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		}
		if (start == null) {
			start = map.getMapCenter();
		}

		// The pin's bottom centre marks the location.
		boundCenterBottom(mMarker);
		mItems.add(new OverlayItem(start, "", ""));
		// populate() must follow every change to mItems so the overlay reads them again through
		// size and createItem.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mItems.get(i);
	}

	@Override
	public int size() {
		return mItems.size();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		boolean result = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (OverlayItem item : mItems) {
				Point p = mapView.getProjection().toPixels(item.getPoint(), null);
				// After boundCenterBottom the marker bounds are relative to the pin's point, so
				// the touch is made relative too.
				if (mMarker.getBounds().contains(x - p.x, y - p.y)) {
					// Take the pin off the map; the drag image stands in for it.
					mInDrag = item;
					// Removing from the list being iterated works only because the loop breaks
					// right after.
					mItems.remove(item);
					populate();
					mTouchOffsetX = x - p.x;
					mTouchOffsetY = y - p.y;
					moveDragImage(mapView, p.x, p.y);
					mDragImage.setVisibility(View.VISIBLE);
					result = true;
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mInDrag != null) {
				// Subtracting the offset keeps the pin at the same distance from the finger as
				// when the drag began.
				moveDragImage(mapView, x - mTouchOffsetX, y - mTouchOffsetY);
				result = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mInDrag != null) {
				mDragImage.setVisibility(View.GONE);
				// The drop point is the pin's point, not the finger's.
				GeoPoint point = mapView.getProjection().fromPixels(x - mTouchOffsetX, y - mTouchOffsetY);
				// A new item carries the dropped point and keeps the title and snippet.
				mItems.add(new OverlayItem(point, mInDrag.getTitle(), mInDrag.getSnippet()));
				populate();
				mInDrag = null;
				result = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mInDrag != null) {
				// The gesture was taken away: the pin goes back where it was.
				mDragImage.setVisibility(View.GONE);
				mItems.add(mInDrag);
				populate();
				mInDrag = null;
				result = true;
			}
			break;
		}

		// Events not used for a drag go on to ItemizedOverlay.
		return result || super.onTouchEvent(event, mapView);
	}

	/**
	 * Places the drag image so that its bottom centre is on the map pixel (x, y), through the
	 * margins of its layout parameters in its parent.
	 */
	private void moveDragImage(MapView mapView, int x, int y) {
		int[] mapPosition = new int[2];
		int[] parentPosition = new int[2];
		mapView.getLocationInWindow(mapPosition);
		((View) mDragImage.getParent()).getLocationInWindow(parentPosition);

		// The drag image's parent must give it margin layout params, or this cast fails.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDragImage.getLayoutParams();
		// Map pixel to parent coordinates. For example, with both views at window x 0, x = 200 and
		// a 40 px wide marker give a left margin of 180.
		params.leftMargin = mapPosition[0] - parentPosition[0] + x - mMarker.getIntrinsicWidth() / 2;
		// The full marker height comes off so the image's bottom sits on y. For example, y = 300
		// with a 60 px marker gives a top margin of 240.
		params.topMargin = mapPosition[1] - parentPosition[1] + y - mMarker.getIntrinsicHeight();
		mDragImage.setLayoutParams(params);
	}
}
