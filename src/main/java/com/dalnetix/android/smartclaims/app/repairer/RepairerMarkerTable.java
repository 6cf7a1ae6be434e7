/*
 * Holds repairer markers for a map overlay and hands them to the base class by index through
 * createItem and size. addAllRepairer turns beans into markers and then calls populate, while
 * clear only empties the list, so the usual sequence is clear followed by addAllRepairer.
 * selectRepairerMarker finds a marker by its bean and leaves it as the only selected one.
 */
package com.dalnetix.android.smartclaims.app.repairer;

import com.dalnetix.android.smartclaims.app.beans.RepairerBean;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class RepairerMarkerTable extends MarkerTable {

    private List<RepairerMarker> mMarkers = null;

    public RepairerMarkerTable() {
        super();
        mMarkers = new ArrayList<RepairerMarker>();
    }

    private void addRepairerMarker(RepairerBean aRepairerBean) {
        // A repairer without a location (bad coordinates in its file) gets no marker.
        if (null != aRepairerBean.getLocation()) {
            mMarkers.add(new RepairerMarker(aRepairerBean));
        }
    }

    /**
     * A null marker leaves every selection untouched; otherwise all markers are cleared first, so
     * at most this one stays selected.
     */
    private void select(RepairerMarker aMarker) {
        if (null != aMarker) {
            // Unselect all other items
            unselecteAllItem();
            aMarker.setSelected(true);
        }

    }

    public void addAllRepairer(List<RepairerBean> listOfRepairer) {
        for (ListIterator<RepairerBean> it = listOfRepairer.listIterator(); it.hasNext();) {
            RepairerBean aRepairerBean = it.next();
            addRepairerMarker(aRepairerBean);
        }

        // populate is called once after the whole list is added, including when every bean was
        // skipped for lacking a location.
        populate();
    }


    /**
     * Does not call populate; refilling through addAllRepairer does.
     */
    public void clear() {
        mMarkers.clear();
    }

    @Override
    protected RepairerMarker createItem(int i) {
        return mMarkers.get(i);
    }

    public boolean selectRepairerMarker(RepairerBean aRepairerBean) {
        boolean blFound = false;

        ListIterator<RepairerMarker> it = mMarkers.listIterator();
        // Search for repairer bean
        if (null != aRepairerBean) {
            while (!blFound && it.hasNext()) {
                RepairerMarker currentMarker = it.next();
                if (null != currentMarker) {
                    // Compares references, not equals, so only the exact bean object given to
                    // addAllRepairer matches; the loop stops at the first hit and returns false if
                    // none matches or the bean is null.
                    if (aRepairerBean == currentMarker.getRepairer()) {
                        // Select the marker
                        select(currentMarker);
                        // Draw the marker as last target
                        setFocus(currentMarker);
                        blFound = true;
                    }
                }
            }
        }
        return blFound;
    }

    @Override
    public int size() {
        return mMarkers.size();
    }


    public void unselecteAllItem() {
        ListIterator<RepairerMarker> it = mMarkers.listIterator();
        while (it.hasNext()) {
            RepairerMarker current_item = it.next();
            // Init all markers as non-selected by default
            current_item.setSelected(false);
        }
    }

}
