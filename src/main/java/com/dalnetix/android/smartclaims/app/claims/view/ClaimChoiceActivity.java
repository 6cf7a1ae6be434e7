package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.ClaimsController;

/**
 * This activity allows to select claim types to add
 * (like a car, property).
 */
public class ClaimChoiceActivity extends Activity implements
        SmartClaimsConstants {

    // Controller of data for this class
    private ClaimsController mController;
    // Indicate the current claim kind to display (car, property ...)
    private int mClaimKind;

    // Indicate the current activity must be given a location through the GPS.
    public boolean layoutWithLocation() {
        return true;
    }

    // Manage the launch a specific another claim choice
    private void launchAnotherChoiceActivity() {
        // An unknown kind leaves this Intent empty, and it is still started.
        Intent intent = new Intent();
        // launch activity base on the claims kind (1 = car, 2 = property)
        switch (mClaimKind) {
            case 1:
                // The config flag chooses between two activities with the same simple name in
                // different packages.
                if (ConfigProperties.new_car_choice_screen) {
                    intent = new Intent(ClaimChoiceActivity.this, com.dalnetix.android.smartclaims.app.claims.view.be.ClaimCarChoiceActivity.class);
                } else {
                    intent = new Intent(ClaimChoiceActivity.this, ClaimCarChoiceActivity.class);
                }
                break;
            case 2:
                intent = new Intent(ClaimChoiceActivity.this,
                        ClaimPropertyChoiceActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
        finish();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.claim_choice_activity);
        // get the claim controller instance
        mController = new ClaimsController(this);

        // create click listener for the motor image
        ImageView motor_claim_type = (ImageView) findViewById(R.id.motor_claim_type);
        motor_claim_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes on only if the profile has a car policy; otherwise a toast explains why
                // nothing happens.
                if (mController.isPolicyExists("POLICY_CAR")) {
                    // The kind is set before launching, since launchAnotherChoiceActivity reads
                    // it.
                    mClaimKind = 1;
                    launchAnotherChoiceActivity();
                } else {
                    Toast.makeText(ClaimChoiceActivity.this,
                            R.string.no_car_policy, Toast.LENGTH_LONG).show();
                }
            }
        });

        // create click listener for the property image
        ImageView property_claim_type_choice_image = (ImageView) findViewById(R.id.property_claim_type_choice_image);
        property_claim_type_choice_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mController.isPolicyExists("POLICY_PROPERTY")) {
                    mClaimKind = 2;
                    launchAnotherChoiceActivity();
                } else {
                    Toast.makeText(ClaimChoiceActivity.this,
                            R.string.no_property_policy, Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }
}
