/*
 * Shows the provider's filtered contacts as pins on a Google map, and draws the selected contact
 * as a rendered text bubble. It reacts to marker taps through IMarkerListener. onCreate gets the
 * shared ContactProvider and loads the pin drawables into static fields, which the marker tables
 * read when onResume builds them. onPause tears the overlays down, so each resume rebuilds them
 * from the provider's current list and selection. Tapping a marker stores it as the provider's
 * selection and either redraws the bubble or, for the already selected marker, opens the details
 * screen.
 */
package com.dalnetix.android.smartclaims.app.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.android.smartclaims.app.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.util.List;

/**
 * Contact Map activity.
 */
public class ContactMapActivity extends MapActivity implements IMarkerListener {
	/** Logger. */
	public static final String TAG = "ContactMapActivity";

	/** Layers. */
	private MapView				mMapView;
	/**
	 * Created in onResume and set to null in onPause; the first-fix callback in setMyLocation
	 * checks that null to skip work after a pause.
	 */
	private MyLocationOverlay mLocationOverlay;

	private MapController mMapController;

	private ContactSimpleMarkerTable	mContactTable;
	/**
	 * Holds only the selected contact; it is on the map only after showSelectedContact has rebuilt
	 * the overlay list.
	 */
	private ContactSelectedMarkerTable	mContactSelectTable;

	private ContactProvider	mContactProvider;

	/** Map pins. */
	public static Drawable marker_contact;
	/**
	 * Shared by every marker and table, and read by MarkerTable's constructor, so they must be
	 * loaded here before onResume builds the tables. showSelectedContact replaces
	 * marker_contact_selected with a bubble for the current contact.
	 */
	public static Drawable marker_contact_selected;

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onDestroy() {
		 super.onDestroy();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.setContentView(R.layout.contact_map_activity);

    	// Without a provider there is nothing to show, so the activity closes, and the return
    	// skips the rest of setup.
    	mContactProvider = ContactLauncher.getContactProvider();
    	if (mContactProvider == null) {
    		Log.w(TAG, "No ContactProvider set");
    		this.finish();
    		return;
    	}

    	// -----------------------------------

    	marker_contact = getResources().getDrawable(R.drawable.pin_red_dot);
    	marker_contact_selected = getResources().getDrawable(R.drawable.pin_balloon);

        // -----------------------------------
        // Initialize MapView

        mMapView = (MapView) findViewById(R.id.contact_map_view);

        mMapController = mMapView.getController();

        // -----------------------------------
        // Initialize Screen title

        TextView screenTitleView = (TextView) findViewById(R.id.title);
        screenTitleView.setText(mContactProvider.getMapScreenTitleId());

        mMapView.setBuiltInZoomControls(true);

        // -----------------------------------
        // My Location button

        View myLocationButton = findViewById(R.id.btn_my_location);
        // The button cycles. If the map is not centred on the device location, it centres there;
        // with no fix yet, equals with null is false, so it also takes this branch. If the map is
        // already centred there, it shows the selected contact, or fits all contacts when none is
        // selected.
        myLocationButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				GeoPoint centerPoint = mMapView.getMapCenter();

				if (!centerPoint.equals(mLocationOverlay.getMyLocation())) {
					setMyLocation();
				}
				else {
					if (mContactProvider.getSelectedContact() != null) {
						showSelectedContact();
					}
					else {
						centerMapToFitContacts();
					}
				}
			}
		});
    }

    @Override
    protected void onResume() {
    	super.onResume();

        // The tables are rebuilt on each resume so they pick up the provider's current filtered
        // list.
        mContactTable = new ContactSimpleMarkerTable(this);
        mContactSelectTable = new ContactSelectedMarkerTable(this, this);

        mLocationOverlay = new MyFixedLocationOverlay(this, mMapView);
        mLocationOverlay.enableMyLocation();

        mContactTable.setContacts(mContactProvider.getFilteredContacts());

        // Overlays draw in list order, so the pins appear above the location dot.
        mMapView.getOverlays().add(mLocationOverlay);
        mMapView.getOverlays().add(mContactTable);

        if (mContactProvider.getSelectedContact() != null) {
			showSelectedContact();
		}
        else {
        	// The search result toast appears only when nothing is selected and no contact could
        	// be plotted; setContacts drops contacts at 0,0.
        	if (mContactTable.size() == 0) {
        		Toast.makeText(this, mContactProvider.getSearchResultText(), Toast.LENGTH_LONG).show();
        	}
        }

        // Move to contact
	    centerMap();
    }

    @Override
    public void onPause() {
    	// Location updates stop first, then the overlays are emptied and the references dropped,
    	// so the next onResume starts from scratch.
    	mLocationOverlay.disableMyLocation();

    	// Remove elements from layers
    	mContactTable.clear();
    	mContactSelectTable.clear();
    	mMapView.getOverlays().clear();

    	mLocationOverlay = null;
    	mContactTable = null;
    	mContactSelectTable = null;

    	super.onPause();
    }

    /**
     * Override titlebar button actions: open contact list
     */
    public void onTitleButtonClicked(View view) {
    	Intent intent = new Intent(this, ContactListActivity.class);
        // REORDER_TO_FRONT brings an existing list activity forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.startActivity(intent);
    }

    /**
     * Centers the map on the selected contact if there is one,
     * otherwise centers on the current location.
     */
    private void centerMap() {
    	ContactBean contact = mContactProvider.getSelectedContact();

		if (contact != null) {
			// Degrees become microdegrees for GeoPoint, truncated toward zero: 45.4642 gives
			// 45464200.
			int latitude = (int) (contact.getLatitude() * 1e6);
			int longitude = (int) (contact.getLongitude() * 1e6);

			mMapController.animateTo(new GeoPoint(latitude, longitude));
			mMapController.setZoom(16);
		}
		else {
			setMyLocation();
		}
    }

    /**
     *	Draw selected contact on the map
     */
    private void showSelectedContact() {
    	ContactBean contact = mContactProvider.getSelectedContact();

    	if (contact == null) return;

    	mContactSelectTable.setContact(contact);

		// Refresh map
    	List<Overlay> overlaysList = mMapView.getOverlays();
    	// The list is rebuilt in this order so the selected table is drawn last, on top of the
    	// location dot and the plain pins.
    	overlaysList.clear();
		overlaysList.add(mLocationOverlay);
		overlaysList.add(mContactTable);
		overlaysList.add(mContactSelectTable);

    	final int latitude = Integer.valueOf((int) (contact.getLatitude() * 1E6));
		final int longitude = Integer.valueOf((int) (contact.getLongitude() * 1E6));
		final GeoPoint currentLocation = new GeoPoint(latitude, longitude);

		mMapController.animateTo(currentLocation);

		// Add selected contact marker
		marker_contact_selected = buildBubbleForContact(contact);
		mContactTable.prepareMarkerImage(marker_contact_selected);

		showRoute(contact);

    	mMapView.invalidate();
    }


    private void showRoute(ContactBean contact) {

    }

    /**
     * Renders the map bubble showing the contact's name and description.
     */
    private Drawable buildBubbleForContact(ContactBean contact) {
		// The bubble is a fixed 301 by 155 dp; at density 2.0 that is 602 by 310 pixels.
		float pixelsPerDIP = getResources().getDisplayMetrics().density;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View bubbleView = inflater.inflate(R.layout.contact_map_bubble, null);

		// Set up contact details
		TextView name = (TextView) bubbleView.findViewById(R.id.name);
		if (name != null) {
			name.setText(contact.getName());
		}

		TextView address = (TextView) bubbleView.findViewById(R.id.address);
		if (address != null) {
			address.setText(mContactProvider.getMapBubbleDescription(contact));
		}

		// Specific default bubble size
		int left = (int) (0 * pixelsPerDIP);
        int top = (int) (0 * pixelsPerDIP);
        int right = (int) (301 * pixelsPerDIP);
        int bottom = (int) (155 * pixelsPerDIP);

		// The inflated view is never attached to a window, so it is measured with EXACTLY specs
		// and laid out by hand; otherwise it would have no size to draw.
		bubbleView.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
		bubbleView.layout(left, top, right, bottom);
		bubbleView.setDrawingCacheEnabled(true);
		bubbleView.buildDrawingCache();

		Bitmap bubbleBitmap = null;
		Bitmap drawingCache = bubbleView.getDrawingCache();
		if (drawingCache != null) {
			// The cache is copied because it is destroyed just below.
			bubbleBitmap = Bitmap.createBitmap(drawingCache);
		}

		bubbleView.destroyDrawingCache();
		bubbleView.setDrawingCacheEnabled(false);

		BitmapDrawable dw = new BitmapDrawable(getResources(), bubbleBitmap);
		dw.setAlpha(220);

		return dw.getCurrent();
	}

    /**
     * Set current map location if gps is enabled
     */
    private void setMyLocation() {
    	// Nothing happens while location tracking is off. With no fix yet, centring waits for the
    	// first fix.
    	if (mLocationOverlay.isMyLocationEnabled()) {
    		final MapController mapCtrl = mMapView.getController();

    		GeoPoint myLocation = mLocationOverlay.getMyLocation();
    		if (myLocation == null) {
    			// Wait for the first location fix
    			mLocationOverlay.runOnFirstFix(new Runnable() {
					public void run() {
						if (mLocationOverlay != null) {
							mapCtrl.animateTo(mLocationOverlay.getMyLocation());
							mapCtrl.setZoom(16);
						}
					}
				});
    		}
    		else {
		    	mapCtrl.animateTo(myLocation);
				mapCtrl.setZoom(16);
    		}
    	}
	}

    /**
     * Center and fit map to the contacts' locations
     */
	private void centerMapToFitContacts() {
		ContactProvider contactProvider = ContactLauncher.getContactProvider();

		List<ContactBean> filtered = contactProvider.getFilteredContacts();
		if (!filtered.isEmpty()) {
			// When the device location is known, the bounding box starts from it so it stays in
			// view; contacts at 0,0 are skipped as unlocated.
			int maxLat = -2147483647;
			int minLat = Integer.MAX_VALUE;
			int maxLon = -2147483647;
			int minLon = Integer.MAX_VALUE;

			GeoPoint myLoc = mLocationOverlay.getMyLocation();
			if (myLoc != null) {
				maxLat = myLoc.getLatitudeE6();
				maxLon = myLoc.getLongitudeE6();
				minLat = maxLat;
				minLon = maxLon;
			}

			for (ContactBean c: filtered) {
				// Skip inaccurately reverseGeocoded objects
				if (c.getLatitude() == 0 && c.getLongitude() == 0) continue;

				// With the device at latitude 45.0 and one contact at 45.2, the range is 45000000
				// to 45200000, giving a span of 200000 and a centre of 45100000.
				maxLat = Math.max(maxLat, (int) (c.getLatitude() * 1e6));
				minLat = Math.min(minLat, (int) (c.getLatitude() * 1e6));

				maxLon = Math.max(maxLon, (int) (c.getLongitude() * 1e6));
				minLon = Math.min(minLon, (int) (c.getLongitude() * 1e6));
			}

			mMapController.zoomToSpan(maxLat - minLat, maxLon - minLon);
			mMapController.animateTo(new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon) / 2));
		}
	}

	

	public void onMarkerTapped(ContactBean contact, boolean isSelected) {
		// The selection is stored in the provider so later resumes and the details screen see it.
		// A tap on the already selected marker opens details; CLEAR_TOP closes activities above an
		// existing details instance.
		mContactProvider.setSelectedContact(contact);

		if (isSelected) {
			Intent intent = new Intent(this, ContactDetailsActivity.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
		}
		else {
			showSelectedContact();
		}
	}

}
