/*
 * Builds and runs the claim-details screen for a car claim. onCreate loads the claim through a
 * ClaimDetailsController, inflates cells from two shared layouts, and adds them to a vertical list
 * in an order chosen by app package and claim type; it then wires the cell clicks, the submit
 * button and the popups. Cell clicks ask the controller to start sub-screens, and their results
 * come back through onActivityResult, which reloads the claim and refreshes the matching cell by
 * request code. Radio cells for drivability, policyholder and police talks write answers to the
 * controller and show or hide dependent cells. onResume reloads the claim again and refreshes the
 * submit button, circumstance and location cells.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.assistance.Assistance;
import com.dalnetix.android.smartclaims.app.assistance.ECall;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.PhoneUtil;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.ClaimDetailsController;
import com.dalnetix.android.smartclaims.app.components.Popup;
import com.dalnetix.android.smartclaims.app.view.AXAActivity;
import com.dorbevex.android.FAAgent;

/**
 * The Class ClaimCarDetailsActivity.
 */
public class ClaimCarDetailsActivity extends AXAActivity implements SmartClaimsConstants {

	/**
	 * Agent created in onCreate; it is told of each start and stop of the activity and receives
	 * the screen's logEvent calls.
	 */
	FAAgent mAgent;

	/** The m radio yes2. */
	private RadioButton mRadioYes2;

	/** The m radio no2. */
	private RadioButton mRadioNo2;

	/** The claim id. */
	private long mClaimId = -1;

	/** The claim type. */
	private int mClaimType = -1;

	/** The circumstance cell. */
	private View mCircumstanceCell;

	/** The claim controller. */
	private ClaimDetailsController mController;

	/** The damage parts cell. */
	private View mDamagePartsCell;

	/** The date of loss cell. */
	private View mDateofLossCell;

	/** The location cell. */
	private View mLocationCell;

	/** The third party cell. */
	private View mThirdPartyCell;

	/** The vehicle choice cell. */
	private View mVehicleChoiceCell;
	
	/** The workshop selection cell. */
	private View workshopSelectionCell;

	/** The Cash plate cell. */
	private View mCashCell;

	/**
	 * The assistance cell and its parts are cached in onCreate so updateAskForAssistanceCell can
	 * switch the cell between its initial, confirmed and failed states without repeated lookups.
	 */
	private ViewGroup askForAssistanceCell;

	private TextView assistanceCellTitle;

	private TextView assistanceCellSubtitle;

	private ImageView assistanceCellIcon;

	private View assistanceCellChevron;

	private View assistanceCellDetails;

	/** The content view. */
	private LinearLayout mContent;

	/** The title. */
	private TextView mTitle;

	/** The m button. */
	private View mButton;

	/** The photo cell. */
	private View mPhotoCell;

	/** The m view button2. */
	private View mViewButton2;

	/** The m radioY. */
	private RadioButton mradioYes;

	/** The m radioN. */
	private RadioButton mradioNo;

	/** The m view button. */
	private View mViewButton;

	/** The m view3rd party button */
	private View mView3rdPartyButton;

	/** The m radioY&N repairer radio buttons */
	private RadioButton mRadioY;
	/**
	 * Radio pairs are looked up inside their own cell views, because every radio cell is inflated
	 * from the same layout and shares the same ids.
	 */
	private RadioButton mRadioN;
	private RadioButton m3rdPartyY;
	private RadioButton m3rdPartyN;

	/** The popup call AXA. */
	private Popup mPopupCallAxa;

	/** The m no location popup. */
	private Popup mNoLocationPopup;

	/** RepairerType and RepairerPosition of the current selected repairer */
	private int _repairerType;
	/**
	 * Last repairer chosen in the repairer list, or read from the claim at start;
	 * hideRepairer(false) passes these back to the controller so that choosing "yes" after "no"
	 * restores the earlier choice.
	 */
	private int _repairerPosition;

	/**
	 * The agent is notified before the base class start runs, and likewise before the base class
	 * stop in onStop.
	 */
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
	 * Returns true to the base activity for every claim; getLocation(), used by the assistance
	 * call and the map search, comes from that base class.
	 */
	@Override
	public boolean layoutWithLocation() {
		return true;
	}

	/**
	 * Creates the popups.
	 */
	private void createPopups() {
		// Calls assistance when the user confirms the car is not drivable
		DialogInterface.OnClickListener onButtonClickListenerCallAxa = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the "yes" button reaches this listener. With enable_ipa_assistance set, an
				// ECall is made with the current location and the claim's policy; otherwise the
				// configured towing number is dialled.
				if (ConfigProperties.enable_ipa_assistance) {
					new ECall(ClaimCarDetailsActivity.this).makeECall(getLocation(), mController.getPolicy());
				} else {
					PhoneUtil.dialPhone(ConfigProperties.towing_assistance_phone_number, ClaimCarDetailsActivity.this);

				}
			}

		};

		// Both buttons of the no-location popup share this listener, and it opens the system
		// location settings only when the reported button is BUTTON_POSITIVE.
		DialogInterface.OnClickListener onClickListenerNoLocation = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// Open settings (go to the location section)
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent); // Call settings app
				}

			}
		};

		// The left button carries the call action, and the right button gets no listener, so it
		// starts nothing here.
		mPopupCallAxa = new Popup(this);
		mPopupCallAxa.setText(R.string.alert_view_car_not_drivable_content);
		mPopupCallAxa.setLeftButton(getString(R.string.yes), onButtonClickListenerCallAxa);
		mPopupCallAxa.setRightButton(getString(R.string.no), null);

		mNoLocationPopup = new Popup(this);
		mNoLocationPopup.setText(R.string.no_location_body);
		mNoLocationPopup.setLeftButton(getString(R.string.no_location_settings_button), onClickListenerNoLocation);
		mNoLocationPopup.setRightButton(getString(R.string.cancel), onClickListenerNoLocation);

	}

	/**
	 * Gets the photo info.
	 * 
	 * @return the photo info
	 */
	private String getPhotoInfo() {
		// The singular resource is the default and the plural one is used only above one; for
		// example, 3 photos give "3 " followed by the plural string, while 0 or 1 use the singular
		// string.
		int resourceId = R.string.picture;

		int photoNumber = mController.getPhotoNumber();
		if (photoNumber > 1) {
			resourceId = R.string.pictures;
		}
		String toReturn = Integer.toString(photoNumber).concat(" ");
		String tempText = PropertiesManager.getString(resourceId);
		toReturn = toReturn.concat(tempText);
		return toReturn;
	}

	/**
	 * Manage click on cells.
	 * 
	 * @param claimType
	 *            the claim type
	 */
	private void manageClickOnCells(int claimType) {
		// manage click on the vehicle choice cell
		setVehicleChoiceCellBehavior();
		// The damage-parts, assistance and drivability cells are wired for every claim type, while
		// the other cells depend on config flags or on the cell having been inflated.
		setDamagePartsCellBehavior();
		// The workshop cell exists only when display_workshopSelection was set in onCreate.
		if (workshopSelectionCell != null) {
			setWorkshopSelectionCellBehavior();
		}
		// Android's setOnClickListener makes the view clickable, so this call re-enables the
		// assistance cell that updateAskForAssistanceCellInit set to not clickable.
		setAskForAssistanceCellBehavior();

		manageRadioButton();

		if (ConfigProperties.display_cash_or_repair_car) {
			setCashOrRepairCellBehavior();
		}
		if (ConfigProperties.display_third_party_data_car) {
			// The policyholder radios are set up before the third-party cell's click, because
			// their initial state may change that cell's visibility.
			manage3rdPartyRadioButton();
			setThirdPartyCellBehavior();
		}
		if (mDateofLossCell != null) {
			// manage click on the date of loss cell
			LinearLayout typeLayout = (LinearLayout) mDateofLossCell.findViewById(R.id.claim_details_cell);
			// Once the claim is submitted, the date of loss is locked: the cell stops taking
			// clicks and its chevron is hidden but keeps its space.
			if (!mController.isSubmitted()) {
				typeLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mController.launchDateofLossActivity();
					}
				});
			} else {
				typeLayout.setClickable(false);
				View chevron = typeLayout.findViewById(R.id.claim_details_cell_chevron);
				chevron.setVisibility(View.INVISIBLE);
			}
		}
		if (mLocationCell != null) {
			// manage click on the location cell
			LinearLayout typeLayout = (LinearLayout) mLocationCell.findViewById(R.id.claim_details_cell);
			typeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mController.launchLocation();
				}
			});
		}

		// Only claim types 1, 103 and 104 get circumstance and photo clicks here; the Belgian
		// layouts also wire the circumstance cell directly in onCreate.
		if (claimType == 1 || claimType == 103 || claimType == 104) {
			// manage click cell case motor claim
			setCircumstanceChoiceCellBehavior();
			setPhotoCaptureCellBehavior();
		}
	}

	private void manageRadioButton() {
		mRadioY = (RadioButton) mViewButton.findViewById(R.id.claim_details_radio_ok);
		mRadioN = (RadioButton) mViewButton.findViewById(R.id.claim_details_radio_ko);

		// When the controller reports the radios as not clickable, both are disabled, but the
		// click listeners below are still attached.
		if (!mController.areWorkshopSelectionButtonClickable()) {

			mRadioY.setEnabled(false);

			mRadioN.setEnabled(false);

		} else {

			// A stored "not drivable" answer goes through hideRepairer(true), which checks "no",
			// hides the workshop cell, resets the repairer to position 0 and type 0, and writes
			// drivable false back.
			if (!mController.isVehicleDrivable()) {
				hideRepairer(true);
			} else {
				// The radios show the stored "yes", as hideRepairer does for "no": the click
				// handlers act only on a change from the other answer.
				mRadioY.setChecked(true);
				// The stored repairer position and claim type are captured here so that a later
				// switch from "no" to "yes" can restore them.
				_repairerPosition = mController.getRepairerPosition();
				_repairerType = mController.getClaimType();
			}
		}

		mRadioY.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "yes" branch runs only if the state shows "no" or an unchecked "yes", so a
				// tap on an already selected "yes" changes nothing.
				if (mRadioN.isChecked() || !mRadioY.isChecked()) {
					hideRepairer(false);
				}
			}
		});

		mRadioN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRadioY.isChecked() || !mRadioN.isChecked()) {
					// The call popup is shown and the repairer hidden in the same tap, so the
					// repairer is reset whether or not the user then asks for assistance.
					mPopupCallAxa.show();
					hideRepairer(true);
				}
			}

		});
	}

	private void manage3rdPartyRadioButton() {
		// Same radio ids as the drivability cell, which is why the lookup is scoped to
		// mView3rdPartyButton.
		m3rdPartyY = (RadioButton) mView3rdPartyButton.findViewById(R.id.claim_details_radio_ok);
		m3rdPartyN = (RadioButton) mView3rdPartyButton.findViewById(R.id.claim_details_radio_ko);

		// A driver who is not the policyholder starts in the "no" state, which sets the
		// third-party cell's visibility and keeps its stored data.
		if (!mController.isInsuranceHolder()) {
			m3rdPartyY.setChecked(false);
			m3rdPartyN.setChecked(true);
			// Uses the same mapping as hide3rdParty(true): for country code "be" the cell is
			// shown, and for other countries it is hidden.
			mThirdPartyCell.setVisibility(SmartClaimsApplication.country_code.equals("be") ? View.VISIBLE : View.GONE);
		} else
			m3rdPartyY.setChecked(true);

		// Each change of answer goes through hide3rdParty, which also clears the controller's
		// third-party data.
		m3rdPartyY.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m3rdPartyN.isChecked() || !m3rdPartyY.isChecked()) {
					hide3rdParty(false);
				}
			}
		});

		m3rdPartyN.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m3rdPartyY.isChecked() || !m3rdPartyN.isChecked()) {
					hide3rdParty(true);
				}
			}

		});
	}

	/**
	 * Keeps the two radios exclusive, sets workshop visibility, pushes the repairer choice to the
	 * controller and stores drivability as the opposite of hide.
	 */
	private void hideRepairer(boolean hide) {
		mRadioY.setChecked(!hide);
		mRadioN.setChecked(hide);

		// Hide workshopSelectionCell
		boolean hideGarage = hide;
		// When the repairer is shown, the workshop cell is still hidden if disable_select_repairer
		// is set; with hide true it is hidden regardless.
		if(!hide){
			hideGarage = ConfigProperties.disable_select_repairer;
		}
		workshopSelectionCell.setVisibility(hideGarage?View.GONE:View.VISIBLE);

		// Requests a new layout pass of the list after the child visibility change.
		mContent.forceLayout();

		// Update repairer item
		int claimRepairerIndex = 0;
		int claimType = 0;

		// Example: the user picks position 3 of type 5 (request 5), answers "no", and
		// updateRepairer(0, 0) is sent; answering "yes" again sends updateRepairer(3, 5).
		if (!hide) {

			claimRepairerIndex = _repairerPosition;
			claimType = _repairerType;

		}
		String repairerName = mController.updateRepairer(claimRepairerIndex, claimType);

		// The name returned by the controller refreshes the cell's second line; a null name leaves
		// the old text in place.
		updateRepairerItem(repairerName);
		mController.setIfVehicleIsDrivable(hide ? false : true);
	}

	/**
	 * Switches the policyholder answer: hide true means "no". It updates third-party visibility,
	 * clears third-party data and stores the policyholder flag.
	 */
	private void hide3rdParty(boolean hide) {
		m3rdPartyY.setChecked(!hide);
		m3rdPartyN.setChecked(hide);

		// Hide/Show 3rdParty Item
		if (SmartClaimsApplication.country_code.equals("be")) {
			mThirdPartyCell.setVisibility(hide ? View.VISIBLE : View.GONE);
		} else {
			mThirdPartyCell.setVisibility(hide ? View.GONE : View.VISIBLE);
		}

		mContent.forceLayout();

		// Reset third party data
		mController.resetThirdParty();

		mController.setIsInsuranceHolder(hide ? false : true);
	}

	private void manageSubmitButton() {
		Button button = (Button) findViewById(R.id.claim_details_button);

		// The country check comes first: for CH the button text is only recoloured, so the Belgian
		// windscreen rule below is not reached.
		if (ConfigProperties.isCountryCH)
			button.setTextColor(Color.BLACK);

		else if (SmartClaimsApplication.app_package.contains("be")
				&& mClaimType == 2) {
			// Hide submit button for Belgian windscreen claims
			button.setVisibility(View.GONE);
		}

		// The click re-runs the vehicle-cell and drivability-radio setup against the current claim
		// before the controller starts the submit screen.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setVehicleChoiceCellBehavior();
				manageRadioButton();
				mController.launchCarSubmitActivity();

			}
		});
	}

	/**
	 * Process damage text.
	 */
	private void processDamageText() {
		// Same wording rule as getPhotoInfo: 2 damages give "2 " plus the plural string, while 0
		// or 1 use the singular one. The result goes into the damage-parts cell's second line.
		int resourceId = R.string.location;
		int damagesNumber = mController.getDamagesCount();
		if (damagesNumber > 1) {
			resourceId = R.string.locations;
		}

		String toReturn = Integer.toString(damagesNumber).concat(" ");
		String tempText = PropertiesManager.getString(resourceId);
		toReturn = toReturn.concat(tempText);

		TextView info = (TextView) mDamagePartsCell.findViewById(R.id.claim_details_cell_second_line);
		info.setText(toReturn);

	}

	/**
	 * Sets the circumstance choice cell behavior.
	 */
	private void setCircumstanceChoiceCellBehavior() {
		// The new_circumstances_screen flag is read at click time, so it chooses between the two
		// circumstance screens on each tap.
		LinearLayout typeLayout = (LinearLayout) mCircumstanceCell.findViewById(R.id.claim_details_cell);
		typeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ConfigProperties.new_circumstances_screen)
					mController.launchAccidentActivity();
				else
					mController.launchAccidentCircumstancesActivity();
			}
		});
	}

	/**
	 * Sets the damage parts cell behavior.
	 */
	private void setDamagePartsCellBehavior() {
		LinearLayout typeLayout = (LinearLayout) mDamagePartsCell.findViewById(R.id.claim_details_cell);
		typeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mController.launchDamagedPartsActivity();
			}
		});
	}

	/**
	 * Sets the photo capture cell behavior.
	 */
	private void setPhotoCaptureCellBehavior() {
		LinearLayout typeLayout = (LinearLayout) mPhotoCell.findViewById(R.id.claim_details_cell);
		typeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mController.launchPictureActivity();
			}
		});
	}

	/**
	 * Sets the submit button behavior.
	 */
	private void setSubmitButtonBehavior() {
		Button button = (Button) findViewById(R.id.claim_details_button);
		// Called from onResume, so the enabled state follows the reloaded claim. A submitted
		// claim's button becomes INVISIBLE, which keeps its space, and no code here makes it
		// visible again.
		button.setEnabled(mController.isSubmitButtonClickable());
		if (mController.isSubmitted()) {
			button.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sets the vehicle choice cell behavior.
	 */
	private void setVehicleChoiceCellBehavior() {
		LinearLayout typeLayout = (LinearLayout) mVehicleChoiceCell.findViewById(R.id.claim_details_cell);
		// The controller decides from the "POLICY_CAR" item kind whether the vehicle can still be
		// changed; if not, the cell is locked and its chevron hidden.
		if (mController.isItemChoiceCellClickable("POLICY_CAR")) {
			typeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mController.launchItemChoiceActivity();
				}
			});
		} else {
			typeLayout.setClickable(false);
			View chevron = typeLayout.findViewById(R.id.claim_details_cell_chevron);
			chevron.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sets the workshop selection cell behavior.
	 */
	private void setWorkshopSelectionCellBehavior() {
		LinearLayout typeLayout = (LinearLayout) workshopSelectionCell.findViewById(R.id.claim_details_cell);
		typeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mController.launchSelectWorkshopActivity();
			}
		});
	}

	/**
	 * Sets the third party cell behavior.
	 */
	private void setThirdPartyCellBehavior() {
		LinearLayout typeLayout = (LinearLayout) mThirdPartyCell.findViewById(R.id.claim_details_cell);
		typeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mController.launchThirdpartyActivity();
			}
		});
	}

	/**
	 * Manage click on Ask For Assistance cell
	 */
	private void setAskForAssistanceCellBehavior() {
		// A tap on the assistance cell does not call for help directly; it first asks the user to
		// confirm a position on a map.
		View cellClickable = askForAssistanceCell.findViewById(R.id.claim_details_cell);
		cellClickable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmLocation();
			}
		});
	}

	/**
	 * Asks the user to set the position on a map before requesting assistance.
	 */
	public void confirmLocation() {

		// The dialog has only an OK button. Confirming opens the map search with request code 999,
		// and onActivityResult then starts the assistance request.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Intent intent2Start = new Intent(ClaimCarDetailsActivity.this, MapSearchLocationActivity.class);
				// Latitude and longitude are passed only when the base activity has a location;
				// otherwise the map opens without a starting point.
				if (getLocation() != null) {
					intent2Start.putExtra("Lat", getLocation().getLatitude());
					intent2Start.putExtra("Lon", getLocation().getLongitude());
				}
				startActivityForResult(intent2Start, 999);

			}

		};

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.popup_set_position);
		dialog.setMessage(R.string.popup_set_position_txt);
		dialog.setPositiveButton(getString(R.string.ok), listener);
		dialog.show();

	}

	/**
	 * Sets the vehicle damages cell behavior.
	 * 
	 * @param view
	 *            the vehicle damages cell
	 */
	private void setVehicleDamagesCellBehavior(View view) {
		// Used for the "big damages" cells built locally in the Belgian layouts; those cells are
		// not kept in fields, so their listener is attached right after creation.
		LinearLayout typeLayout = (LinearLayout) view.findViewById(R.id.claim_details_cell);
		typeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mController.launchVehicleDamagesActivity();
			}
		});
	}

	/**
	 * Go to glass info.
	 * 
	 * @param view
	 *            the view
	 */
	public void goToGlassInfo(View view) {
		// Takes a View, the signature Android needs for a click handler declared in a layout; it
		// opens the plain-text screen.
		Intent intent = new Intent(this, LayoutSimpleTextActivity.class);
		startActivity(intent);
	}

	/**
	 * Update circumstance item.
	 */
	private void updateCircumstanceItem() {
		// Null check: the non-Belgian windscreen layout has no circumstance cell, yet onResume
		// calls this for every claim.
		if (mCircumstanceCell != null) {
			ImageView audioIcon = (ImageView) mCircumstanceCell.findViewById(R.id.claim_details_info_icon);
			audioIcon.setImageResource(R.drawable.loudspeaker);
			// The loudspeaker icon is shown only when the claim has audio; otherwise it is GONE
			// and takes no space.
			if (mController.doesClaimHaveAudio()) {
				audioIcon.setVisibility(View.VISIBLE);
			} else {
				audioIcon.setVisibility(View.GONE);
			}
			TextView info = (TextView) mCircumstanceCell.findViewById(R.id.claim_details_cell_second_line);
			info.setText(mController.getCircumstanceDescription());
		}

	}

	/**
	 * Update photo item.
	 */
	private void updatePhotoItem() {
		// Needs mPhotoCell, which is inflated only in the Belgian branch and the non-Belgian
		// non-windscreen branch.
		TextView info = (TextView) mPhotoCell.findViewById(R.id.claim_details_cell_second_line);
		info.setText(getPhotoInfo());
	}

	/**
	 * Update repairer item
	 */
	private void updateRepairerItem(String repairerName) {
		{
			// An empty string is not null, so when request 5 returns without both extras, the ""
			// from onActivityResult blanks the second line.
			if (repairerName != null) {

				TextView info = (TextView) workshopSelectionCell.findViewById(R.id.claim_details_cell_second_line);
				info.setText(repairerName);
			}
		}
	}

	private void updateLocation() {
		// The cell text changes only when the controller has both a user location and an address
		// for it; otherwise the previous text stays.
		if (mController.getUserLocation() != null && mController.getUserLocation().getAddress() != null) {
			if (mLocationCell != null)
				((TextView) mLocationCell.findViewById(R.id.claim_details_cell_second_line)).setText(mController.getUserLocation().getAddress());
		}
	}

	/**
	 * Gets the claim type.
	 * 
	 * @return the claim type
	 */
	public int getClaimType() {
		return mClaimType;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The claim is reloaded before any case reads it, so each refresh below shows what the
		// sub-screen saved.
		super.onActivityResult(requestCode, resultCode, data);
		mController.findClaim(mClaimId);

		switch (requestCode) {
		case 1:
			// return from vehicle selection
			// update data
			if (data != null) {
				// With no result data, only the vehicle text is refreshed from the reloaded claim.
				mController.finishedItemChoiceActivity(data.getExtras());
			}
			TextView textElementCarVehicle = (TextView) mVehicleChoiceCell.findViewById(R.id.claim_details_cell_second_line);
			textElementCarVehicle.setText(mController.getVehicleString());
			break;

		case 2:
			// return from location car damage selection;
			processDamageText();
			break;

		// Case Circumstance
		case 4:
			// The circumstance is updated only when the result carries a "circumstanceIndex"
			// extra; a cancelled screen leaves it as it was.
			if (null != data && data.getExtras() != null && data.getExtras().containsKey("circumstanceIndex")) {
				int circumstanceIndex = data.getExtras().getInt("circumstanceIndex");
				mController.updateCircumstance(circumstanceIndex);
			}

			break;

		case 5:
			// return from list of Car repairer
			// update data
			String repairerName = "";
			// Both "repairerPosition" and "repairerType" must be present; they are kept in the
			// fields so hideRepairer can restore them later.
			if (null != data && data.getExtras() != null && data.getExtras().containsKey("repairerPosition") && data.getExtras().containsKey("repairerType")) {
				_repairerPosition = data.getExtras().getInt("repairerPosition");
				_repairerType = data.getExtras().getInt("repairerType");
				repairerName = mController.updateRepairer(_repairerPosition, _repairerType);
			}

			updateRepairerItem(repairerName);
			break;

		case 7:
			// return from Photo capture; update data
			updatePhotoItem();
			break;

		case 10:
			// return from Cash or Repair activity
			updateCashorRepair();
			break;

		case 11:
			// return from Date of loss activity
			updateDateofLoss();
			break;
		case 15:

			// Any result other than RESULT_OK, including a cancel, marks assistance as failed, and
			// the failed state keeps the cell clickable for a retry.
			if (resultCode == RESULT_OK) {
				updateAskForAssistanceCellConfirmed();
			} else {
				updateAskForAssistanceCellFailed();
			}

			break;
		
		case 999:
			// After the map screen confirms a position, assistance is launched with 15, the number
			// that the switch's assistance-result case handles, plus the vehicle description and
			// the map's result data.
			if(resultCode == RESULT_OK)	
				Assistance.launchAssistance(this, 15, mController.getPolicy().getVehicleFullDescription(), data);
			
			break;

		case 18:
			// return from Location activity
			updateLocation();
			break;
		
		// Case mail claim submission
		case 16:
			// A yes/no confirmation follows a mail submission. "Yes" shows a second notice, and
			// closing that notice logs the event and finishes this activity.
			DialogInterface.OnClickListener onClickListenerConfirmation = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					if (which == DialogInterface.BUTTON_POSITIVE) {

						DialogInterface.OnClickListener resultListener = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								mAgent.logEvent("CAR CLAIM DETAILS", "car claim mail submitedd");
								dialog.dismiss();
								ClaimCarDetailsActivity.this.finish();
							}
						};

						new AlertDialog.Builder(ClaimCarDetailsActivity.this).setMessage(R.string.alert_view_email_will_be_sent_content)
								.setPositiveButton(R.string.ok, resultListener).show();

					}

					// Runs for both answers, so the controller records submitted true for "yes"
					// and false for "no" before this dialog is dismissed.
					mController.setClaimSubmited(which == DialogInterface.BUTTON_POSITIVE);
					dialog.dismiss();
				}

			};

			new AlertDialog.Builder(this).setMessage(R.string.alert_view_email_sent_confirmation)
					.setPositiveButton(R.string.yes, onClickListenerConfirmation).setNegativeButton(R.string.no, onClickListenerConfirmation).show();

			break;
		default:
			break;
		}
	}

	/** Set the AskForAssistance cell to its "initial" state. */
	private void updateAskForAssistanceCellInit() {
		// Title only: a subtitle of 0 makes the subtitle invisible, a graphic of 0 removes the
		// icon, and the cell is set not clickable.
		updateAskForAssistanceCell(R.string.claim_table_assistance_cell_title_on, 0, 0, false);
	}

	/** Set the AskForAssistance cell to its "assistance has been called" state. */
	private void updateAskForAssistanceCellConfirmed() {
		updateAskForAssistanceCell(R.string.claim_table_assistance_cell_title_ok, R.string.claim_table_assistance_cell_subtitle_ok, R.drawable.checkmark, false);
	}

	/** Set the AskForAssistance cell to its "assistance has failed" state. */
	private void updateAskForAssistanceCellFailed() {
		updateAskForAssistanceCell(R.string.claim_table_assistance_cell_title_failed, R.string.claim_table_assistance_cell_subtitle_failed, R.drawable.failed,
				true);
	}

	/** Set the AskForAssistance cell to a configured state */
	private void updateAskForAssistanceCell(int dTitle, int dSubtitle, int dGraphics, boolean clickable) {
		// Resource ids of 0 mean "none". A missing subtitle is made INVISIBLE, which keeps its
		// space, while a missing icon is made GONE.
		assistanceCellTitle.setText(dTitle);

		// hide chevron if clicking is not allowed
		assistanceCellChevron.setVisibility(clickable ? View.VISIBLE : View.INVISIBLE);

		// enable or disable click
		assistanceCellDetails.setClickable(clickable);

		// INVISIBLE rather than GONE keeps the cell's height the same across its states.
		if (dSubtitle == 0) {
			assistanceCellSubtitle.setVisibility(View.INVISIBLE);
		} else {
			assistanceCellSubtitle.setText(dSubtitle);
			assistanceCellSubtitle.setVisibility(View.VISIBLE);
		}

		if (dGraphics == 0) {
			assistanceCellIcon.setVisibility(View.GONE);
		} else {
			assistanceCellIcon.setImageResource(dGraphics);
			assistanceCellIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Update cashor repair.
	 */
	private void updateCashorRepair() {
		// Requires mCashCell, which exists only when display_cash_or_repair_car is set; the
		// callers are onCreate inside that flag and request 10.
		TextView info = (TextView) mCashCell.findViewById(R.id.claim_details_cell_second_line);
		info.setText(mController.getCashOrRepair());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The agent is obtained before the extras check, so the screen-entry event is logged even
		// when the activity then finishes.
		mAgent = FAAgent.getInstance(this, this);
		mAgent.logEvent("CAR CLAIM DETAILS","Filling set of information about car claim");
		

		Bundle extras = getIntent().getExtras();
		// Without extras the activity finishes at once and no view, controller or cell is created.
		if (extras == null) {
			finish();
		} else {
			setContentView(R.layout.claim_details_activity);

			// init member variables
			mClaimId = extras.getLong("claimId", -1);
			mController = new ClaimDetailsController(this);

			if (-1 != mClaimId) {
				mController.findClaim(mClaimId);
				// manage the layout for motor or other damages
				mClaimType = mController.getClaimType();
			}

			final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			mContent = (LinearLayout) findViewById(R.id.claim_details_list);

			mTitle = (TextView) findViewById(R.id.claim_details_title);

			// Cells are inflated with a null parent and added to mContent later, in the order
			// chosen per branch.
			mVehicleChoiceCell = inflater.inflate(R.layout.claim_details_cell, null);
			mDamagePartsCell = inflater.inflate(R.layout.claim_details_cell, null);

			// The three radio cells come from one layout and differ only by the title text set on
			// each.
			mViewButton = inflater.inflate(R.layout.claim_details_radio_button_cell, null);
			mView3rdPartyButton = inflater.inflate(R.layout.claim_details_radio_button_cell, null);
			TextView title3rdParty = (TextView) mView3rdPartyButton.findViewById(R.id.claim_table_drivable_cell_id);
			title3rdParty.setText(R.string.claim_car_insurance_cell_txt);

			mViewButton2 = inflater.inflate(R.layout.claim_details_radio_button_cell, null);
			TextView policeTalks = (TextView) mViewButton2.findViewById(R.id.claim_table_drivable_cell_id);
			policeTalks.setText(R.string.switch_home_police_talks);

			// Filling vehicle choice cell
			ImageView theDamageImageView = (ImageView) mVehicleChoiceCell.findViewById(R.id.claim_details_cell_pict);
			theDamageImageView.setImageResource(R.drawable.car_claim_table_vehicle_cell_icon);
			TextView vehicleTitle = (TextView) mVehicleChoiceCell.findViewById(R.id.claim_details_cell_first_line);
			vehicleTitle.setText(R.string.claim_table_vehicle_cell_title);
			TextView vehicleText = (TextView) mVehicleChoiceCell.findViewById(R.id.claim_details_cell_second_line);
			vehicleText.setText(mController.getVehicleString());

			// Filling car damaged parts cell
			theDamageImageView = (ImageView) mDamagePartsCell.findViewById(R.id.claim_details_cell_pict);
			theDamageImageView.setImageResource(R.drawable.car_claim_table_damages_cell_icon);
			vehicleTitle = (TextView) mDamagePartsCell.findViewById(R.id.claim_details_cell_first_line);
			vehicleTitle.setText(R.string.claim_table_damages_cell_title);
			// Must run after mDamagePartsCell is inflated, because it writes into that cell's
			// second line.
			processDamageText();

			// Filling cash or restore car cell
			if (ConfigProperties.display_cash_or_repair_car) {
				mCashCell = inflater.inflate(R.layout.claim_details_cell, null);
				theDamageImageView = (ImageView) mCashCell.findViewById(R.id.claim_details_cell_pict);
				theDamageImageView.setImageResource(R.drawable.property_claim_table_cashrepair_cell_icon);
				vehicleTitle = (TextView) mCashCell.findViewById(R.id.claim_details_cell_first_line);
				vehicleTitle.setText(R.string.claim_table_cashrepair_cell_title);
				updateCashorRepair();
			}

			// Setting repairer cell
			if (ConfigProperties.display_workshopSelection) {
				workshopSelectionCell = inflater.inflate(R.layout.claim_details_cell, null);
				theDamageImageView = (ImageView) workshopSelectionCell.findViewById(R.id.claim_details_cell_pict);
				theDamageImageView.setImageResource(R.drawable.car_claim_table_repairer_cell_icon);
				vehicleTitle = (TextView) workshopSelectionCell.findViewById(R.id.claim_details_cell_first_line);
				vehicleTitle.setText(R.string.claim_table_repairer_cell_title);
				vehicleText = (TextView) workshopSelectionCell.findViewById(R.id.claim_details_cell_second_line);
				vehicleText.setText(mController.getRepairerName());
			}
			
			// Hides the workshop cell and the drivability radio's separator, so the radio cell
			// reads as the end of that group.
			if (ConfigProperties.disable_select_repairer) {
				workshopSelectionCell.setVisibility(View.GONE);
				mViewButton.findViewById(R.id.claim_details_cell_radio_separator).setVisibility(View.GONE);
			}

			// Asking for assistance manage init
			askForAssistanceCell = (ViewGroup) inflater.inflate(R.layout.claim_details_cell, null);

			assistanceCellIcon = (ImageView) askForAssistanceCell.findViewById(R.id.claim_details_info_icon);
			assistanceCellDetails = askForAssistanceCell.findViewById(R.id.claim_details_cell);
			assistanceCellTitle = (TextView) askForAssistanceCell.findViewById(R.id.claim_details_cell_first_line);
			assistanceCellSubtitle = (TextView) askForAssistanceCell.findViewById(R.id.claim_details_cell_second_line);
			assistanceCellChevron = askForAssistanceCell.findViewById(R.id.claim_details_cell_chevron);

			theDamageImageView = (ImageView) askForAssistanceCell.findViewById(R.id.claim_details_cell_pict);
			theDamageImageView.setImageResource(R.drawable.car_claim_table_assistance_cell_icon);
			((ImageView) askForAssistanceCell.findViewById(R.id.claim_details_cell_separator)).setVisibility(View.GONE);
			
			// Puts the assistance cell into its initial state before manageClickOnCells attaches
			// its click listener.
			updateAskForAssistanceCellInit();
			
			// Setting 3rd party cell
			if (ConfigProperties.display_third_party_data_car) {
				mThirdPartyCell = inflater.inflate(R.layout.claim_details_cell, null);
				theDamageImageView = (ImageView) mThirdPartyCell.findViewById(R.id.claim_details_cell_pict);
				theDamageImageView.setImageResource(R.drawable.property_claim_table_thirdparty_cell_icon);
				vehicleTitle = (TextView) mThirdPartyCell.findViewById(R.id.claim_details_cell_first_line);
				vehicleTitle.setText(R.string.claim_table_thirdparty_cell_title);
			}

			// set the date of loss cell
			if (ConfigProperties.display_date_loss_car) {
				mDateofLossCell = inflater.inflate(R.layout.claim_details_cell, null);
				theDamageImageView = (ImageView) mDateofLossCell.findViewById(R.id.claim_details_cell_pict);
				theDamageImageView.setImageResource(R.drawable.car_claim_table_dateloss_cell_icon);
				vehicleTitle = (TextView) mDateofLossCell.findViewById(R.id.claim_details_cell_first_line);
				vehicleTitle.setText(R.string.claim_table_dateloss_cell_title);
				// Filled at once from the loaded claim; request 11 refreshes it later.
				updateDateofLoss();
			}

			// set the location cell
			if (ConfigProperties.display_location) {
				mLocationCell = inflater.inflate(R.layout.claim_details_cell, null);
				theDamageImageView = (ImageView) mLocationCell.findViewById(R.id.claim_details_cell_pict);
				theDamageImageView.setImageResource(R.drawable.car_claim_table_location_cell_icon);
				vehicleTitle = (TextView) mLocationCell.findViewById(R.id.claim_details_cell_first_line);
				vehicleTitle.setText(R.string.claim_table_location_point);
			}

			// Setting other cells
			// Common ones
			if (SmartClaimsApplication.app_package.contains("be")) {
				mCircumstanceCell = inflater.inflate(R.layout.claim_details_cell, null);
				mPhotoCell = inflater.inflate(R.layout.claim_details_cell, null);

				// Filling accident circumstances cell
				theDamageImageView = (ImageView) mCircumstanceCell.findViewById(R.id.claim_details_cell_pict);
				theDamageImageView.setImageResource(R.drawable.car_claim_table_collision_cell_icon);
				TextView circumstanceTitle = (TextView) mCircumstanceCell.findViewById(R.id.claim_details_cell_first_line);
				circumstanceTitle.setText(R.string.claim_table_collision_cell_title);
				TextView circumstanceText = (TextView) mCircumstanceCell.findViewById(R.id.claim_details_cell_second_line);
				circumstanceText.setText(mController.getCircumstanceDescription());
				ImageView audioIcon = (ImageView) mCircumstanceCell.findViewById(R.id.claim_details_info_icon);
				audioIcon.setImageResource(R.drawable.loudspeaker);

				if (mController.doesClaimHaveAudio()) {
					audioIcon.setVisibility(View.VISIBLE);
				} else {
					audioIcon.setVisibility(View.GONE);
				}
				// Filling photo cell
				theDamageImageView = (ImageView) mPhotoCell.findViewById(R.id.claim_details_cell_pict);
				theDamageImageView.setImageResource(R.drawable.car_claim_table_pictures_cell_icon);
				TextView picturesTitle = (TextView) mPhotoCell.findViewById(R.id.claim_details_cell_first_line);
				picturesTitle.setText(R.string.claim_table_pictures_cell_title);
				updatePhotoItem();

				// Specific
				if (mClaimType == 1) {
					mTitle.setText(R.string.motor_damage_claim_view_title);
					mContent.addView(mVehicleChoiceCell);

					// Filling damages cell
					final View mDamagesCell = inflater.inflate(R.layout.claim_details_cell, null);
					theDamageImageView = (ImageView) mDamagesCell.findViewById(R.id.claim_details_cell_pict);
					theDamageImageView.setImageResource(R.drawable.property_claim_table_thirdparty_cell_icon);
					TextView damagesTitle = (TextView) mDamagesCell.findViewById(R.id.claim_details_cell_first_line);
					damagesTitle.setText(R.string.claim_table_big_damages);
					mContent.addView(mDamagesCell);
					setVehicleDamagesCellBehavior(mDamagesCell);

					mContent.addView(mDateofLossCell);
					mContent.addView(mCircumstanceCell);
					if (mLocationCell != null) {
						mContent.addView(mLocationCell);
					}

					TextView title3rdDriver = (TextView) mView3rdPartyButton.findViewById(R.id.claim_table_drivable_cell_id);
					title3rdDriver.setText(R.string.switch_car_driver_policyholder);
					mContent.addView(mView3rdPartyButton);

					mContent.addView(mThirdPartyCell);
					mContent.addView(mPhotoCell);
					// The damage-parts cell is added last in every Belgian layout, so its bottom
					// separator is hidden.
					mDamagePartsCell.findViewById(R.id.claim_details_cell_separator).setVisibility(View.GONE);
					mContent.addView(mDamagePartsCell);
					// Set here and again by manageClickOnCells for types 1 and 103, which only
					// replaces the same listener.
					setCircumstanceChoiceCellBehavior();

				} else if (mClaimType == 2) {
					mTitle.setText(R.string.windscreen_claim_view_title);
					mButton = inflater.inflate(R.layout.claim_details_radio_button_cell, null);

					// Setting repairer cell query
					TextView titleRadioButton = (TextView) mButton.findViewById(R.id.claim_table_drivable_cell_id);
					titleRadioButton.setText(R.string.switch_car_glass_repairer);

					// With radio button for the cell "Repairer query for
					// windscreen"
					mradioYes = (RadioButton) mButton.findViewById(R.id.claim_details_radio_ok);
					mradioNo = (RadioButton) mButton.findViewById(R.id.claim_details_radio_ko);
					// "Yes" checks itself and starts the repairer screen on every tap; "no" below
					// only switches the radios and stores nothing.
					mradioYes.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mradioYes.setChecked(true);
							mradioNo.setChecked(false);
							mController.launchRepairerActivity();

						}
					});

					mradioNo.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mradioYes.setChecked(false);
							mradioNo.setChecked(true);
						}
					});

					mButton.findViewById(R.id.claim_details_cell_radio_separator).setVisibility(View.GONE);
					mContent.addView(mButton);
					findViewById(R.id.glassLink).setVisibility(View.VISIBLE);

				} else if (mClaimType == 103) {
					mTitle.setText(R.string.theft_claim_view_title);
					mContent.addView(mVehicleChoiceCell);
					// Filling damages cell
					final View mDamagesCell = inflater.inflate(R.layout.claim_details_cell, null);
					theDamageImageView = (ImageView) mDamagesCell.findViewById(R.id.claim_details_cell_pict);
					theDamageImageView.setImageResource(R.drawable.property_claim_table_thirdparty_cell_icon);
					TextView damagesTitle = (TextView) mDamagesCell.findViewById(R.id.claim_details_cell_first_line);
					damagesTitle.setText(R.string.claim_table_big_damages);
					mContent.addView(mDamagesCell);
					setVehicleDamagesCellBehavior(mDamagesCell);
					mContent.addView(mDateofLossCell);
					mContent.addView(mCircumstanceCell);
					if (mLocationCell != null) {
						mContent.addView(mLocationCell);
					}
					mContent.addView(mPhotoCell);
					mDamagePartsCell.findViewById(R.id.claim_details_cell_separator).setVisibility(View.GONE);
					mContent.addView(mDamagePartsCell);
					setCircumstanceChoiceCellBehavior();

				} else {
					mTitle.setText(R.string.other_claim_view_title);
					mContent.addView(mVehicleChoiceCell);

					// Filling damages cell
					final View mDamagesCell = inflater.inflate(R.layout.claim_details_cell, null);
					theDamageImageView = (ImageView) mDamagesCell.findViewById(R.id.claim_details_cell_pict);
					theDamageImageView.setImageResource(R.drawable.property_claim_table_thirdparty_cell_icon);
					TextView damagesTitle = (TextView) mDamagesCell.findViewById(R.id.claim_details_cell_first_line);
					damagesTitle.setText(R.string.claim_table_big_damages);
					mContent.addView(mDamagesCell);
					setVehicleDamagesCellBehavior(mDamagesCell);
					mContent.addView(mDateofLossCell);
					mContent.addView(mCircumstanceCell);
					if (mLocationCell != null) {
						mContent.addView(mLocationCell);
					}
					mContent.addView(mPhotoCell);
					mDamagePartsCell.findViewById(R.id.claim_details_cell_separator).setVisibility(View.GONE);
					mContent.addView(mDamagePartsCell);
					setCircumstanceChoiceCellBehavior();
					
				}

				mContent.forceLayout();

			}

			else if (mClaimType == 2) {
				mTitle.setText(R.string.windscreen_claim_view_title);

				mContent.addView(mVehicleChoiceCell);
				mContent.addView(mDamagePartsCell);

				if (mDateofLossCell != null) {
					mContent.addView(mDateofLossCell);
				}
				if (mCashCell != null) {
					mContent.addView(mCashCell);
				}
				if (mLocationCell != null) {
					mContent.addView(mLocationCell);
				}
				if (mThirdPartyCell != null) {
					mContent.addView(mThirdPartyCell);
				}
				// The drivability radio cell is added only with the workshop cell, since it
				// controls that cell's visibility.
				if (workshopSelectionCell != null) {
					mContent.addView(mViewButton);
					mContent.addView(workshopSelectionCell);
				}

				if (ConfigProperties.enable_ipa_assistance) {
					mContent.addView(askForAssistanceCell);
				}

				mContent.forceLayout();
			} else {
				mTitle.setText(R.string.motor_damage_claim_view_title);
				mCircumstanceCell = inflater.inflate(R.layout.claim_details_cell, null);
				mPhotoCell = inflater.inflate(R.layout.claim_details_cell, null);

				// Filling accident circumstances cell
				theDamageImageView = (ImageView) mCircumstanceCell.findViewById(R.id.claim_details_cell_pict);
				theDamageImageView.setImageResource(R.drawable.car_claim_table_collision_cell_icon);
				TextView circumstanceTitle = (TextView) mCircumstanceCell.findViewById(R.id.claim_details_cell_first_line);
				circumstanceTitle.setText(R.string.claim_table_collision_cell_title);
				TextView circumstanceText = (TextView) mCircumstanceCell.findViewById(R.id.claim_details_cell_second_line);
				circumstanceText.setText(mController.getCircumstanceDescription());
				ImageView audioIcon = (ImageView) mCircumstanceCell.findViewById(R.id.claim_details_info_icon);
				audioIcon.setImageResource(R.drawable.loudspeaker);

				if (mController.doesClaimHaveAudio()) {
					audioIcon.setVisibility(View.VISIBLE);
				} else {
					audioIcon.setVisibility(View.GONE);
				}
				// Filling photo cell
				theDamageImageView = (ImageView) mPhotoCell.findViewById(R.id.claim_details_cell_pict);
				theDamageImageView.setImageResource(R.drawable.car_claim_table_pictures_cell_icon);
				TextView picturesTitle = (TextView) mPhotoCell.findViewById(R.id.claim_details_cell_first_line);
				picturesTitle.setText(R.string.claim_table_pictures_cell_title);
				updatePhotoItem();

				// Fill the content view with cells
				mContent.addView(mVehicleChoiceCell);
				mContent.addView(mCircumstanceCell);
				mContent.addView(mDamagePartsCell);

				if (!ConfigProperties.disable_attach_photos) {
					mContent.addView(mPhotoCell);
				}

				if (mDateofLossCell != null) {
					mContent.addView(mDateofLossCell);
				}
				if (mCashCell != null) {
					mContent.addView(mCashCell);
				}
				if (mLocationCell != null) {
					mContent.addView(mLocationCell);
				}
				if (workshopSelectionCell != null) {
					mContent.addView(mViewButton);
					mContent.addView(workshopSelectionCell);
				}

				// The policyholder radio is added whenever third-party data is enabled; the
				// third-party cell follows it when it was inflated.
				if (ConfigProperties.display_third_party_data_car) {
					mContent.addView(mView3rdPartyButton);
					if (mThirdPartyCell != null) {
						mContent.addView(mThirdPartyCell);
					}
				}

				// The police-talks radio is wired here, not in manageClickOnCells, because only
				// this branch adds it.
				if (ConfigProperties.display_switch_police_talks) {
					mContent.addView(mViewButton2);
					manageRadioButton2();
				}

				if (ConfigProperties.enable_ipa_assistance) {
					mContent.addView(askForAssistanceCell);
				}

				mContent.forceLayout();
			}
			// Must come after every cell is built: manageClickOnCells reads the cells and the
			// radio cells. The popups it refers to are used only when clicked, so creating them
			// afterwards is enough.
			manageClickOnCells(mClaimType);
			manageSubmitButton();
			// init popup
			createPopups();

		}
	}

	/**
	 * Update the damage cell by filling informations
	 * 
	 * @param view
	 *            the view
	 * @param description
	 *            the description
	 */
	private void updateDescription(View view, String description) {
		// Writes the given text into the second line of the given cell.
		TextView info = (TextView) view.findViewById(R.id.claim_details_cell_second_line);
		info.setText(description);
	}

	/**
	 * Update date of loss.
	 */
	private void updateDateofLoss() {
		// Requires mDateofLossCell, which is created only when display_date_loss_car is set.
		TextView info = (TextView) mDateofLossCell.findViewById(R.id.claim_details_cell_second_line);
		info.setText(mController.getDateOfLoss());
	}

	private void setCashOrRepairCellBehavior() {
		LinearLayout typeLayout = (LinearLayout) mCashCell.findViewById(R.id.claim_details_cell);
		// Same lock as the date cell: once the claim is submitted the cash-or-repair choice cannot
		// be opened, and its chevron is hidden.
		if (!mController.isSubmitted()) {
			typeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mController.launchCashOrRepairActivity();
				}
			});
		} else {
			typeLayout.setClickable(false);
			View chevron = typeLayout.findViewById(R.id.claim_details_cell_chevron);
			chevron.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		// Android calls this after onActivityResult too, so the claim is reloaded again before the
		// submit button and the cells that are not refreshed by result codes are updated.
		super.onResume();
		mController.findClaim(mClaimId);
		setSubmitButtonBehavior();
		updateCircumstanceItem();
		updateLocation();
	}

	private void manageRadioButton2() {
		mRadioYes2 = (RadioButton) mViewButton2.findViewById(R.id.claim_details_radio_ok);
		mRadioNo2 = (RadioButton) mViewButton2.findViewById(R.id.claim_details_radio_ko);

		// Unless the claim records a police-talks answer, both radios start unchecked.
		if (mController.ismPoliceTalksSet()) {
			mRadioYes2.setChecked(mController.ismPoliceTalks());
			mRadioNo2.setChecked(!mController.ismPoliceTalks());
		}
		mRadioYes2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tap sets the pair exclusively and then stores the "yes" radio's state: true
				// after "yes", false after "no".
				mRadioYes2.setChecked(true);
				mRadioNo2.setChecked(false);
				mController.setIfPoliceTalks(mRadioYes2.isChecked());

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

}
