/*
 * Sizes the two shared repairer marker drawables so each is anchored at its bottom centre; the
 * overlay itself reports no items.
 */
package com.dalnetix.android.smartclaims.app.repairer;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;

/**
 * Class to handle the creation of the marker table for a collection of locations
 */
public class MarkerTable extends ItemizedOverlay<Marker>
{
	public MarkerTable()
	{
		super(RepairerMapView.mMarkerRepairer);
		prepareMarkerImage(RepairerMapView.mMarkerRepairer);
		prepareMarkerImage(RepairerMapView.mMarkerRepairerSelected);
	}

	@Override
	protected Marker createItem(final int index)
	{
		return null;
	}

	/**
	 * Bounds are first set to the intrinsic size, then boundCenterBottom shifts them so the
	 * drawable's bottom centre lies on the marker point.
	 */
	public void prepareMarkerImage(Drawable drawable)
	{

		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		drawable.setBounds(0, 0, width, height);
		boundCenterBottom(drawable);

	}

	@Override
	public int size()
	{
		return 0;
	}
}
