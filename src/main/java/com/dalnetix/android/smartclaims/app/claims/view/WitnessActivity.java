/*
 * Edits a witness's details, stored in the third-party fields of a claim: name, phone, free text
 * and, when the layout has them, address, city and postal code. onCreate binds the views and then
 * calls fillDetails, which asks BasicClaimController for the submitted claim id, loads that claim,
 * fills the fields and disables them once the claim was submitted. Pressing back calls
 * writeResult, which saves the field values through the same controller only while editing is
 * enabled, then returns RESULT_OK and finishes.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.claims.BasicClaimController;
import com.dalnetix.android.smartclaims.app.components.LabelledEditText;

/**
 * The Class for Witness creation.
 * 
 */
public class WitnessActivity extends Activity {

    /** The m text. */
    private EditText mText;

    /** The m phone. */
    private LabelledEditText mPhone;

    /** The m name. */
    private LabelledEditText mName;
    
    /** The basic claim controller. */
    private BasicClaimController mController = null;
    
    /** The claim DB bean. */
    private ClaimDbBean mClaim;
    
    /** Whether the write is enabled. */
    private boolean mIsEnabled;
    
    /** The m address. */
    private LabelledEditText mAddress;

    /** The m city. */
    private LabelledEditText mCity;

    /** The m postal. */
    private LabelledEditText mPostal;

    /**
     * Write result.
     */
    private void writeResult() {
        // The launching intent is handed back as the result, so the caller gets back the extras it
        // sent.
        Intent result = getIntent();
        // A submitted claim (mIsEnabled false) or a failed load skips saving, but the result is
        // still set and the activity still finishes.
        if (mController != null && mClaim != null && mIsEnabled) {
            mClaim.setThirdPartyName(mName.getText().toString());
            mClaim.setThirdPartyPhone(mPhone.getText().toString());
            mClaim.setThirdPartyText(mText.getText().toString());
            // Address, city and postal fields may be absent from the layout, as onCreate's null
            // checks allow, so each is written only when found.
            if (mAddress != null) {
                mClaim.setmThirdPartyAddress(mAddress.getText());
            }
            if (mCity != null) {
                mClaim.setmThirdPartyCity(mCity.getText());
            }
            if (mPostal != null) {
                mClaim.setmThirdPartyPostalCode(mPostal.getText());
            }
            mController.updateClaim(mClaim);
        }
        setResult(RESULT_OK, result);
        finish();
    }
    
    /**
     * Fill details.
     */
    private void fillDetails() {
        if (mController != null) {
            // If the claim cannot be loaded, every field stays empty and mIsEnabled keeps its
            // default false, so writeResult will not save.
            long claimId = mController.extractClaimIdSubmitted();
            mClaim = mController.getClaim(claimId);
            if (mClaim != null) {
                // Editing is allowed only until the claim is submitted; this one flag both
                // disables each field here and gates saving in writeResult.
                mIsEnabled = !mClaim.wasSubmitted();
                if (mName != null) {
                    mName.setText(mClaim.getThirdPartyName());
                    mName.setEnabled(mIsEnabled);
                }
                if (mPhone != null) {
                    mPhone.setText(mClaim.getThirdPartyPhone());
                    mPhone.setEnabled(mIsEnabled);
                }
                if (mText != null) {
                    mText.setText(mClaim.getThirdPartyText());
                    mText.setEnabled(mIsEnabled);
                }
                if (mAddress != null) {
                    mAddress.setText(mClaim.getmThirdPartyAddress());
                    mAddress.setEnabled(mIsEnabled);
                }
                if (mCity != null) {
                    mCity.setText(mClaim.getmThirdPartyCity());
                    mCity.setEnabled(mIsEnabled);
                }
                if (mPostal != null) {
                    mPostal.setText(mClaim.getmThirdPartyPostalCode());
                    mPostal.setEnabled(mIsEnabled);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.witness_activity);
        // The controller must exist before fillDetails runs, since fillDetails does nothing
        // without it.
        mController = new BasicClaimController(this);
        mName = (LabelledEditText) findViewById(R.id.witness_name);
        mName.setLabel(R.string.witness_name);
        mPhone = (LabelledEditText) findViewById(R.id.witness_phone);
        mPhone.setLabel(R.string.witness_phone);
        // Phone input type so the field accepts phone-number input.
        mPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        mAddress = (LabelledEditText) findViewById(R.id.witness_address);
        if (mAddress != null) {
            mAddress.setLabel(R.string.witness_address);
        }
        mCity = (LabelledEditText) findViewById(R.id.witness_city);
        if (mCity != null) {
            mCity.setLabel(R.string.witness_city);
        }
        mPostal = (LabelledEditText) findViewById(R.id.witness_postal);
        if (mPostal != null) {
            mPostal.setLabel(R.string.witness_postal);
        }
        mText = (EditText) findViewById(R.id.witness_text);
        // Called last, after every view is bound, so the null checks in fillDetails reflect the
        // layout's real fields.
        fillDetails();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back saves and finishes on the key-down event; the event is still passed to the
        // superclass afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                writeResult();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
