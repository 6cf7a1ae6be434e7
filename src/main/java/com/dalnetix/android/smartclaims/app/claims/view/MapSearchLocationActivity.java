/*
 * Lets the user find a place, by text search or by the draggable pin, and saves it as the claim's
 * location. onCreate loads the claim and centres the map on its stored location, or else on the
 * Lat and Lon intent extras. It also fills the search box with the reverse-geocoded address and
 * adds a MapSearchLocationOverlay followed by a MyLocationOverlay. The go button clears the
 * overlays and hands the search text, marker, claim and pin image to a MapSearchLocationTask run
 * on the map. The save button calls writeResult, which reads the point from the first overlay,
 * stores it on the claim and returns the map centre as extras.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.LocationDbBean;
import com.dalnetix.android.smartclaims.app.claims.BasicClaimController;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapSearchLocationActivity extends MapActivity {
	private MapView map = null;
	/**
	 * Device-location overlay; its compass is switched on in onResume and off in onPause.
	 */
	private MyLocationOverlay me=null;
	EditText editText;
	Button btngo;
	Button btSave;
	private BasicClaimController mController = null;
	private ClaimDbBean mClaim;
    private Drawable marker;
    /**
     * Initial pin point, set only when the position comes from the Lat/Lon extras; otherwise it is
     * still null when passed to the overlay.
     */
    GeoPoint p;
	
	/* (non-Javadoc)
	 * @see com.google.android.maps.MapActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_search);

		mController = new BasicClaimController(this);
		if(mController != null){
			long claimId = mController.extractClaimIdSubmitted();
			mClaim = mController.getClaim(claimId);

		}
		
		map = (MapView)findViewById(R.id.mapview);		
		editText=(EditText)findViewById(R.id.editText1);

		btngo=(Button)findViewById(R.id.btnmapsites);

				
		// Centres on the claim's stored user location when one exists.
		if(mClaim !=null && mClaim.getUserLocation() != null) {
			
			// Stored coordinates are in degrees, and getPoint converts them to microdegrees.
			map.getController().setCenter(getPoint(mClaim.getUserLocation().getLatitude(), mClaim.getUserLocation().getLongitude()));
			map.getController().setZoom(19);
			
			
			
				// Any exception from the geocode or setText is shown as a toast instead of
				// stopping the activity; a lookup that finds nothing returns null without
				// throwing.
				try{
				String address = getAddres(mClaim.getUserLocation().getLatitude(), mClaim.getUserLocation().getLongitude());
					
					editText.setText(address);
					
					
				}
				catch(Exception e){
					
					Toast.makeText(getApplicationContext(), "eee "+e, Toast.LENGTH_LONG).show();
					
				}
			
		} else if(getIntent().hasExtra("Lat")) {
			double Lat = getIntent().getDoubleExtra("Lat", 0);
			double Lon = getIntent().getDoubleExtra("Lon", 0);
			
			p = new GeoPoint((int)(Lat*1E6), (int)(Lon*1E6));
			map.getController().setCenter(p);
			map.getController().setZoom(19);
			
			
				try{
				String address = getAddres(Lat, Lon);
					
					editText.setText(address);
					
					
				}
				catch(Exception e){
					
					Toast.makeText(getApplicationContext(), "ee "+e, Toast.LENGTH_LONG).show();
					
				}

		}
		
        marker=getResources().getDrawable(R.drawable.pin_blue);
        // A drawable needs bounds before it can be drawn; here they match its natural size.
        marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
        // This overlay must stay at index 0, because writeResult reads the chosen point from
        // getOverlays().get(0).
        map.getOverlays().add(new MapSearchLocationOverlay(marker, (ImageView)findViewById(R.id.drag),mClaim,map,p));
		me=new MyLocationOverlay(this, map);
        map.getOverlays().add(me);
		btngo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing removes both the pin overlay and the location overlay, so writeResult
				// then relies on the task putting a MapSearchLocationOverlay back at index 0.
				map.getOverlays().clear();
				MapSearchLocationTask task= new MapSearchLocationTask();
				
				task.setContext(getApplicationContext());
				
				
				task.setSearchText(editText.getText().toString());
				task.setMarker(marker);
				task.setmClaim(mClaim);
				
				task.setImage((ImageView)findViewById(R.id.drag));
				
				task.execute(map);
			}
		});
		btSave=(Button)findViewById(R.id.btnsave);
		btSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				writeResult();
			}
		});
	}
	
	


	 /* (non-Javadoc)
	 * @see com.google.android.maps.MapActivity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Paired with disableCompass in onPause, so the compass runs only while the activity is in
		// the foreground.
		me.enableCompass();
	}
	
	 /* (non-Javadoc)
	 * @see com.google.android.maps.MapActivity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		me.disableCompass();
	}


	/**
	 * Saves the pin's point rather than the map centre, but the returned LAT/LON extras hold the
	 * map centre, so the two differ when the pin sits off-centre.
	 */
	private void writeResult() {
		Intent intent = getIntent();

		if(mController != null && mClaim != null){			

			LocationDbBean location = new LocationDbBean();
			// Throws if the overlay list is empty or its first entry is another type, e.g. after
			// the go button cleared the list and nothing was added back.
			MapSearchLocationOverlay ov=(MapSearchLocationOverlay) map.getOverlays().get(0);
			
			// Item 0 of the overlay is the placed pin.
			OverlayItem oi=ov.getItem(0);
			location.setLatitude(oi.getPoint().getLatitudeE6()/1E6);
			location.setLongitude(oi.getPoint().getLongitudeE6()/1E6);
			location.setDbId(mClaim.getDbId());
			String address = getAddres(location.getLatitude(), location.getLongitude());
			location.setAddress(address);
			mClaim.setUserLocation(location);

			mController.updateClaim(mClaim);
			
			intent.putExtra("LAT", map.getMapCenter().getLatitudeE6()/1E6);
			intent.putExtra("LON", map.getMapCenter().getLongitudeE6()/1E6);
			
			setResult(999, intent);
		} else {
			intent.putExtra("LAT", map.getMapCenter().getLatitudeE6()/1E6);
			intent.putExtra("LON", map.getMapCenter().getLongitudeE6()/1E6);
			setResult(999, intent);
		}
		// This call replaces the 999 code set in either branch, so the caller receives RESULT_OK.
		setResult(Activity.RESULT_OK, intent );
		finish();
	}
	


	  /* (non-Javadoc)
	 * @see com.google.android.maps.MapActivity#isRouteDisplayed()
	 */
	@Override
	  protected boolean isRouteDisplayed() {
	        return false;
	    }
	  /**
	   * Converts degrees to microdegrees, truncating toward zero; for example, -3.7038 becomes
	   * -3703800.
	   */
	  private GeoPoint getPoint(double lat, double lon) {
		    return(new GeoPoint((int)(lat*1000000.0),
		                        (int)(lon*1000000.0)));
		  }
	  /**
	   * Same reverse geocoding as in MapCrashLocationActivity: at most one result, formatted as
	   * first line, locality and country, or null when nothing is found or the lookup fails.
	   */
	  private String getAddres(double lat, double lon) {
		  String addressText = null;
		  Geocoder gc = new Geocoder(this, Locale.getDefault());
		  List<Address> addresses = null;
		  int numberOfTry = 1;
		  try {
		   addresses = gc.getFromLocation(lat, lon, numberOfTry);
		  } catch (IOException e) {
		   Log.w("location","error getting location" );
		  }
		  if( addresses!=null && addresses.size()==1) {
		   Address address = addresses.get(0);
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
