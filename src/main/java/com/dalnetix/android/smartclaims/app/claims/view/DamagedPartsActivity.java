package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.DamageDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.FilesUtil;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.BasicClaimController;

import java.util.ArrayList;

/**
 * Activity managing the damaged part section. In this section, the user defines
 * what part of the vehicle has suffered damages for a motor claim.
 */
public class DamagedPartsActivity extends Activity implements
		SmartClaimsConstants {
	/**
	 * The claim to display.
	 */
	private ClaimDbBean mClaim;

	/**
	 * The controller of the screen.
	 */
	private BasicClaimController mController = null;

	/**
	 * The view for damage management.
	 */
	private DamagePartView mDamagesView = null;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);

		setContentView(R.layout.damaged_part_activity);

		mController = new BasicClaimController(this);
		mDamagesView = (DamagePartView) findViewById(R.id.car_image);

		extractDataFromExtra();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The image is saved before the damages are written back, on every pause, so the stored
		// picture matches the saved list.
		storeDamageImage();
		writeResult();
	}

	/**
	 * Retrieves the various data from the extra given by the caller.
	 */
	private void extractDataFromExtra() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.containsKey("claimId")) {
					// Type must be set before layout so the right selection mask is built; lock
					// follows the claim's submitted state.
					mClaim = mController.getClaim(bundle.getLong("claimId"));
					mDamagesView.setDamages(mClaim.getDamages());
					mDamagesView.setClaimType(mClaim.getType());
					mDamagesView.setLock(mClaim.wasSubmitted());
				}
			}
		}
	}

	/**
	 * Saves the image in a file for later use.
	 */
	private void storeDamageImage() {
		// The drawing cache is turned on only for this capture and destroyed after, and the bitmap
		// is copied before the cache goes away.
		mDamagesView.setDrawingCacheEnabled(true);
		mDamagesView.buildDrawingCache();
		Bitmap bm = mDamagesView.getDrawingCache();
		if (null != bm && null != mClaim) {
			Bitmap copy = Bitmap.createBitmap(bm);
			// Creates the file name
			String name = FilesUtil.getDamagesImageFileName(mClaim.getDbId(),
					mClaim.getTimestamp());
			// Stores the image
			FilesUtil.saveBitmap(copy, name, Bitmap.CompressFormat.JPEG, 90);
		}
		mDamagesView.setDrawingCacheEnabled(false);
		mDamagesView.destroyDrawingCache();
	}

	/**
	 * Writes the result of the user choices.
	 */
	private void writeResult() {
		// Without a claim id in the intent nothing is written and no result is set.
		if (null != mClaim) {
			ArrayList<DamageDbBean> damages = mDamagesView.getDamages();
			mClaim.setDamages(damages);
			mController.updateClaim(mClaim);
			setResult(Activity.RESULT_OK, new Intent(this,
					ClaimCarDetailsActivity.class));
		}
	}
}
