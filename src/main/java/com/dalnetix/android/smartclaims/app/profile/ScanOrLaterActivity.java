package com.dalnetix.android.smartclaims.app.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.profile.view.ProfileReader;
import com.dalnetix.android.smartclaims.app.view.AxaTabActivity;

/**
 * this activity is displayed at the first start.
 */
public class ScanOrLaterActivity extends Activity implements SmartClaimsConstants {
    /**
     * Same key and preferences file as ScanProfileActivity.needToAsk. Once true, the scan prompt
     * is no longer shown.
     */
    private static final String PREFERENCE_ASK_FOR_SCANNING = "AskForScanning";

    private boolean mHasAnswer;

    /**
     * save the preference in case of the person click on later his scan.
     */
    private void savePreferences() {
        SharedPreferences.Editor edit = getSharedPreferences("smartclaimspreferences", MODE_PRIVATE).edit();
        edit.putBoolean(PREFERENCE_ASK_FOR_SCANNING, mHasAnswer);
        edit.commit();
    }

    /**
     * Initialise the two button of the window.
     */
    private void setButtonsAction() {
        Button leftButton = (Button) findViewById(R.id.left_button);
        leftButton.setText(R.string.ok);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchScanActivity();
            }
        });

        Button rightButton = (Button) findViewById(R.id.right_button);
        rightButton.setText(R.string.button_later);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchTabActivity("PROFILE_TAB");
            }
        });
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // false means the user has not answered yet, so the first run shows the prompt.
        mHasAnswer = getSharedPreferences("smartclaimspreferences", MODE_PRIVATE).getBoolean(
                PREFERENCE_ASK_FOR_SCANNING, false);

        if (mHasAnswer == false) {
            if (ConfigProperties.enable_qr_code == true) {
                setContentView(R.layout.scan_or_later_activity);
                setButtonsAction();
            } else {
                launchTabActivity("PROFILE_TAB");
                // Saved right away so later starts skip the prompt and go straight to the claims
                // tab.
                savePreferences();
            }
        } else {
            launchTabActivity("CLAIMS_TAB");
        }
    }

    /**
     * if the key back is down and nothing happen, then launch the profile tab
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with no answer still marks the prompt as answered, because launchTabActivity sets
        // mHasAnswer before onStop saves it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            launchTabActivity("PROFILE_TAB");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // On returning, for example from the scanner, the profile tab is opened and this activity
        // finishes.
        launchTabActivity("PROFILE_TAB");
    }

    /**
     * save the preferences.
     * 
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The answer is written on every stop, so it lasts even if the user leaves through the
        // scanner.
        savePreferences();
    }

    /**
     * launch the scan activity
     */
    private void launchScanActivity() {

        Intent intent = new Intent(this, ProfileReader.class);
        startActivity(intent);

        // Set after startActivity, but before onStop runs, so the answer is still saved.
        mHasAnswer = true;
    }

    /**
     * @param default_tab default tab when opening new tab
     */
    private void launchTabActivity(String default_tab) {
        Intent intent;
        if (ConfigProperties.new_home_screen) {
            intent = new Intent(this, AxaTabActivity.class);
            // Set the sub tabs
            intent.putExtra("EXTRA_TABS_ARRAY", new byte[] {
                    2, 3
            });
            // Set the default sub tab
            intent.putExtra("EXTRA_DEFAULT_TAB", default_tab);
        } else {
            intent = new Intent(this, AxaTabActivity.class);
            // Set the default sub tab
            intent.putExtra("EXTRA_DEFAULT_TAB", default_tab);
        }

        startActivity(intent);

        // Set before finish so that the following onStop saves the answer as given.
        mHasAnswer = true;

        finish();
    }
}
