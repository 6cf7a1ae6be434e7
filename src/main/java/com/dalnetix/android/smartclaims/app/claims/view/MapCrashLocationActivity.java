/*
 * Shows a satellite map that the user pans over the crash site, and records the map centre as the
 * claim's location. onCreate loads the claim through BasicClaimController and picks where to
 * centre the map. It uses the claim's stored location if there is one, else the device position
 * from LocationUtil, else latitude and longitude zero. writeResult runs on back and on pause. With
 * a claim, it saves the centre and its reverse-geocoded address to the claim; without one, it
 * returns them as LAT, LON and ADDR intent extras.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.LocationDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.LocationUtil;
import com.dalnetix.android.smartclaims.app.claims.BasicClaimController;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapCrashLocationActivity extends MapActivity 
					implements LocationUtil.ILocation {
	
	/**Referencia a la vista del mapa*/
	private MapView myMapView; 

	/**Referencia al controlador del mapa*/
	private MapController myMapController;
	
	/**
	 * Has this activity as its observer; here it is read only once, for the current position, when
	 * the claim has no stored location.
	 */
	private LocationUtil mLocUtil;
	
	/**Controller used to load/save information on this page */
	private BasicClaimController mController = null;
	private ClaimDbBean mClaim;
	
	/* (non-Javadoc)
	 * @see com.google.android.maps.MapActivity#onCreate(android.os.Bundle)
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
       setContentView(R.layout.map_crash);
       
       mController = new BasicClaimController(this);
		if(mController != null){
			long mClaimId = mController.extractClaimIdSubmitted();
			mClaim = mController.getClaim(mClaimId);
			
		}
		
       myMapView = (MapView)findViewById(R.id.mapview);
       myMapView.setSatellite(true);
       
       myMapController = myMapView.getController();       

       
       mLocUtil = new LocationUtil(this, null, false);
       mLocUtil.setObserver(this);
       
       GeoPoint coord;
      
       // Zoom depends on the source: 16 for a stored location, 18 for a live position, and 1 (the
       // whole world) when neither is known.
       if((mClaim!=null)&&(mClaim.getUserLocation()!=null)){
			LocationDbBean lbb = mClaim.getUserLocation();
			// GeoPoint takes microdegrees, so degrees are scaled by one million and truncated; for
			// example, 40.4168 becomes 40416800.
			int latitude = (int) (lbb.getLatitude() * 1e6);
	        int longitude = (int) (lbb.getLongitude()* 1e6);
	        coord = new GeoPoint(latitude, longitude);
	        myMapController.setZoom(16);
	        myMapController.animateTo(coord);
       } else {
	       // Without a stored location, the map falls back to the position LocationUtil currently
	       // reports.
	       if(mLocUtil.getCurrentGeoPoint()!=null){
	    	   int latitude = (int) (mLocUtil.getCurrentGeoPoint().getLatitude() * 1e6);
	           int longitude = (int) (mLocUtil.getCurrentGeoPoint().getLongitude()* 1e6);
	           coord = new GeoPoint(latitude, longitude);
	           myMapController.setZoom(18);
	           myMapController.animateTo(coord);
	       }else{
	    	   // When no position is available, the map centres on the origin at zoom 1, and the
	    	   // user must pan to the site.
	    	   coord =  new GeoPoint(0, 0);
	    	   myMapController.setZoom(1);
	           myMapController.animateTo(coord);
	       }
       }
       
       CenterLocatio(coord);
    }  

	private void CenterLocatio(GeoPoint coord) {
	}
	
	/* (non-Javadoc)
	 * @see com.google.android.maps.MapActivity#isRouteDisplayed()
	 */

	@Override
    protected boolean isRouteDisplayed() {
        return false;
    }
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back saves through writeResult, which also finishes the activity; super still receives
		// the key.
		if(event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode){

			writeResult();			

		}		

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		
		// Saving on pause keeps the chosen position when the user leaves by a route other than
		// back; since writeResult calls finish, pausing also closes this screen.
		writeResult();	
		
		super.onPause();
	}
	
	
	/**
	 * The saved point is the map centre, not a tapped point: the user aims by panning the map.
	 */
	private void writeResult() {
		Intent intent = getIntent();
		if(mController != null && mClaim != null){			

			LocationDbBean location = new LocationDbBean();
			
			
			// Converts microdegrees back to degrees, e.g. 40416800 / 1E6 = 40.4168.
			location.setLatitude(myMapView.getMapCenter().getLatitudeE6()/1E6);
			location.setLongitude(myMapView.getMapCenter().getLongitudeE6()/1E6);
			// The new location takes the claim's database id before it is attached and persisted
			// with the claim.
			location.setDbId(mClaim.getDbId());
			location.setAddress(getAddres(location.getLatitude(), location.getLongitude()));
			mClaim.setUserLocation(location);
			mController.updateClaim(mClaim);	
			
		} else {
			// Without a claim, the caller gets the coordinates and address as extras instead of a
			// database update.
			intent.putExtra("LAT", myMapView.getMapCenter().getLatitudeE6()/1E6);
			intent.putExtra("LON", myMapView.getMapCenter().getLongitudeE6()/1E6);
			intent.putExtra("ADDR", getAddres(myMapView.getMapCenter().getLatitudeE6()/1E6, myMapView.getMapCenter().getLongitudeE6()/1E6));
		}
		

		setResult(Activity.RESULT_OK, intent );
		finish();
	}

	/* (non-Javadoc)
	 * @see com.dalnetix.android.smartclaims.app.business.utils.LocationUtil.ILocation#onLocationChanged(android.location.Location)
	 */
	@Override
	public void onLocationChanged(Location loc) {
		
	}
	/**
	 * Reverse-geocodes a point into "first line, locality, country", or returns null when the
	 * lookup throws IOException or finds no address.
	 */
	private String getAddres(double lat, double lon) {
		  String addressText = null;
		  Geocoder gc = new Geocoder(this, Locale.getDefault());
		  List<Address> addresses = null;
		  int numberOfTry = 1;
		  try {
		   // numberOfTry is passed as the maximum number of results, so at most one address comes
		   // back.
		   addresses = gc.getFromLocation(lat, lon, numberOfTry);
		  } catch (IOException e) {
		   Log.w("location","error getting location" );
		  }
		  if( addresses!=null && addresses.size()==1) {
		   Address address = addresses.get(0);
		   // The first address line is used only when the address has more than one line;
		   // otherwise that part is empty. A missing locality or country prints as "null" through
		   // %s.
		   addressText = String.format("%s, %s, %s",
		     address.getMaxAddressLineIndex()>0? 
		       address.getAddressLine(0):"",
		       address.getLocality(),
		       address.getCountryName());

		  } else {
		   Log.w("location","no loction found for " + lat + " - " + lon) ;
		  }
		  return addressText;
	 }

}
