package com.dalnetix.android.smartclaims.app.claims;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ITEM choice controller
 * 
 */
public class ItemChoiceController implements SmartClaimsConstants {

    /**
     * Current policy ID
     */
    private long                 mCurrentPolicyId;

    /**
     * Current policy index
     */
    private int                     mCurrentPolicyIndex = -1;

    /**
     * Current policy kind
     */
    private String mCurrentPolicyKind = "POLICY_CAR";

    /**
     * List of policies
     */
    private List<PolicyDbBean> policies;

    /**
     * Constructor setting the list of available policies
     * 
     * @param activityContext
     *            activity context
     */
    public ItemChoiceController(final Context activityContext) {
        final Bundle bundle = ((Activity) activityContext).getIntent().getExtras();

        // Get the selected policy and kind from the extras
        mCurrentPolicyId = bundle.getLong("policyId", -1);
        mCurrentPolicyKind = bundle.getString("policyKind");

        // Load the profile's policies and keep only those of the current kind
        final ProfileDbBean profile = ProfileDao.getProfile();
        policies = profile.getPolicyList();
        
        // Replaces the full profile list, so every later index, including those passed to
        // setCurrentPolicyIndex, refers to the filtered list of the current kind only.
        policies = filterPolicies();

        int defaultPolicy = 0;
        // With no policy in the extras the first policy of the kind is selected, and its ID
        // replaces the -1.
        if (mCurrentPolicyId != -1) {
            // Get the policy
            final PolicyDbBean pol = profile.findPolicyFromId(mCurrentPolicyId);
            if (pol != null) {
                // Gives -1 when the policy exists in the profile but is of another kind; the index
                // is then stored as -1 and the ID kept from the extras.
                defaultPolicy = policies.indexOf(pol);
            }
        }
        setCurrentPolicyIndex(defaultPolicy);
    }

    /**
     * Get the currently selected policy ID
     * 
     * @return currently selected policy ID
     */
    public long getCurrentPolicyId() {
        return mCurrentPolicyId;
    }

    /**
     * Get the current index in the policy list
     * 
     * @return the current index in the policy list
     */
    public int getCurrentPolicyIndex() {
        return mCurrentPolicyIndex;
    }

    /**
     * Get the policy kind
     * 
     * @return the policy kind
     */
    public String getPolicyKind() {
        return mCurrentPolicyKind;
    }

    /**
     * Keep only the policies of the current kind
     * 
     * @return the filtered policies
     */
    private List<PolicyDbBean> filterPolicies(){
    	List<PolicyDbBean> filtered = new ArrayList<PolicyDbBean>();
        // Iterate through policies to get the available properties or vehicles
        for (final PolicyDbBean policy : policies) {
            // Get the current or choosen policy
            if (policy.getPolicyKind().equalsIgnoreCase(mCurrentPolicyKind)) {
            	filtered.add(policy);
            }
        }
        return filtered;
    }
    
    /**
     * Get the list of policies descriptions
     * 
     * @return the list of policies descriptions
     */
    public List<String> getPolicyDescriptions() {
        final List<String> descriptions = new ArrayList<String>();

        // Iterate through policies to get the available properties or vehicles
        for (final PolicyDbBean policy : policies) {
            // Get the current or choosen policy
            if (policy.getPolicyKind().equalsIgnoreCase(mCurrentPolicyKind)) {
                String text;
                // Any kind other than "POLICY_CAR" is described as a property.
                if (mCurrentPolicyKind.equalsIgnoreCase("POLICY_CAR")) {
                    text = policy.getVehicleFullDescription();
                    descriptions.add(text);
                }
                else {
                    text = policy.getPropertyFullDescription();
                    descriptions.add(text);
                }
            }
        }
        return descriptions;
    }

    /**
     * Set current policy index in the policy list
     * 
     * @param index
     *            current index in the policy list
     */
    public void setCurrentPolicyIndex(final int index) {
        mCurrentPolicyIndex = index;
        try {
            // An index outside the list, including -1 or an empty list, throws here; the exception
            // is swallowed, so the index is stored but the ID stays unchanged.
            PolicyDbBean pol = policies.get(index);
            mCurrentPolicyId = pol.getDbId();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
