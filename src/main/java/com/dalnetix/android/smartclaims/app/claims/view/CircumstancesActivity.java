/*
 * Shows the circumstance list from the layout, hands it the claimId extra from the launching
 * intent and asks it to save each time the activity pauses.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;

/**
 * This activity displays circumstance list
 */
public class CircumstancesActivity extends Activity implements SmartClaimsConstants {

    private CircumstanceList mCircumList = null;

    private void getDataFromExtras() {
        final Intent intent = getIntent();

        if (intent != null) {
            Bundle extras = intent.getExtras();
            // Without a claimId extra the list is given no claim.
            if (extras != null && mCircumList != null && extras.containsKey("claimId")) {
                long claimId = extras.getLong("claimId");
                mCircumList.setCurrentClaimId(claimId);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circumstances_activity);

        mCircumList = (CircumstanceList)findViewById(R.id.circumstance_list);

        getDataFromExtras();
    }

    @Override
    protected void onPause() {
        // Saving runs before super.onPause on every pause, including when the activity is
        // finishing.
        mCircumList.saveData();

        super.onPause();
    }

}
