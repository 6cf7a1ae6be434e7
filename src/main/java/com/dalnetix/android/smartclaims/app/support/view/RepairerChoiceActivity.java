/*
 * Lets the user pick a motor or a glass repairer search, and on entry offers to open the system
 * location settings when location is off. onCreate sets the language, inflates the layout, wires
 * the two cells, builds the no-location popup and only then checks location. The popup must exist
 * first because the check skips showing it while the field is null. Cell taps reach
 * startMapActivity, which either launches a contact list or opens the repairer map. A separate
 * broker-call popup, built by managePopup, dials a single stored broker or opens the broker list.
 */
package com.dalnetix.android.smartclaims.app.support.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.beans.BrokerDbBean;
import com.dalnetix.android.smartclaims.app.broker.view.BrokerInfoActivity;
import com.dalnetix.android.smartclaims.app.business.utils.LocationUtil;
import com.dalnetix.android.smartclaims.app.business.utils.PhoneUtil;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.components.Popup;
import com.dalnetix.android.smartclaims.app.contacts.ContactLauncher;
import com.dalnetix.android.smartclaims.app.contacts.providers.GlassRepairerContactProvider;
import com.dalnetix.android.smartclaims.app.contacts.providers.RepairerContactProvider;
import com.dalnetix.android.smartclaims.app.dao.impl.BrokerDao;
import com.dalnetix.android.smartclaims.app.repairer.RepairerMapActivity;

/**
 * Activity of the choice for the repairer
 * 
 * 
 */
public class RepairerChoiceActivity extends Activity implements SmartClaimsConstants {

	/**
	 * Both popups are held as fields so they are created once and shown later from listeners.
	 */
	private Popup mNoLocationPopup;
	private Popup mCallBrokerPopup;

	
	/**
	 * Create the popup to enable location
	 */
	private void createPopup() {
		mNoLocationPopup = new Popup(this);
		mNoLocationPopup.setText(R.string.no_location_body);
		mNoLocationPopup.setLeftButton(getString(R.string.no_location_settings_button),
				onClickListenerNoLocation);
		mNoLocationPopup.setRightButton(getString(R.string.cancel), onClickListenerNoLocation);
	}

	/**
	 * If the location is not enabled => show the popup
	 */
	private void dispOrNotPopupNoLocation() {
		// A LocationUtil is created only to read whether location is enabled, with null as its
		// second argument.
		LocationUtil locationUtil = new LocationUtil(this, null);
		if (!locationUtil.isLocationEnabled() && (mNoLocationPopup != null)) {
			mNoLocationPopup.show();
		}
		// We don't need locations so stop it
		locationUtil.finishUpdate();
	}

	
	
	/**
	 * As a field initializer it is set at construction, before onCreate calls createPopup, so the
	 * popup buttons never receive a null listener.
	 */
	private final DialogInterface.OnClickListener onClickListenerNoLocation = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(final DialogInterface dialog, final int choice) {
			if (choice == DialogInterface.BUTTON_POSITIVE) {
				// ACTION_LOCATION_SOURCE_SETTINGS opens the system screen where the user can turn
				// location on.
				Intent gpsOptionsIntent = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(gpsOptionsIntent);
			}
		}
	};

	
	
	/**
	 * Create confirm call popup
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            title
	 * @param listener
	 *            listener
	 * @param text
	 *            text
	 * @return popup
	 */
	private Popup createPopup(Context context, int title, DialogInterface.OnClickListener listener, int text) {
		// The body comes from the text argument. Yes and No share one listener, which must check
		// the choice code itself.
		Popup view = new Popup(context);
		view.setText(text);
		view.setLeftButton(this.getString(R.string.yes), listener);
		view.setRightButton(this.getString(R.string.no), listener);
		return view;
	}
	
	/**
	 * Create the popup to call the broker
	 */
	private void managePopup() {
			// The title argument is 0 here. The body is R.string.popup_call_broker.
			mCallBrokerPopup = createPopup(this, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int choice) {
					if (choice == DialogInterface.BUTTON_POSITIVE) {

						// With exactly one broker stored, its number is dialled directly. With zero
						// or several brokers, the broker list screen opens instead.
						if (BrokerDao.getBrokerCount() == 1) {
							// Index 0 is used because the count check just above guarantees
							// exactly one stored broker.
							BrokerDbBean broker = BrokerDao.getBrokerList().get(0);
							PhoneUtil.dialPhone(broker.getPhoneNumber(), RepairerChoiceActivity.this);
						}
						else {
							// Start activity where we can select which agent to contact
							Intent intent = new Intent(RepairerChoiceActivity.this, BrokerInfoActivity.class);
							startActivity(intent);
						}
					}
				}
			}, R.string.popup_call_broker);
	}

	/**
	 * Set listener on cells
	 */
	private void setListenerOnCell() {

		View motorCell = findViewById(R.id.repairer_choice_motor_cell);
		motorCell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The motor cell passes repairer type 1 and the glass cell passes 2.
				// startMapActivity tests for 1 and treats any other value as glass.
				startMapActivity(1);
			}
		});

		View glassCell = findViewById(R.id.repairer_choice_glass_cell);
		glassCell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startMapActivity(2);
			}
		});
	}

	/**
	 * Start MapActivity
	 * 
	 * @param repairerType
	 */
	private void startMapActivity(int repairerType) {
		// This is a substring match on the package name, so any package whose name contains "pt"
		// anywhere takes the contact-list branch instead of the map.
		if (SmartClaimsApplication.app_package.contains("pt")) {
			if (repairerType == 1) {
				ContactLauncher.launch(this, new RepairerContactProvider(this), ContactLauncher.LaunchMode.LIST_FIRST);
			}
			else {
				ContactLauncher.launch(this, new GlassRepairerContactProvider(this), ContactLauncher.LaunchMode.LIST_FIRST);
			}
			
		} else {
			Intent intent = new Intent(this, RepairerMapActivity.class);
			intent.putExtra("repairerType", repairerType);
			// The fixed value 2 is sent unchanged as "repairerFrom" for RepairerMapActivity to
			// read.
			intent.putExtra("repairerFrom", 2);
			startActivity(intent);
		}
	}
	
	
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SmartClaimsApplication.getApplication().setLanguage();
		setContentView(R.layout.repairer_choice_activity);
		setListenerOnCell();
		createPopup();
		// Runs after createPopup so the null check inside sees the popup that was just built.
		dispOrNotPopupNoLocation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Key code 4 is KeyEvent.KEYCODE_BACK. On Back the activity returns RESULT_CANCELED with
		// its starting intent and finishes, and the event is still passed on to super.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (4 == keyCode)) {
			Intent intent = this.getIntent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
