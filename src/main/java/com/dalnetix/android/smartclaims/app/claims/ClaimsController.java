/*
 * Drives the claims screen: starting a new claim, opening an existing one and deleting one. A new
 * claim begins in newClaimButtonClicked, which stores the policy kind in the type field and then
 * either shows the injuries popup or calls launchNextStep directly. The popup listeners call
 * launchNextStep later, and it reads that stored type, so the field must be set first.
 * ConfigProperties flags choose which popups and screens appear. Opening and deleting turn a row
 * position into a claim by rebuilding, from ClaimDao, the same filtered list that the rows are
 * assumed to follow.
 */
package com.dalnetix.android.smartclaims.app.claims;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.PhoneUtil;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.view.ClaimCarChoiceActivity;
import com.dalnetix.android.smartclaims.app.claims.view.ClaimCarDetailsActivity;
import com.dalnetix.android.smartclaims.app.claims.view.ClaimChoiceActivity;
import com.dalnetix.android.smartclaims.app.claims.view.ClaimPropertyChoiceActivity;
import com.dalnetix.android.smartclaims.app.claims.view.ClaimPropertyDetailsActivity;
import com.dalnetix.android.smartclaims.app.components.Popup;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.profile.components.ClaimCell;
import com.dalnetix.android.smartclaims.app.support.view.ContactActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the controller for the main claims page, depending on this page behavior, some operations
 * are defined through the ConfigProperties class.
 *
 *<p>Features controlled by the ConfigProperties:</p>
 *<ul>
 *<li>This controller will connect both action sheets "Press yes if I need emergency services" and "Are you sure to connect the emergency service" to the user.</li>
 *<li>Upon the user yes response, he is redirected to a screen containing all the emergency services contact.</li>
 *</ul>
 *
 */
public class ClaimsController implements SmartClaimsConstants {

    private Context mContext = null;
    /**
     * Policy kind of the last new-claim request (null, POLICY_CAR or POLICY_PROPERTY), read later
     * by launchNextStep when a popup answer arrives.
     */
    private String type = null;

    /**
     * popup1 asks about injuries; popup2 is shown only from popup1's positive answer and offers to
     * dial the emergency number.
     */
    private final Popup popup1;
    private final Popup popup2;

    public ClaimsController(Context context) {

        mContext = context;

        // Shared by both popup1 buttons. The positive answer chains to popup2 or opens
        // ContactActivity, depending on claim_injuried_call_emergency; any other answer continues
        // the claim flow.
        final DialogInterface.OnClickListener onButtonClickListener1 = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == DialogInterface.BUTTON_POSITIVE) {

                    if (ConfigProperties.claim_injuried_call_emergency) {

                        ClaimsController.this.popup2.show();

                    } else {

                        //goto emergency page
                        Intent i = new Intent(mContext, ContactActivity.class);
                        mContext.startActivity(i);
                    }

                } else {
                    launchNextStep();
                }
            }
        };

        // Shared by both popup2 buttons. The positive answer dials the configured emergency number
        // and does not continue the claim; any other answer goes on to launchNextStep.
        final DialogInterface.OnClickListener onButtonClickListener2 = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == DialogInterface.BUTTON_POSITIVE) {

                    PhoneUtil.dialPhone(
                            ConfigProperties.emergency_phone_number, mContext);

                } else {
                    launchNextStep();
                }
            }
        };

        // Build 1st alert
        popup1 = new Popup(mContext);
        popup1.setText(R.string.injuries_action_sheet_title);
        popup1.setLeftButton(mContext.getString(R.string.yes), onButtonClickListener1);
        popup1.setRightButton(mContext.getString(R.string.injuries_action_sheet_no),
                onButtonClickListener1);

        // Build 2nd alert
        popup2 = new Popup(mContext);
        popup2.setText(R.string.alert_view_emergency_connect_content);
        popup2.setTitle(R.string.alert_view_emergency_connect_title);
        popup2.setLeftButton(mContext.getString(R.string.yes), onButtonClickListener2);
        popup2.setRightButton(mContext.getString(R.string.no), onButtonClickListener2);
    }

    /**
     * Start the next activity of the application flow.
     */
    public boolean launchNextStep() {

        // Default target; it stays an Intent with no component if none of the flag branches below
        // match.
        Intent i = new Intent();

        // With no policy kind, display_intermediate_screen is checked first, then car, then
        // property. For example, intermediate off and car on opens ClaimCarChoiceActivity.
        if (type == null) {

            if (ConfigProperties.display_intermediate_screen) {
                i = new Intent(mContext, ClaimChoiceActivity.class);

            } else if (ConfigProperties.enable_car_functionality) {
                i = new Intent(mContext, ClaimCarChoiceActivity.class);
                // When car glass claims are disabled, CLAIM_TYPE_CAR_MOTOR (1) is sent under the
                // CLAIM_TYPE extra.
                if (ConfigProperties.disable_car_glass_claim_type) {
                    i.putExtra("CLAIM_TYPE", SmartClaimsConstants.CLAIM_TYPE_CAR_MOTOR);
                }
            } else if (ConfigProperties.enable_property_functionality) {
                i = new Intent(mContext, ClaimPropertyChoiceActivity.class);
            }

        } else if (type.equals(SmartClaimsConstants.POLICY_CAR)) {

            // new_car_choice_screen picks the ClaimCarChoiceActivity from the view.be package
            // instead of the one in claims.view.
            if (ConfigProperties.new_car_choice_screen) {

                i = new Intent(mContext,
                        com.dalnetix.android.smartclaims.app.claims.view.be.ClaimCarChoiceActivity.class);

            } else {
                i = new Intent(mContext, ClaimCarChoiceActivity.class);
            }

        } else if (ConfigProperties.enable_property_functionality) {
            // Reached by any non-null type other than POLICY_CAR, POLICY_PROPERTY included.
            i = new Intent(mContext, ClaimPropertyChoiceActivity.class);
        }

        mContext.startActivity(i);

        return true;
    }

    /**
     * Starts a popup to ask the user if he needs emergency assistance or
     * in case of property claim, choose a different claim behaviour.
     */
    public void newClaimButtonClicked(String type) {

        // Stored before any popup is shown, so the later button callbacks reach launchNextStep
        // with this type.
        this.type = type;

        if (type == null) {

            // With no type, either injuries flag is enough to ask about injuries.
            if (ConfigProperties.enable_car_injuries_screen || ConfigProperties.enable_property_injuries_screen) {
                popup1.show();
            } else {
                launchNextStep();
            }

        } else if (type.equals(SmartClaimsConstants.POLICY_CAR)) {

            if (ConfigProperties.enable_car_injuries_screen) {
                popup1.show();
            } else {
                launchNextStep();
            }


        } else if (type.equals(SmartClaimsConstants.POLICY_PROPERTY)) {

            // A type other than null, POLICY_CAR or POLICY_PROPERTY matches no branch, so it
            // neither shows a popup nor launches anything.
            if (ConfigProperties.enable_property_injuries_screen) {
                popup1.show();
            } else {
                launchNextStep();
            }
        }
    }

    /**
     * Called when a claim cell is pressed.
     */
    public boolean claimCellPressed(ClaimCell claimCell, String typeClaim) {

        // Position of the cell among its LinearLayout parent's children. It finds the right claim
        // only if the rows were added in the same order and with the same filtering as the list
        // rebuilt below.
        int index = (((LinearLayout) claimCell.getParent()).indexOfChild(claimCell));

        List<ClaimDbBean> tmp = getClaims();
        List<ClaimDbBean> sorted = new ArrayList<ClaimDbBean>();
        // With a policy kind, only that kind's claims are kept, and car glass claims are dropped
        // from the car list. For example, [car motor, car glass, property water] with POLICY_CAR
        // gives [car motor], so index 0 opens the motor claim.
        if(typeClaim != null){
            for (int i = 0; i < tmp.size(); i++) {
                ClaimDbBean claim = tmp.get(i);
                if(claim.getPolicy().getPolicyKind().equals(typeClaim)){
                    if(claim.getPolicy().getPolicyKind().equals(SmartClaimsConstants.POLICY_CAR)){
                        if(claim.getType() != SmartClaimsConstants.CLAIM_TYPE_CAR_GLASS)
                            sorted.add(claim);
                    }else{
                        sorted.add(claim);
                    }
                }
            }
        }else{
            sorted = tmp;
        }

        // An index beyond the filtered list throws IndexOutOfBoundsException before any activity
        // starts.
        long claimId = sorted.get(index).getDbId();

        Intent i = new Intent();

        int claimType = sorted.get(index).getType();
        // Car types 1, 2, 103 and 104 open the car details screen; every other type, the property
        // ones included, opens the property details screen.
        if(claimType == SmartClaimsConstants.CLAIM_TYPE_CAR_MOTOR || claimType == SmartClaimsConstants.CLAIM_TYPE_CAR_GLASS
                || claimType == SmartClaimsConstants.CLAIM_TYPE_CAR_ROBBERY || claimType == SmartClaimsConstants.CLAIM_TYPE_CAR_OTHER){
            i = new Intent(mContext, ClaimCarDetailsActivity.class);
        }else{
            i = new Intent(mContext, ClaimPropertyDetailsActivity.class);
        }

        // Same key that BasicClaimController.extractClaimIdSubmitted reads back as a long.
        i.putExtra(KEY_EXTRAS_CLAIM_ID, claimId);
        mContext.startActivity(i);

        return true;
    }

    /**
     * Returns a list of database beans representing claims.
     *
     * @return the claims.
     */
    public List<ClaimDbBean> getClaims() {
        List<ClaimDbBean> tmp = ClaimDao.getClaims();
        return tmp;
    }

    public boolean isPolicyExists(String type) {
        // True only for a count above zero.
        long policyNumber = ProfileDao.getPolicyCount(type);
        return (policyNumber > 0);
    }

    public void removeClaimAt(int i, String type) {
        // Takes the same row index as claimCellPressed and rebuilds the same filter, so the
        // removed claim is the one shown at that row. An out-of-range index throws at the get, and
        // nothing is removed.
        if(type != null){
            List<ClaimDbBean> tmp = ClaimDao.getClaims();
            List<ClaimDbBean> sorted = new ArrayList<ClaimDbBean>();
            for (int j = 0; j < tmp.size(); j++) {
                ClaimDbBean claim = tmp.get(j);
                if(claim.getPolicy().getPolicyKind().equals(type)){
                    if(claim.getPolicy().getPolicyKind().equals(SmartClaimsConstants.POLICY_CAR)){
                        if(claim.getType() != SmartClaimsConstants.CLAIM_TYPE_CAR_GLASS)
                            sorted.add(claim);
                    }else{
                        sorted.add(claim);
                    }
                }
            }
            ClaimDbBean claim = sorted.get(i);
            ClaimDao.removeClaim(claim);
        }else{
            // Without a type, the index points into the full, unfiltered ClaimDao list.
            List<ClaimDbBean> tmp = ClaimDao.getClaims();
            ClaimDbBean claim = tmp.get(i);
            ClaimDao.removeClaim(claim);
        }

    }
}
