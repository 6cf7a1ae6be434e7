/*
 * Shows and edits the other vehicle's registration, insurer name and policy number for one stored
 * claim. onCreate loads the claim named by the "claimId" extra and copies its three values into
 * labelled text fields. onPause copies the field text back into that same claim object and writes
 * it through ClaimDao, so edits are saved each time the screen leaves the foreground.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.os.Bundle;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.components.LabelledEditText;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;

/**
 * The Class ThirdPartyDataActivity.
 * 
 */
public class ThirdPartyDataActivity extends Activity implements SmartClaimsConstants {

    /** The m claim. */
    private ClaimDbBean mClaim;

    /** The plate. */
    private LabelledEditText plate;

    /** The company. */
    private LabelledEditText company;

    /** The policy. */
    private LabelledEditText policy;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "claimId" extra there is no claim to show, so no layout is set and the
        // activity closes itself.
        if (getIntent() != null && getIntent().hasExtra("claimId")) {
            setContentView(R.layout.third_party_data_activity);
            // The claim held here is the same object that onPause later changes and saves.
            mClaim = ClaimDao.getClaimFromId(getIntent().getExtras().getLong("claimId"));
            plate = (LabelledEditText) findViewById(R.id.plate);
            plate.setLabel(R.string.vehicle_identification);
            plate.setText(mClaim.getThirdVehicleRegistration());
            company = (LabelledEditText) findViewById(R.id.company);
            company.setLabel(R.string.insurance_company);
            company.setText(mClaim.getThirdInsuranceName());
            policy = (LabelledEditText) findViewById(R.id.policy);
            policy.setLabel(R.string.insurance_policy);
            policy.setText(mClaim.getThirdInsuranceNumber());
        } else {
            finish();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        // Field text replaces all three claim values on every pause, even when nothing was edited.
        mClaim.setThirdVehicleRegistration(plate.getText());
        mClaim.setThirdInsuranceName(company.getText());
        mClaim.setThirdInsuranceNumber(policy.getText());
        ClaimDao.updateClaim(mClaim);
        super.onPause();
    }

}
