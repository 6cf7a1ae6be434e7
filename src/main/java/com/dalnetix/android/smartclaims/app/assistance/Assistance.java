package com.dalnetix.android.smartclaims.app.assistance;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.dalnetix.android.smartclaims.app.view.AXAActivity;

/**
 * Opens the assistance request form for the position the user confirmed on the map.
 */
public class Assistance {

    private static final String TAG = "Assistance";

    /** Extras with the position picked on the map (MapSearchLocationActivity's result). */
    private static final String EXTRA_MAP_LATITUDE = "LAT";
    private static final String EXTRA_MAP_LONGITUDE = "LON";

    /**
     * Opens the form without waiting for its result. data is the map result and may be null;
     * the activity's own location is used then.
     */
    public static void launchAssistance(Activity activity, Intent data) {
        // -1 asks for no result, and no vehicle is named.
        launchAssistance(activity, -1, null, data);
    }

    /**
     * Opens the form for a result under requestCode: RESULT_OK once the request has been
     * accepted by the assistance service, RESULT_CANCELED otherwise. selectedVehicle is the full
     * description of the car the request is about, used when the form does not name one; null
     * lets the form decide. The position is the one picked on the map, else the activity's own.
     */
    public static void launchAssistance(Activity activity, int requestCode, String selectedVehicle, Intent data) {
        Log.d(TAG, "launchAssistance");

        Location location = null;
        // Both coordinates are needed; with only one, the activity's own location is used.
        if (data != null && data.hasExtra(EXTRA_MAP_LATITUDE) && data.hasExtra(EXTRA_MAP_LONGITUDE)) {
            location = new Location(TAG);
            location.setLatitude(data.getDoubleExtra(EXTRA_MAP_LATITUDE, 0));
            location.setLongitude(data.getDoubleExtra(EXTRA_MAP_LONGITUDE, 0));
        } else if (activity instanceof AXAActivity) {
            location = ((AXAActivity) activity).getLocation();
        }

        Intent intent = new Intent(activity, AssistanceNotifyActivity.class);
        // location may be null; onSendNotify then leaves the coordinates out.
        intent.putExtra(AssistanceNotifyActivity.EXTRA_LOCATION, location);
        intent.putExtra(AssistanceNotifyActivity.EXTRA_SELECTED_VEHICLE, selectedVehicle);
        // A negative request code starts the form without a result.
        activity.startActivityForResult(intent, requestCode);
    }
}
