/*
 * Edits one property insurance policy. onCreate binds the LabelledEditText fields and shows the
 * state and service-center parts only when ConfigProperties turns them on. It then loads the
 * policy whose "policyId" the intent carries into a PolicyController and copies its values into
 * the views. Each onEmptyText callback re-runs the compulsory-field flags, and the valid button is
 * enabled only when none of them is set. onResume fills the broker spinner and tracks the chosen
 * broker id. A valid click copies the views back into the policy, saves it, and returns the saved
 * id to the caller as the activity result.
 */
package com.dalnetix.android.smartclaims.app.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.beans.BrokerDbBean;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.broker.view.BrokerInfoActivity;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.components.LabelledEditText;
import com.dalnetix.android.smartclaims.app.components.Popup;
import com.dalnetix.android.smartclaims.app.dao.impl.BrokerDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for every field's empty-text events and for the valid button's clicks.
 */
public class PolicyPropertyActivity extends Activity implements LabelledEditText.LabelledEditTextListener,
        View.OnClickListener, SmartClaimsConstants {

    private Button mValidButton;
    /**
     * Loads and saves the edited PolicyDbBean; it is created in onCreate before findPolicyBean,
     * which needs it.
     */
    private PolicyController mController;
    /**
     * Any of these fields can stay null when its part of the form is disabled, which is why every
     * use below checks for null first.
     */
    private LabelledEditText mPolicyNumber;
    private LabelledEditText mPropertyAddress;
    /**
     * mAgentName and mAgentPhone stay null when disable_agent_in_profile hides the agent block.
     */
    private LabelledEditText mAgentName;
    private LabelledEditText mAgentPhone;
    /**
     * Bound only when ActivateServiceCenter is on.
     */
    private LabelledEditText mServiceCenterPhone;
    private LabelledEditText mPropertyPostalCode;
    private LabelledEditText mPropertyCity;
    /**
     * Bound only when ActivateState is on.
     */
    private LabelledEditText mPropertyState;
    private LinearLayout mLayoutState;
    /**
     * Bound only when ActivateServiceCenter is on; it is saved as 1 when checked and 0 otherwise.
     */
    private ToggleButton mToggleButton;
    /**
     * Database id of the policy's broker: read from the loaded policy, changed by the spinner
     * selection, and written back on save; it stays 0 when no policy is loaded.
     */
    private int mBrokerId;

    // logic to enable / disable valid button
    boolean policyNumberValid = false;
    /**
     * Each flag holds the last result of that field's checkCompulsoryField. Despite the names, a
     * true value keeps the valid button disabled (see updateDoneButton).
     */
    boolean addressValid = false;
    boolean postalCodeValid = false;
    boolean cityValid = false;
    boolean agentNameValid = false;
    boolean agentPhoneValid = false;
    boolean serviceCenterPhoneValid = false;
    boolean stateValid = false;
    
    /**
     * Built again on every onResume in which the popup is used.
     */
    private Popup popup;

    /**
     * Populate the pop up message
     */
    private void buildPopUp() {
    	
    	// One listener serves both buttons. A click reported as BUTTON_POSITIVE opens
    	// BrokerInfoActivity, and any other button closes this screen.
    	DialogInterface.OnClickListener onButtonClickListener =
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				switch ( which ) {
	              case DialogInterface.BUTTON_POSITIVE:
	                Intent i = new Intent(PolicyPropertyActivity.this, BrokerInfoActivity.class);
	        		startActivity(i);
	                break;

	              default:
	            	  // Finishing here saves nothing and sets no result, so the caller receives
	            	  // the default cancelled result.
	            	  PolicyPropertyActivity.this.finish();
	                break;
	            }
			}
    	};
    	
    	// Only prepared here; checkIfvalidBrokerAvailable decides whether to show it.
    	popup = new Popup(this);
    	popup.setText(R.string.alert_view_broker_check_content);
    	popup.setTitle(R.string.alert_view_broker_check_title);
    	popup.setLeftButton(getString(R.string.ok), onButtonClickListener);
    	popup.setRightButton(getString(R.string.cancel), onButtonClickListener);
    }
    
    /**
     * Check if there's any valid broker available
     */
    private void checkIfvalidBrokerAvailable() {
    	int brokerlist = BrokerDao.getBrokerCount();    	
    	
    	// Only a count of exactly zero shows the popup; one or more brokers leaves the screen as
    	// it is.
    	if (brokerlist == 0) {    		
    		popup.show();    		
    	}
    }
    
    /**
     * checks obligatory fields
     */
    private boolean checkCompulsoryFields() {
        // The result is the OR of the flags for the fields in play. For example, with neither
        // option on, a single true flag from the postal code makes this return true and the button
        // stays disabled.
        boolean disable = false;
        if (mPolicyNumber != null) {
            policyNumberValid = mPolicyNumber.checkCompulsoryField();
        }
        if (mPropertyAddress != null) {
            addressValid = mPropertyAddress.checkCompulsoryField();
        }
        if (mPropertyPostalCode != null) {
            postalCodeValid = mPropertyPostalCode.checkCompulsoryField();
        }
        if (mPropertyCity != null) {
            cityValid = mPropertyCity.checkCompulsoryField();
        }
        if (mAgentName != null) {
            agentNameValid = mAgentName.checkCompulsoryField();
        }
        if (mAgentPhone != null) {
            agentPhoneValid = mAgentPhone.checkCompulsoryField();
        }

        // The four branches differ only in which optional field is refreshed and counted: the
        // state needs ActivateState, and the service-center phone needs ActivateServiceCenter.
        if (ConfigProperties.ActivateServiceCenter && ConfigProperties.ActivateState) {
            if (mServiceCenterPhone != null) {
                serviceCenterPhoneValid = mServiceCenterPhone.checkCompulsoryField();
            }
            if (mPropertyState != null) {
                stateValid = mPropertyState.checkCompulsoryField();
            }

            disable = (policyNumberValid || addressValid || postalCodeValid || cityValid
                    || agentNameValid || agentPhoneValid || stateValid || serviceCenterPhoneValid);
        } else if (ConfigProperties.ActivateState) {
            if (mPropertyState != null) {
                stateValid = mPropertyState.checkCompulsoryField();
            }

            disable = (policyNumberValid || addressValid || postalCodeValid || cityValid
                    || agentNameValid || agentPhoneValid || stateValid);
        } else if (ConfigProperties.ActivateServiceCenter) {
            if (mServiceCenterPhone != null) {
                serviceCenterPhoneValid = mServiceCenterPhone.checkCompulsoryField();
            }

            disable = (policyNumberValid || addressValid || postalCodeValid || cityValid
                    || agentNameValid || agentPhoneValid || serviceCenterPhoneValid);
        } else {

            // stateValid is not refreshed in this branch and keeps its current value, which is
            // false unless an earlier call under ActivateState set it.
            disable = (policyNumberValid || addressValid || postalCodeValid || cityValid
                    || agentNameValid || agentPhoneValid || stateValid);
        }

        return disable;
    }

    /**
     * load the policy given in the intent extras
     */
    private void findPolicyBean() {
        // Without a "policyId" extra nothing is loaded, the views keep their layout contents, and
        // mBrokerId stays 0.
        Intent localIntent = getIntent();

        if (localIntent != null) {
            Bundle localBundle = localIntent.getExtras();

            if ((localBundle != null) && (localBundle.containsKey("policyId"))) {
                // The controller must load first so that getPolicy returns the bean the views are
                // filled from.
                mController.loadData(localBundle.getLong("policyId"));
                updateViewFromPolicy(mController.getPolicy());
            }
        }
    }

    /**
     * manage validButton
     */
    private void manageValidButton() {
        // After this, the valid button's enabled state is changed only by updateDoneButton, which
        // onEmptyText calls.
        if (mValidButton != null) {
            // manage button action
            mValidButton.setOnClickListener(this);
        }
        // update button behaviour
        onFocusChange();
    }

    /**
     * push the data of the controller to the intent
     * 
     * @return Bundle
     */
    private Bundle saveData() {
        // If mController is null the bundle stays empty, so the result carries no "policyId".
        Bundle localBundle = new Bundle();
        if (mController != null) {
            // The views are copied into the bean first so the saved row matches the screen;
            // saveData's returned id is what the caller reads under "policyId".
            updatePolicyFromView(mController.getPolicy());
            localBundle.putLong("policyId", mController.saveData());
        }

        return localBundle;
    }

    /**
     * update state of the valid button
     */
    private void updateDoneButton() {
        // Disabled first, then enabled again only when checkCompulsoryFields returns false, that
        // is, when every counted flag is false.
        mValidButton.setEnabled(false);

        if (!checkCompulsoryFields()) {
            mValidButton.setEnabled(true);
        }
    }

    /**
     * copy the view content into the policy
     * 
     * @param policy
     */
    private void updatePolicyFromView(PolicyDbBean policy) {
        if (policy != null) {
            // The kind is always POLICY_PROPERTY. ProfileController.launchPolicyActivity reopens
            // this screen for any kind other than POLICY_CAR, compared case-insensitively.
            policy.setPolicyKind("POLICY_PROPERTY");
            if (mPolicyNumber != null) {
                policy.setPolicyNumber(mPolicyNumber.getText());
            }
            if (mPropertyCity != null) {
                policy.setPropertyCity(mPropertyCity.getText());
            }
            if (mPropertyAddress != null) {
                policy.setPropertyAddress(mPropertyAddress.getText());
            }
            if (mPropertyPostalCode != null) {
                policy.setPropertyPostalCode(mPropertyPostalCode.getText());
            }
            if (mAgentName != null) {
                policy.setAgentName(mAgentName.getText());
            }
            if (mAgentPhone != null) {
                policy.setAgentNumber(mAgentPhone.getText());
            }
            // Optional values are written only when their option is on, so a disabled option
            // leaves the stored value untouched.
            if (ConfigProperties.ActivateState && (mPropertyState != null)) {
                policy.setPropertyState(mPropertyState.getText());
            }
            if (ConfigProperties.ActivateServiceCenter) {
                if (mServiceCenterPhone != null) {
                    policy.setServiceCenterPhone(mServiceCenterPhone.getText());
                }
                if (mToggleButton != null) {
                    // The toggle is stored as an int, and updateViewFromPolicy treats only 1 as
                    // checked.
                    if (mToggleButton.isChecked() == true) {
                        policy.setToggleButton(1);

                    } else {
                        policy.setToggleButton(0);
                    }
                }

            }

            // mBrokerId is the database id of the broker chosen in the spinner set in onResume.
            policy.setBrokerId(mBrokerId);

            // update controllers variables
            checkCompulsoryFields();
        }
    }

    /**
     * fill the view from the policy
     * 
     * @param policy
     */
    private void updateViewFromPolicy(PolicyDbBean policy) {
        if (policy != null) {
            if (mPolicyNumber != null) {
                mPolicyNumber.setText(policy.getPolicyNumber());
            }
            if (mPropertyCity != null) {
                mPropertyCity.setText(policy.getPropertyCity());
            }
            if (mPropertyAddress != null) {
                mPropertyAddress.setText(policy.getPropertyAddress());
            }
            if (mPropertyPostalCode != null) {
                mPropertyPostalCode.setText(policy.getPropertyPostalCode());
            }
            if (mAgentName != null) {
                mAgentName.setText(policy.getAgentName());
            }
            if (mAgentPhone != null) {
                mAgentPhone.setText(policy.getAgentNumber());
            }
            if (ConfigProperties.ActivateState && (mPropertyState != null)) {
                mPropertyState.setText(policy.getPropertyState());
            }
            if (ConfigProperties.ActivateServiceCenter) {
                if (mServiceCenterPhone != null) {
                    mServiceCenterPhone.setText(policy.getServiceCenterPhone());
                }
                if (mToggleButton != null) {
                    // Any stored value other than 1 unchecks the toggle. setChecked fires the
                    // onCreate listener only when the state actually changes, and that listener
                    // shows or hides Layout2.
                    if (policy.getToggleButton() == 1) {
                        mToggleButton.setChecked(true);
                    } else {
                        mToggleButton.setChecked(false);
                    }
                }
            }

            // Read here, before onResume, so that onResume can move the spinner to this broker's
            // position.
            mBrokerId = policy.getBrokerId();

            // update controllers variables
            checkCompulsoryFields();
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, since each cast relies on these
        // ids being in policy_property_activity.
        setContentView(R.layout.policy_property_activity);

        mPolicyNumber = (LabelledEditText) findViewById(R.id.policy_number);
        // Whether each field is compulsory comes from its own ConfigProperties flag.
        mPolicyNumber.setCompulsory(ConfigProperties.mandatory_property_contractID);
        mPolicyNumber.setLabel(R.string.contract_property_id);
        mPolicyNumber.setListener(this);

        mPropertyAddress = (LabelledEditText) findViewById(R.id.property_address);
        mPropertyAddress.setCompulsory(ConfigProperties.mandatory_property_address);
        mPropertyAddress.setLabel(R.string.address);
        mPropertyAddress.setListener(this);

        mPropertyPostalCode = (LabelledEditText) findViewById(R.id.property_postalcode);
        mPropertyPostalCode.setCompulsory(ConfigProperties.mandatory_property_postalCode);
        mPropertyPostalCode.setLabel(R.string.postal_code);
        mPropertyPostalCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPropertyPostalCode.setListener(this);

        mPropertyCity = (LabelledEditText) findViewById(R.id.property_city);
        mPropertyCity.setCompulsory(ConfigProperties.mandatory_property_city);
        mPropertyCity.setLabel(R.string.city);
        mPropertyCity.setListener(this);

        // With the agent block hidden, mAgentName and mAgentPhone stay null and their flags stay
        // false, so they never block the button.
        if (ConfigProperties.disable_agent_in_profile) {
            findViewById(R.id.agent_info).setVisibility(View.GONE);
        } else {
            mAgentName = (LabelledEditText) findViewById(R.id.policy_agent_name);
            if (mAgentName != null) {
                mAgentName.setCompulsory(ConfigProperties.mandatory_property_agentName);
                mAgentName.setLabel(R.string.agent_name);
                mAgentName.setListener(this);
            }

            mAgentPhone = (LabelledEditText) findViewById(R.id.policy_agent_phone);
            if (mAgentPhone != null) {
                mAgentPhone.setCompulsory(ConfigProperties.mandatory_property_agentPhoneNumber);
                mAgentPhone.setLabel(R.string.agent_phone_number);
                mAgentPhone.setInputType(InputType.TYPE_CLASS_PHONE);
                mAgentPhone.setListener(this);
            }
        }

        // The state row is shown only when ActivateState is on; otherwise mPropertyState stays
        // null and is skipped everywhere.
        if (ConfigProperties.ActivateState) {
            mPropertyState = (LabelledEditText) findViewById(R.id.LabelledPropertyState);
            mPropertyState.setListener(this);

            mLayoutState = (LinearLayout) findViewById(R.id.linearLayoutPropertyState);
            mLayoutState.setVisibility(View.VISIBLE);
        }

        if (ConfigProperties.ActivateServiceCenter) {
            mServiceCenterPhone = (LabelledEditText) findViewById(R.id.serviceCenterLabelle);
            mServiceCenterPhone.setLabel(R.string.serviceCenterPhoneNumber);
            mServiceCenterPhone.setInputType(InputType.TYPE_CLASS_PHONE);
            mServiceCenterPhone.setListener(this);

            mToggleButton = (ToggleButton) findViewById(R.id.activateServiceCenter);
            // Registered before findPolicyBean runs, so loading a policy whose toggle is 1 also
            // makes Layout2 visible.
            mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    findViewById(R.id.Layout2)
                            .setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            });
            findViewById(R.id.activateCC1).setVisibility(View.VISIBLE);
            findViewById(R.id.RelativeLayout1).setVisibility(View.VISIBLE);
        }

        mValidButton = (Button) findViewById(R.id.policy_valid_button);
        // Stays disabled until a later updateDoneButton run finds no flag set.
        mValidButton.setEnabled(false);

        mController = new PolicyController();
        // The database upgrade check runs before findPolicyBean reads the policy.
        mController.checkUpgradeDb();

        findPolicyBean();

        // manage buttons
        manageValidButton();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.dalnetix.android.smartclaims.app.components.LabelledEditText.LabelledEditTextListener#onEmptyText(com.dalnetix.android.smartclaims.app.components.LabelledEditText,
     *      boolean)
     */
    @Override
    public void onEmptyText(LabelledEditText labelledEditText, boolean isEmpty) {
        // A change in any single field re-evaluates every field, not only the one reported.
        updateDoneButton();
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // save the content
        Bundle localBundle = saveData();

        // The result carries the saved policy's "policyId" back to the starter, such as
        // ProfileController, which uses request code 3.
        Intent i = new Intent();
        i.putExtras(localBundle);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.dalnetix.android.smartclaims.app.components.LabelledEditText.LabelledEditTextListener#onFocusChange()
     */
    @Override
    public void onFocusChange() {
        // not used
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout layout = (LinearLayout) findViewById(R.id.broker_info);
        // When broker info is off, the section is hidden and mBrokerId keeps the value from the
        // loaded policy.
        if (ConfigProperties.enable_broker_info) {
            layout.setVisibility(View.VISIBLE);
            // brokers is final so the listener can map a spinner position back to its
            // BrokerDbBean; positions line up because the names are added in the same order.
            final List<BrokerDbBean> brokers = BrokerDao.getBrokerList();
            List<String> brokerNames = new ArrayList<String>();
            // Names are built as "first last", in the order of the brokers list.
            for (BrokerDbBean b : brokers) {
                brokerNames.add(new StringBuilder().append(b.getFirstName()).append(" ")
                        .append(b.getLastName()).toString());
            }

            Spinner spinner = (Spinner) findViewById(R.id.spinner1);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, brokerNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
                    // Stores the chosen broker's database id. Opening the screen also fires this
                    // for the default selection.
                    mBrokerId = (int) brokers.get(arg2).getDbId();
                }

                @Override
                public void onNothingSelected(AdapterView arg0) {
                }
            });

            // update broker info from bean: the position of the stored broker id
            for (int i = 0; i < brokers.size(); i++) {
                // If no broker has the stored id, no selection is forced and the spinner keeps its
                // default position; if several matched, the last match would win.
                if (brokers.get(i).getDbId() == mBrokerId) spinner.setSelection(i);
            }
        } else {
            layout.setVisibility(View.GONE);
        }
        
        // The popup is built and the broker count checked only when the application package name
        // contains "be". This runs on every resume, so coming back with still no broker shows the
        // popup again.
        if (SmartClaimsApplication.app_package.contains("be")) {
        	buildPopUp();
        	checkIfvalidBrokerAvailable();	
        }
    }
}
