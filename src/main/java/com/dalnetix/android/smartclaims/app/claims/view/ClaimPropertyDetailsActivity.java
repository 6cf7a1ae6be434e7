/*
 * Builds the details screen for one property claim and keeps it in step with the sub-screens it
 * opens. onCreate reads the claim id from the intent extras and creates a ClaimDetailsController
 * that every cell and listener then reads from and writes to. It inflates a set of cells from one
 * shared layout and fills them from the controller. It adds them to the list in an order chosen by
 * the package name, the config flags and the claim type, then attaches their click listeners. Each
 * sub-screen returns through onActivityResult, which reloads the claim and refreshes the cell that
 * matches the request code. Yes/no rows store answers on the controller and can raise call popups.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.PhoneUtil;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.ClaimDetailsController;
import com.dalnetix.android.smartclaims.app.components.Popup;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;
import com.dorbevex.android.FAAgent;

/**
 * When the launching intent has no extras, onCreate skips all setup, so the controller, cells and
 * rows stay null; onResume and onActivityResult guard on mController for that case.
 */
public class ClaimPropertyDetailsActivity extends Activity implements SmartClaimsConstants {
	private TextView mTitle;
	private LinearLayout mContent;

	/**
	 * Loaded from ClaimDao only when a claim id other than -1 arrived in the extras.
	 */
	ClaimDbBean mClaim;
	/**
	 * -1 is the default passed to getLong, so it stays -1 when the extras lack "claimId"; in that
	 * case the controller never loads a claim.
	 */
	private long mClaimId = -1;
	/**
	 * Stays -1 unless a claim was found; it picks the title entry and which yes/no rows are built.
	 */
	private int mClaimType = -1;
	/**
	 * Created only inside the extras branch of onCreate; the null checks elsewhere rely on this.
	 */
	private ClaimDetailsController mController = null;
	/**
	 * Every cell is inflated from the same claim_details_cell layout, so all cells share child
	 * ids; lookups must go through the specific cell view, never through the activity.
	 */
	private View mPhotoCell;
	private View mCircumstanceCell;
	private View mRoomPartsCell;
	private View mPropertyChoiceCell;
	private View mBuildingCell;
	private View mCashCell;
	private View mEmergencyCell;
	private View mThirdPartyCell;
	private View mDateofLossCell;
	private View mDescriptionCell;
	/**
	 * Yes/no rows inflated from claim_details_radio_button_cell; only the rows needed for the
	 * current claim type are inflated, so the others stay null.
	 */
	private View mViewButton;
	private View mViewButton2;
	private View mViewButton3;
	private View mViewButton4;
	private View mViewButton5;
	private View mViewButton6;
	private View mViewButton7;

	/**
	 * Each pair is toggled by hand in its click listeners, and the controller is always given the
	 * yes button's state.
	 */
	private RadioButton mRadioYes;
	private RadioButton mRadioNo;
	private RadioButton mRadioYes2;
	private RadioButton mRadioNo2;
	private RadioButton mRadioYes3;
	private RadioButton mRadioNo3;
	private RadioButton mRadioYes4;
	private RadioButton mRadioNo4;
	private RadioButton mRadioYes5;
	private RadioButton mRadioNo5;
	private RadioButton mRadioYes6;
	private RadioButton mRadioNo6;
	private RadioButton mRadioYes7;
	private RadioButton mRadioNo7;

	/**
	 * Set only by createPopups, which runs only in the claim-type branches that add the first
	 * yes/no row.
	 */
	private Popup mPopupCallAssistance;
	private Popup mPopupCallPolice;
	/**
	 * Obtained in onCreate before the extras check, so onStart and onStop can use it even when the
	 * rest of the setup was skipped.
	 */
	FAAgent mAgent;

	@Override
	protected void onStart() {
		mAgent.activityStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		mAgent.activityStop();
		super.onStop();
	}

	/**
	 * Get the information about the photos of the claim, and return
	 * it in the format "3 photos"
	 */
	private String getPhotoInfo() {
		// Get the number of photos used in the claim
		int count = mController.getPhotoNumber();
		// The plural resource is chosen only for counts above 1. For example, 3 gives "3 "
		// followed by the plural string, while 1 or 0 use the singular string.
		int resId = (count > 1 ? R.string.pictures : R.string.picture);
		return Integer.toString(count).concat(" ").concat(PropertiesManager.getString(resId));
	}

	/**
	 * Add the behaviour to all cells
	 */
	private void manageClickOnCells() {
		// These six cells get listeners whether or not they were added to the list. The last three
		// depend on the same flags the non-"be" branch uses to add them, whichever branch actually
		// ran.
		setPropertyChoiceCellBehavior();
		setBuildingOrHouseholdCellBehavior();
		setRoomPartsCellBehavior();
		setCircumstanceChoiceCellBehavior();
		setPhotoCaptureCellBehavior();
		setEmergencyCellBehavior();
		if (ConfigProperties.display_cash_or_repair)
			setCashOrRepairCellBehavior();
		if (ConfigProperties.display_date_loss_property)
			setDateOfLossCellBehavior();
		if (ConfigProperties.display_third_party_data)
			setThirdPartyCellBehavior();
	}

	/**
	 * Initialise the behaviour of the submit button
	 */
	private void manageSubmitButton() {
		// The same button id is looked up again in setSubmitButtonBehavior, which sets its enabled
		// state and visibility on each resume.
		Button submitButton = (Button) findViewById(R.id.claim_details_button);
		if (ConfigProperties.isCountryCH)
			submitButton.setTextColor(Color.BLACK);

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mController != null) {
					// Re-applies the property cell's clickability from the current controller
					// state before the submit screen is launched.
					setPropertyChoiceCellBehavior();
					mController.launchPropertySubmitActivity();
				}
			}
		});
	}

	/**
	 * Show the current rooms and parts we are working on in the rooms cell
	 */
	private void updateRoomItem() {
		// The text comes entirely from the controller, so this must run after findClaim for the
		// refreshed value to show.
		String sentence = mController.getRoomKindSentence();
		TextView info = (TextView) mRoomPartsCell.findViewById(R.id.claim_details_cell_second_line);
		info.setText(sentence);
	}

	/**
	 * Put the button that calls for recording the circumstances
	 */
	private void setCircumstanceChoiceCellBehavior() {
		// The clickable area is the claim_details_cell child of each inflated cell, not the cell
		// root.
		LinearLayout button = (LinearLayout) mCircumstanceCell.findViewById(R.id.claim_details_cell);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mController.launchRecordCircumstancesActivity();
			}
		});
	}

	/**
	 * Put the button that calls for the selection of rooms and parts information
	 */
	private void setRoomPartsCellBehavior() {
		LinearLayout button = (LinearLayout) mRoomPartsCell.findViewById(R.id.claim_details_cell);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mController.launchRoomSelectionActivity();
			}
		});
	}

	/**
	 * Put the button that calls to the camera and pictures
	 */
	private void setPhotoCaptureCellBehavior() {
		LinearLayout button = (LinearLayout) mPhotoCell.findViewById(R.id.claim_details_cell);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mController.launchPictureActivity();
			}
		});
	}

	/**
	 * Runs from onResume, so the button's enabled state is re-read each time the activity returns
	 * from a sub-screen. INVISIBLE keeps the button's space in the layout, whereas GONE would not.
	 */
	private void setSubmitButtonBehavior() {
		Button nextButton = (Button) findViewById(R.id.claim_details_button);

		if (mController != null && nextButton != null) {
			nextButton.setEnabled(mController.isSubmitButtonClickable());
			// If the claim is submitted, button is invisible
			if (mController.isSubmitted())
				nextButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Put the button that calls for the selection of the item
	 */
	private void setPropertyChoiceCellBehavior() {
		LinearLayout button = (LinearLayout) mPropertyChoiceCell.findViewById(R.id.claim_details_cell);

		// When the controller reports the cell is not clickable for "POLICY_PROPERTY", no listener
		// is attached and the chevron is hidden, which marks the row as read-only.
		if (mController.isItemChoiceCellClickable("POLICY_PROPERTY")) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mController.launchItemChoiceActivity();
				}
			});
		} else {
			button.setClickable(false);
			// Remove chevron
			button.findViewById(R.id.claim_details_cell_chevron).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Put the button that calls for the info from third party
	 */
	private void setThirdPartyCellBehavior() {
		LinearLayout button = (LinearLayout) mThirdPartyCell.findViewById(R.id.claim_details_cell);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mController.launchThirdpartyActivity();
			}
		});
	}

	/**
	 * Put the button that calls for the selection of cash or repair
	 */
	private void setCashOrRepairCellBehavior() {
		LinearLayout button = (LinearLayout) mCashCell.findViewById(R.id.claim_details_cell);

		// Once the claim is submitted, this cell turns read-only; the building and date-of-loss
		// cells follow the same rule.
		if (!mController.isSubmitted()) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mController.launchCashOrRepairActivity();
				}
			});
		} else {
			button.setClickable(false);
			// Remove chevron
			button.findViewById(R.id.claim_details_cell_chevron).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Put the button that calls for switching between Building and Household
	 */
	private void setBuildingOrHouseholdCellBehavior() {
		LinearLayout button = (LinearLayout) mBuildingCell.findViewById(R.id.claim_details_cell);

		if (!mController.isSubmitted()) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mController.launchBuildingOrHouseholdActivity();
				}
			});
		} else {
			button.setClickable(false);
			// Remove chevron
			button.findViewById(R.id.claim_details_cell_chevron).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Put the button that calls for the date of loss information
	 */
	private void setDateOfLossCellBehavior() {
		LinearLayout button = (LinearLayout) mDateofLossCell.findViewById(R.id.claim_details_cell);

		if (!mController.isSubmitted()) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mController.launchDateofLossActivity();
				}
			});
		} else {
			button.setClickable(false);
			// Remove chevron
			button.findViewById(R.id.claim_details_cell_chevron).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Put the button that calls for emergency Tips
	 */
	private void setEmergencyCellBehavior() {
		LinearLayout button = (LinearLayout) mEmergencyCell.findViewById(R.id.claim_details_cell);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mController.launchEmergencyTipsActivity();
			}
		});
	}

	/**
	 * Put the information that there is a vocal message there
	 */
	private void updateCircumstanceItem() {
		// The icon is hidden first, so it stays hidden when there is no controller; it is shown
		// only when the controller reports audio.
		ImageView icon = (ImageView) mCircumstanceCell.findViewById(R.id.claim_details_info_icon);
		icon.setImageResource(R.drawable.loudspeaker);
		icon.setVisibility(View.GONE);
		if (mController != null) {
			if (mController.doesClaimHaveAudio() == false)
				icon.setVisibility(View.GONE);
			else
				icon.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Put the photo info in the claim list
	 */
	private void updatePhotoItem() {
		TextView info = (TextView) mPhotoCell.findViewById(R.id.claim_details_cell_second_line);
		info.setText(getPhotoInfo());
	}

	/**
	 * Shows the controller's date-of-loss text in the second line of the date cell.
	 */
	private void updateDateofLoss() {
		TextView info = (TextView) mDateofLossCell.findViewById(R.id.claim_details_cell_second_line);
		info.setText(mController.getDateOfLoss());
	}

	/**
	 * Put the current cash or repair preference we are working on
	 */
	private void updateCashorRepair() {
		TextView info = (TextView) mCashCell.findViewById(R.id.claim_details_cell_second_line);
		info.setText(mController.getCashOrRepair());
	}

	/**
	 * Shows the controller's property text in the second line of the property choice cell.
	 */
	private void updateItem() {
		TextView info = (TextView) mPropertyChoiceCell.findViewById(R.id.claim_details_cell_second_line);
		info.setText(mController.getPropertyString());
	}

	private void updateBuildingorHousehold() {
		TextView info = (TextView) mBuildingCell.findViewById(R.id.claim_details_cell_second_line);
		info.setText(mController.getBuildingOrHousehold());
	}

	/**
	 * Returns -1 until onCreate has loaded a claim.
	 */
	public int getClaimType() {
		return mClaimType;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mController != null) {
			// The claim is re-fetched by id before any cell refresh, so the update methods below
			// read the state left by the sub-screen that just closed.
			mController.findClaim(mClaimId);

			// Each request code refreshes one cell; codes not listed here only cause the reload
			// above.
			switch (requestCode) {
			case 4:
				updateCircumstanceItem();
				break;
			case 13:
				updateRoomItem();
				break;
			case 1:
				// When the sub-screen returned no intent, the controller gets no extras and the
				// cell is refreshed from the reloaded claim alone.
				if (data != null)
					mController.finishedItemChoiceActivity(data.getExtras());
				updateItem();
				break;
			case 10:
				updateCashorRepair();
				break;
			case 11:
				updateDateofLoss();
				break;
			case 7:
				updatePhotoItem();
				break;
			case 16:
				// Ask for confirmation that the claim mail has been sent
				DialogInterface.OnClickListener onClickListenerConfirmation = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// -1 is DialogInterface.BUTTON_POSITIVE, the yes button; only that answer
						// shows the follow-up alert, whose OK button logs the event and closes
						// this activity.
						if (which == -1) {
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									mAgent.logEvent("PROPERTY CLAIM DETAILS", "property claim mail submitedd");
									dialog.dismiss();
									ClaimPropertyDetailsActivity.this.finish();
								}
							};
							new AlertDialog.Builder(ClaimPropertyDetailsActivity.this).setMessage(
									R.string.alert_view_email_will_be_sent_content).setPositiveButton(R.string.ok, listener).show();
						}

						// Both answers write the submitted flag: yes stores true and no stores
						// false.
						mController.setClaimSubmited(which == -1);
						dialog.dismiss();
					}
				};
				// One listener serves both buttons and tells them apart by the which argument.
				new AlertDialog.Builder(this).setMessage(R.string.alert_view_email_sent_confirmation).setPositiveButton(R.string.yes,
						onClickListenerConfirmation).setNegativeButton(R.string.no, onClickListenerConfirmation).show();
				break;
			case 17:
				updateBuildingorHousehold();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.claim_details_activity);
		// Created before the extras check, because onStart, which runs right after onCreate, calls
		// activityStart on it unconditionally.
		mAgent = FAAgent.getInstance(this, this);
		mAgent.logEvent("PROPERTY CLAIM DETAILS", "Filling set of information about property claim");
		Bundle extras = getIntent().getExtras();
		// Without extras, none of the cells are built, and the screen shows only the bare layout.
		if (extras != null) {
			mClaimId = extras.getLong("claimId", -1);
			mTitle = (TextView) findViewById(R.id.claim_details_title);

			mController = new ClaimDetailsController(this);

			findViewById(R.id.claim_detail_section_title).setVisibility(View.GONE);
			// The claim type is read only after findClaim, because the controller answers from the
			// claim it currently holds.
			if (-1 != mClaimId) {
				mController.findClaim(mClaimId);
				mClaimType = mController.getClaimType();
				mClaim = ClaimDao.getClaimFromId(mClaimId);
			}
			mContent = (LinearLayout) findViewById(R.id.claim_details_list);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Create the cells
			mCashCell = inflater.inflate(R.layout.claim_details_cell, null);
			((ImageView) mCashCell.findViewById(R.id.claim_details_cell_pict))
					.setImageResource(R.drawable.property_claim_table_cashrepair_cell_icon);
			((TextView) mCashCell.findViewById(R.id.claim_details_cell_first_line)).setText(R.string.claim_table_cashrepair_cell_title);
			// Each cell is filled right after it is inflated, because the update methods look up
			// children inside that cell's field.
			updateCashorRepair();

			// The emergency cell has only an icon and a title; no update method fills its second
			// line.
			mEmergencyCell = inflater.inflate(R.layout.claim_details_cell, null);

			((ImageView) mEmergencyCell.findViewById(R.id.claim_details_cell_pict))
					.setImageResource(R.drawable.property_claim_table_emergency_cell_icon);
			((TextView) mEmergencyCell.findViewById(R.id.claim_details_cell_first_line))
					.setText(R.string.claim_table_emergency_cell_title);

			mThirdPartyCell = inflater.inflate(R.layout.claim_details_cell, null);
			((ImageView) mThirdPartyCell.findViewById(R.id.claim_details_cell_pict))
					.setImageResource(R.drawable.property_claim_table_thirdparty_cell_icon);
			((TextView) mThirdPartyCell.findViewById(R.id.claim_details_cell_first_line))
					.setText(R.string.claim_table_thirdparty_cell_title);

			mDateofLossCell = inflater.inflate(R.layout.claim_details_cell, null);
			((ImageView) mDateofLossCell.findViewById(R.id.claim_details_cell_pict))
					.setImageResource(R.drawable.property_claim_table_dateloss_cell_icon);
			((TextView) mDateofLossCell.findViewById(R.id.claim_details_cell_first_line))
					.setText(R.string.claim_table_dateloss_cell_title);

			mRoomPartsCell = inflater.inflate(R.layout.claim_details_cell, null);
			((ImageView) mRoomPartsCell.findViewById(R.id.claim_details_cell_pict))
					.setImageResource(R.drawable.property_claim_table_damages_cell_icon);
			((TextView) mRoomPartsCell.findViewById(R.id.claim_details_cell_first_line)).setText(R.string.claim_table_rooms_cell_title);
			updateRoomItem();

			mPropertyChoiceCell = inflater.inflate(R.layout.claim_details_cell, null);
			((ImageView) mPropertyChoiceCell.findViewById(R.id.claim_details_cell_pict))
					.setImageResource(R.drawable.property_claim_table_property_cell_icon);
			((TextView) mPropertyChoiceCell.findViewById(R.id.claim_details_cell_first_line))
					.setText(R.string.claim_table_property_cell_title);
			updateItem();

			mBuildingCell = inflater.inflate(R.layout.claim_details_cell, null);
			((ImageView) mBuildingCell.findViewById(R.id.claim_details_cell_pict))
					.setImageResource(R.drawable.property_claim_table_contract_cell_icon);
			((TextView) mBuildingCell.findViewById(R.id.claim_details_cell_first_line))
					.setText(R.string.claim_table_building_household_cell_title);
			updateBuildingorHousehold();

			mPhotoCell = inflater.inflate(R.layout.claim_details_cell, null);
			((ImageView) mPhotoCell.findViewById(R.id.claim_details_cell_pict))
					.setImageResource(R.drawable.property_claim_table_pictures_cell_icon);
			((TextView) mPhotoCell.findViewById(R.id.claim_details_cell_first_line)).setText(R.string.claim_table_pictures_cell_title);
			updatePhotoItem();

			mCircumstanceCell = inflater.inflate(R.layout.claim_details_cell, null);
			((ImageView) mCircumstanceCell.findViewById(R.id.claim_details_cell_pict))
					.setImageResource(R.drawable.property_claim_table_record_cell_icon);
			((TextView) mCircumstanceCell.findViewById(R.id.claim_details_cell_first_line))
					.setText(R.string.claim_table_record_cell_title);
			// Show the vocal message icon if the claim has audio
			updateCircumstanceItem();

			// Title entries are indexed from claim type 3. Type 3 reads index 0 and type 9 reads
			// index 6. A type of -1 would read index -4; the exception is caught and printed, and
			// the title keeps its layout default.
			String[] claims_property_actions = PropertiesManager.getStringArray(R.array.claims_property_array_description);
			try {
				mTitle.setText(claims_property_actions[mClaimType - 3]);
			}catch(Exception e){
				e.printStackTrace();
			}
			// The property choice cell is always the first row, in both layout branches.
			mContent.addView(mPropertyChoiceCell);
			// A plain substring test on the package name chooses between this fixed cell order and
			// the flag-driven order in the else branch.
			if(SmartClaimsApplication.app_package.contains("be")){
				
				// The description cell exists only in this branch, and manageCell depends on it
				// being inflated first.
				mDescriptionCell = inflater.inflate(R.layout.claim_details_cell, null);
				((ImageView) mDescriptionCell.findViewById(R.id.claim_details_cell_pict))
				.setImageResource(R.drawable.comments);
				((TextView) mDescriptionCell.findViewById(R.id.claim_details_cell_first_line))
				.setText(R.string.claim_table_comments_cell_title);
				

				mContent.addView(mRoomPartsCell);
				mContent.addView(mPhotoCell);
				mContent.addView(mDescriptionCell);
				mContent.addView(mDateofLossCell);
				updateDateofLoss();
				

				
				// Attaches the description cell's listener; it is safe here because the cell was
				// inflated just above.
				manageCell();
				// Rows by claim type: type 9 gets one row; types 4, 5, 7 and 10 get three; types
				// 3, 6 and 8 get two; any other type gets none. The last row of each group has its
				// separator hidden.
				if(mClaimType == 9){
					mViewButton6 = inflater.inflate(R.layout.claim_details_radio_button_cell, null);
					((TextView) mViewButton6.findViewById(R.id.claim_table_drivable_cell_id)).setText(R.string.switch_home_ray);
					// The last row in a group hides its separator line.
					mViewButton6.findViewById(R.id.claim_details_cell_radio_separator).setVisibility(View.GONE);
					mContent.addView(mViewButton6);
					manageRadioButton6();
				}else if(mClaimType == 4 
						|| mClaimType == 10
						|| mClaimType == 7
						|| mClaimType == 5
						){
					mViewButton = inflater.inflate(R.layout.claim_details_radio_button_cell, null);
					((TextView) mViewButton.findViewById(R.id.claim_table_drivable_cell_id)).setText(R.string.switch_home_securise);
					// The popups are built before manageRadioButton1 wires the yes listener, which
					// shows mPopupCallAssistance.
					createPopups();
					mContent.addView(mViewButton);
					manageRadioButton1();
					mViewButton3 = inflater.inflate(R.layout.claim_details_radio_button_cell, null);
					((TextView) mViewButton3.findViewById(R.id.claim_table_drivable_cell_id)).setText(R.string.switch_home_habitable);
					mContent.addView(mViewButton3);
					manageRadioButton3();
					mViewButton4 = inflater.inflate(R.layout.claim_details_radio_button_cell, null);
					((TextView) mViewButton4.findViewById(R.id.claim_table_drivable_cell_id)).setText(R.string.switch_home_neighbours);
					mViewButton4.findViewById(R.id.claim_details_cell_radio_separator).setVisibility(View.GONE);
					mContent.addView(mViewButton4);
					manageRadioButton4();

				} else if(mClaimType == 8){
					mViewButton = inflater.inflate(R.layout.claim_details_radio_button_cell, null);
					((TextView) mViewButton.findViewById(R.id.claim_table_drivable_cell_id)).setText(R.string.switch_home_securise);
					createPopups();
					mContent.addView(mViewButton);
					manageRadioButton1();
					mViewButton5 = inflater.inflate(R.layout.claim_details_radio_button_cell, null);
					((TextView) mViewButton5.findViewById(R.id.claim_table_drivable_cell_id)).setText(R.string.switch_home_third_involved);
					mViewButton5.findViewById(R.id.claim_details_cell_radio_separator).setVisibility(View.GONE);
					mContent.addView(mViewButton5);
					manageRadioButton5();
				}
				else if(mClaimType == 6){
					mViewButton = inflater.inflate(R.layout.claim_details_radio_button_cell, null);
					((TextView) mViewButton.findViewById(R.id.claim_table_drivable_cell_id)).setText(R.string.switch_home_securise);
					createPopups();
					mContent.addView(mViewButton);
					manageRadioButton1();
					mViewButton3 = inflater.inflate(R.layout.claim_details_radio_button_cell, null);
					((TextView) mViewButton3.findViewById(R.id.claim_table_drivable_cell_id)).setText(R.string.switch_home_habitable);
					mViewButton3.findViewById(R.id.claim_details_cell_radio_separator).setVisibility(View.GONE);
					mContent.addView(mViewButton3);
					manageRadioButton3();
				}else if(mClaimType == 3){
					mViewButton = inflater.inflate(R.layout.claim_details_radio_button_cell, null);
					((TextView) mViewButton.findViewById(R.id.claim_table_drivable_cell_id)).setText(R.string.switch_home_securise);
					// For type 3, both rows are inflated first, then each is added just before its
					// yes/no pair is wired.
					mViewButton2 = inflater.inflate(R.layout.claim_details_radio_button_cell, null);
					((TextView) mViewButton2.findViewById(R.id.claim_table_drivable_cell_id)).setText(R.string.switch_home_police_talks);
					mViewButton2.findViewById(R.id.claim_details_cell_radio_separator).setVisibility(View.GONE);
					createPopups();
					mContent.addView(mViewButton);
					manageRadioButton1();
					mContent.addView(mViewButton2);
					manageRadioButton2();
				}
			}else {
				// Add the cells depending on the config flags
				if (ConfigProperties.isCountryCH)
					mContent.addView(mBuildingCell);
				// Each cell in this branch is added only when its config flag allows it, in this
				// fixed order.
				if (ConfigProperties.disable_attach_photos == false)
					mContent.addView(mPhotoCell);
				if (ConfigProperties.enable_vocal_message == true)
					mContent.addView(mCircumstanceCell);
				if (ConfigProperties.display_cash_or_repair)
					mContent.addView(mCashCell);
				if (ConfigProperties.display_date_loss_property) {
					mContent.addView(mDateofLossCell);
					updateDateofLoss();
				}
				// Shall we show emergency
				if (ConfigProperties.display_emergency_measures)
					mContent.addView(mEmergencyCell);
				if (ConfigProperties.display_third_party_data)
					mContent.addView(mThirdPartyCell);
				// manageRadioButton7 may set the room cell to GONE before the cell is added below;
				// the visibility stays on the view once it is added.
				if (ConfigProperties.isCountryCH) {
					mViewButton7 = inflater.inflate(R.layout.claim_details_radio_button_cell, null);
					((TextView) mViewButton7.findViewById(R.id.claim_table_drivable_cell_id)).setText(R.string.checkbox_away_home);
					mContent.addView(mViewButton7);
					manageRadioButton7();
				}
				// The room cell is added last in this branch, so it sits below the away-from-home
				// row.
				mContent.addView(mRoomPartsCell);
			}
			
			// Marks the list for a new layout pass now that all the rows have been added.
			mContent.forceLayout();
			// Listeners are attached only after every cell field is inflated; running earlier
			// would dereference null cells.
			manageClickOnCells();
			manageSubmitButton();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the submit button on every resume, including after a sub-screen closes and the
		// submitted state may have changed.
		setSubmitButtonBehavior();
	}

	private void manageRadioButton1() {
		mRadioYes = (RadioButton) mViewButton.findViewById(R.id.claim_details_radio_ok);
		mRadioNo = (RadioButton) mViewButton.findViewById(R.id.claim_details_radio_ko);

		// A stored answer is restored only when the controller reports one was set; otherwise both
		// buttons stay unchecked.
		if (mController.isStillInssecureSet()) {
			mRadioYes.setChecked(mController.isStillInssecure());
			mRadioNo.setChecked(!mController.isStillInssecure());
		}

		mRadioYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both states are set explicitly, then the yes state, true in this case, is stored
				// before the assistance popup opens.
				mRadioYes.setChecked(true);
				mRadioNo.setChecked(false);
				mController.setStillInssecure(mRadioYes.isChecked());
				mPopupCallAssistance.show();
			}
		});

		mRadioNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRadioYes.setChecked(false);
				mRadioNo.setChecked(true);
				// The No answer only stores false and opens no popup.
				mController.setStillInssecure(mRadioYes.isChecked());
			}
		});
	}

	private void manageRadioButton2() {
		mRadioYes2 = (RadioButton) mViewButton2.findViewById(R.id.claim_details_radio_ok);
		mRadioNo2 = (RadioButton) mViewButton2.findViewById(R.id.claim_details_radio_ko);

		// Same restore rule as the first pair, applied to the police-talks answer.
		if (mController.ismPoliceTalksSet()) {
			mRadioYes2.setChecked(mController.ismPoliceTalks());
			mRadioNo2.setChecked(!mController.ismPoliceTalks());
		}

		mRadioYes2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRadioYes2.setChecked(true);
				mRadioNo2.setChecked(false);
				mController.setIfPoliceTalks(mRadioYes2.isChecked());
				// A yes answer here opens the police popup rather than the assistance one.
				mPopupCallPolice.show();
			}
		});

		mRadioNo2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRadioYes2.setChecked(false);
				mRadioNo2.setChecked(true);
				mController.setIfPoliceTalks(mRadioYes2.isChecked());

			}
		});
	}

	private void manageRadioButton3() {
		mRadioYes3 = (RadioButton) mViewButton3.findViewById(R.id.claim_details_radio_ok);
		mRadioNo3 = (RadioButton) mViewButton3.findViewById(R.id.claim_details_radio_ko);

		// Same restore rule, applied to the habitable answer.
		if (mController.isStillHabitableSet()) {
			mRadioYes3.setChecked(mController.isStillHabitable());
			mRadioNo3.setChecked(!mController.isStillHabitable());
		}

		mRadioYes3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRadioYes3.setChecked(true);
				mRadioNo3.setChecked(false);
				mController.setStillHabitable(mRadioYes3.isChecked());

			}
		});

		mRadioNo3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRadioYes3.setChecked(false);
				mRadioNo3.setChecked(true);
				mController.setStillHabitable(mRadioYes3.isChecked());
				// Unlike the first two pairs, this pair shows the assistance popup on No rather
				// than on Yes.
				mPopupCallAssistance.show();
			}
		});
	}

	private void manageRadioButton4() {
		mRadioYes4 = (RadioButton) mViewButton4.findViewById(R.id.claim_details_radio_ok);
		mRadioNo4 = (RadioButton) mViewButton4.findViewById(R.id.claim_details_radio_ko);

		// Neither button in this pair opens a popup; each click only stores the answer.
		if (mController.isCausedBuNeighboursSet()) {
			mRadioYes4.setChecked(mController.isCausedBuNeighbours());
			mRadioNo4.setChecked(!mController.isCausedBuNeighbours());
		}

		mRadioYes4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRadioYes4.setChecked(true);
				mRadioNo4.setChecked(false);
				mController.setCausedBuNeighbours(mRadioYes4.isChecked());

			}
		});

		mRadioNo4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRadioYes4.setChecked(false);
				mRadioNo4.setChecked(true);
				mController.setCausedBuNeighbours(mRadioYes4.isChecked());
			}
		});
	}

	private void manageRadioButton5() {
		mRadioYes5 = (RadioButton) mViewButton5.findViewById(R.id.claim_details_radio_ok);
		mRadioNo5 = (RadioButton) mViewButton5.findViewById(R.id.claim_details_radio_ko);

		// Both clicks store the yes button's state, so Yes stores true and No stores false.
		if (mController.isThirdInvolvedSet()) {
			mRadioYes5.setChecked(mController.isThirdInvolved());
			mRadioNo5.setChecked(!mController.isThirdInvolved());
		}

		mRadioYes5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRadioYes5.setChecked(true);
				mRadioNo5.setChecked(false);
				mController.setThirdInvolved(mRadioYes5.isChecked());
			}
		});

		mRadioNo5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRadioYes5.setChecked(false);
				mRadioNo5.setChecked(true);
				mController.setThirdInvolved(mRadioYes5.isChecked());
			}
		});
	}
	private void manageRadioButton6() {
		mRadioYes6 = (RadioButton) mViewButton6.findViewById(R.id.claim_details_radio_ok);
		mRadioNo6 = (RadioButton) mViewButton6.findViewById(R.id.claim_details_radio_ko);

		// This row is built only for claim type 9, the one branch that never calls createPopups,
		// and its listeners never show a popup.
		if (mController.isAfectedbyRaySet()) {
			mRadioYes6.setChecked(mController.isAfectedbyRay());
			mRadioNo6.setChecked(!mController.isAfectedbyRay());
		}

		mRadioYes6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRadioYes6.setChecked(true);
				mRadioNo6.setChecked(false);
				mController.setAfectedbyRay(mRadioYes6.isChecked());
			}
		});

		mRadioNo6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRadioYes6.setChecked(false);
				mRadioNo6.setChecked(true);
				mController.setAfectedbyRay(mRadioYes6.isChecked());
			}
		});
	}

	private void manageRadioButton7() {
		mRadioYes7 = (RadioButton) mViewButton7.findViewById(R.id.claim_details_radio_ok);
		mRadioNo7 = (RadioButton) mViewButton7.findViewById(R.id.claim_details_radio_ko);

		// Unlike the other pairs, one button is always checked here, because isAwayHome has no
		// separate "was set" check. When the answer is yes, the room cell is hidden.
		if (mController.isAwayHome()){
			mRadioYes7.setChecked(true);
			mRadioNo7.setChecked(false);
			mRoomPartsCell.setVisibility(View.GONE);
		}else{

			mRadioYes7.setChecked(false);
			mRadioNo7.setChecked(true);
		}
		mRadioYes7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when the state actually changes. For example, clicking Yes while Yes
				// is already checked and No unchecked does nothing, so the controller is not
				// rewritten.
				if(mRadioNo7.isChecked() || !mRadioYes7.isChecked()){
					mRadioYes7.setChecked(true);
					mRadioNo7.setChecked(false);
					mRoomPartsCell.setVisibility(View.GONE);
					mController.setAwayHome(true);
					mContent.forceLayout();
					
				}
			}
		});

		mRadioNo7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mirror guard brings the room cell back and stores false only when the answer
				// switches from yes to no.
				if(mRadioYes7.isChecked() || !mRadioNo7.isChecked()){
					mRadioYes7.setChecked(false);
					mRadioNo7.setChecked(true);
					mRoomPartsCell.setVisibility(View.VISIBLE);
					mController.setAwayHome(false);
					mContent.forceLayout();
					
				}
			}
		});
	}
	/**
	 * Only called from the branch that inflates mDescriptionCell; elsewhere that field is null.
	 */
	private void manageCell() {
		LinearLayout button = (LinearLayout) mDescriptionCell.findViewById(R.id.claim_details_cell);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mController.launchAccidentDescriptionActivity();
			}
		});
	}

	/**
	 * Initializes the call police and call assistance popups
	 */
	private void createPopups() {

		// Like the assistance listener below, only yes (-1) dials; no just closes the popup.
		DialogInterface.OnClickListener onButtonClickListenerCallPolice = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == -1)
					PhoneUtil.dialPhone(ConfigProperties.towing_assistance_phone_number, ClaimPropertyDetailsActivity.this);
			}
		};

		// Dials only for which == -1, the positive button; the shared number comes from
		// ConfigProperties.
		DialogInterface.OnClickListener onClickListenerCallAssistance = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == -1)
					PhoneUtil.dialPhone(ConfigProperties.towing_assistance_phone_number, ClaimPropertyDetailsActivity.this);
			}
		};

		// Call Police
		mPopupCallPolice = new Popup(this);
		mPopupCallPolice.setTitle(R.string.alert_view_car_not_drivable_title);
		mPopupCallPolice.setText(R.string.alert_view_car_not_drivable_content);
		mPopupCallPolice.setLeftButton(getString(R.string.yes), onButtonClickListenerCallPolice);
		mPopupCallPolice.setRightButton(getString(R.string.no), onButtonClickListenerCallPolice);

		// Call assistance
		mPopupCallAssistance = new Popup(this);
		mPopupCallAssistance.setTitle(R.string.alert_view_car_not_drivable_title);
		mPopupCallAssistance.setText(R.string.alert_view_car_not_drivable_content);
		mPopupCallAssistance.setLeftButton(getString(R.string.yes), onClickListenerCallAssistance);
		mPopupCallAssistance.setRightButton(getString(R.string.no), onClickListenerCallAssistance);

	}

}
