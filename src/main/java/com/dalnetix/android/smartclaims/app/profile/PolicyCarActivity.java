/*
 * Lets the user enter or edit a car insurance policy and save it through PolicyController.
 * onCreate sets up the labelled fields and creates the controller. When the launching intent
 * carries a "policyId" extra, it also loads that policy into the views. onResume then fills the
 * broker spinner and may ask the user to add a broker. Each field change calls onEmptyText, which
 * enables the validation button only while no compulsory field is reported empty. A click on that
 * button copies the views into the controller's bean, saves it, and returns the resulting id to
 * the caller under "policyId" with RESULT_OK.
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
import android.widget.LinearLayout;
import android.widget.Spinner;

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
 * The activity is itself the listener for every LabelledEditText and for the validation button, so
 * all field and click callbacks arrive at this instance.
 */
public class PolicyCarActivity extends Activity implements
	LabelledEditText.LabelledEditTextListener, View.OnClickListener, SmartClaimsConstants {

	/* Views defined in the UI */
	private LabelledEditText mPolicyNumber;
	private LabelledEditText mVehicleRegistration;
	private LabelledEditText mVehicleFuelType;
	private LabelledEditText mVehicleMake;
	private LabelledEditText mVehicleModel;
	/**
	 * The agent fields stay null when ConfigProperties.disable_agent_in_profile is set, because
	 * onCreate then never looks them up; every later use checks them for null.
	 */
	private LabelledEditText mAgentName;
	private LabelledEditText mAgentPhone;
	/**
	 * Holds the database id of the broker tied to this policy. It is read from a loaded policy,
	 * changed by the spinner listener and written back to the bean on save. It starts at 0 when
	 * nothing sets it.
	 */
	private int mBrokerId;
	private Button mValidButton;
	/**
	 * The controller's bean stays null until loadData runs, which here happens only when the
	 * intent has a policyId extra.
	 */
	private PolicyController mController;
	 /**
	  * Rebuilt on each onResume that passes the package check; only checkIfvalidBrokerAvailable
	  * shows it.
	  */
	 private Popup popup;

	
	/**
	 * One listener serves both popup buttons and branches on the button value it receives.
	 */
	private void buildPopUp() {
		
		DialogInterface.OnClickListener onButtonClickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The positive button opens the broker screen. Any other button value ends this
				// activity without saving anything.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					Intent i = new Intent(PolicyCarActivity.this,BrokerInfoActivity.class);
					startActivity(i);
					break;

				default:
					finish();
					break;
				}
				
			}
		};
		
		popup = new Popup(this);
	    popup.setText(R.string.alert_view_broker_check_content);
	    popup.setTitle(R.string.alert_view_broker_check_title);
	    
	    popup.setLeftButton(getString(R.string.ok), onButtonClickListener);
	    popup.setRightButton(getString(R.string.cancel), onButtonClickListener);
	}
	
	/**
	 * Checks if at least one broker is stored,
	 * and shows popup if not.
	 */
	private void checkIfvalidBrokerAvailable() {
		// Needs popup to be built already; onResume calls buildPopUp right before this method, so
		// popup is never null here.
		int brokerCount=BrokerDao.getBrokerCount();
		if (brokerCount==0) {
		
		popup.show();
		}
	}
	
	
	/**
	 * Check if all compulsory fields have been set
	 * @return true if at least one compulsory field is empty, false if All are set
	 */
	private boolean checkCompulsoryFields() {
		// Every field is tested with no early exit, so checkCompulsoryField runs on each non-null
		// field even after one has reported empty. Null fields, such as the hidden agent fields,
		// can never make the result true.
		boolean atLeastOneEmpty = false;
		
		if ((mPolicyNumber != null) && (mPolicyNumber.checkCompulsoryField())) {
			atLeastOneEmpty = true;
		}
		
		if ((mVehicleRegistration != null) && (mVehicleRegistration.checkCompulsoryField())) {
			atLeastOneEmpty = true;
		}

		if ((mVehicleMake != null) && (mVehicleMake.checkCompulsoryField())) {
			atLeastOneEmpty = true;
		}
		
		if ((mVehicleModel != null) && (mVehicleModel.checkCompulsoryField())) {
			atLeastOneEmpty = true;
		}

		if ((mVehicleFuelType != null) && (mVehicleFuelType.checkCompulsoryField())) {
			atLeastOneEmpty = true;
		}

		if ((mAgentName != null) && (mAgentName.checkCompulsoryField())) {
			atLeastOneEmpty = true;
		}

		if ((mAgentPhone != null) && (mAgentPhone.checkCompulsoryField())) {
			atLeastOneEmpty = true;
		}
	
		return atLeastOneEmpty;
	}
	
	/**
	 * If an Id is passed in the intent, the matching policy is displayed and modificatble.
	 */
	private void findPolicyBean() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Without this key nothing is loaded and the controller's bean stays null, so
				// saving stores nothing and returns -1. A value of -1 makes loadData create a
				// fresh bean instead of reading the database. For example, policyId=-1 gives an
				// empty form whose bean is inserted on the first save.
				if (bundle.containsKey("policyId")) {
					long policyId = bundle.getLong("policyId");
					mController.loadData(policyId);
					updateViewFromPolicy(mController.getPolicy());
				}
			}
		}
	}
	
	/**
	 * Set click listener to the validation button
	 */
	private void manageValidButton() {
		if (mValidButton != null) {
			mValidButton.setOnClickListener(this);
		}
		onFocusChange();
	}
	
	/**
	 * If needed saves the policy in database.
	 * @return A bundle containing the DB ID of the policy for post treatment
	 */
	private Bundle saveData() {
		Bundle bundle = new Bundle();
		if (mController != null) {
			updatePolicyFromView(mController.getPolicy());
		    // For a new bean, the controller inserts it, puts the new id into the bean, then
		    // updates it. The id returned is the bean's database id, or -1 when no bean was
		    // loaded.
		    long id = mController.saveData();
		    bundle.putLong("policyId", id);
		}
		return bundle;
	}
	
	/**
	 * Update button state according to the compulsory fields state
	 */
	private void updateDoneButton() {
		// The button is disabled first and enabled again only if no compulsory field is empty. Its
		// state is therefore recomputed from all fields on each call, not just from the field that
		// changed.
		mValidButton.setEnabled(false);
		if (!checkCompulsoryFields()) {
			mValidButton.setEnabled(true);
		}
	}
	
	/**
	 * Update the policy bean according to the content of the views
	 * @param policy the bean to update
	 */
	private void updatePolicyFromView(PolicyDbBean policy) {
		if (policy != null) {
			// The kind is set on every save, so any policy saved from this screen is stored as a
			// car policy.
			policy.setPolicyKind("POLICY_CAR");
			if (mPolicyNumber != null) {
				policy.setPolicyNumber(mPolicyNumber.getText());
			}
			if (mVehicleRegistration != null) {
				policy.setVehicleRegistration(mVehicleRegistration.getText());
			}
			if (mVehicleFuelType != null) {
				policy.setVehicleFuel(mVehicleFuelType.getText());
			}
			if (mVehicleMake != null) {
				policy.setVehicleMake(mVehicleMake.getText());
			}
			if (mVehicleModel != null) {
				policy.setVehicleModel(mVehicleModel.getText());
			}
			if (mAgentName != null) {
				policy.setAgentName(mAgentName.getText());
			}
			if (mAgentPhone != null) {
				policy.setAgentNumber(mAgentPhone.getText());
			}
			// mBrokerId is the database id of the broker chosen in the spinner.
			policy.setBrokerId(mBrokerId);
			checkCompulsoryFields();
		}
	}
	
	/**
	 * Update the UI views with data from policy bean
	 * @param policy the bean to read data from
	 */
	private void updateViewFromPolicy(PolicyDbBean policy) {
		if (policy != null) {
			if (mPolicyNumber != null) {
				mPolicyNumber.setText(policy.getPolicyNumber());
			}
			if (mVehicleRegistration != null) {
				mVehicleRegistration.setText(policy.getVehicleRegistration());
			}
			if (mVehicleFuelType != null) {
				mVehicleFuelType.setText(policy.getVehicleFuel());
			}
			if (mVehicleMake != null) {
				mVehicleMake.setText(policy.getVehicleMake());
			}
			if (mVehicleModel != null) {
				mVehicleModel.setText(policy.getVehicleModel());
			}
			if (mAgentName != null) {
				mAgentName.setText(policy.getAgentName());
			}
			if (mAgentPhone != null) {
				mAgentPhone.setText(policy.getAgentNumber());
			}
			// A loaded policy sets the broker id here in onCreate, before onResume uses it to
			// restore the spinner position.
			mBrokerId = policy.getBrokerId();
			checkCompulsoryFields();
		}
	}
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy_car_activity);   
        
        mValidButton = (Button)findViewById(R.id.policy_valid_button);
        // Starts disabled; only updateDoneButton enables it, and that runs only from the field
        // listener callback.
        mValidButton.setEnabled(false);
        
        mPolicyNumber = (LabelledEditText)findViewById(R.id.policy_number);
        mPolicyNumber.setCompulsory(ConfigProperties.mandatory_auto_contractID);
        mPolicyNumber.setLabel(R.string.contract_car_id);
		mPolicyNumber.setHint(R.string.contract_car_id_hint);
		mPolicyNumber.setListener(this);
		
		mVehicleRegistration = (LabelledEditText)findViewById(R.id.policy_vehicle_registration);
		mVehicleRegistration.setCompulsory(ConfigProperties.mandatory_auto_vehicleID);
		mVehicleRegistration.setLabel(R.string.vehicle_id);
		mVehicleRegistration.setHint(R.string.vehicle_id_hint);
		mVehicleRegistration.setListener(this);
		
		mVehicleFuelType = (LabelledEditText)findViewById(R.id.policy_fuel);
		// Unlike its neighbours, the fuel field is null-checked. If the layout lacks this view,
		// the field stays null and every later use skips it.
		if (mVehicleFuelType != null) {
			mVehicleFuelType.setCompulsory(ConfigProperties.mandatory_auto_fuel);
			mVehicleFuelType.setLabel(R.string.vehicle_fuel);
			mVehicleFuelType.setHint(R.string.vehicle_fuel_hint);
			mVehicleFuelType.setListener(this);
		}
		
		mVehicleMake = (LabelledEditText)findViewById(R.id.policy_make);
		mVehicleMake.setCompulsory(ConfigProperties.mandatory_auto_make);
		mVehicleMake.setLabel(R.string.make);
		mVehicleMake.setListener(this);
		
		mVehicleModel = (LabelledEditText)findViewById(R.id.policy_model);
		mVehicleModel.setCompulsory(ConfigProperties.mandatory_auto_model);
		mVehicleModel.setLabel(R.string.model);
		mVehicleModel.setListener(this);
		
		// When the agent section is hidden, the agent fields are never assigned, which is why
		// other methods guard them.
		if (ConfigProperties.disable_agent_in_profile) {
			findViewById(R.id.agent_info).setVisibility(View.GONE);
		} else {
			mAgentName = (LabelledEditText)findViewById(R.id.policy_agent_name);
			mAgentName.setCompulsory(ConfigProperties.mandatory_auto_agentName);
			mAgentName.setLabel(R.string.agent_name);
			mAgentName.setListener(this);
			
			mAgentPhone = (LabelledEditText)findViewById(R.id.policy_agent_phone);
			mAgentPhone.setCompulsory(ConfigProperties.mandatory_auto_agentPhoneNumber);
			mAgentPhone.setLabel(R.string.agent_phone_number);
			mAgentPhone.setInputType(InputType.TYPE_CLASS_PHONE);
			mAgentPhone.setListener(this);
		}
		
		mController = new PolicyController();
		// Runs before findPolicyBean, so the database check finishes before any policy is read.
		mController.checkUpgradeDb();
		findPolicyBean();
		manageValidButton();
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// b is the broker section container, shown or hidden by the flag below.
    	LinearLayout b=(LinearLayout) findViewById(R.id.broker_info);
    	
	    if (ConfigProperties.enable_broker_info) {
	    	
	    	b.setVisibility(View.VISIBLE);
	    	
	    	// The list is final so the spinner listener can index into it. Names are added in the
	    	// same order, so spinner position i always matches brokers.get(i).
	    	final List<BrokerDbBean> brokers=BrokerDao.getBrokerList();
	    	
	    	List<String> brokerNames=new ArrayList<String>();
	    	
	    	for (BrokerDbBean brokerDbBean : brokers) {
	    		brokerNames.add(brokerDbBean.getFirstName()+" "+brokerDbBean.getLastName());
			}
	    
	    
	    Spinner spinner=(Spinner) findViewById(R.id.spinner1);
	    
			
	    ArrayAdapter<String> adapter= new ArrayAdapter(PolicyCarActivity.this,
				                                android.R.layout.simple_spinner_item, brokerNames);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    
	    spinner.setAdapter(adapter);
		    
		    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long id) {
					// The chosen broker's database id is stored, so it stays right when the list
					// order changes.
					mBrokerId=(int) brokers.get(position).getDbId();
					
				}
		
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			    
			    // Restores the position of the stored broker id. Setting the selection can fire
			    // onItemSelected, which writes the same value back.
			    for (int i = 0; i < brokers.size(); i++) {
			    	if (brokers.get(i).getDbId() == mBrokerId) spinner.setSelection(i);
			    }
		}
	    else
	    {
	    	b.setVisibility(View.GONE);
	    }
	    
	    // This is a substring test on the package name, so any package containing those two
	    // letters anywhere gets the broker check. buildPopUp must run first because
	    // checkIfvalidBrokerAvailable shows the popup it creates.
	    if (SmartClaimsApplication.app_package.contains("be")) {
	    	buildPopUp();
	    	checkIfvalidBrokerAvailable();
	    }
	    
	}
    
	/**
	 * Listener : when the mandatory field is filled (or empty), the validate button is updated.
	 */
	@Override
	public void onEmptyText(LabelledEditText view, boolean isFilled) {
		// Both parameters are ignored; every compulsory field is checked again instead.
		updateDoneButton();
	}
	
	/**
	 * Done button callback : The activity is ended and result code is set to RESULT_OK 
	 */
	@Override
	public void onClick(View v) {
	    // The save runs before the result is set, so the returned extras carry the id from this
	    // save. For example, a new policy inserted with id 7 returns policyId 7, while a screen
	    // opened without a policyId extra returns -1.
	    Bundle bundle = saveData();
	    
	    Intent i = new Intent();
	    i.putExtras(bundle);
	    setResult(RESULT_OK,i);
	    finish();
	}

	@Override
	public void onFocusChange() {
	}
}
