/*
 * Lists the user's stored claims, optionally limited by the "policyKind" extra kept in type, and
 * hosts the popups and buttons that start, delete or get assistance for claims. onCreate wires up
 * the controller, list, buttons and popups. onResume checks the profile and rebuilds the list from
 * the controller each time the screen returns. Deleting takes two steps: onDeleteButtonPressed
 * stores the index and shows a confirmation whose listener does the removal. The assistance button
 * confirms a position and opens a map screen with request code 999; onActivityResult hands an
 * accepted result to the assistance flow.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.assistance.Assistance;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.DateConverter;
import com.dalnetix.android.smartclaims.app.business.utils.PhoneUtil;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.ClaimsController;
import com.dalnetix.android.smartclaims.app.components.GenericCell;
import com.dalnetix.android.smartclaims.app.components.ListComponent;
import com.dalnetix.android.smartclaims.app.components.Popup;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.profile.components.ClaimCell;
import com.dalnetix.android.smartclaims.app.profile.view.ProfileActivity;
import com.dalnetix.android.smartclaims.app.support.view.ContactActivity;
import com.dalnetix.android.smartclaims.app.support.view.TipsActivity;
import com.dalnetix.android.smartclaims.app.support.view.UsefulInformationActivity;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;
import com.dalnetix.android.smartclaims.app.view.AXAActivity;

import java.util.Iterator;
import java.util.List;

/**
 * Displays the user's claims.
 */
public class ClaimsActivity extends AXAActivity implements
		ListComponent.ListComponentListener, SmartClaimsConstants {

	/** Controller **/
	private ClaimsController mController;
	/**
	 * Cells are rebuilt from the controller in onResume, so their indices follow the filtered
	 * claim order of the last refresh.
	 */
	private ListComponent mClaimsList = null;
	private Popup profileCheckPopup;
	private Popup injuriesPopup;
	private Popup emergencyConnectPopup;
	private Popup popupCallEmergencyBtn;

	/**
	 * This popup is created only when app_package does not contain "be"; otherwise it stays null
	 * and its show call is skipped.
	 */
	private Popup popupCustomer;
	private Popup popupRem;

	/**
	 * Index of the cell awaiting delete confirmation; -1 means no cell has been chosen yet.
	 */
	private int removeIndex = -1;
	private Button mAssistanceBtn;

	/**
	 * Once set in onResume this flag is never cleared here, so the assistance button stays visible
	 * for the rest of the activity's life.
	 */
	private boolean mShowAssistanceBtn = false;

	@Override
	public boolean layoutWithLocation() {
		return true;
	}

	/**
	 * Policy kind from the launching intent; null means the list shows every claim. It is passed
	 * unchanged to the controller when adding, opening or removing claims.
	 */
	private String type = null;

	/**
	 * Adds a new claim into the cells of list.
	 * 
	 * @param type
	 *            Claim type.
	 */
	private void addClaim(int type, boolean wasSubmitted, String date) {
		// Each cell is inflated without a parent and shows the type, the submitted state and a
		// date already formatted by the caller.
		ClaimCell claimCell = (ClaimCell) View.inflate(this,
				R.layout.claim_cell, null);
		claimCell.setClaimType(type);
		claimCell.setClaimStatus(wasSubmitted);
		claimCell.setClaimDate(date);

		mClaimsList.addCell(claimCell);
	}

	private void checkIfvalidProfileAvailable() {
		// An invalid profile shows the profile popup and sets the customer-check flag to the
		// opposite of profile_always_trusted. A valid profile shows the customer popup only while
		// that flag is still set. A missing profile does nothing.
		ProfileDbBean profile = ProfileDao.getProfile();
		if (profile != null) {
			if (!profile.isValid()) {
				if (profileCheckPopup != null) {
					profileCheckPopup.show();
				}
				SmartClaimsApplication.getApplication().setNeedCheckAxaCustomer(!ConfigProperties.profile_always_trusted);

			} else {
				if (SmartClaimsApplication.getApplication()
						.isNeedCheckAxaCustomer()) {
					if (popupCustomer != null) {
						popupCustomer.show();
					}

				}
			}
		}
	}

	private void createAllPopup() {
		createPopup0();
		createPopup1();
		createPopup2();

		createPopupRem();
		// The customer check is created only when the package name lacks "be", which is why its
		// use tests for null.
		if (!SmartClaimsApplication.app_package.contains("be"))
			createPopupCustomer();

		createPopupCallEmergencyBtn();
	}

	private void createPopup0() {
		profileCheckPopup = new Popup(this);
		profileCheckPopup.setText(R.string.alert_view_profile_check_content);
		profileCheckPopup.setTitle(R.string.alert_view_profile_check_title);
		profileCheckPopup.setLeftButton(getString(R.string.ok),
				profileCheckListener);
		profileCheckPopup.setRightButton(getString(R.string.cancel),
				profileCheckListener);
	}

	private void createPopup1() {
		injuriesPopup = new Popup(this);
		injuriesPopup.setText(R.string.injuries_action_sheet_title);
		injuriesPopup.setLeftButton(getString(R.string.yes), injuriesListener);
		injuriesPopup.setRightButton(getString(R.string.injuries_action_sheet_no), injuriesListener);
	}

	private void createPopup2() {
		emergencyConnectPopup = new Popup(this);
		emergencyConnectPopup.setText(R.string.alert_view_emergency_connect_content);
		emergencyConnectPopup.setTitle(R.string.alert_view_emergency_connect_title);
		emergencyConnectPopup.setLeftButton(getString(R.string.yes), emergencyConnectListener);
		emergencyConnectPopup.setRightButton(getString(R.string.no), emergencyConnectListener);
	}

	private void createPopupCustomer() {
		popupCustomer = new Popup(this);
		popupCustomer.setText(R.string.alert_view_customer_check_content);
		popupCustomer.setTitle(R.string.alert_view_customer_check_title);
		popupCustomer.setLeftButton(getString(R.string.yes),
				onButtonClickListenerCustomer);
		popupCustomer.setRightButton(getString(R.string.no),
				onButtonClickListenerCustomer);
	}

	private void createPopupRem() {
		popupRem = new Popup(this);
		popupRem.setText(R.string.delete_claim_confirm);
		popupRem.setLeftButton(getString(R.string.yes), onButtonClickListenerRem);
		popupRem.setRightButton(getString(R.string.no),onButtonClickListenerRem);
	}

	private void createPopupCallEmergencyBtn() {
		popupCallEmergencyBtn = new Popup(this);
		popupCallEmergencyBtn.setText(R.string.support_alert_call_content);
		popupCallEmergencyBtn.setTitle(R.string.call_emergency);
		popupCallEmergencyBtn.setLeftButton(getString(R.string.yes), emergencyConnectListener);
		// The left button reuses emergencyConnectListener, so yes dials the emergency number; the
		// right button gets no listener here.
		popupCallEmergencyBtn.setRightButton(getString(R.string.no));
	}

	/**
	 * Action of "Add a new claim" button in button area.
	 */
	private void newClaimButtonAction() {
		mController.newClaimButtonClicked(type);
		return;
	}

	@Override
	public void onAdditionButtonPressed() {
	}

	@Override
	public void onCellPressed(GenericCell cell) {
		// Displays the claim
		ClaimCell claimCell = (ClaimCell) cell;
		mController.claimCellPressed(claimCell, type);
		return;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset the application language
		SmartClaimsApplication.getApplication().setLanguage();
		
		// Creates controller
		mController = new ClaimsController(this);

		// Sets content layout
		setContentView(R.layout.claims_activity);

		// Creates and initialize list
		mClaimsList = (ListComponent) findViewById(R.id.list_component);
		mClaimsList.showAdditionItem(false);
		mClaimsList.setListener(this); 
		if (ConfigProperties.new_home_screen)
			findViewById(R.id.pub_flip).setVisibility(View.GONE);

		if (getIntent().hasExtra("policyKind")) {
			type = getIntent().getExtras().getString("policyKind");
		}

		setButtonsAction(); 
		
		createAllPopup();
		Button mEmergencyCall = (Button) findViewById(R.id.claim_emergency_btn);
		
		// The button is hidden only when the display flag is off and the list is not for cars, so
		// a "POLICY_CAR" list always shows it.
		if (!ConfigProperties.display_emergency_calls_button && (type == null || !type.equals("POLICY_CAR")))
			mEmergencyCall.setVisibility(View.GONE);
		else
			mEmergencyCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// With claim_call_emergency set, the user confirms a call. Otherwise the contact
				// screen opens unless displayTab("CONTACT_TAB") returns true.
				if (ConfigProperties.claim_call_emergency) 
					popupCallEmergencyBtn.show();
				
				else 
					if (!SmartClaimsApplication.getApplication()
							.displayTab("CONTACT_TAB")) {
						Intent contactActivity = new Intent(
								ClaimsActivity.this, ContactActivity.class);
						startActivity(contactActivity);
					}
			}
		});
		
		mAssistanceBtn = (Button) findViewById(R.id.claim_assistance_btn);
		mAssistanceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				confirmLocation();

			}
		});
	}
	
	public void confirmLocation() {

		DialogInterface.OnClickListener yesButtonListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(ClaimsActivity.this,
						MapSearchLocationActivity.class);
				// Coordinates are sent only when a location is known, so the map screen may
				// receive none.
				if (getLocation()!=null) {
					i.putExtra("Lat", getLocation().getLatitude());
					i.putExtra("Lon", getLocation().getLongitude());
				}
				// Request code 999 is what onActivityResult matches in order to start assistance.
				startActivityForResult(i, 999);
			}
		};

		// The dialog offers only an OK button, so dismissing it leaves the flow without opening
		// the map.
		AlertDialog.Builder builderProfile = new AlertDialog.Builder(this);

		builderProfile.setTitle(R.string.popup_set_position);
		builderProfile.setMessage(R.string.popup_set_position_txt);
		builderProfile.setPositiveButton(getString(R.string.ok),
				yesButtonListener);

		builderProfile.show();

	}

	@Override
	public void onDeleteButtonPressed(int index) {
		
		if (popupRem != null) {
			popupRem.show();
		}
		// The index is kept for onButtonClickListenerRem, which reads it once the user answers the
		// popup.
		this.removeIndex = index;
	}

	 
	@Override
	protected void onResume() {
		super.onResume();
		checkIfvalidProfileAvailable();
		// Gets user claims
		List<ClaimDbBean> claims = mController.getClaims();

		// Clearing first keeps repeated resumes from stacking duplicate cells.
		mClaimsList.removeAllCells();

		// Updates the list if claims exists
		if (claims != null) {
			Iterator<ClaimDbBean> iter = claims.iterator();
			ClaimDbBean claim;

			// Iterates claims adding them to the list
			while (iter.hasNext()) {
				claim = iter.next();
				// A "POLICY_CAR" list keeps car-policy claims whose type is not 2. Any other
				// non-null kind keeps only property-policy claims of any type, and a null kind
				// keeps every claim. For example, in a car list a car claim of type 2 is left out.
				if (type != null) {

					if (type.equals("POLICY_CAR")) {
						if (claim.getPolicy().getPolicyKind()
								.equals("POLICY_CAR")) {
							if (claim.getType() != 2)
								addClaim(
										claim.getType(),
										claim.wasSubmitted(),
										DateConverter.getInstance().convert(
												claim.getDate(), "dd/MM/yy"));
						}
					}
					else
						if (claim.getPolicy().getPolicyKind().equals("POLICY_PROPERTY")) {
						addClaim(claim.getType(), claim.wasSubmitted(),
								DateConverter.getInstance().convert(
										claim.getDate(), "dd/MM/yy"));
					}
				} else
					addClaim(claim.getType(), claim.wasSubmitted(), DateConverter.getInstance().convert(claim.getDate(),  "dd/MM/yy"));
			}
		}
		if (ConfigProperties.enable_ipa_assistance)
			mShowAssistanceBtn = true;
		mAssistanceBtn.setVisibility(mShowAssistanceBtn ? View.VISIBLE
				: View.GONE);

	}
	
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 999:					
			// Cancelled or failed map results are ignored.
			if (resultCode == 	RESULT_OK) {
				Assistance.launchAssistance(this, data);
			}
			break;
		}
	}

	/**
	 * Injuries listener
	 */
	private final DialogInterface.OnClickListener injuriesListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Yes to injuries moves on to the emergency-call question; no starts a new claim with
			// a null policy kind.
			case DialogInterface.BUTTON_POSITIVE:
				emergencyConnectPopup.show();
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				mController.newClaimButtonClicked(null);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * profileCheck listener
	 */
	private final DialogInterface.OnClickListener profileCheckListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Ok opens the profile screen unless displayTab("PROFILE_TAB") returns true. Any
				// other answer finishes this activity, so the list is not used while the profile
				// stays invalid.
				if (!SmartClaimsApplication.getApplication().displayTab("PROFILE_TAB")) {
					final Intent i = new Intent(ClaimsActivity.this, ProfileActivity.class);
					ClaimsActivity.this.startActivity(i);
				}

				break;

			case DialogInterface.BUTTON_NEGATIVE:
				finish();
				break;

			default:
				finish();
				break;
			}
		}
	};

	/**
	 * emergency connect listener
	 */
	private final DialogInterface.OnClickListener emergencyConnectListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				PhoneUtil.dialPhone(ConfigProperties.emergency_phone_number, ClaimsActivity.this);
				break;

			// No starts a new claim with a null kind. The call popup gives its no button no
			// listener, so only emergencyConnectPopup reaches this branch.
			case DialogInterface.BUTTON_NEGATIVE:
				mController.newClaimButtonClicked(null);
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Claim deletion confirmation listener.
	 **/
	private final DialogInterface.OnClickListener onButtonClickListenerRem = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface dialog, final int which) {
			// Managing action based on clicked button
			switch (which) {

			case DialogInterface.BUTTON_POSITIVE:

				// The index counts cells of the filtered list, and the policy kind goes to the
				// controller with it. The matching cell is then dropped from the view without a
				// full refresh.
				if (removeIndex != -1) {
					mController.removeClaimAt(removeIndex, type);
					mClaimsList.removeCell(removeIndex);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Customer check dialog listener.
	 **/
	private final DialogInterface.OnClickListener onButtonClickListenerCustomer = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface dialog, final int which) {
			// Managing action based on clicked button
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Yes clears the flag, so the customer popup stops appearing on later resumes
				// until an invalid profile sets it again.
				SmartClaimsApplication.getApplication().setNeedCheckAxaCustomer(false);
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				if (!SmartClaimsApplication.getApplication().displayTab("TIPS_TAB")) {
					// No sends the user to tips: straight to the property tips when
					// EnableLoadDirectlyToPropertyTips is set, otherwise to the general tips
					// screen. Neither opens if displayTab("TIPS_TAB") returns true.
					Intent contactActivity = ConfigProperties.EnableLoadDirectlyToPropertyTips ?
							new Intent(ClaimsActivity.this, UsefulInformationActivity.class).putExtra("pathInfo", ContentFiles.ContentDir.TIPS_PROPERTY)
							:new Intent(ClaimsActivity.this, TipsActivity.class);
					startActivity(contactActivity);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Configures the buttons that are displayed in the button area.
	 */
	private void setButtonsAction() {
		// The text button and the plus icon both start a new claim through the same path, passing
		// the current policy kind.
		View button = findViewById(R.id.button_add_a_new_claim);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				newClaimButtonAction();
			}
		});

		View plus = findViewById(R.id.ic_plus_add_a_new_claim);
		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				newClaimButtonAction();
			}
		});

	}
}
