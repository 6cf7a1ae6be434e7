package com.dalnetix.android.smartclaims.app.repairer;

import com.dalnetix.android.smartclaims.app.beans.LocationDbBean;
import com.dalnetix.android.smartclaims.app.beans.RepairerBean;

/**
 * Interface to define the marker behavior
 */
public interface IMarker
{
	/**
	 * Called when a marker is tapped
	 * 
	 * @param locationDbBean
	 *            the location clicked
	 */
	public void onMarkerTapped(LocationDbBean locationDbBean, boolean selectionAllowed);

	/**
	 * Called when a marker is tapped
	 * 
	 * @param repairerDb
	 *            the repairer concerned
	 * @param tap
	 *            true for a simple tap false for recenter the map
	 * @param position
	 *            the position of the repairer
	 */
	public void onMarkerTapped(RepairerBean repairerDb, boolean tap, int position);
}
