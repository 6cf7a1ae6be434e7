package com.dalnetix.android.smartclaims.app.profile;

import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;

/**
 * Holds the policy being edited and whether it has already been saved in the database.
 */
public class PolicyController {

	private boolean mIsNewPolicy = true;
	private PolicyDbBean mPolicy = null;
	
	/**
	 * Constructor of the class
	 */
	public PolicyController() {
	}
	
	/**
	 * Gets the current policy bean
	 * @return the policy bean
	 */
	public PolicyDbBean getPolicy() {
		return mPolicy;
	}
	
	/**
	 * Loads the policy bean associated with the given Id
	 * from database. If the ID is -1 a new bean is created.
	 * @param policyId the ID of the policy to search
	 */
	public void loadData(long policyId) {
		
		// -1 means a new, unsaved policy. Any other id is looked up, and a missing row leaves
		// mPolicy null.
		if (-1 == policyId) {
			mPolicy = new PolicyDbBean();
			mIsNewPolicy = true;
		} else {
			mPolicy = ProfileDao.getPolicyFromId(policyId);
			mIsNewPolicy = false;
		}
	}
	
	/**
	 * Save the current policy in database, if it is a new on,
	 * creates a new entry in the database.
	 * @return The DB ID of the policy.
	 */
	public long saveData() {
		long id = -1;
	    if (mPolicy != null) {
	    	if (mIsNewPolicy) {
	    		// A new policy is inserted first so it gets its id. The update that follows runs
	    		// for both new and existing policies.
	    		id = ProfileDao.addPolicy(mPolicy);
	    		mPolicy.setDbId(id);
	    		mIsNewPolicy = false;
	    	}
	    	ProfileDao.updatePolicy(mPolicy);
	    	
	    	// Returns the id stored on the bean, or -1 when there is no policy.
	    	id = mPolicy.getDbId();
	    }
	    return id;
	}
	
	
	/**
	 * Check the policies in the database and 
	 * upgrade them if needed.
	 */
	public void checkUpgradeDb() {
		ProfileDao.checkUpgradeDbPolicy();
	}

}
