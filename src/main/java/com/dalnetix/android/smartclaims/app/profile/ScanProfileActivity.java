/*
 * Asks the user whether to scan their profile now. OK opens ProfileReader, Later only closes, and
 * both finish this screen. needToAsk tells callers whether to show it, using the same
 * "AskForScanning" preference that onCreate sets to true as soon as the screen opens.
 */
package com.dalnetix.android.smartclaims.app.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.profile.view.ProfileReader;

/**
 * Activity to scan profile image
 */
public class ScanProfileActivity extends Activity implements SmartClaimsConstants {

    private static final String PREFERENCE_ASK_FOR_SCANNING = "AskForScanning";

    /**
     * {@inheritDoc}
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is written on opening, before any choice is made, so needToAsk returns false
        // from then on even if the user leaves without pressing a button.
        SharedPreferences.Editor edit = getSharedPreferences("smartclaimspreferences", MODE_PRIVATE).edit();
        edit.putBoolean(PREFERENCE_ASK_FOR_SCANNING, true);
        edit.commit();

        setContentView(R.layout.scan_or_later_activity);

        Button btnOK = (Button) findViewById(R.id.left_button);
        btnOK.setText(R.string.ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ScanProfileActivity.this, ProfileReader.class);
                startActivity(i);
                finish();
            }
        });

        Button btnLater = (Button) findViewById(R.id.right_button);
        btnLater.setText(R.string.button_later);
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * check if we need to ask user to scan the profile
     * 
     * @param context
     * 
     * @return true if we have the ask flag and if we are not yet answered
     */
    public static boolean needToAsk(Context context) {
        // With QR codes disabled this never asks. Otherwise it asks until the flag is true, and an
        // unset flag counts as false.
        if (ConfigProperties.enable_qr_code == true) {
            return !context.getSharedPreferences("smartclaimspreferences", MODE_PRIVATE).getBoolean(
                    PREFERENCE_ASK_FOR_SCANNING, false);
        } else {
            return false;
        }
    }
}
