package com.dalnetix.android.smartclaims.app.repairer;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;

import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.beans.RepairerBean;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class SelectedRepairerMarkerTable extends RepairerMarkerTable {

    private int mMarkerPosition = -1;
    private IMarker mObserver = null;
    private float mDensityCoef;

    /** Generic constructor
     *
     */
    public SelectedRepairerMarkerTable(IMarker aMarkerObserver, final Context context) {
        super();
        mObserver = aMarkerObserver;
        mDensityCoef = SmartClaimsApplication.getApplication().getScreenDensity();
    }

    /**
     * Tests whether the tap falls in the bubble area drawn around the first (only) marker.
     */
    private boolean checkHitMapLocation(Point tapPoint, MapView mapView) {
        boolean hitMapLocation = false;
        int index = 0;

        // Get current marker
        Marker currentMarker = (Marker) getItem(index);
        // Change it as repairer marker
        if (null != currentMarker) {
            if (null != ((RepairerMarker) currentMarker).getRepairer()) {
                // Get geographic location
                int alt = (int)(((RepairerMarker) currentMarker).getRepairer().getLatitude()*1E6);
                int longi = (int)(((RepairerMarker) currentMarker).getRepairer().getLongitude()*1E6);

                GeoPoint pt = new GeoPoint(alt, longi);

                // Convert the geographic position to pixel on screen
                Point markerPt = new Point();

                // Check if position is tapped
                if (null != mapView) {
                    mapView.getProjection().toPixels(pt, markerPt);
                    int x = markerPt.x;
                    int y = markerPt.y;

                    // Build the bubble area relative to the marker point
                    RectF locationRectF = new RectF();
                    // Set rectangle around
                    locationRectF.set((float)(x-(mDensityCoef* -70f)),
                            (float)(y-(mDensityCoef* 160f)),
                            (float)(x + (mDensityCoef* 150f)),
                            (float)(y + (mDensityCoef* -130f)) );

                    // Test if tapped point is inside th e rectangle
                    hitMapLocation = locationRectF.contains(tapPoint.x, tapPoint.y);
                }
            }
        }
        return hitMapLocation;
    }

    public int getMarkerPosition() {
        return mMarkerPosition;
    }

    @Override
    protected boolean onTap(int index) {
        Marker marker = (Marker) getItem(index);
        if (null != marker) {
            // Notify observer when an unselected marker is tapped
            if (null != mObserver) {
                if (!marker.isSelected()) {
                    mObserver.onMarkerTapped(((RepairerMarker) marker).getRepairer(), marker.isSelected(), -1);
                }
            }
        }
        return true;
    }


    @Override
    public boolean onTap(GeoPoint geoPoint,MapView mapView) {

        // change screen position in to pixel position
        Point tapPoint = new Point();
        // Converts the tap to screen pixels so it can be compared with the projected marker.
        mapView.getProjection().toPixels(geoPoint,tapPoint);

        // Check if text location is hit
        if (!checkHitMapLocation(tapPoint, mapView)) {
            // Unselect all item
            unselecteAllItem();
        } else { // text is hit
            // Then the first marker is notify as tapped
            Marker marker = (Marker) getItem(0);
            mObserver.onMarkerTapped(((RepairerMarker) marker).getRepairer(), marker.isSelected(), mMarkerPosition);
        }

        // Still passes the tap on so the base class can resolve marker hits.
        return super.onTap(geoPoint,mapView);
    }

    public void setMarkerPosition(int markerPosition) {
        mMarkerPosition = markerPosition;
    }
}
