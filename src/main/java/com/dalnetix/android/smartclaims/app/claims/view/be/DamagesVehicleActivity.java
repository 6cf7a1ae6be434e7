/*
 * Shows two yes/no questions for the claim whose id arrives as the "claimId" extra: whether the
 * vehicle can still be driven and whether it has big damages. onCreate builds both rows from one
 * cell layout, wires their radios and builds two popups. onResume reloads the claim and restores
 * any stored answers. Answering a question shows a popup that can start assistance or the repairer
 * screen. Pressing back writes both answers and their "set" flags back through the controller and
 * finishes with RESULT_OK.
 */
package com.dalnetix.android.smartclaims.app.claims.view.be;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.assistance.Assistance;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.PhoneUtil;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.ClaimDetailsController;
import com.dalnetix.android.smartclaims.app.components.Popup;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;
import com.dalnetix.android.smartclaims.app.view.AXAActivity;

/**
 * This activity allows the user to assess whether her/his car
 * is drivable or not, and whether it has big damages.
 *
 */
public class DamagesVehicleActivity extends AXAActivity implements SmartClaimsConstants {

    public static final String TAG = "DamagesVehicleActivity";

    /**
     * Inner content of the scroll view
     */
    private LinearLayout mContent;

    /**
     * Both rows are inflated from the same cell layout, so they hold the same child ids; every
     * lookup of a radio or separator must go through the row view, never the activity.
     */
    private View misDrivableButton;
    private View mhasBigDamagesButton;

    // Radio buttons related data
    private RadioButton misDrivableYes;
    private RadioButton misDrivableNo;
    private RadioButton mhasBigDamagesYes;
    private RadioButton mhasBigDamagesNo;

    /**
     * mClaim and mController are only assigned in onResume, which is why writeResult checks both
     * for null.
     */
    private ClaimDbBean mClaim;
    private long mClaimId;
    private ClaimDetailsController mController;
    private LayoutInflater mInflater;


    //Popup related
    private Popup mPopupAskAssistance;
    private Popup mPopupGotoRepairer;

    // Whether each question already has an answer shown on its radios
    private boolean mDrivableAnswered;
    /**
     * Listeners compare these flags with the opposite radio to decide whether a click is a new
     * answer that needs a popup.
     */
    private boolean mBigDamagesAnswered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Default behaviour
        super.onCreate(savedInstanceState);

        // With no extras the layout, radios and popups are never created.
        if (null == getIntent() || null == getIntent().getExtras()) {
            Log.w(TAG, "No Extras set");
            // Nothing to do
            finish();
        } else {

            setContentView(R.layout.damages_vehicle_activity);

            mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            // Inflate sub cells
            mContent =  (LinearLayout) findViewById(R.id.claim_details_list);		
            
            // Falls back to -1 when the extras exist but hold no "claimId"; onResume skips
            // findClaim for that value.
            mClaimId  = getIntent().getExtras().getLong("claimId", -1L);
            misDrivableButton = mInflater.inflate(R.layout.claim_details_radio_button_cell, null);

            // Set the right string on the cell
            TextView drivable = (TextView) misDrivableButton.findViewById(R.id.claim_table_drivable_cell_id);
            drivable.setText(R.string.switch_car_still_drivable);

            mhasBigDamagesButton = mInflater.inflate(R.layout.claim_details_radio_button_cell, null);

            // Set the right string on the cell
            drivable = (TextView) mhasBigDamagesButton.findViewById(R.id.claim_table_drivable_cell_id);
            drivable.setText(R.string.switch_car_big_damages);

            // manageRadios looks up radios inside both row views, so it must run after both rows
            // are inflated; the popups it shows are only needed at click time.
            manageRadios();
            createPopups();

            mContent.addView(misDrivableButton);
            
            // Hide last cell separator
            mhasBigDamagesButton.findViewById(R.id.claim_details_cell_radio_separator).setVisibility(View.GONE);
            mContent.addView(mhasBigDamagesButton);
            
            mContent.forceLayout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean drivabilitySet;
        boolean bigVreakSet;

        // A new controller is made on every resume, and the claim is reloaded from the DAO, so
        // answers saved elsewhere show up here.
        mController = new ClaimDetailsController(this);	
        mClaim = ClaimDao.getClaimFromId(mClaimId);

        if (-1L != mClaimId) {
            mController.findClaim(mClaimId);		
        }

        // Only refresh the display if the drivability has
        // already been set
        drivabilitySet = mClaim.isVehicleDrivableSet();

        // Radios are touched only when the claim records an answer; for example, set true and
        // drivable false checks No, unchecks Yes and marks the question answered, so a later click
        // on No shows no popup.
        if (drivabilitySet) {
            mDrivableAnswered = true;
            misDrivableYes.setChecked(mClaim.isVehicleDrivable());
            misDrivableNo.setChecked(!mClaim.isVehicleDrivable());
        }

        // Only refresh the display if the big damages have
        // already been set
        bigVreakSet = mClaim.ismBigDamagesSet();

        // Same restore rule as drivability, applied to the big damages radios and flag.
        if (bigVreakSet) {
            mBigDamagesAnswered = true;
            mhasBigDamagesYes.setChecked(mClaim.ismBigDamages());
            mhasBigDamagesNo.setChecked(!mClaim.ismBigDamages());
        }
    }

    private void manageRadios() {

        // It is drivablefields
        misDrivableYes = (RadioButton) misDrivableButton.findViewById(R.id.claim_details_radio_ok);
        misDrivableNo  = (RadioButton) misDrivableButton.findViewById(R.id.claim_details_radio_ko);

        misDrivableYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup appears only on the first answer or when switching from No; clicking
                // Yes while Yes is already checked does nothing.
                if (!mDrivableAnswered || misDrivableNo.isChecked()){
                    mDrivableAnswered = true;
                    misDrivableYes.setChecked(true);
                    misDrivableNo.setChecked(false);
                    mPopupAskAssistance.show();
                }
            }
        });

        misDrivableNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the Yes case: acts on a first answer or a switch from Yes.
                if (!mDrivableAnswered || misDrivableYes.isChecked()){
                    mDrivableAnswered = true;
                    misDrivableYes.setChecked(false);
                    misDrivableNo.setChecked(true);
                    mPopupAskAssistance.show();
                }
            }
        });


        //Is there major Damages
        mhasBigDamagesYes = (RadioButton) mhasBigDamagesButton.findViewById(R.id.claim_details_radio_ok);
        mhasBigDamagesNo  = (RadioButton) mhasBigDamagesButton.findViewById(R.id.claim_details_radio_ko);

        mhasBigDamagesYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the drivable radios, but a new answer shows the repairer popup,
                // whichever option was chosen.
                if (!mBigDamagesAnswered || mhasBigDamagesNo.isChecked()){
                    mBigDamagesAnswered = true;
                    mhasBigDamagesYes.setChecked(true);
                    mhasBigDamagesNo.setChecked(false);
                    mPopupGotoRepairer.show();
                }
            }
        });

        mhasBigDamagesNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mBigDamagesAnswered || mhasBigDamagesYes.isChecked()){
                    mBigDamagesAnswered = true;
                    mhasBigDamagesYes.setChecked(false);
                    mhasBigDamagesNo.setChecked(true);
                    mPopupGotoRepairer.show();
                }
            }
        });
    }

    /**
     * Create the popups to display
     */
    private void createPopups(){

        // Both popup buttons share this listener; only BUTTON_POSITIVE acts, and which button maps
        // to it is decided by Popup.
        final DialogInterface.OnClickListener onButtonClickListenerAskAsistance  = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Look for what button has been clicked 
                if (which == DialogInterface.BUTTON_POSITIVE){
                    // Check if IPA assistance is enabled
                    if (ConfigProperties.enable_ipa_assistance) {
                        // The config flag picks between the in-app assistance flow and dialing the
                        // towing assistance number.
                        Assistance.launchAssistance(DamagesVehicleActivity.this, null);
                    }
                    else {
                        // Assistance button has been pressed : call assistance !
                        PhoneUtil.dialPhone(ConfigProperties.towing_assistance_phone_number, DamagesVehicleActivity.this);	
                    }
                }
            }
        };

        final DialogInterface.OnClickListener onClickListenerGotoRepairer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Look for what button has been clicked 
                if (which == DialogInterface.BUTTON_POSITIVE){
                    // Relies on mController, which exists only after onResume has run.
                    mController.launchRepairerActivity();
                }
            }
        };


        // Inflate the popup and attach the listener to the buttons
        mPopupAskAssistance = new Popup(this);
        mPopupAskAssistance.setTitle(R.string.alert_view_car_ask_assistance_title);
        mPopupAskAssistance.setText(R.string.alert_view_car_ask_assistance_content);
        mPopupAskAssistance.setLeftButton(getString(R.string.yes), onButtonClickListenerAskAsistance );
        mPopupAskAssistance.setRightButton(getString(R.string.no), onButtonClickListenerAskAsistance );

        //Popup goto repairer

        mPopupGotoRepairer = new Popup(this);
        mPopupGotoRepairer.setTitle(R.string.alert_view_car_goto_repairer_title);
        mPopupGotoRepairer.setText(R.string.alert_view_car_goto_repairer_content);
        mPopupGotoRepairer.setLeftButton(getString(R.string.yes), onClickListenerGotoRepairer );
        mPopupGotoRepairer.setRightButton(getString(R.string.no), onClickListenerGotoRepairer );
    }


    @Override
    public boolean onKeyDown(int keyCode,KeyEvent msg){
        // Only a back key press saves; writeResult finishes the activity, and the event is still
        // passed to the superclass afterwards.
        if ((msg.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)){
            writeResult();
        }
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * Write the user's choice into the database
     */
    private void writeResult(){
        Intent intent = getIntent();

        if (null != mController && null != mClaim) {
            // Each "set" flag is true when either radio is checked; with neither checked, drivable
            // is stored as false and its set flag as false, so onResume leaves the radios blank
            // next time.
            mClaim.setVehicleDrivable(misDrivableYes.isChecked());
            mClaim.setVehicleDrivableSet(misDrivableYes.isChecked()
                    || misDrivableNo.isChecked());
            mClaim.setmBigDamages(mhasBigDamagesYes.isChecked());
            mClaim.setmBigDamagesSet(mhasBigDamagesYes.isChecked()
                    || mhasBigDamagesNo.isChecked());
            mController.updateClaim(mClaim);
        }
        // Returns the intent that started the activity, unchanged, as the result data.
        setResult(RESULT_OK, intent);
        finish();
    }
}
