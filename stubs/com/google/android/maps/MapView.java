// Stand-in for Google Maps v1 (com.google.android.maps), not served by any registry: a ViewGroup
// inflated from XML (no API key) that keeps a centre and zoom level, projects with Web Mercator
// (256 * 2^zoom pixels), draws a plain background (no map tiles) and then its overlays, pans on
// drags and sends single taps to the overlays. Children added with MapView.LayoutParams sit at
// their map point.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;
	/** Latitude limit of the square Web Mercator world. */
	private static final double MAX_LATITUDE = 85.05112878;

	private static final int MAP_COLOR = 0xFFEAE6DF;
	private static final int SATELLITE_COLOR = 0xFF3C4A3A;

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private final Projection mProjection = new MercatorProjection();

	/** Map centre in microdegrees. */
	private int mCenterLatitudeE6;
	private int mCenterLongitudeE6;
	private int mZoomLevel = MIN_ZOOM;
	private boolean mSatellite;
	private ZoomControls mZoomControls;

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private float mLastY;
	/** True from a down event until the finger moves further than the touch slop. */
	private boolean mTapCandidate;

	/**
	 * Any Context is accepted here, while the real MapView throws IllegalArgumentException outside
	 * a MapActivity.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Layout parameters placing a child view at a map point; alignment is a Gravity value saying
	 * which side of the child touches the point.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/**
		 * Only this alignment constant is given; the real class also has others, such as CENTER
		 * and TOP_LEFT.
		 */
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}

	public MapController getController() {
		return mController;
	}

	/**
	 * The live overlay list: the last overlay is drawn on top and gets touches and taps first.
	 */
	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public GeoPoint getMapCenter() {
		return new GeoPoint(mCenterLatitudeE6, mCenterLongitudeE6);
	}

	public int getZoomLevel() {
		return mZoomLevel;
	}

	/**
	 * Only changes the background colour, since no map imagery is drawn.
	 */
	public void setSatellite(boolean on) {
		mSatellite = on;
		invalidate();
	}

	/**
	 * Shows zoom in / zoom out buttons at the bottom centre of the map.
	 */
	public void setBuiltInZoomControls(boolean on) {
		// The real built-in controls show on touch and hide after a while; these stay visible.
		if (on && mZoomControls == null) {
			mZoomControls = new ZoomControls(getContext());
			mZoomControls.setOnZoomInClickListener(new OnClickListener() {
				public void onClick(View v) {
					mController.setZoom(mZoomLevel + 1);
				}
			});
			mZoomControls.setOnZoomOutClickListener(new OnClickListener() {
				public void onClick(View v) {
					mController.setZoom(mZoomLevel - 1);
				}
			});
			addView(mZoomControls);
		} else if (!on && mZoomControls != null) {
			removeView(mZoomControls);
			mZoomControls = null;
		}
	}

	// **************** Map state, changed through MapController **********************

	void setCenter(int latitudeE6, int longitudeE6) {
		mCenterLatitudeE6 = latitudeE6;
		mCenterLongitudeE6 = longitudeE6;
		onMapChanged();
	}

	int setZoom(int zoomLevel) {
		mZoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		onMapChanged();
		return mZoomLevel;
	}

	/**
	 * Width and height of the map in pixels; the screen size while the view is not laid out yet.
	 */
	int[] getMapSize() {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		return new int[] { width, height };
	}

	/** Children at map points move with the map. */
	private void onMapChanged() {
		requestLayout();
		invalidate();
	}

	// **************** Web Mercator **********************

	static double worldSize(int zoomLevel) {
		return 256.0 * (1 << zoomLevel);
	}

	static double longitudeToX(int longitudeE6, int zoomLevel) {
		return (longitudeE6 / 1E6 + 180.0) / 360.0 * worldSize(zoomLevel);
	}

	static double latitudeToY(int latitudeE6, int zoomLevel) {
		double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitudeE6 / 1E6));
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoomLevel);
	}

	static int xToLongitudeE6(double x, int zoomLevel) {
		double longitude = x / worldSize(zoomLevel) * 360.0 - 180.0;
		// Wraps around the date line, e.g. 190 becomes -170.
		longitude = ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
		return (int) Math.round(longitude * 1E6);
	}

	static int yToLatitudeE6(double y, int zoomLevel) {
		double world = worldSize(zoomLevel);
		y = Math.max(0, Math.min(world, y));
		double n = Math.PI * (1 - 2 * y / world);
		return (int) Math.round(Math.toDegrees(Math.atan(Math.sinh(n))) * 1E6);
	}

	/**
	 * Projection on the current centre and zoom: the centre is at the middle of the view.
	 */
	private class MercatorProjection implements Projection {

		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double x = longitudeToX(in.getLongitudeE6(), mZoomLevel) - longitudeToX(mCenterLongitudeE6, mZoomLevel);
			double y = latitudeToY(in.getLatitudeE6(), mZoomLevel) - latitudeToY(mCenterLatitudeE6, mZoomLevel);
			out.set((int) Math.round(x + getWidth() / 2.0), (int) Math.round(y + getHeight() / 2.0));
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double worldX = longitudeToX(mCenterLongitudeE6, mZoomLevel) + x - getWidth() / 2.0;
			double worldY = latitudeToY(mCenterLatitudeE6, mZoomLevel) + y - getHeight() / 2.0;
			return new GeoPoint(yToLatitudeE6(worldY, mZoomLevel), xToLongitudeE6(worldX, mZoomLevel));
		}
	}

	// **************** Drawing and layout **********************

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(mSatellite ? SATELLITE_COLOR : MAP_COLOR);
		// A copy, since an overlay may change the list while it is drawn.
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
			// Each overlay draws its shadow and then itself. The real MapView draws every
			// overlay's shadow pass before any non-shadow pass.
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point point = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int left;
			int top;
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof LayoutParams && ((LayoutParams) params).point != null) {
				LayoutParams mapParams = (LayoutParams) params;
				mProjection.toPixels(mapParams.point, point);
				int horizontal = mapParams.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = mapParams.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				left = horizontal == Gravity.CENTER_HORIZONTAL ? point.x - width / 2
						: horizontal == Gravity.RIGHT ? point.x - width : point.x;
				top = vertical == Gravity.CENTER_VERTICAL ? point.y - height / 2
						: vertical == Gravity.BOTTOM ? point.y - height : point.y;
			} else {
				// The zoom controls: bottom centre of the map.
				left = (r - l - width) / 2;
				top = b - t - height;
			}
			child.layout(left, top, left + width, top + height);
		}
	}

	// **************** Touch **********************

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				mTapCandidate = false;
				invalidate();
				return true;
			}
		}

		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mLastX = x;
			mLastY = y;
			mTapCandidate = true;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mTapCandidate && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
				mTapCandidate = false;
			}
			if (!mTapCandidate) {
				panBy(mLastX - x, mLastY - y);
			}
			mLastX = x;
			mLastY = y;
			return true;
		case MotionEvent.ACTION_UP:
			if (mTapCandidate) {
				mTapCandidate = false;
				dispatchTap((int) x, (int) y);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mTapCandidate = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Moves the centre by the given pixels, e.g. dragging the map to the left moves it east.
	 */
	private void panBy(float dx, float dy) {
		double x = longitudeToX(mCenterLongitudeE6, mZoomLevel) + dx;
		double y = latitudeToY(mCenterLatitudeE6, mZoomLevel) + dy;
		setCenter(yToLatitudeE6(y, mZoomLevel), xToLongitudeE6(x, mZoomLevel));
	}

	/**
	 * Offers the tap to the overlays, top first, until one takes it.
	 */
	private void dispatchTap(int x, int y) {
		GeoPoint point = mProjection.fromPixels(x, y);
		List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTap(point, this)) {
				break;
			}
		}
		invalidate();
	}
}
