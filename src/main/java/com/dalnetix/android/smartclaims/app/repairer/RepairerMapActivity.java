package com.dalnetix.android.smartclaims.app.repairer;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.LocationDbBean;
import com.dalnetix.android.smartclaims.app.beans.RepairerBean;
import com.dalnetix.android.smartclaims.app.business.utils.LocationUtil;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.view.ClaimCarDetailsActivity;
import com.dalnetix.android.smartclaims.app.dao.impl.PoiDao;
import com.google.android.maps.MapActivity;

import java.util.List;

public class RepairerMapActivity extends MapActivity implements IMarker, LocationUtil.ILocation, SmartClaimsConstants
{
	/** source of the call to the map */
	private int mRepairerFrom = -1;

	/* The utility class to manage gpss */
	private LocationUtil mLocUtil;

	/** The MapView displayed */
	private RepairerMapView mRepairerMapView;

	/* The type of repairer */
	private int mRepairerType = -1;

	/* Is the repairer submitted */
	private boolean mSubmitted;

	private void extractRepairerType()
	{
		if ((getIntent() != null) && (getIntent().getExtras() != null))
		{
			Bundle extras = getIntent().getExtras();
			if (extras.containsKey("repairerType"))
			{
				mRepairerType = extras.getInt("repairerType");
			}

			if (extras.containsKey("repairerFrom"))
			{
				mRepairerFrom = extras.getInt("repairerFrom");
			}

			// Retrieve the claim status
			mSubmitted = extras.getBoolean("repairerSubmitted");

			// A position in the start intent skips straight to the details screen for that
			// repairer.
			int position = extras.getInt("repairerPosition", -1);
			if (position != -1){
				//launch the repairer activity
				launchRepairerDetailsActivity(mRepairerType, position, mRepairerFrom, mSubmitted);
			}

		}
	}

	/**
	 * Write the result in the intent
	 */
	private void writeResult(int repairerTypeNo, int repairerPositionNo)
	{
		Bundle extras = new Bundle();

		Intent intent = new Intent(this, ClaimCarDetailsActivity.class);

		extras.putInt("repairerType", repairerTypeNo);
		extras.putInt("repairerPosition", repairerPositionNo);

		intent.putExtras(extras);

		setResult(RESULT_OK, intent);
	}

	/**
	 * Fills the view with the repairer list details
	 */
	public void displayMapView()
	{
		// Display the map view
		setContentView(R.layout.repairer_map_activity);

		// refresh the map
		mRepairerMapView = (RepairerMapView) findViewById(R.id.repairer_map_activity);
		if (mRepairerMapView != null)
		{
			// Both the map and the location marker start at the current position from the location
			// helper.
			mRepairerMapView.initMapView(mLocUtil.getCurrentGeoPoint());

			mRepairerMapView.drawLocation(mLocUtil.getCurrentGeoPoint());

			// Must run after the map exists, as it may launch the details screen, and before
			// drawing so the type is known.
			extractRepairerType();

			// draw repairer locations
			drawRepairers();
		}
	}

	/**
	 * draw repairer locations
	 */
	private void drawRepairers()
	{
		// Update repairers around location
		PoiDao.updateRepairersSublist(mRepairerType);

		// Retrieve list of repair around the current position
		List<RepairerBean> list = PoiDao.getRepairersSubList(mRepairerType);

		// Display repairers
		mRepairerMapView.drawRepairer(list, this);
	}

	@Override
	protected boolean isRouteDisplayed()
	{
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);

		// Request code 6 matches the one used when starting the details screen.
		if ((requestCode == 6) && (data != null))
		{
			Bundle extras = data.getExtras();
			if ((extras != null) && extras.containsKey("repairerFrom") && extras.containsKey("repairerPosition") && extras.containsKey("repairerType"))
			{
				// Only a from-value of 1 passes the chosen repairer back to the caller and closes
				// the map; other sources stay on the map.
				if (extras.getInt("repairerFrom") == 1)
				{
					int type = extras.getInt("repairerType");
					int position = extras.getInt("repairerPosition");
					writeResult(type, position);

					finish();
				}

			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Init location
		mLocUtil = new LocationUtil(this, null);
		mLocUtil.setObserver(this);

		// Display the mapview
		displayMapView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			// Leaving with Back reports -1 for type and position, meaning no repairer was chosen.
			writeResult(-1, -1);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLocationChanged(Location loc)
	{
		LocationDbBean tempLoc = new LocationDbBean();
		tempLoc.setLatitude(loc.getLatitude());
		tempLoc.setLongitude(loc.getLongitude());

		// The map and repairers are redrawn at each new fix when the view exists.
		if (mRepairerMapView != null)
		{
			mRepairerMapView.drawLocation(tempLoc);

			drawRepairers();
		}
		// redraw the map
		mRepairerMapView.invalidate();
	}
	
	@Override
	public void onMarkerTapped(LocationDbBean locationDbBean, boolean recenter)
	{
	}


	@Override
	public void onMarkerTapped(RepairerBean repairerDb, boolean recenter, int position)
	{
		// With a recenter request and an unsubmitted claim the details open; otherwise the tapped
		// repairer only becomes current on the map.
		if (recenter && ! mSubmitted)
		{
			launchRepairerDetailsActivity(mRepairerType, position, mRepairerFrom, mSubmitted);
		}
		else if (repairerDb != null)
		{
			//make the tapped repairer the current one on the map
			this.mRepairerMapView.setCurrentRepairer( this, repairerDb, position);
		}

	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Location updates start again when the activity becomes visible again.
		mLocUtil = new LocationUtil(this, null);
		mLocUtil.setObserver(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Location updates stop when the activity is no longer visible.
		mLocUtil.finishUpdate();
	}

	/**
	 * launch the repairers details activity
	 * 
	 * @param repairerType
	 *            type of the repairer to launch
	 * @param repairerPosition
	 *            position of the repairer in the repairers list
	 * @param repairerFrom
	 *            source of the call to the map
	 * @param submitted
	 *            if claim submitted
	 */
	private void launchRepairerDetailsActivity(int repairerType, int repairerPosition, int repairerFrom, boolean submitted)
	{
		// Opened for result so the choice made in details can come back through onActivityResult.
		Intent intent = new Intent(this, RepairerDetailsActivity.class);
		intent.putExtra("repairerType", repairerType);
		intent.putExtra("repairerPosition", repairerPosition);
		intent.putExtra("repairerFrom", repairerFrom);
		intent.putExtra("repairerSubmitted", submitted);
		startActivityForResult(intent, 6);
	}
}
