package com.dalnetix.android.smartclaims.app.claims.view.be;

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
import com.dalnetix.android.smartclaims.app.claims.view.ClaimCarDetailsActivity;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.widget.CoverFlowAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * The Class Activity For allowing the choice of the kind of Vehicle Claim
 *
 */
public class ClaimCarChoiceActivity extends Activity implements SmartClaimsConstants {

	/** Cover flow. */
	private Gallery mGalleryClaim;;
	
	/** The m index. */
	private int mIndex = 0;
	
	/** The m text view. */
	private TextView mTextView;
	
	/** The m array ressources. */
	private int[] mArrayRessources;
	
	/** The m array text. */
	private String[] mArrayText;
	
	/**
	 * Get the Current location
	 */
	private LocationDbBean getLocationBean() {
		// Only a single current position is wanted, so location updates are stopped right after it
		// is read.
		LocationUtil locUtil = new LocationUtil(this, null);
		LocationDbBean bean = locUtil.getCurrentGeoPoint();
		locUtil.finishUpdate();
		return bean;
	}
	
	/**
	 * Creates a claim of the type matching the index and launches its details.
	 *
	 * @param index the index
	 */
	private void launchClaimDetailsActivity(final int index) {
		// Gallery positions map to stored claim type codes; any position outside 0 to 3 falls back
		// to type 1. The order must follow claims_car_array_images.
		int claimType = 1;
		switch (index) {
		case 0:
			claimType = 1;
			break;
		case 1:
			claimType = 103;
			break;
		case 2:
			claimType = 2;
			break;
		case 3:
			claimType = 104;
			break;
		}
		// The details screen is opened only when the claim was stored; see createClaim.
		long claimId = createClaim(claimType);
		if (claimId == ClaimDbBean.NO_ID) {
			return;
		}
		Intent newIntent = new Intent(this, ClaimCarDetailsActivity.class);
		newIntent.putExtra("claimId", claimId);
		startActivity(newIntent);
		finish();
	}
	
	/**
	 * Creates a new claim of the given type.
	 *
	 * @param claimType the claim type
	 * @return new claim added id
	 */
	public long createClaim(final int claimType) {
		// Add current date, and current location as claim and user location
		ClaimDbBean claim = new ClaimDbBean();
		claim.setType(claimType);
		claim.setDate((GregorianCalendar) Calendar.getInstance());

		// The claim is persisted only when a location is available and the profile holds at least
		// one "POLICY_CAR" policy. Otherwise it is never added and getDbId() returns whatever an
		// unsaved bean holds.
		LocationDbBean currentLocationBean = getLocationBean();
		if (currentLocationBean != null) {
			// The same location bean serves as both the claim location and the user location,
			// stamped with the current time.
			currentLocationBean.setDate((GregorianCalendar) Calendar
					.getInstance());
			claim.setLocationBean(currentLocationBean);
			claim.setUserLocation(currentLocationBean);

			List<PolicyDbBean> listPolicies = ProfileDao.getProfile()
					.getPolicyList();

			Iterator<PolicyDbBean> itPolicies = listPolicies.iterator();
			List<PolicyDbBean> listPoliciesCar = new ArrayList<PolicyDbBean>();
			PolicyDbBean pol;
			while (itPolicies.hasNext()) {
				pol = itPolicies.next();
				// The policy kind is compared ignoring case, so "policy_car" also matches.
				if (pol.getPolicyKind().equalsIgnoreCase(
						"POLICY_CAR")) {
					listPoliciesCar.add(pol);
				}
			}

			if (!listPoliciesCar.isEmpty()) {
				// TODO Handle the selection of the current policy used (when the user
				// has several ones)
				PolicyDbBean policy = listPoliciesCar.get(0);
				claim.setPolicy(policy);
				// Create the claim
				ClaimDao.addClaim(claim);
			}
		}
		return claim.getDbId();
	}
	
	/*
	* (non-Javadoc)
	* 
	* @see android.app.Activity#onCreate(android.os.Bundle)
	*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.claim_property_choice_activity);
		mArrayRessources = PropertiesManager
				.getRessourceIdArray(R.array.claims_car_array_images);
		mArrayText = PropertiesManager
				.getStringArray(R.array.claims_car_array_description);
		mTextView = (TextView) findViewById(R.id.property_claim_type_choice_text);
		mGalleryClaim = (Gallery) findViewById(R.id.coverflow);
		mGalleryClaim.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping an item creates the claim immediately; the Next and Previous buttons
				// only move the selection.
				mIndex = position;
				launchClaimDetailsActivity(mIndex);
			}
		});
		mGalleryClaim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mIndex = position;
				// mArrayText must have at least as many entries as mArrayRessources, since indices
				// come from the image adapter.
				mTextView.setText(mArrayText[mIndex]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		CoverFlowAdapter cva = new CoverFlowAdapter(this, mArrayRessources);
		mGalleryClaim.setAdapter(cva);
		ImageButton nextButton = (ImageButton) findViewById(R.id.next_property_damage);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next wraps from the last image to the first. For example, with 4 images, index 3
				// becomes 0.
				if (mIndex == mArrayRessources.length - 1) {
					mIndex = 0;
				} else {
					mIndex++;
				}
				mGalleryClaim.setSelection(mIndex, true);
			}
		});
		ImageButton previousButton = (ImageButton) findViewById(R.id.previous_property_damage);
		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Previous wraps from the first image to the last. For example, with 4 images,
				// index 0 becomes 3.
				if (mIndex == 0) {
					mIndex = mArrayRessources.length - 1;
				} else {
					mIndex--;
				}
				mGalleryClaim.setSelection(mIndex, true);
			}
		});

	}

}
