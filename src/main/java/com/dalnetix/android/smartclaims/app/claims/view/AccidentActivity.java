/*
 * Shows the accident section of a claim as a list of rows added to the claim_details_list layout.
 * The set of rows depends on whether the application package name contains "be". If it does, a
 * circumstances cell is followed by two yes/no radio rows, and their answers are written back to
 * the claim in onPause. Otherwise, circumstances, third-party and description cells each open
 * their own activity with the claimId extra. onResume reloads the claim every time, so the row
 * texts show edits saved by those child activities. Without intent extras the activity just
 * finishes.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;

public class AccidentActivity extends Activity implements SmartClaimsConstants {
	public static final String TAG = "AccidentActivity";

	private LinearLayout mContent;

	private LayoutInflater mInflater;

	private View mCircumstanceCell;
	private ImageView mCircumstanceCellIcon;
	private TextView mCircumstanceCellSubtext;

	private View mThirdPartyCell;
	private TextView mThirdPartyCellSubText;

	private View mDescriptionCell;
	private TextView mDescriptionCellSubText;

	private View mOtherInvolvedButton;
	private View mPoliceTalksButton;

	private RadioButton mOtherInvolvedYes, mOtherInvolvedNo;
	private RadioButton mPoliceTalksYes, mPoliceTalksNo;

	/**
	 * Reloaded from ClaimDao in each onResume; mClaimId comes from the extras and is -1 when the
	 * key is missing.
	 */
	private ClaimDbBean mClaim;
	private long mClaimId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null && getIntent().getExtras() != null) {
			setContentView(R.layout.accident_activity);

			// The inflater and mContent must be set before any newCell call, because newCell
			// inflates through mInflater and appends to mContent.
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mContent = (LinearLayout) findViewById(R.id.claim_details_list);

			mClaimId = getIntent().getExtras().getLong("claimId", -1);

			// Built in both branches and created first, so it is the top row. The loudspeaker
			// drawable goes into the info icon, which onResume shows only when the claim has
			// audio.
			mCircumstanceCell = newCell(
					R.drawable.car_claim_table_collision_cell_icon,
					R.string.claim_table_collision_cell_title, R.drawable.loudspeaker,
					new View.OnClickListener() {

						public void onClick(View v) {
							startActivity(CircumstancesActivity.class);
						}
					});

			// The same package-name test is repeated in onResume and onPause, so each of them only
			// touches the fields that this branch initialised.
			if (!SmartClaimsApplication.app_package.contains("be")) {
				// An icon of -1 makes the pictogram INVISIBLE, which keeps its space so titles
				// stay aligned. A second value of -1 leaves the info icon unset.
				mThirdPartyCell = newCell(-1,
						R.string.claim_table_thirdparty_cell_title, -1,
						new View.OnClickListener() {

							public void onClick(View v) {
								startActivity(ThirdPartyDataActivity.class);
							}
						});

				mDescriptionCell = newCell(
						-1,
						R.string.claim_table_description_cell_title, -1,
						new View.OnClickListener() {

							public void onClick(View v) {
								startActivity(AccidentDescriptionActivity.class);
							}
						});
				// The description cell is the last row in this branch, so its bottom separator is
				// hidden.
				mDescriptionCell.findViewById(
						R.id.claim_details_cell_separator).setVisibility(View.GONE);

				mCircumstanceCellIcon = (ImageView) mCircumstanceCell
						.findViewById(R.id.claim_details_info_icon);
				mCircumstanceCellSubtext = (TextView) mCircumstanceCell
						.findViewById(R.id.claim_details_cell_second_line);

				mThirdPartyCellSubText = (TextView) mThirdPartyCell
						.findViewById(R.id.claim_details_cell_second_line);

				mDescriptionCellSubText = (TextView) mDescriptionCell
						.findViewById(R.id.claim_details_cell_second_line);
			} else {
				mCircumstanceCellIcon = (ImageView) mCircumstanceCell
						.findViewById(R.id.claim_details_info_icon);
				mCircumstanceCellSubtext = (TextView) mCircumstanceCell
						.findViewById(R.id.claim_details_cell_second_line);

				// The radio rows are inflated with no parent and added by hand, after manageRadios
				// has wired them, in the order other-involved then police-talks.
				mOtherInvolvedButton = mInflater.inflate(
						R.layout.claim_details_radio_button_cell, null);
				
				((TextView) mOtherInvolvedButton.findViewById(R.id.claim_table_drivable_cell_id)).setText(R.string.switch_car_circumstances_other_vehicle);
				
				mPoliceTalksButton = mInflater.inflate(
						R.layout.claim_details_radio_button_cell, null);

				((TextView) mPoliceTalksButton.findViewById(R.id.claim_table_drivable_cell_id)).setText(R.string.switch_car_circumstances_police_talks);
				
				// Must run after both rows are inflated, because it looks up the radio buttons
				// inside them.
				manageRadios();
				mContent.addView(mOtherInvolvedButton);
				// The police-talks row is the last row, so its separator is hidden.
				mPoliceTalksButton.findViewById(R.id.claim_details_cell_radio_separator).setVisibility(View.GONE);
				mContent.addView(mPoliceTalksButton);

			}
			mContent.forceLayout();
		} else {
			Log.w(TAG, "No Extras set");
			finish();
		}
	}

	/**
	 * Opens the given activity and passes mClaimId under "claimId", so the child loads the same
	 * claim.
	 */
	private void startActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("claimId", mClaimId);
		startActivity(intent);
	}

	/**
	 * Inflates one claim_details_cell and appends it to mContent, so the order of calls is the
	 * on-screen order. A value of -1 for the icon, title or info icon skips that part, and a null
	 * listener leaves the row unclickable.
	 */
	private View newCell(int icon, int mainText, int secondText,
			View.OnClickListener listener) {
		View cell = mInflater
				.inflate(R.layout.claim_details_cell, null);

		ImageView picto = (ImageView) cell
				.findViewById(R.id.claim_details_cell_pict);
		if (icon != -1) {
			picto.setImageResource(icon);
		} else {
			picto.setVisibility(View.INVISIBLE);
		}
		if (mainText != -1) {
			((TextView) cell
					.findViewById(R.id.claim_details_cell_first_line))
					.setText(mainText);
		}

		if (secondText != -1) {
			((ImageView) cell.findViewById(R.id.claim_details_info_icon)).setImageResource(secondText);
		}

		if (listener != null) {
			cell.findViewById(R.id.claim_details_cell).setOnClickListener(
					listener);
		}
		mContent.addView(cell);

		return cell;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up values that child activities saved in their own onPause before
		// this activity resumed.
		mClaim = ClaimDao.getClaimFromId(mClaimId);

		mCircumstanceCellSubtext.setText(mClaim.getCircumstanceDescription());
		mCircumstanceCellIcon.setVisibility((mClaim.hasAudio() ? View.VISIBLE : View.GONE));

		if (!SmartClaimsApplication.app_package.contains("be")) {

			// When the circumstance index is 0, the third-party row is hidden entirely.
			if (mClaim.getCircumstanceIndex() == 0) {
				mThirdPartyCell.setVisibility(View.GONE);
			} else {
				mThirdPartyCell.setVisibility(View.VISIBLE);
				String plate = mClaim.getThirdVehicleRegistration();
				String compa = mClaim.getThirdInsuranceName();

				if (plate == null) {
					plate = "";
				}

				if (compa == null) {
					compa = "";
				}

				// If both values are present, they are joined: plate "AB-123" and company
				// "Insurer" give "AB-123 / Insurer". If only one is present, plain concatenation
				// shows just that one, for example "AB-123".
				boolean fullData = (plate.length() > 0) && (compa.length() > 0);

				mThirdPartyCellSubText
						.setText(fullData ? String.format("%s / %s", plate,
								compa) : (plate + compa));
			}
			mDescriptionCellSubText.setText(mClaim.getAccidentDescription());
		} else {
			// Radios are only set when the claim records the answer as set; otherwise both buttons
			// keep their inflated state.
			if (mClaim.ismOtherImpliedSet()) {
				mOtherInvolvedYes.setChecked(mClaim.ismOtherImplied());
				mOtherInvolvedNo.setChecked(!mClaim.ismOtherImplied());
			}
			if (mClaim.ismPoliceTalksSet()) {
				mPoliceTalksYes.setChecked(mClaim.ismPoliceTalks());
				mPoliceTalksNo.setChecked(!mClaim.ismPoliceTalks());
			}
			
			// For a claim of type 103 the other-involved row is hidden, though its radio state is
			// still saved in onPause.
			if (mClaim.getType() == 103) {
				mOtherInvolvedButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onPause() {
		// Only the yes buttons are read, so an unanswered row is saved as false.
		if (SmartClaimsApplication.app_package.contains("be")) {
			mClaim.setmPoliceTalks(mPoliceTalksYes.isChecked());
			mClaim.setmOtherImplied(mOtherInvolvedYes.isChecked());
			ClaimDao.updateClaim(mClaim);
		}
		super.onPause();
	}

	/**
	 * Makes each yes/no pair act as mutually exclusive. A click checks the tapped button and
	 * unchecks its partner, and only acts when the pair is not already in that state.
	 */
	private void manageRadios() {
		mOtherInvolvedYes = (RadioButton) mOtherInvolvedButton
				.findViewById(R.id.claim_details_radio_ok);
		mOtherInvolvedNo = (RadioButton) mOtherInvolvedButton
				.findViewById(R.id.claim_details_radio_ko);

		mOtherInvolvedYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (!mOtherInvolvedYes.isChecked() || mOtherInvolvedNo.isChecked()) {
					mOtherInvolvedYes.setChecked(true);
					mOtherInvolvedNo.setChecked(false);
				}
			}
		});
		mOtherInvolvedNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (mOtherInvolvedYes.isChecked() || !mOtherInvolvedNo.isChecked()) {
					mOtherInvolvedYes.setChecked(false);
					mOtherInvolvedNo.setChecked(true);
				}
			}
		});
		
		mPoliceTalksYes = (RadioButton) mPoliceTalksButton
				.findViewById(R.id.claim_details_radio_ok);
		mPoliceTalksNo = (RadioButton) mPoliceTalksButton
				.findViewById(R.id.claim_details_radio_ko);
		
		mPoliceTalksYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (!mPoliceTalksYes.isChecked() || mPoliceTalksNo.isChecked()) {
					mPoliceTalksYes.setChecked(true);
					mPoliceTalksNo.setChecked(false);
				}
			}
		});
		mPoliceTalksNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (mPoliceTalksYes.isChecked() || !mPoliceTalksNo.isChecked()) {
					mPoliceTalksYes.setChecked(false);
					mPoliceTalksNo.setChecked(true);
				}
			}
		});
	}
}
