/*
 * Lists circumstance cells for a claim with no third party and keeps one of them selected; a tap
 * selects a cell unless the list is locked. When the config does not ask for the new screen, one
 * info area moves to the selected cell and holds the audio file path, vehicle registration and
 * insurance name. setCurrentClaimId loads the claim and restores its stored selection, and
 * saveData writes the selection and info-area values back through ClaimDao.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.FilesUtil;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;

/**
 * Circumstances options for policyholder when no third party is involved
 */
public class CircumstanceNoThirdList extends LinearLayout implements CircumstanceCell.CircumstanceCellListener {

    private static final String LOG_TAG = "CircumstanceNoThirdList";

    private ClaimDbBean mClaim;
    private boolean mIsLocked = false;
    /**
     * Null until a valid index is selected; while it is null saveData writes nothing.
     */
    private CircumstanceCell selectedCell;

    /**
     * One info area shared by all cells: each selection detaches it from the old cell and attaches
     * it to the new one.
     */
    private final CircumstanceInfoArea mInfoArea;

    {

        // only creates if not the new screen
        mInfoArea = ConfigProperties.new_circumstances_screen? null : new CircumstanceInfoArea(getContext());
    }

    public CircumstanceNoThirdList(Context context, AttributeSet attrs) {
        super(context, attrs);

        buildCircumstanceList();
    }

    private void buildCircumstanceList() {
    }

    /**
     * Clears the previous selection and selects the child at cellIndex. An index with no child,
     * e.g. a stored index of 5 in a list of 3 cells, logs a warning and keeps the current
     * selection.
     */
    private void selectOnly(int cellIndex) {
        final CircumstanceCell cell = (CircumstanceCell)getChildAt(cellIndex);

        if (cell == null) {
            Log.w(LOG_TAG, "No cell at index " + cellIndex);
            return;
        }

        if (selectedCell != null) {
            selectedCell.setSelected(false);
            selectedCell.detachInfoArea(mInfoArea);
        }

        selectedCell = cell;

        cell.setSelected(true);
        cell.requestFocus();
        
        if (mInfoArea != null) {
            cell.attachInfoArea(mInfoArea);

            // The style is set on every selection, so it follows the lock state at that moment.
            final int style = mIsLocked ? CircumstanceInfoArea.STYLE_LOCKED
                    : CircumstanceInfoArea.STYLE_NO_THIRD_PARTY_MULTI_LINE;
            mInfoArea.setStyle(style);
        }
    }

    @Override
    public void onCircumstanceCellClicked(CircumstanceCell cell) {
        // While locked, taps do nothing; setCurrentClaimId can still change the selection.
        if (!mIsLocked) {
            selectOnly(cell.getIndex());
        }
    }

    /**
     * Call before discarding view
     */
    public void release() {
        if (mInfoArea != null) {
            mInfoArea.release();
        }
    }

    /**
     * Saves current cell and vehicleId in DB
     */
    public void saveData() {
        // Saving needs a loaded claim and a selected cell; if either is missing nothing is
        // written. Vehicle and insurance are saved only when the info area exists.
        if (mClaim != null && selectedCell != null) {

            if (mInfoArea != null) {
                mClaim.setThirdVehicleRegistration( mInfoArea.getVehicleId() );
                mClaim.setThirdInsuranceName( mInfoArea.getInsurance() );
            }
            mClaim.setCircumstanceByIndex(selectedCell.getIndex());

            ClaimDao.updateClaim(mClaim);
        }
    }

    public void setCurrentClaimId(long claimId) {
        mClaim = ClaimDao.getClaimFromId(claimId);
        
        // An unknown claim id leaves the info area and selection as they were, but mClaim becomes
        // null, so saveData then writes nothing.
        if (mClaim != null) {
            
            // set audio file
            if (mInfoArea != null) {
                String audioFilePath = FilesUtil.getCircumstanceAudioFileName(mClaim.getDbId(), mClaim.getTimestamp());
                mInfoArea.setAudioFilePath(audioFilePath);

                mInfoArea.setVehicleId( mClaim.getThirdVehicleRegistration() );
                mInfoArea.setInsurance( mClaim.getThirdInsuranceName() );
            }

            // and select a previously chosen cell
            selectOnly(mClaim.getCircumstanceIndex());
        }
    }
}
