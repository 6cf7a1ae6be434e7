/*
 * Keeps two static in-memory lists of repairers, motor and glass, built from CSV content files,
 * plus a nearest-first sub list for each. loadRepairersLists parses both files through
 * repairersFromData and replaces the full lists. updateRepairersSublist then measures each
 * repairer of one type against the last stored location, sorts that full list in place and stores
 * its leading part as the sub list that getRepairersSubList returns. Type 1 selects motor and type
 * 2 glass; any other type yields a new empty list and stores nothing.
 */
package com.dalnetix.android.smartclaims.app.dao.impl;

import android.location.Location;
import android.util.Log;

import com.dalnetix.android.smartclaims.app.beans.LocationDbBean;
import com.dalnetix.android.smartclaims.app.beans.RepairerBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.LocationUtil;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PoiDao implements SmartClaimsConstants {

	/**
	 * The full lists are replaced on each load and start empty, so the getters return empty lists
	 * before any load.
	 */
	private static List<RepairerBean> mMotorRepairersList = new ArrayList<RepairerBean>();
	private static List<RepairerBean> mGlassRepairersList = new ArrayList<RepairerBean>();
	/**
	 * Each sub list is a view over the full list of its type as of the last updateRepairersSublist
	 * call, so it shares that list's repairer objects; until that call it is the empty list set
	 * here.
	 */
	private static List<RepairerBean> mMotorRepairersSubList = new ArrayList<RepairerBean>();
	private static List<RepairerBean> mGlassRepairersSubList = new ArrayList<RepairerBean>();

	/** No instance. */
	private PoiDao() {
	}

	/**
	 * Returns the stored list itself, so a caller that sorts or edits it changes the cached data.
	 */
	public static List<RepairerBean> getRepairersList(final int pPoiType) {
		final List<RepairerBean> repairersList;
		if (pPoiType == 1) {
			if (mMotorRepairersList == null) {
				loadRepairersLists();
			}
			repairersList = mMotorRepairersList;
		} else if (pPoiType == 2) {
			if (mGlassRepairersList == null) {
				loadRepairersLists();
			}
			repairersList = mGlassRepairersList;
		} else {
			repairersList = new ArrayList<RepairerBean>();
		}
		return repairersList;
	}

	public static List<RepairerBean> getRepairersSubList(int pPoiType) {
		final List<RepairerBean> repairersSubList;
		if (pPoiType == 1) {
			repairersSubList = mMotorRepairersSubList;
		} else if (pPoiType == 2) {
			repairersSubList = mGlassRepairersSubList;
		} else {
			repairersSubList = new ArrayList<RepairerBean>();
		}
		return repairersSubList;
	}

	/**
	 * Update the repairers sub list from the last known location
	 * 
	 * @param pPoiType
	 *            The repairer type (1 motor, 2 glass)
	 */
	public static void updateRepairersSublist(int pPoiType) {

		// The sort below works on this shared full list, so its new order is seen by every later
		// caller of getRepairersList.
		List<RepairerBean> repairersList = getRepairersList(pPoiType);

		// distance calculation when reference location is not null
		LocationDbBean lastLocation = LocationUtil.getLastLocationDbBean();
		// Without a last location, the distances stay as earlier calls or the load left them, but
		// the list is still sorted and trimmed.
		if (lastLocation != null) {
			Location referenceLocation = new Location("");
			referenceLocation.setLatitude(lastLocation.getLatitude());
			referenceLocation.setLongitude(lastLocation.getLongitude());
			for (RepairerBean localRepairer : repairersList) {
				if (localRepairer.getLocation() != null) {
					localRepairer.setDistance(localRepairer.getLocation()
							.distanceTo(referenceLocation));
				} else {
					// Repairers whose coordinates failed to parse get the largest float distance,
					// so none of them measures closer than a located repairer.
					localRepairer.setDistance(Float.MAX_VALUE);
				}
			}
		}

		// Sort the list according to the distance
		Collections.sort(repairersList);

		// Keep the case max-number of repairers
		int endIndex = Math.min(repairersList.size(),
				ConfigProperties.maximum_number_of_repairers);
		// Example: with 50 loaded repairers and a maximum of 20, the sub list covers indices 0 to
		// 19; with only 5 loaded, all 5 are kept.
		List<RepairerBean> repairersSubList = repairersList.subList(0, endIndex);

		if (pPoiType == 1) {
			mMotorRepairersSubList = repairersSubList;
		} else if (pPoiType == 2) {
			mGlassRepairersSubList = repairersSubList;
		}
	}

	public static void loadRepairersLists() {
		
		// Both files come from the repairer content directory, and each row must hold the eight
		// fields that repairersFromData reads at indices 0 to 7.
		List<String[]> motorRepairerData = ContentFiles.loadCSV(
				ContentFiles.ContentDir.REPAIRER, "repairer.csv", 8);
		mMotorRepairersList = repairersFromData(motorRepairerData);

		List<String[]> glassRepairerData = ContentFiles.loadCSV(
				ContentFiles.ContentDir.REPAIRER, "glassRepairer.csv", 8);
		mGlassRepairersList = repairersFromData(glassRepairerData);
	}

	private static List<RepairerBean> repairersFromData(
			List<String[]> repairerData) {
		List<RepairerBean> repairersList = new ArrayList<RepairerBean>();
		for (String[] repairerRecord : repairerData) {
			try {
				RepairerBean data = new RepairerBean();

				data.setRepairerId(repairerRecord[0]);
				try {
					// A comma decimal separator is accepted, so "48,85" parses as 48.85; a bad
					// coordinate leaves the repairer without a location, and it is still kept.
					data.setLatitude(Double.valueOf((repairerRecord[1].replace(
							",", "."))));
					data.setLongitude(Double
							.valueOf((repairerRecord[2].replace(",", "."))));

					Location repairerLocation = new Location("reverseGeocoded");
					repairerLocation.setLongitude(data.getLongitude());
					repairerLocation.setLatitude(data.getLatitude());
					data.setLocation(repairerLocation);
				} catch (Exception e) {
				}

				// Fields 3 to 7 are read outside the coordinate try, so a row with one to seven
				// fields fails on a missing index, lands in the outer catch and drops the whole
				// repairer with a warning.
				data.setName(repairerRecord[3]);
				data.setAddress(repairerRecord[4]);
				data.setCity(repairerRecord[5]);
				data.setPhoneNumber(repairerRecord[6]);
				data.setEmail(repairerRecord[7]);

				repairersList.add(data);
			} catch (Exception e) {
				Log.w("Repairer Update File", "Unnable to load repairer => "
						+ repairerRecord[0]);
			}
		}

		return repairersList;
	}
}
