/*
 * Shows one claim in a list as an icon, a type label, a draft or submitted status and a date. The
 * child views are looked up once inflation finishes, so the setters work only after
 * onFinishInflate has run. Claim types 1, 2, 103 and 104 map to fixed car resources, while any
 * other type is looked up in the two arrays read from properties. Clicks are forwarded to an inner
 * area rather than the whole cell.
 */
package com.dalnetix.android.smartclaims.app.profile.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.components.GenericCell;

/**
 * Cell displaying a claim with its type, status and date
 */
public class ClaimCell extends GenericCell implements SmartClaimsConstants {

	/**
	 * Bound in onFinishInflate and null until then.
	 */
	private ImageView mClaimIcon;
	private TextView mClaimType;
	private TextView mClaimStatus;
	private TextView mClaimDate;
	private View mClickArea;

	/**
	 * Claim Type text array generated from properties
	 */
	private String[] mTypes = PropertiesManager
			.getStringArray(R.array.claims_property_array_description);
	
	/**
	 * Claim Type icon id array generated from properties
	 */
	private int[] mResources = PropertiesManager.getRessourceIdArray(R.array.claims_property_array_icons);
	

	public ClaimCell(Context context, AttributeSet attrs) {
		super(context, R.id.claim_cell_separator, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		this.mClaimIcon = (ImageView) findViewById(R.id.claim_icon);
		this.mClaimType = (TextView) findViewById(R.id.claim_type);
		this.mClaimStatus = (TextView) findViewById(R.id.claim_status);
		this.mClaimDate = (TextView) findViewById(R.id.claim_date);
		this.mClickArea = findViewById(R.id.profile_cell);
	}

	/**
	 * A null or empty date leaves the text already shown.
	 */
	public void setClaimDate(String date) {
		if (null != date && date.length() > 0) {
			this.mClaimDate.setText(date);
		}
	}

	/**
	 * True shows the submitted string, false the draft string.
	 */
	public void setClaimStatus(boolean submited) {
		this.mClaimStatus
				.setText(submited ? R.string.submitted_status
						: R.string.draft_status);
	}

	public void setClaimType(int type) {
		if (type == 1) {
			this.mClaimIcon.setImageResource(R.drawable.claim_icon_motor);
			this.mClaimType.setText(R.string.motor_damage_claim_view_title);

		} else if (type == 2) {
			this.mClaimIcon.setImageResource(R.drawable.claim_icon_glass);
			this.mClaimType.setText(R.string.windscreen_claim_view_title);

		} else if (type == 103) {
			this.mClaimIcon.setImageResource(R.drawable.claim_icon_robbery_car);
			this.mClaimType.setText(R.string.theft_claim_view_title);

		} else if (type == 104) {
			this.mClaimIcon.setImageResource(R.drawable.claim_icon_other_car);
			this.mClaimType.setText(R.string.other_claim_view_title);

		} else {
			// Property claim types are indexed from 3 in the property arrays
			try{
				// Type 5 reads entry 2 of each array; a type such as 0 gives index -3, which
				// throws, is caught and printed, and leaves the earlier text and icon in place.
				this.mClaimType.setText(mTypes[type-3]);
				this.mClaimIcon.setImageResource(mResources[type-3]);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Listeners go to the inner profile_cell view, so they fire only when that area is tapped.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.mClickArea.setOnClickListener(listener);
	}

}
