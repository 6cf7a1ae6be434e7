package com.dalnetix.android.smartclaims.app.claims.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.LocationDbBean;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.LocationUtil;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.view.AXAActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * This activity allows to select car damage.
 */
public class ClaimCarChoiceActivity extends AXAActivity implements SmartClaimsConstants {

    // It is the key value to retrieve a parameter with the claim type
    // which will be create.
    public static final String KEY_EXTRAS_CLAIM_TYPE = "CLAIM_TYPE";

    // Indicate the current activity must be given a location through the GPS.
    @Override
    public boolean layoutWithLocation() {
        return true;
    }

    /**
     * Takes a single position fix, then stops updates so no location listener stays registered.
     */
    private LocationDbBean getLocationBean() {
        LocationUtil locationUtil = new LocationUtil(this, null);
        LocationDbBean location = locationUtil.getCurrentGeoPoint();
        locationUtil.finishUpdate(); // release any listener acquired for used.
        return location;
    }

    /**
     * Creates the claim and, once it is stored, finishes, so Back does not return to this choice screen.
     */
    private void launchClaimCarDetailsActivity(int type) {
        long claimId = createClaim(type);
        if (claimId == ClaimDbBean.NO_ID) {
            return;
        }

        Intent intent = new Intent(this, ClaimCarDetailsActivity.class);
        intent.putExtra("claimId", claimId);
        startActivity(intent);
        finish();
    }

    // Create the claim in the database with the current date, the type,
    // the location and the insured car.
    public long createClaim(int type) {
        ClaimDbBean claim = new ClaimDbBean();
        claim.setType(type); // set the claim type here
        claim.setDate((GregorianCalendar) Calendar.getInstance());

        LocationDbBean location = getLocationBean();
        if (location != null) {
            location.setDate((GregorianCalendar) Calendar.getInstance());
            claim.setLocationBean(location);
    
            // choose a car policy
            List<PolicyDbBean> listPolicies =
                    ProfileDao.getProfile().getPolicyList();
            Iterator<PolicyDbBean> iterPolicies = listPolicies.iterator();
            List<PolicyDbBean> carPolicies = new ArrayList<PolicyDbBean>();
            while (iterPolicies.hasNext()) {
                PolicyDbBean policyBean = iterPolicies.next();
                // Matches the policy kind case-insensitively; a policy whose kind is null would
                // throw here.
                if (policyBean.getPolicyKind().equalsIgnoreCase("POLICY_CAR")) {
                    carPolicies.add(policyBean);
                }
            }
            if (!carPolicies.isEmpty()) { // there is car policies
                // we select only one
                PolicyDbBean carPolicy = carPolicies.get(0);
                claim.setPolicy(carPolicy);
                ClaimDao.addClaim(claim);
            }
        }
        return claim.getDbId();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // check if there is an extras param
        if (getIntent().getExtras() != null) {
            int type = getIntent().getExtras().getInt(KEY_EXTRAS_CLAIM_TYPE);
            // A nonzero type from the extras skips the choice and goes straight to the details
            // screen; 0 means no type was passed.
            if (type != 0) {
                launchClaimCarDetailsActivity(type);
            }
        }

        setContentView(R.layout.claim_car_choice_activity);

        ImageView motor_claim_type = (ImageView) findViewById(R.id.motor_claim_type);
        motor_claim_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 is used for the motor image and type 2 for the glass image.
                launchClaimCarDetailsActivity(1);
            }
        });

        ImageView glass_claim_type = (ImageView) findViewById(R.id.glass_claim_type);
        glass_claim_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchClaimCarDetailsActivity(2);
            }
        });
    }
}
