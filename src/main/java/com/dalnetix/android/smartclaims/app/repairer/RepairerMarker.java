/*
 * Pairs a map marker with the RepairerBean it was built from, so table code can map a tapped
 * marker back to its repairer.
 */
package com.dalnetix.android.smartclaims.app.repairer;

import com.dalnetix.android.smartclaims.app.beans.RepairerBean;

public class RepairerMarker extends Marker {

    RepairerBean mRepairerBean = null;

    RepairerMarker(RepairerBean aRepairerBean) {
        super(aRepairerBean);
        mRepairerBean = aRepairerBean;
    }

    public RepairerBean getRepairer() {
        return mRepairerBean;
    }

    public void setRepairer(RepairerBean repairerBean) {
        mRepairerBean = repairerBean;
    }

}
