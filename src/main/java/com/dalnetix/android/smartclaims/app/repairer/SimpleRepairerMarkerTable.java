/*
 * Repairer marker overlay that reports a tapped marker to the observer given at construction,
 * passing its repairer, selection state and list index.
 */
package com.dalnetix.android.smartclaims.app.repairer;

public class SimpleRepairerMarkerTable extends RepairerMarkerTable {

    private IMarker mObserver = null;

    /** Generic constructor
     *
     */
    public SimpleRepairerMarkerTable(IMarker aMarkerObserver) {
        super();
        mObserver = aMarkerObserver;
    }

    @Override
    protected boolean onTap(int index) {
        Marker marker = (Marker) getItem(index);
        if (null != marker) {
            // Notify observer of the tapped marker
            if (null != mObserver) {
                mObserver.onMarkerTapped(((RepairerMarker) marker).getRepairer(), marker.isSelected(), index);
            }
        }
        // Returns true even when there is no marker or observer.
        return true;
    }

}
