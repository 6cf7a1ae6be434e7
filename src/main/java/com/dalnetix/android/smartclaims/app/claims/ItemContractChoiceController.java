package com.dalnetix.android.smartclaims.app.claims;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;

/**
 * Contract choice controller.
 * 
 */
public class ItemContractChoiceController implements SmartClaimsConstants {

    /**
     * Current contract index
     */
    private int                     mCurrentContractId;
    private String                     mCurrentContract;
    private ClaimDbBean               mClaim;

    /**
     * Constructor
     * 
     * @param activityContext activity context
     */
    public ItemContractChoiceController(final Context activityContext) {
        final Bundle bundle = ((Activity) activityContext).getIntent().getExtras();
                
        // -1 when the extra is missing; that index then fails the array lookup below and leaves
        // the contract text unset.
        mCurrentContractId = bundle.getInt("contractType", -1);
        setCurrentContractIndex(mCurrentContractId);        
    }


    /**
     * Set current contract index
     * 
     * @param index current index
     */
    public void setCurrentContractIndex(final int index) {
        mCurrentContractId = index;
        try {
			String[] arrayContract = PropertiesManager.getStringArray(R.array.claims_property_contract_type);
			// Throws for an index outside the array; the exception is caught, so the index is
			// still stored while the contract text keeps its previous value.
			mCurrentContract = arrayContract[index];
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Get the current index in the contract list
     * 
     * @return the current index in the contract list
     */
    public int getCurrentContractIndex() {
        return mCurrentContractId;
    }   
}
