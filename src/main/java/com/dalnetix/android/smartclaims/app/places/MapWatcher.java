package com.dalnetix.android.smartclaims.app.places;

import android.os.Handler;
import android.os.Looper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * Polls the centre and zoom of a map and tells its listener when they start to change and when
 * they have settled again. A zoom change wins over the centre moves that come with it.
 */
public class MapWatcher {

	/**
	 * Map change callbacks, all on the main thread.
	 */
	public interface Listener {
		void onMapCenterChanging();

		void onMapCenterChanged();

		void onMapZoomChanging();

		void onMapZoomChanged();
	}

	/** Time between two looks at the map; a value unchanged for one interval counts as settled. */
	private static final long POLL_INTERVAL_MS = 500;

	private final MapView mMapView;
	private final Listener mListener;
	/**
	 * Uses the main looper so polls and listener calls run on the UI thread, whatever thread
	 * builds the watcher.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private GeoPoint mLastCenter;
	private int mLastZoom;
	private boolean mCenterChanging;
	private boolean mZoomChanging;

	private final Runnable mPoll = new Runnable() {
		public void run() {
			checkMap();
			// Re-posts itself until stop() removes it.
			mHandler.postDelayed(this, POLL_INTERVAL_MS);
		}
	};

	public MapWatcher(MapView mapView, Listener listener) {
		mMapView = mapView;
		mListener = listener;
	}

	/**
	 * Takes the current centre and zoom as the baseline and starts polling.
	 */
	public void start() {
		mLastCenter = mMapView.getMapCenter();
		mLastZoom = mMapView.getZoomLevel();
		mCenterChanging = false;
		mZoomChanging = false;
		// Removing first stops a second start() from running two poll loops.
		mHandler.removeCallbacks(mPoll);
		mHandler.postDelayed(mPoll, POLL_INTERVAL_MS);
	}

	public void stop() {
		mHandler.removeCallbacks(mPoll);
	}

	private void checkMap() {
		GeoPoint center = mMapView.getMapCenter();
		int zoom = mMapView.getZoomLevel();
		boolean zoomChanged = zoom != mLastZoom;
		boolean centerChanged = !center.equals(mLastCenter);
		mLastCenter = center;
		mLastZoom = zoom;

		if (zoomChanged) {
			if (!mZoomChanging) {
				mZoomChanging = true;
				mListener.onMapZoomChanging();
			}
		} else if (centerChanged) {
			// No centre event is sent while a zoom is under way, because zooming also moves the
			// centre.
			if (!mCenterChanging && !mZoomChanging) {
				mCenterChanging = true;
				mListener.onMapCenterChanging();
			}
		} else if (mZoomChanging) {
			// Settled: one call covers the zoom and any move made with it.
			mZoomChanging = false;
			mCenterChanging = false;
			mListener.onMapZoomChanged();
		} else if (mCenterChanging) {
			mCenterChanging = false;
			mListener.onMapCenterChanged();
		}
	}
}
