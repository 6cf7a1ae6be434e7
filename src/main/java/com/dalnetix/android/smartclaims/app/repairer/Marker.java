package com.dalnetix.android.smartclaims.app.repairer;

import android.graphics.drawable.Drawable;

import com.dalnetix.android.smartclaims.app.beans.RepairerBean;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * Create the drawable of a marker
 */
public class Marker extends OverlayItem
{
	/** is the repairer selected ? */
	boolean mIsSelected = false;

	/**
	 * Constructor
	 * 
	 * @param repairerDb
	 *            the matching repairer
	 */
	public Marker(RepairerBean repairerDb)
	{
		// GeoPoint takes microdegrees as int, so 48.8566 degrees becomes 48856600; the cast
		// truncates toward zero.
		super(new GeoPoint((int) (repairerDb.getLatitude() * 1E6), (int) (repairerDb.getLongitude() * 1E6)), "", "");
	}

	/**
	 * Returns the marker drawable matching the selection state
	 * 
	 * @param currentState
	 *            the state
	 * @return the drawable to use
	 */
	public Drawable getMarker(final int currentState)
	{
		// Both drawables are shared statics of RepairerMapView, so the state set here applies to
		// every marker using the same image.
		Drawable marker;

		if (mIsSelected)
		{
			marker = RepairerMapView.mMarkerRepairerSelected;
		}
		else
		{
			marker = RepairerMapView.mMarkerRepairer;
		}
		setState(marker, currentState);

		return marker;
	}

	/**
	 * Test if the repair is selected
	 * 
	 * @return true if the repairer is selected, false otherwise
	 */
	public boolean isSelected()
	{
		return mIsSelected;
	}

	/**
	 * Sets the selected state
	 * 
	 * @param selected
	 *            the new state
	 */
	public void setSelected(boolean selected)
	{
		mIsSelected = selected;
	}

	/**
	 * Clears the repairer selection state
	 */
	public void toggleSelection()
	{
		if (mIsSelected)
		{
			mIsSelected = false;
		}
	}	
}
