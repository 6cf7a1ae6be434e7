/*
 * Shows a cover-flow gallery of property-claim images, with a caption taken from a parallel string
 * array, and turns the chosen entry into a saved claim before opening the details screen. The
 * current position lives in mIndex, which is shared by the gallery's selection listener, the next
 * and previous buttons and the click handler. A click stores the position and calls
 * launchClaimDetailsActivity, which maps the position to a claim type and asks createClaim to
 * build and store the claim. The new id is passed on only if a claim was stored.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.LocationDbBean;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.LocationUtil;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.widget.CoverFlowAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * Lets the user choose the type of a new property claim.
 * 
 */
public class ClaimPropertyChoiceActivity extends Activity implements
		SmartClaimsConstants {

	
	/**
	 * Image resource ids that fill the gallery; the array's length also bounds the wraparound of
	 * the next and previous buttons.
	 */
	private int[] mArrayRessources;
	/**
	 * Captions are read by gallery position, so they must line up one-to-one with the image array.
	 */
	private String[] mArrayText;
	private TextView mTextView;
	private Gallery mGalleryClaim;
	/**
	 * Position shared by every listener; it starts at 0, matching the gallery's first entry.
	 */
	private int mIndex = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.claim_property_choice_activity);
		mArrayRessources = PropertiesManager.getRessourceIdArray(R.array.claims_property_array_images);
		mArrayText = PropertiesManager.getStringArray(R.array.claims_property_array_description);
		
		mTextView = (TextView)findViewById(R.id.property_claim_type_choice_text);

		mGalleryClaim  = (Gallery) findViewById(R.id.coverflow);
		mGalleryClaim.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mIndex = position;
				launchClaimDetailsActivity();
			}
		});

		mGalleryClaim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				mIndex = position;
				// The caption follows the selection, including selections made by setSelection
				// from the arrow buttons.
				mTextView.setText(mArrayText[mIndex]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});

		CoverFlowAdapter adapter = new CoverFlowAdapter(this,mArrayRessources);
		mGalleryClaim.setAdapter(adapter);
		
		ImageButton next = (ImageButton) findViewById(R.id.next_property_damage);
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Wraps around the ends: with four images, next from index 3 returns to 0.
				if (mIndex == mArrayRessources.length-1) {
					mIndex = 0;
				} else {
					mIndex++;
				}
				mGalleryClaim.setSelection(mIndex, true);
			}
		});
		
		ImageButton previous = (ImageButton) findViewById(R.id.previous_property_damage);
		previous.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With four images, previous from index 0 goes to 3.
				if (mIndex == 0) {
					mIndex = mArrayRessources.length-1;
				} else {
					mIndex--;
				}
				mGalleryClaim.setSelection(mIndex, true);
			}
		});
	}
	
	private void launchClaimDetailsActivity(){
		// The gallery position is shifted by 3 to get the stored claim type, so position 0 gives
		// type 3 and position 2 gives type 5.
		int claimTypeDbID = mIndex+3;
		// createClaim returns the unsaved bean's NO_ID when it saves nothing, and then the next
		// screen is not opened.
		long claimDbId = createClaim(claimTypeDbID);
		if (claimDbId == ClaimDbBean.NO_ID) {
			return;
		}
		Intent propertyClaimActivity = new Intent(ClaimPropertyChoiceActivity.this,
				ClaimPropertyDetailsActivity.class);
		propertyClaimActivity.putExtra("claimId", claimDbId);
		startActivity(propertyClaimActivity);
		// Finishing removes the chooser from the back stack, so going back from the details screen
		// does not return here.
		this.finish();
	}
	
	public long createClaim(int claimType) {
		// Create a claim bean
		ClaimDbBean claimLight = new ClaimDbBean();
		// We set the claim type received
		claimLight.setType(claimType); 

		// Set the date to now
		claimLight.setDate((GregorianCalendar) Calendar.getInstance());

		// Set the loss date to now
		claimLight.setLossDate((GregorianCalendar) Calendar.getInstance()); 
		
		// Initialize current geopoint
		LocationDbBean locBean = getLocation();
		// Without a current location nothing is stored, and the bean's unset id is returned.
		if (locBean!=null) {
			locBean.setDate((GregorianCalendar) Calendar.getInstance());

			// Set the geoPoint in the loss bean
			claimLight.setLocationBean(locBean);

			// Collect the property policies of the profile
			
			List<PolicyDbBean> policyList = ProfileDao.getProfile().getPolicyList();
			Iterator<PolicyDbBean> policyIter = policyList.iterator();
			List<PolicyDbBean> propertyPolicy = new ArrayList<PolicyDbBean>();
			while (policyIter.hasNext()) {
				PolicyDbBean policyBean = policyIter.next();
				// A policy qualifies only if its kind matches "POLICY_PROPERTY", ignoring case.
				if (policyBean.getPolicyKind().equalsIgnoreCase("POLICY_PROPERTY")) {
					propertyPolicy.add(policyBean);
				}
			}

			// The claim is stored only when at least one property policy exists; the first one in
			// profile order becomes its policy.
			if (!propertyPolicy.isEmpty()) {
				PolicyDbBean defaultPolicy = propertyPolicy.get(0);
				claimLight.setPolicy(defaultPolicy);
				ClaimDao.addClaim(claimLight);
			}
		}
		return claimLight.getDbId();
	}
	
	private LocationDbBean getLocation() {
		// The helper is ended right after one read, whether or not a point was found, and that
		// single reading is returned.
		LocationUtil locationUtil = new LocationUtil(this, null);

		LocationDbBean currentLocation = locationUtil.getCurrentGeoPoint();
		
		locationUtil.finishUpdate();

		return currentLocation;

	}
}
