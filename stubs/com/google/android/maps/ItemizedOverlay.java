// Stand-in for Google Maps v1 (com.google.android.maps), not served by any registry: an overlay of
// markers. Subclasses give their items through size() and createItem(int); populate() copies them
// into the list that is drawn and hit-tested.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	/** Used for items whose getMarker returns null; may be null. */
	private final Drawable mDefaultMarker;
	/** The items as read by the last populate(). */
	private List<Item> mItems = new ArrayList<Item>();
	private Item mFocus;

	/**
	 * Only keeps the marker: subclasses fill their items later and call populate().
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Reads size() and createItem(i) again. The focus is kept if its item is still there.
	 */
	protected final void populate() {
		int size = size();
		List<Item> items = new ArrayList<Item>(size);
		for (int i = 0; i < size; i++) {
			items.add(createItem(i));
		}
		mItems = items;
		if (mFocus != null && !mItems.contains(mFocus)) {
			mFocus = null;
		}
	}

	/**
	 * The item at this index of the last populate(), or null when out of range.
	 */
	public final Item getItem(int position) {
		if (position < 0 || position >= mItems.size()) {
			return null;
		}
		return mItems.get(position);
	}

	public Item getFocus() {
		return mFocus;
	}

	/**
	 * The focused item is drawn last, on top, in the focused state. Null clears the focus; an item
	 * not yet populated is accepted and kept if the next populate() contains it.
	 */
	public void setFocus(Item item) {
		mFocus = item;
	}

	/**
	 * Bounds the drawable so that the middle of its bottom edge is on the point.
	 */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int width = balloon.getIntrinsicWidth();
		int height = balloon.getIntrinsicHeight();
		balloon.setBounds(-width / 2, 1 - height, width - width / 2, 1);
		return balloon;
	}

	/**
	 * Bounds the drawable so that its centre is on the point.
	 */
	protected static Drawable boundCenter(Drawable balloon) {
		int width = balloon.getIntrinsicWidth();
		int height = balloon.getIntrinsicHeight();
		balloon.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
		return balloon;
	}

	/**
	 * Called when the marker of the item at this index is tapped; true if the tap was handled.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Finds the top-most item whose marker bounds contain the tap and passes its index to
	 * onTap(int).
	 */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(point, null);
		Point itemPoint = new Point();
		for (int index : drawingOrder()) {
			Item item = mItems.get(index);
			Drawable marker = markerOf(item, 0);
			if (marker == null) {
				continue;
			}
			projection.toPixels(item.getPoint(), itemPoint);
			Rect bounds = marker.getBounds();
			if (bounds.contains(tap.x - itemPoint.x, tap.y - itemPoint.y)) {
				return onTap(index);
			}
		}
		return false;
	}

	/**
	 * Draws each marker at its item's point (nothing in the shadow pass), the focused item last.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The real ItemizedOverlay draws marker shadows in this pass; this stub draws none.
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		Point itemPoint = new Point();
		List<Integer> order = drawingOrder();
		for (int i = order.size() - 1; i >= 0; i--) {
			Item item = mItems.get(order.get(i));
			Drawable marker = markerOf(item, item == mFocus ? OverlayItem.ITEM_STATE_FOCUSED_MASK : 0);
			if (marker == null) {
				continue;
			}
			projection.toPixels(item.getPoint(), itemPoint);
			canvas.save();
			canvas.translate(itemPoint.x, itemPoint.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Indexes from the top-most item down: the focused item, then the others from last to first.
	 */
	private List<Integer> drawingOrder() {
		List<Integer> order = new ArrayList<Integer>(mItems.size());
		int focusIndex = mFocus == null ? -1 : mItems.indexOf(mFocus);
		if (focusIndex != -1) {
			order.add(focusIndex);
		}
		for (int i = mItems.size() - 1; i >= 0; i--) {
			if (i != focusIndex) {
				order.add(i);
			}
		}
		return order;
	}

	private Drawable markerOf(Item item, int state) {
		Drawable marker = item.getMarker(state);
		if (marker == null && mDefaultMarker != null) {
			marker = mDefaultMarker;
			OverlayItem.setState(marker, state);
		}
		return marker;
	}
}
