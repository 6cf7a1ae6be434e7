/*
 * Reads the claim id, the timestamp and the lock flag from the extras of the hosting activity's
 * launch intent. Each value falls back to 0, an empty string or false when the context, intent,
 * extras or key is missing. Claim loads and updates go straight to the static ClaimDao calls.
 */
package com.dalnetix.android.smartclaims.app.claims;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;

public class BasicClaimController implements SmartClaimsConstants{

    /**
     * When non-null, this must be an Activity, because each extract method casts it to reach the
     * launch intent.
     */
    private Context mContext = null;

    public BasicClaimController(Context context) {
        mContext = context;
    }

    /**
     * Returns the claim ID, or 0 if there is no claim ID stored in this activity extras.
     *
     * @return the claim ID.
     */
    public long extractClaimIdSubmitted() {
        long claimId = 0;
        if (mContext != null && ((Activity) mContext).getIntent() != null) {
            Bundle extras = ((Activity) mContext).getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey(KEY_EXTRAS_CLAIM_ID))
                    claimId = extras.getLong(KEY_EXTRAS_CLAIM_ID);
            }
        }
        return claimId;
    }

    public String extractClaimTimestampSubmitted() {
        String claimTimestamp = "";
        if (mContext != null && ((Activity) mContext).getIntent() != null) {
            Bundle extras = ((Activity) mContext).getIntent().getExtras();
            if (extras != null) {
                // Even when the key exists, Bundle.getString gives null if the stored value is
                // null or not a String, so the result can still be null.
                if (extras.containsKey(KEY_EXTRAS_CLAIM_TIMESTAMP))
                    claimTimestamp = extras.getString(KEY_EXTRAS_CLAIM_TIMESTAMP);
            }
        }
        return claimTimestamp;
    }

    public boolean extractLockSubmitted() {
        boolean isLocked = false;
        if (mContext != null && ((Activity) mContext).getIntent() != null) {
            Bundle extras = ((Activity) mContext).getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey(KEY_EXTRAS_IS_LOCKED))
                    isLocked = extras.getBoolean(KEY_EXTRAS_IS_LOCKED);
            }
        }
        return isLocked;
    }

    /**
     * Looks the claim up by its database id; a 0 from extractClaimIdSubmitted is passed on
     * unchanged.
     */
    public ClaimDbBean getClaim(long claimId) {

        return ClaimDao.getClaimFromId(claimId);

    }

    /**
     * Persists the bean's current values through ClaimDao; nothing here checks the argument for
     * null.
     */
    public void updateClaim(ClaimDbBean currentClaim) {

        Log.i("tata", "mClaimDao != null");
        ClaimDao.updateClaim(currentClaim);
    }

}
