/*
 * Reuses the cash-or-repair radio layout, with its title and texts replaced, to ask whether a
 * claim concerns the building or the household. BasicClaimController supplies the submitted claim
 * id, loads the claim and saves it. The radios start from the stored flag. Pressing back writes
 * the yes radio's state into the claim, saves it, returns RESULT_OK with the launching intent and
 * finishes.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.claims.BasicClaimController;

public class BuildingOrHouseholdActivity  extends Activity {

    private RadioButton radioY;
    private RadioButton radioN;   
    /**
     * Created in onCreate; the null checks in writeResult and fillDetails guard calls made before
     * that.
     */
    private BasicClaimController mController = null;
    private ClaimDbBean mClaim ;

	/**
     * Writes the result as intent.
     */
    private void writeResult() {
    	// The launching intent is returned unchanged as the result data.
    	final Intent intent = getIntent();
    	if(mController != null && mClaim != null){
    		// Only the yes radio is read: the claim is marked as building exactly when it is
    		// checked.
    		mClaim.setmIsBuilding(radioY.isChecked());
    		mController.updateClaim(mClaim);
    	}
    	setResult(RESULT_OK, intent);
    	finish();
    }
    
    /**
     * Fills details previously saved
     */
    private void fillDetails(){
    	if(mController != null){
    		// Requires manageRadioButton to have run first so radioY is found. mClaim stays null
    		// if the controller finds no claim for the id.
    		final long id = mController.extractClaimIdSubmitted();
    		mClaim = mController.getClaim(id);
    		if(mClaim != null &&  radioY != null){
    			radioY.setChecked(mClaim.ismIsBuilding());    			
    		}
    	}
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_or_repair_radios_activity);     	
		
		final TextView tv = (TextView)findViewById(R.id.cashOrRepair_title);
    	tv.setText(R.string.claim_table_building_household_cell_title);
    	
    	final TextView tvup = (TextView)findViewById(R.id.txt_cash_repair_up);
    	tvup.setText(R.string.txt_building_household_up);
    	
    	final TextView tvbot = (TextView)findViewById(R.id.txt_cash_repair_bottom);
    	tvbot.setText(R.string.txt_building_household_bottom);
    	
    	TextView textOn ;
    	TextView textOff ;
    	textOn = (TextView)findViewById(R.id.radio_button_yes);
    	textOff = (TextView)findViewById(R.id.radio_button_no);
    	textOn.setText(R.string.txt_on_building);
    	textOff.setText(R.string.txt_off_building);
        
    	// Order matters: the controller must exist before fillDetails, and the radios must be
    	// bound before any checked state is set.
    	mController = new BasicClaimController(this);
    	manageRadioButton();
    	fillDetails();
    	// fillDetails only sets the yes radio, so both buttons are set here to keep the pair
    	// consistent.
    	if(mClaim != null){
    		radioY.setChecked(mClaim.ismIsBuilding());
    		radioN.setChecked(!mClaim.ismIsBuilding());    		
    	}
    }
    
    @Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is handled on ACTION_DOWN by saving and finishing, then the event is still passed
        // to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                writeResult();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Makes the two radios mutually exclusive, in the same way as the yes/no rows of the accident
     * screen.
     */
    private void manageRadioButton() {
		
		radioY = (RadioButton) findViewById(R.id.claim_details_radio_ok);
		radioN = (RadioButton) findViewById(R.id.claim_details_radio_ko);
		radioY.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (!radioY.isChecked() || radioN.isChecked()) {
					radioY.setChecked(true);
					radioN.setChecked(false);								
				}
			}
		});
		radioN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (radioY.isChecked() || !radioN.isChecked()) {
					radioY.setChecked(false);
					radioN.setChecked(true);
				}
			}
		});
	}

}
