// Stand-in for Google Maps v1 (com.google.android.maps), not served by any registry: shows the
// user's position, taken from the LocationManager's GPS and network providers (the last known fix
// counts as a fix), and a compass needle from the rotation sensor. Callbacks run on the main looper.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Taps on the location dot pass on to lower overlays, whereas the real class catches them through
 * dispatchTap().
 */
public class MyLocationOverlay extends Overlay {

	private static final long UPDATE_INTERVAL_MS = 1000;
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	/** Metres per degree of latitude, used to size the accuracy circle. */
	private static final double METERS_PER_DEGREE = 111320.0;

	private final Context mContext;
	private final MapView mMapView;
	private final LocationManager mLocationManager;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<Runnable> mFirstFixRunnables = new ArrayList<Runnable>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Location mLastFix;
	private boolean mMyLocationEnabled;
	private SensorManager mSensorManager;
	/** Compass bearing in degrees from north, NaN until the sensor reports. */
	private float mAzimuth = Float.NaN;
	private boolean mCompassEnabled;

	private final LocationListener mLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			onFix(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	private final SensorEventListener mSensorListener = new SensorEventListener() {
		private final float[] mRotation = new float[9];
		private final float[] mOrientation = new float[3];

		public void onSensorChanged(SensorEvent event) {
			SensorManager.getRotationMatrixFromVector(mRotation, event.values);
			SensorManager.getOrientation(mRotation, mOrientation);
			mAzimuth = (float) Math.toDegrees(mOrientation[0]);
			mMapView.postInvalidate();
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		mContext = context;
		mMapView = mapView;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Starts GPS and network updates; the newest last known fix of those providers is used until a
	 * new one arrives. Returns true if one of the providers is enabled.
	 */
	public boolean enableMyLocation() {
		boolean providerEnabled = false;
		Location lastKnown = null;
		List<String> providers = mLocationManager.getAllProviders();
		for (String provider : PROVIDERS) {
			if (!providers.contains(provider)) {
				continue;
			}
			mLocationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0, mLocationListener,
					Looper.getMainLooper());
			providerEnabled |= mLocationManager.isProviderEnabled(provider);
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
				lastKnown = location;
			}
		}
		mMyLocationEnabled = true;
		if (mLastFix == null && lastKnown != null) {
			onFix(lastKnown);
		}
		return providerEnabled;
	}

	public void disableMyLocation() {
		mLocationManager.removeUpdates(mLocationListener);
		mMyLocationEnabled = false;
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	/**
	 * The last fix as a point, or null while there is none.
	 */
	public GeoPoint getMyLocation() {
		if (mLastFix == null) {
			return null;
		}
		return new GeoPoint((int) (mLastFix.getLatitude() * 1E6), (int) (mLastFix.getLongitude() * 1E6));
	}

	public Location getLastFix() {
		return mLastFix;
	}

	/**
	 * Posts the runnable to the main looper now if a fix is known (returns true), otherwise when
	 * the first fix arrives (returns false).
	 */
	public boolean runOnFirstFix(Runnable runnable) {
		// The real class runs the runnable at once when a fix is known, and later on a new thread.
		// This stub always posts it to the main looper.
		if (mLastFix != null) {
			mMainHandler.post(runnable);
			return true;
		}
		mFirstFixRunnables.add(runnable);
		return false;
	}

	/**
	 * Starts the compass from the rotation vector sensor; false if the device has none.
	 */
	public boolean enableCompass() {
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		if (sensor == null) {
			return false;
		}
		mCompassEnabled = mSensorManager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
		return mCompassEnabled;
	}

	public void disableCompass() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorListener);
		}
		mCompassEnabled = false;
		mAzimuth = Float.NaN;
		mMapView.postInvalidate();
	}

	private void onFix(Location location) {
		boolean first = mLastFix == null;
		mLastFix = location;
		if (first) {
			for (Runnable runnable : mFirstFixRunnables) {
				mMainHandler.post(runnable);
			}
			mFirstFixRunnables.clear();
		}
		mMapView.postInvalidate();
	}

	/**
	 * Draws the position as a blue dot inside its accuracy circle, and the compass in the top-left
	 * corner.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		float density = mContext.getResources().getDisplayMetrics().density;
		GeoPoint myLocation = getMyLocation();
		if (mMyLocationEnabled && myLocation != null) {
			Projection projection = mapView.getProjection();
			Point center = projection.toPixels(myLocation, null);
			if (mLastFix.hasAccuracy()) {
				int accuracyE6 = (int) (mLastFix.getAccuracy() / METERS_PER_DEGREE * 1E6);
				Point edge = projection.toPixels(
						new GeoPoint(myLocation.getLatitudeE6() + accuracyE6, myLocation.getLongitudeE6()), null);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(0x303D7BE6);
				canvas.drawCircle(center.x, center.y, Math.abs(center.y - edge.y), mPaint);
			}
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0xFFFFFFFF);
			canvas.drawCircle(center.x, center.y, 8 * density, mPaint);
			mPaint.setColor(0xFF3D7BE6);
			canvas.drawCircle(center.x, center.y, 6 * density, mPaint);
		}
		if (mCompassEnabled && !Float.isNaN(mAzimuth)) {
			float radius = 20 * density;
			float cx = 10 * density + radius;
			float cy = 10 * density + radius;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0xC0FFFFFF);
			canvas.drawCircle(cx, cy, radius, mPaint);
			canvas.save();
			// The needle points north: turned against the device's bearing.
			canvas.rotate(-mAzimuth, cx, cy);
			mPaint.setStrokeWidth(3 * density);
			mPaint.setColor(0xFFD03030);
			canvas.drawLine(cx, cy, cx, cy - radius * 0.8f, mPaint);
			mPaint.setColor(0xFF404040);
			canvas.drawLine(cx, cy, cx, cy + radius * 0.8f, mPaint);
			canvas.restore();
		}
	}
}
