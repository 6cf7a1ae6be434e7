package com.dalnetix.android.smartclaims.app.places.overlay;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

/**
 * Itemized overlay that opens a balloon (layout balloon_overlay: title and snippet of the item)
 * above a tapped marker. A tap on the balloon goes to onBalloonTap, its close button hides it.
 * Only one balloon is open per map.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private final MapView mMapView;
	/** Inflated on first use; a child of the map only while it is shown. */
	private View mBalloonView;
	private TextView mTitleView;
	private TextView mSnippetView;
	private int mBalloonBottomOffset;

	/** The item whose balloon is shown, and its index (-1 if it is not one of this overlay's items). */
	private Item mCurrentItem;
	private int mCurrentIndex = -1;

	/**
	 * Only stores its arguments: subclasses add their items and call populate() afterwards.
	 */
	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		mMapView = mapView;
	}

	/**
	 * Distance in pixels between the marker's point and the bottom of the balloon.
	 */
	public void setBalloonBottomOffset(int pixels) {
		mBalloonBottomOffset = pixels;
	}

	/**
	 * Called when a marker is tapped, before its balloon opens.
	 */
	protected void onBalloonOpen(int index) {
	}

	/**
	 * Called when the open balloon is tapped; true if handled.
	 */
	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	/**
	 * A marker tap opens its balloon and centres the map on it.
	 */
	@Override
	protected final boolean onTap(int index) {
		Item item = getItem(index);
		onBalloonOpen(index);
		showBalloon(item, index);
		mMapView.getController().animateTo(item.getPoint());
		// Returning true keeps the tap from reaching overlays below.
		return true;
	}

	/**
	 * The item whose balloon is shown, or null.
	 */
	@Override
	public Item getFocus() {
		return mCurrentItem;
	}

	/**
	 * Opens the balloon of the item, even one that is not in this overlay; null hides it.
	 */
	@Override
	public void setFocus(Item item) {
		// Keeps ItemizedOverlay's own focus in step, though getFocus answers from mCurrentItem.
		super.setFocus(item);
		if (item == null) {
			hideBalloon();
			return;
		}
		int index = -1;
		for (int i = 0; i < size(); i++) {
			// Matches by identity, not equals, so an equal item from elsewhere gets index -1.
			if (getItem(i) == item) {
				index = i;
				break;
			}
		}
		showBalloon(item, index);
	}

	public void hideBalloon() {
		// The view may never have been inflated, or may already be off the map.
		if (mBalloonView != null && mBalloonView.getParent() != null) {
			mMapView.removeView(mBalloonView);
		}
		mCurrentItem = null;
		mCurrentIndex = -1;
	}

	private void showBalloon(Item item, int index) {
		// Close the balloons of the other overlays on this map.
		for (Overlay overlay : mMapView.getOverlays()) {
			if (overlay != this && overlay instanceof BalloonItemizedOverlay) {
				((BalloonItemizedOverlay<?>) overlay).hideBalloon();
			}
		}
		if (mBalloonView == null) {
			createBalloonView();
		}
		mCurrentItem = item;
		mCurrentIndex = index;
		mTitleView.setText(item.getTitle());
		mSnippetView.setText(item.getSnippet());
		// Bottom padding lifts the content above the marker by the offset while the view stays
		// anchored at the point.
		mBalloonView.setPadding(0, 0, 0, mBalloonBottomOffset);

		MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER);
		// Added only once. Later items just move it, so this overlay never puts two balloons on
		// the map.
		if (mBalloonView.getParent() == null) {
			mMapView.addView(mBalloonView, params);
		} else {
			mBalloonView.setLayoutParams(params);
		}
	}

	private void createBalloonView() {
		// No root is given, so the view takes its layout params when it is added to the map.
		mBalloonView = LayoutInflater.from(mMapView.getContext()).inflate(R.layout.balloon_overlay, null);
		mTitleView = (TextView) mBalloonView.findViewById(R.id.balloon_item_title);
		mSnippetView = (TextView) mBalloonView.findViewById(R.id.balloon_item_snippet);

		mBalloonView.findViewById(R.id.balloon_inner_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads the fields at click time, so the tap goes to the item shown now. The index
				// may be -1.
				onBalloonTap(mCurrentIndex, mCurrentItem);
			}
		});
		mBalloonView.findViewById(R.id.balloon_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideBalloon();
			}
		});
	}
}
