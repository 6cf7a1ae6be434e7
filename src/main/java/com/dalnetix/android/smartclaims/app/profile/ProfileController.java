package com.dalnetix.android.smartclaims.app.profile;

import android.app.Activity;
import android.content.Intent;

import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.profile.view.ProfileReader;
import com.dalnetix.android.smartclaims.app.profile.view.ProfileView;

import java.util.List;

/**
 * Profile controller (model)
 */
public class ProfileController implements SmartClaimsConstants {
    private Activity mActivity;

    ProfileDbBean mProfile;

    /**
     * constructor
     * 
     * @param activity
     */
    public ProfileController(Activity activity) {
        mActivity = activity;
        // Loaded once here. fillField and removePolicy reload it, so it can be out of date in
        // between.
        mProfile = ProfileDao.getProfile();
    }

    /**
     * set value on view, when created.
     * 
     * @param profileView
     * @return the filled view
     */
    public ProfileView fillField(ProfileView profileView) {
        // Reloaded so the view reflects stored data and not in-memory edits.
        mProfile = ProfileDao.getProfile();

        if (mProfile != null && profileView != null) {
            profileView.setFirstName(mProfile.getFirstName());
            profileView.setLastName(mProfile.getLastName());
            profileView.setHomePhone(mProfile.getHomePhone());
            profileView.setMobilePhone(mProfile.getMobilePhone());
            profileView.setEmail(mProfile.getMail());
            profileView.setStreet(mProfile.getStreet());
            profileView.setPostalCode(mProfile.getPostalCode());
            profileView.setCity(mProfile.getCity());
            profileView.setCountry(mProfile.getCountry());
            if (ConfigProperties.ActivateState) {
                profileView.setState(mProfile.getState());
            }
            profileView.checkCompulsoryField();
        }

        return profileView;
    }

    /**
     * @param policyId
     * @return the policy with this id
     */
    public PolicyDbBean getPolicyFromId(long policyId) {
        return ProfileDao.getPolicyFromId(policyId);
    }

    /**
     * @return the policies of the stored profile, or null if there is no profile
     */
    public List<PolicyDbBean> getPolicyList() {
        ProfileDbBean profile = ProfileDao.getProfile();

        if (profile != null) {
            return profile.getPolicyList();
        }
        // Returns null when there is no profile, so callers must check for null rather than expect
        // an empty list.
        return null;
    }

    /**
     * Valid if profile is complete
     * 
     * @return true if complete false if not
     */
    public boolean isProfileValid() {
        if (mProfile == null) {
            return false;
        }

        return mProfile.isValid();
    }

    /**
     * Valid policy saved if profile is complete
     * 
     * @return true if complete false if not
     */
    public boolean isPoliciesValid() {
        if (mProfile == null) {
            return false;
        }

        return mProfile.isPoliciesValid();
    }

    /**
     * launch the policy view.
     */
    public void launchPolicyActivity(long policyId, String policyKind) {
        // Any kind other than "POLICY_CAR" (case ignored) opens the property screen. A null kind
        // throws.
        Intent i = new Intent(mActivity, (policyKind.equalsIgnoreCase("POLICY_CAR")) ? PolicyCarActivity.class
                : PolicyPropertyActivity.class);

        i.putExtra("policyId", policyId);

        // Request code 3. The calling activity must match it in onActivityResult to read back
        // "policyId".
        mActivity.startActivityForResult(i, 3);
    }

    /**
     * launch the profile reading
     */
    public void launchProfileReading() {
        Intent i = new Intent(mActivity, ProfileReader.class);
        mActivity.startActivity(i);
    }

    /**
     * @return true if the profile has at least one policy, false otherwise
     */
    public boolean policyExist() {
        ProfileDbBean profile = ProfileDao.getProfile();

        if (profile != null) {
            if ((profile.getPolicyList() != null) && (profile.getPolicyList().size() != 0)) {
                return true;
            }
        }

        return false;
    }

    /**
     * remove a policy from id
     * 
     * @param policyId
     */
    public void removePolicy(long policyId) {
        ProfileDao.removePolicy(policyId);
        mProfile = ProfileDao.getProfile();
    }

    /**
     * save data from view
     * 
     * @param profileView
     */
    public void saveData(ProfileView profileView) {
        updateProfile(profileView);
        // Assumes mProfile is not null. With no stored profile, updateProfile would throw before
        // this line.
        ProfileDao.addProfile(mProfile, mActivity);
    }

    /**
     * upgrade the database if needed
     */
    public void checkUpgradeDb() {
        ProfileDao.checkUpgradeDb();
    }

    /**
     * get data from profil view.
     * 
     * @param profileView
     */
    public void updateProfile(ProfileView profileView) {
        if (profileView != null) {
            mProfile.setFirstName(profileView.getFirstName());
            mProfile.setLastName(profileView.getLastName());
            mProfile.setHomePhone(profileView.getHomePhone());
            mProfile.setMobilePhone(profileView.getMobilePhone());
            mProfile.setMail(profileView.getEmail());
            mProfile.setStreet(profileView.getStreet());
            mProfile.setPostalCode(profileView.getPostalCode());
            mProfile.setCity(profileView.getCity());
            mProfile.setCountry(profileView.getCountry());
            if (ConfigProperties.ActivateState) {
                mProfile.setState(profileView.getState());
            }
            // Policies are reloaded from storage so that saving the profile keeps the policies
            // already stored.
            mProfile.setPolicyList(getPolicyList());
        }
    }
}
