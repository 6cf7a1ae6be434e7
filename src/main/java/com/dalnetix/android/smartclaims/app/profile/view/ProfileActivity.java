/*
 * Profile screen that edits the user's contact fields and lists stored car and property policies
 * in two separate lists. onCreate sets each field's label, required flag and visibility from
 * ConfigProperties; onResume fills the fields through the controller, rebuilds both lists from
 * storage and builds the popups, and onPause saves the fields back. Pressing a cell or an add
 * button hands a policy id and kind to the controller, and the result arriving in onActivityResult
 * either adds a new cell or refreshes the last pressed one. Deleting goes through a confirmation
 * popup whose yes button removes the cell and the stored policy, then redraws.
 */
package com.dalnetix.android.smartclaims.app.profile.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.LocalizationUpdaterActivity;
import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.components.GenericCell;
import com.dalnetix.android.smartclaims.app.components.LabelledEditText;
import com.dalnetix.android.smartclaims.app.components.ListComponent;
import com.dalnetix.android.smartclaims.app.components.ListPropertyComponent;
import com.dalnetix.android.smartclaims.app.components.Popup;
import com.dalnetix.android.smartclaims.app.profile.ProfileController;
import com.dalnetix.android.smartclaims.app.profile.components.ProfilePolicyCell;

import java.util.List;

public class ProfileActivity extends Activity implements
		SmartClaimsConstants, ListComponent.ListComponentListener, ListPropertyComponent.ListPropertyComponentListener,Popup.PopupListener {

	private Popup mPopupNoProfile, mPopupDeletePolicy;
	
	private ProfileView mProfileView;
	private LinearLayout mLayout;
	private ListComponent mPolicyCarList;
	private ListPropertyComponent mPolicyPropertyList;
	/**
	 * Set by onCellPressed; while it is null, a policy returned in onActivityResult gets a new
	 * cell instead of refreshing an existing one.
	 */
	private ProfilePolicyCell mLastClickedCell;
	private ProfileController mController;
	/**
	 * Index of the policy that is selected to be removed.
	 */
	private int mRemovalIndex = -1;
	/**
	 * Kind of the PolicyCell that is selected to be removed
	 */
	private String mPolicyKind;
	
	private LabelledEditText mFirstName;
	private LabelledEditText mLastName;
	private LabelledEditText mMobilePhone;
	private LabelledEditText mHomePhone;
	private LabelledEditText mMail;
	private LabelledEditText mStreet;
	private LabelledEditText mPostalCode;
	private LabelledEditText mCity;
	private LabelledEditText mCountry;
	
	/**
	 * Looks the id up through the controller, inflates a cell and fills it by kind, compared
	 * ignoring case: car policies show registration and vehicle description in the car list,
	 * property policies show policy number and property description in the property list. A
	 * missing policy or any other kind adds nothing.
	 */
	private void addPolicy(long newPolicyId) {
		PolicyDbBean pbb = this.mController.getPolicyFromId(newPolicyId);

		if (null != pbb) {
			ProfilePolicyCell newcell;
			newcell = (ProfilePolicyCell) View.inflate(this, R.layout.profile_policy_cell, null);
			newcell.setPolicyId(newPolicyId);
			newcell.setPolicyKind(pbb.getPolicyKind());
			
			if(pbb.getPolicyKind().equalsIgnoreCase("POLICY_CAR")){
			
				newcell.setPolicyLabel(pbb.getVehicleRegistration());
				newcell.setPolicyDetail(pbb.getVehicleCompactDescription());
				newcell.setPolicyIcon(R.drawable.car_claim_table_vehicle_cell_icon);
				this.mPolicyCarList.addCell(newcell);
			} else if (pbb.getPolicyKind().equalsIgnoreCase("POLICY_PROPERTY")){
				newcell.setPolicyLabel(pbb.getPolicyNumber());
				newcell.setPolicyDetail(pbb.getPropertyCompactDescription());
				newcell.setPolicyIcon(R.drawable.property_claim_table_property_cell_icon);
				this.mPolicyPropertyList.addCell(newcell);
			}
		}
	}
	
	private void buildPopUp() {
		// Only the delete popup's yes button gets a listener; it calls onLeftButtonClick, which
		// reads the index and kind stored when delete was pressed.
		DialogInterface.OnClickListener onLeftClickListenerRem = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onLeftButtonClick(dialog);
			}
		};
		
		// Popup Delete Policy
		mPopupDeletePolicy = new Popup(this);
		mPopupDeletePolicy.setText(R.string.delete_policy_confirm);
		mPopupDeletePolicy.setRightButton(getString(R.string.no));
		mPopupDeletePolicy.setLeftButton(getString(R.string.yes),onLeftClickListenerRem);
		
		// Popup NoProfile
		mPopupNoProfile = new Popup(this);
		mPopupNoProfile.setTitle(R.string.no_profile_title);
		mPopupNoProfile.setText(R.string.no_profile_text);
		mPopupNoProfile.setLeftButton(getString(R.string.ok));
	}

	
	/**
	 * A null list from the controller leaves both lists as they are; otherwise both are emptied
	 * and refilled, skipping entries whose id is -1, so each call rebuilds from storage rather
	 * than appending.
	 */
	private void drawListOfPolicy() {
		List<PolicyDbBean> lpdb = this.mController.getPolicyList();

		if (null != lpdb) {
			this.mPolicyCarList.removeAllCells();
			this.mPolicyPropertyList.removeAllCells();
			for (int i = 0; i < lpdb.size(); i++) {
				long policyId = lpdb.get(i).getDbId();
				if (policyId != -1) {
					this.addPolicy(policyId);
				}
			}
		}
	}

	/**
	 * Replaces the label and detail of the last pressed cell from the policy stored under this id,
	 * choosing car or property fields by the kind string; nothing changes if no cell has been
	 * pressed.
	 */
	private void updateLastClickedCell(long policyId) {
		PolicyDbBean pbb = this.mController.getPolicyFromId(policyId);
		if (null != this.mLastClickedCell) {
			if(pbb.getPolicyKind()== "POLICY_CAR"){
				this.mLastClickedCell.setPolicyLabel(pbb.getVehicleRegistration());
				this.mLastClickedCell.setPolicyDetail(pbb.getVehicleCompactDescription());
			} else if (pbb.getPolicyKind() == "POLICY_PROPERTY"){
				this.mLastClickedCell.setPolicyLabel(pbb.getPolicyNumber());
				this.mLastClickedCell.setPolicyDetail(pbb.getPropertyCompactDescription());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results for request code 3 that carry an intent are handled.
		if (null == data || 3 != requestCode) {
			return;
		}

		Bundle b = data.getExtras();
		if (null == b) {
			return;
		}

		// Bundle.getLong returns 0 when the key is absent.
		long newPolicyId = b.getLong("policyId");
		if (null == this.mLastClickedCell) {
			this.addPolicy(newPolicyId);
		}

		// Runs even after a new cell was added; with no pressed cell it changes nothing.
		this.updateLastClickedCell(newPolicyId);
		return;
	}

	public void onAdditionButtonPressed() {
		// Passes id -1, the value drawListOfPolicy skips as not stored, together with the car
		// kind.
		this.mController.launchPolicyActivity(-1L,"POLICY_CAR");
	}
	public void onPropertyAdditionButtonPressed(){
		this.mController.launchPolicyActivity(-1L,"POLICY_PROPERTY");
	}

	public void onCellPressed(GenericCell cell) {
		// Remembered so the result from the policy screen updates this cell rather than adding a
		// new one.
		this.mLastClickedCell = (ProfilePolicyCell) cell;
		if (null != this.mLastClickedCell) {
			mController.launchPolicyActivity(this.mLastClickedCell.getPolicyId(), this.mLastClickedCell.getPolicyKind());
		}
	}
	
	/**
	 * Property cells take the same path because each cell carries its own kind.
	 */
	public void onPropertyCellPressed(GenericCell cell) {
		onCellPressed(cell);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_activity);
		mController = new ProfileController(this);

		this.mLayout = (LinearLayout) this.findViewById(R.id.stateLayout);
		
		// This visibility is overridden further down when profile_state_is_enabled hides the same
		// layout.
		this.mLayout
				.setVisibility(ConfigProperties.ActivateState ? View.VISIBLE
						: View.GONE);
		
		this.mProfileView = (ProfileView) findViewById(R.id.profile_view);

		this.mFirstName = (LabelledEditText) findViewById(R.id.profile_firstname);
		this.mFirstName.setCompulsory(ConfigProperties.mandatory_profile_firstName);
		this.mFirstName.setLabel(R.string.first_name);

		this.mLastName = (LabelledEditText) findViewById(R.id.profile_lastname);
		this.mLastName.setCompulsory(ConfigProperties.mandatory_profile_lastName);
		this.mLastName.setLabel(R.string.last_name);

		this.mHomePhone = (LabelledEditText) findViewById(R.id.profile_home);
		// Hiding the home phone also hides its separator, and the field then gets no label or
		// required flag.
		if (ConfigProperties.hide_profile_phone) {
			mHomePhone.setVisibility(View.GONE);
			findViewById(R.id.profile_phone_separator).setVisibility(View.GONE);
		} else {
			this.mHomePhone
					.setCompulsory(ConfigProperties.mandatory_profile_homeNumber);
			this.mHomePhone.setLabel(R.string.phone_number1);
			this.mHomePhone.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
		}

		this.mMobilePhone = (LabelledEditText) findViewById(R.id.profile_mobile);
		this.mMobilePhone
				.setCompulsory(ConfigProperties.mandatory_profile_mobileNumber);
		this.mMobilePhone.setLabel(R.string.phone_number2);
		this.mMobilePhone.setInputType(android.text.InputType.TYPE_CLASS_PHONE);

		this.mMail = (LabelledEditText) findViewById(R.id.profile_email);
		this.mMail.setCompulsory(ConfigProperties.mandatory_profile_email);
		this.mMail.setLabel(R.string.e_mail);
		this.mMail.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		// When the address block is hidden, the street, postal code, city and country fields are
		// never looked up and stay null.
		if (ConfigProperties.hide_address_block) {
			TextView title = (TextView) findViewById(R.id.profile_address_title);
			title.setVisibility(View.GONE);

			LinearLayout adress = (LinearLayout) findViewById(R.id.profile_adress_block);
			adress.setVisibility(View.GONE);
		} else {
			this.mStreet = (LabelledEditText) findViewById(R.id.profile_street);
			this.mStreet
					.setCompulsory(ConfigProperties.mandatory_profile_address);
			this.mStreet.setLabel(R.string.street);

			this.mPostalCode = (LabelledEditText) findViewById(R.id.profile_postalCode);
			this.mPostalCode
					.setCompulsory(ConfigProperties.mandatory_profile_postalCode);
			this.mPostalCode.setLabel(R.string.postal_code);

			this.mCity = (LabelledEditText) findViewById(R.id.profile_city);
			if (ConfigProperties.hide_profile_city) {
				this.mCity.setVisibility(View.GONE);
				this.findViewById(R.id.profile_city_separator).setVisibility(
						View.GONE);
			} else {
				this.mCity.setCompulsory(ConfigProperties.mandatory_profile_city);
				this.mCity.setLabel(R.string.city);
			}

			this.mCountry = (LabelledEditText) findViewById(R.id.profile_country);
			if (ConfigProperties.hide_profile_country) {
				this.mCountry.setVisibility(View.GONE);
				this.findViewById(R.id.profile_country_separator).setVisibility(
						View.GONE);
			} else {
				this.mCountry
						.setCompulsory(ConfigProperties.mandatory_profile_country);
				this.mCountry.setLabel(R.string.country);
			}
		}

		this.mPolicyCarList = (ListComponent) findViewById(R.id.list_component);
		this.mPolicyPropertyList = (ListPropertyComponent) findViewById(R.id.list_properties_component);
		// Runs before the lists are first filled, which happens in onResume after onCreate.
		this.mController.checkUpgradeDb();
		
		// This activity is registered as listener only for enabled lists; disabled ones are hidden
		// together with their titles.
		if (ConfigProperties.enable_car_functionality){
			this.mPolicyCarList.setListener(this);
		} else {
			this.mPolicyCarList.setVisibility(View.GONE);
			findViewById(R.id.title_policy_car).setVisibility(View.GONE);
		}
		if (ConfigProperties.enable_property_functionality){ 
			this.mPolicyPropertyList.setListener(this);
		} else {
			this.mPolicyPropertyList.setVisibility(View.GONE);
			findViewById(R.id.title_policy_property).setVisibility(View.GONE);
		}

		if(ConfigProperties.profile_state_is_enabled){
			this.findViewById(R.id.stateLayout).setVisibility(View.GONE);
		}
		
		// The button bar is made visible only when QR scanning is enabled; its scan button asks
		// the controller to start profile reading.
		if(ConfigProperties.enable_qr_code) {
			this.findViewById(R.id.button_bar).setVisibility(View.VISIBLE);
			this.findViewById(R.id.profile_scan_btn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mController.launchProfileReading();
				}
			});
		}

	}

	@Override
	public void onDeleteButtonPressed(int claimIndex) {
		// Remembers which list and index to remove; nothing is deleted until the popup's yes
		// button calls onLeftButtonClick.
		mPopupDeletePolicy.show();
		mPolicyKind = "POLICY_CAR";
		mRemovalIndex = claimIndex;
	}
	
	@Override
	public void onPropertyDeleteButtonPressed(int claimIndex) {
		mPopupDeletePolicy.show();
		mPolicyKind = "POLICY_PROPERTY";
		mRemovalIndex = claimIndex;
	}

	@Override
	public void onLeftButtonClick(DialogInterface dialog) {
		// Removes the cell from the list named by mPolicyKind, deletes the stored policy by the
		// removed cell's id, or by -1 if no cell came back, then redraws both lists from storage.
		if (mRemovalIndex != -1 && mPolicyKind != null){
			long policyId = -1;
			ProfilePolicyCell ppc = null;
			if(mPolicyKind.equalsIgnoreCase("POLICY_CAR")){
				ppc = (ProfilePolicyCell) mPolicyCarList.removeCell(mRemovalIndex);
			} else if(mPolicyKind.equalsIgnoreCase("POLICY_PROPERTY")){
				ppc = (ProfilePolicyCell) mPolicyPropertyList.removeCell(mRemovalIndex);
			}
			if(ppc != null) {
				policyId = ppc.getPolicyId();
			}
			mController.removePolicy(policyId);
			drawListOfPolicy();
		}
	}

	@Override
	public void onRightButtonClick(DialogInterface dialog) {
		// do nothing
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Fields and lists are reloaded on every resume, so changes made on the policy screen show
		// when returning; the popups are also rebuilt each time.
		this.mProfileView = this.mController.fillField(this.mProfileView);
		this.drawListOfPolicy();
		this.buildPopUp();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Saves the fields whenever the screen leaves the foreground.
		this.mController.saveData(this.mProfileView);
	}
	
	/**
	 * Starts LocalizationUpdaterActivity; the View argument is not read.
	 */
	public void changeLang(View v) {
		Intent i = new Intent(this, LocalizationUpdaterActivity.class);
		this.startActivity(i);
	}

}
