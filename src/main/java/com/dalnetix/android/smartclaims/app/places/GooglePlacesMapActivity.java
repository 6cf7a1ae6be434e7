/*
 * Shows a map centred on the user, with pins for nearby places of one kind, and refreshes the pins
 * whenever the map is panned or zoomed. GooglePlacesParams from the launching intent supplies
 * title, icon and search terms. PlacesController runs each search and calls back
 * onRequestFulfilled, which redraws the pin overlay. onResume builds the overlays, restores the
 * saved centre and zoom and starts a MapWatcher whose pan and zoom callbacks start new searches.
 * onPause cancels the pending search, stops watching, saves centre and zoom and removes every
 * overlay, so each resume starts from an empty map.
 */
package com.dalnetix.android.smartclaims.app.places;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.contacts.ContactBean;
import com.dalnetix.android.smartclaims.app.contacts.MyFixedLocationOverlay;
import com.dalnetix.android.smartclaims.app.places.overlay.AxaItemizedOverlay;
import com.dalnetix.android.smartclaims.app.places.util.GooglePlacesParams;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class GooglePlacesMapActivity extends MapActivity implements MapWatcher.Listener, PlacesController.Listener {
	/**
	 * Zoom level restored on resume; it is saved on pause and set to 16 whenever the view jumps to
	 * the user's position.
	 */
	private int mMapZoom = 16;
	/**
	 * Search radius in meters sent with each request; it starts at 2000 and is recomputed from the
	 * visible area after each zoom.
	 */
	private int mRadius = 2000;
	private GeoPoint mMapCenter;
	private MapView mMapView;
	private MapWatcher mMapWatcher;
	private MyLocationOverlay mLocationOverlay;
	private AxaItemizedOverlay mPlaceOverlay;
	private GooglePlacesParams mParams;
	private PlacesController mPlacesController;
	private Object mPlaceWait;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_places_map_activity);
		mParams = GooglePlacesParams.getParams(getIntent());
		mMapView = (MapView) findViewById(R.id.contact_map_view);
		((TextView)findViewById(R.id.title)).setText(mParams.getTitle());
		
		findViewById(R.id.btn_my_location).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				setMyLocation();
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mPlacesController = new PlacesController(this);
		mPlacesController.setNonConfigurationInstance(onRetainNonConfigurationInstance());
	}

	@Override
	public void onDestroy() {
		mPlacesController.cancel();
		mPlacesController = null;
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// A fresh overlay is needed because onPause removed and dropped the previous one.
		mLocationOverlay = new MyFixedLocationOverlay(this, mMapView);
		List<Overlay> mapOverlays = mMapView.getOverlays();
		mapOverlays.add(mLocationOverlay);

		mLocationOverlay.enableMyLocation();
		MapController mapCtrl = mMapView.getController();
		GeoPoint prevCenter = mMapCenter;
		if (prevCenter != null) {
			mapCtrl.setCenter(prevCenter);
		}
		if (mMapZoom != mMapView.getZoomLevel()) {
			mapCtrl.setZoom(mMapZoom);
		}

		// set the new one
		List<ContactBean> response = mPlacesController.getResponse();
		if (response != null) {
			setOverlays(response);
		}
		setMyLocation();
		watchMap(true);
		// Runs after setMyLocation and, when GPS has a last known position, moves the map there at
		// zoom 16.
		initMyLocation();
		super.onResume();
	}
	
	private void initMyLocation(){
		assignFirstLoc();
	}
	
	private void assignFirstLoc(){
		int longTemp, latTemp;
		LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE); 
		Location lastKnownLoc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if(lastKnownLoc!=null){
			longTemp =  (int)(lastKnownLoc.getLongitude() * 1E6);
			latTemp = (int)(lastKnownLoc.getLatitude() * 1E6);
			
			GeoPoint point = new GeoPoint(latTemp,longTemp);
			
			mMapView.getController().setZoom(16);
			mMapView.getController().animateTo(point);
			mMapView.getController().setCenter(point);
		}
	}

	@Override
	public void onPause() {
		mLocationOverlay.disableMyLocation();
		mPlacesController.cancel();
		watchMap(false);
		// Centre and zoom are read before the overlays are cleared, so onResume can put the view
		// back where it was.
		mMapCenter = mMapView.getMapCenter();
		mMapZoom = mMapView.getZoomLevel();
		List<Overlay> mapOverlays = mMapView.getOverlays();
		mapOverlays.clear();
		mPlaceOverlay = null;
		mLocationOverlay = null;
		super.onPause();
	}
	
	
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		return mPlacesController.onRetainNonConfigurationInstance();
	}
	

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	private void setMyLocation() {
		// Nothing happens while the location overlay is missing, as it is after onPause, or while
		// it is disabled.
		if (mLocationOverlay == null || !mLocationOverlay.isMyLocationEnabled()){
			return;
		}
		GeoPoint point = mLocationOverlay.getMyLocation();
		if (point == null) {
			// With no fix yet, a timeout check is scheduled and the map is moved once the first
			// fix arrives.
			mWaitingForLocationHandler.postDelayed(mWaitingForLocation, WAIT_FOR_LOCATION_TIMEOUT);
			mLocationOverlay.runOnFirstFix(new Runnable() {
				@Override
				public void run() {
					// onPause may have dropped the overlay before the first fix arrives.
					if (mLocationOverlay != null) {
						MapController mapCtrl = mMapView.getController();
						mapCtrl.animateTo(mLocationOverlay.getMyLocation());
						mapCtrl.setZoom(16);
					}
				}});
		} else {
			setMyLocation(point);
		}
	}
	
	/**
	 * Milliseconds before checking whether a fix has arrived; the follow-up waits twice as long,
	 * 10000 ms, so the second check runs about 15 s after the first request.
	 */
	private static final int WAIT_FOR_LOCATION_TIMEOUT = 5000;

	private final Handler mWaitingForLocationHandler = new Handler();

	final Runnable mWaitingForLocation = new Runnable() {

		@Override
		public void run() {
			if (mLocationOverlay != null) {
				if (mLocationOverlay.getMyLocation() == null) {
					mWaitingForLocationHandler.postDelayed(mUnableToGetLocation, (WAIT_FOR_LOCATION_TIMEOUT * 2));
				}
			}
		}
	};

	private final Runnable mUnableToGetLocation = new Runnable() {
		@Override
		public void run() {
			if (mLocationOverlay != null) {
				mLocationOverlay.getMyLocation();
			}
		}
	};

	private void setMyLocation(GeoPoint point) {
		MapController mapCtrl = mMapView.getController();
		mapCtrl.animateTo(point);
		mapCtrl.setZoom(16);
		// Kept in step with the map so a later resume restores zoom 16.
		mMapZoom = 16;
		getPlaces();
	}

	private void setOverlays(List<ContactBean> places) {
		// Focused pin of the old overlay, restored on the new overlay if it still holds that item.
		OverlayItem mBak = null;
		// get the map overlays
		List<Overlay> mapOverlays = mMapView.getOverlays();
		if (mPlaceOverlay != null) {
			// remove the old one and save the currenty focus item.
			mBak = mPlaceOverlay.getFocus();
			mPlaceOverlay.hideBallon();
			mapOverlays.remove(mPlaceOverlay);
			mPlaceOverlay = null;
		}

		// create the new overlay
		Drawable icon = getResources().getDrawable(mParams.getIcon());
		mPlaceOverlay = new AxaItemizedOverlay(icon, mMapView);
		// add each place to the overlay;
		int count=places.size();
		Log.d("Location","Show Pois---------" + count );
		for (ContactBean place : places) {
			// Degrees become the integer microdegrees GeoPoint expects, e.g. latitude 4.3517
			// becomes 4351700.
			GeoPoint point = new GeoPoint((int) (place.getLatitude() * 1E6), (int) (place.getLongitude() * 1E6));
			// The snippet carries the distance text from formatDist, e.g. "1.2 km".
			OverlayItem overlayItem = new OverlayItem(point, place.getName(), ""+formatDist(place.getDistance()));
			mPlaceOverlay.addOverlay(overlayItem);
			mPlaceOverlay.addPlace(place);
		}
		// add the overlay to the map.
		mapOverlays.add(mPlaceOverlay);
// reset the currenty focus item
		if (mBak != null) {
			Log.d("Location","Focused Item---------( "+mBak.getTitle() + " )");
			if (mPlaceOverlay.contains(mBak)) {
				Log.d("Location","contains Focused Item");
				mPlaceOverlay.setFocus(mBak);
			} else {
				Log.d("Location","NOT contains Focused Item");
				mPlaceOverlay.setFocus(null);
			}
		}
		// force a repaint of the map.
		mMapView.postInvalidate();
	}

	/**
	 * Replaces the controller's current request with one built from the visible map, the last GPS
	 * fix, mRadius and the search terms from the launching params.
	 */
	private void getPlaces() {
		mPlacesController.setCurrentRequest(PlacesController.requestFromView(mMapView,
				mLocationOverlay.getLastFix(), 
				mRadius,
				mParams.getKeyword(),
				mParams.getLanguage(),
				mParams.getName(),
				mParams.getPlaceType()));
	}

	private void watchMap(boolean watch) {
		// start or stop the map watcher
		if (watch) {
			// The watcher is reused while it exists; stopping drops it, so the next start creates
			// a new one.
			if (mMapWatcher == null) {
				mMapWatcher = new MapWatcher(mMapView, this);
			}
			mMapWatcher.start();
		} else {
			if (mMapWatcher != null) {
				mMapWatcher.stop();
			}
			mMapWatcher = null;
		}
	}

	@Override
	public void onMapCenterChanging() {
		// do nothing.
	}

	@Override
	public void onMapCenterChanged() {
		// Recording the centre here lets a resume return to where the user panned.
		mMapCenter = mMapView.getMapCenter();
		getPlaces();
	}

	@Override
	public void onMapZoomChanging() {
		// do nothing.
	}

	@Override
	public void onMapZoomChanged() {
		mMapCenter = mMapView.getMapCenter();
		// The radius is recomputed before the search, so a zoomed-out map asks for a wider area.
		calcRadiusInMeters();
		getPlaces();
	}

	@Override
	public void onRequestFulfilled(List<ContactBean> response) {
		setOverlays(response);
		if (mPlaceWait != null) {
			synchronized (mPlaceWait) {
				mPlaceWait.notifyAll();
			}
		}
	}

	/**
	 * calculates the radius (in meters) for the map, as the distance
	 * between its top-left and bottom-right corners
	 */
	private void calcRadiusInMeters() {
		GeoPoint g1, g2;
		g1 = mMapView.getProjection().fromPixels(mMapView.getLeft(), mMapView.getTop());
		g2 = mMapView.getProjection().fromPixels(mMapView.getRight(), mMapView.getBottom());

		float[] results = new float[3];

		Location.distanceBetween(g1.getLatitudeE6() / 1E6, g1.getLongitudeE6() / 1E6, g2.getLatitudeE6() / 1E6, g2.getLongitudeE6()/ 1E6, results);
		// results[0] holds the distance in meters; corners 3 km apart give mRadius 3000.
		mRadius = (int) results[0];
	}

	/**
	 * Under 1000 m it shows whole meters (850.7 gives "850 m"), under 10 km one decimal (2345
	 * gives "2.3 km"), and above that whole kilometers truncated (12600 gives "12 km").
	 */
	private String formatDist(float meters) {
		if (meters < 1000) {
			return ((int) meters) + " m";
		} else if (meters < 10000) {
			return formatDec(meters / 1000f, 1) + " km";
		} else {
			return ((int) (meters / 1000f)) + " km";
		}

	}

	private String formatDec(float val, int dec) {
		int factor = (int) Math.pow(10, dec);

		int front = (int) (val);
		// Keeps only the first dec decimal digits, truncated: for val 2.345 and dec 1, factor is
		// 10, front is 2 and back is 23 % 10 = 3, giving "2.3".
		int back = (int) Math.abs(val * (factor)) % factor;

		return front + "." + back;
	}
}
