/*
 * Home screen whose buttons each log an event through mAgent and then open a section: web or file
 * links, claims, profile, tips, contacts, searches, phone calls or the assistance flow. Many
 * buttons check a ConfigProperties flag first and show a shared "not enabled" alert when the
 * feature is off. The assistance flow is a chain of dialogs: an optional workshop prompt, then a
 * location confirmation, then MapSearchLocationActivity started for a result. Only request code
 * 999 returning RESULT_OK reaches Assistance.launchAssistance. The location used by the calls and
 * the map comes from the base class, which this screen turns on through layoutWithLocation.
 */
package com.dalnetix.android.smartclaims.app.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.assistance.Assistance;
import com.dalnetix.android.smartclaims.app.assistance.ECall;
import com.dalnetix.android.smartclaims.app.assistance.util.Utils;
import com.dalnetix.android.smartclaims.app.broker.view.BrokerInfoActivity;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.FilesUtil;
import com.dalnetix.android.smartclaims.app.business.utils.PhoneUtil;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.view.ClaimsActivity;
import com.dalnetix.android.smartclaims.app.claims.view.MapSearchLocationActivity;
import com.dalnetix.android.smartclaims.app.components.Popup;
import com.dalnetix.android.smartclaims.app.contacts.ContactLauncher;
import com.dalnetix.android.smartclaims.app.contacts.providers.AgentsContactProvider;
import com.dalnetix.android.smartclaims.app.contacts.providers.CentersContactProvider;
import com.dalnetix.android.smartclaims.app.contacts.providers.MedicalContactProvider;
import com.dalnetix.android.smartclaims.app.places.PlacesActivity;
import com.dalnetix.android.smartclaims.app.profile.view.ProfileActivity;
import com.dalnetix.android.smartclaims.app.support.view.ContactActivity;
import com.dalnetix.android.smartclaims.app.support.view.CustomContactsActivity;
import com.dalnetix.android.smartclaims.app.support.view.RepairerChoiceActivity;
import com.dalnetix.android.smartclaims.app.support.view.TipsActivity;
import com.dalnetix.android.smartclaims.app.support.view.UsefulInformationActivity;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;
import com.dalnetix.android.smartclaims.app.updates.UpdateTask;
import com.dorbevex.android.FAAgent;

public class HomeScreenActivity extends AXAActivity implements SmartClaimsConstants {

	/**
	 * Created in onCreate; onStart, onStop and every handler that logs use it, which relies on
	 * onCreate running before them in the activity lifecycle.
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
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SmartClaimsApplication.getApplication().setLanguage();
		setContentView(R.layout.home_screen_activity);
	 	// Starts the content update task from this screen; Splash's new-home-screen path opens
	 	// this activity without running the task itself.
	 	UpdateTask.start(this);
	 	
	 	SmartClaimsApplication.getApplication().setLanguage();
	 	
		mAgent = FAAgent.getInstance(this, this);
		mAgent.logEvent("HOME","Cheking home screen");
     }
   
	/**
	 * Returning true makes the base class create a LocationUtil in onResume and stop its updates
	 * in onPause, so getLocation can give fresh coordinates while this screen is in front.
	 */
	@Override
	public boolean layoutWithLocation() {
		return true;
	}
    
    private void actionLink(String fileName){
    	// External URLs open in the system viewer; other names open in ViewFileActivity.
    	if(FilesUtil.isExternalURL(fileName)){
    		Intent i = new Intent(Intent.ACTION_VIEW);
    		i.setData(Uri.parse(fileName));
    		startActivity(i);
    	}else{
    		Intent i = new Intent(this, ViewFileActivity.class);
    		i.putExtra("title", "");
    		i.putExtra("fileName", fileName);
    		startActivity(i);
    	}
    }
    
    private void actionActivity(Class<?> activity) {
    	Intent i = new Intent(this, activity);
		startActivity(i);
    }
    
	private void actionActivity(Class<?> activity, String policyKind) {
		Intent i = new Intent(this, activity);
		// Carries the policy kind string; goToClaimsCar passes POLICY_CAR and goToClaimsProperty
		// passes POLICY_PROPERTY.
		i.putExtra("policyKind", policyKind);
		startActivity(i);
	}
 
    // BUTTONS ACTION LINK TO WEB

    public void goToHomeLinkA(View view) {
    	// Each link button reads its target from a string resource, so the destinations of buttons
    	// A to H come from the resource set; actionLink then picks the system viewer or
    	// ViewFileActivity.
    	mAgent.logEvent("HOME","Going to homelink: "+getResources().getString(R.string.home_weblink_A));
    	actionLink(getResources().getString(R.string.home_weblink_A));
    }
    
    public void goToHomeLinkB(View view) {
    	mAgent.logEvent("HOME","Going to homelink: "+getResources().getString(R.string.home_weblink_B));
    	actionLink(getResources().getString(R.string.home_weblink_B));
    }
    
    public void goToHomeLinkC(View view) {
    	mAgent.logEvent("HOME","Going to homelink: "+getResources().getString(R.string.home_weblink_C));
    	actionLink(getResources().getString(R.string.home_weblink_C));
    }
    
    public void goToHomeLinkD(View view) {
    	mAgent.logEvent("HOME","Going to homelink: "+getResources().getString(R.string.home_weblink_D));
    	actionLink(getResources().getString(R.string.home_weblink_D));
    }
    
    public void goToHomeLinkE(View view) {
    	mAgent.logEvent("HOME","Going to homelink: "+getResources().getString(R.string.home_weblink_E));
    	actionLink(getResources().getString(R.string.home_weblink_E));
    }
    
    public void goToHomeLinkF(View view) {
    	mAgent.logEvent("HOME","Going to homelink: "+getResources().getString(R.string.home_weblink_F));
    	actionLink(getResources().getString(R.string.home_weblink_F));
    }
    
    public void goToHomeLinkG(View view) {
    	mAgent.logEvent("HOME","Going to homelink: "+getResources().getString(R.string.home_weblink_G));
    	actionLink(getResources().getString(R.string.home_weblink_G));
    }
    
    public void goToHomeLinkH(View view) {
    	mAgent.logEvent("HOME","Going to homelink: "+getResources().getString(R.string.home_weblink_H));
    	actionLink(getResources().getString(R.string.home_weblink_H));
    }
    
    // BUTTONS GO TO A TAB OF ACTIVITY
    
    public void goToClaims(View view) {
    	mAgent.logEvent("CLAIMS","Accessing to generate claims");
    	actionActivity(ClaimsActivity.class);
    }
    
    public void goToClaimsCar(View view) {
    	mAgent.logEvent("CAR_CLAIMS","Accessing car claims");
    	actionActivity(ClaimsActivity.class, "POLICY_CAR");
    }
    
    public void goToClaimsProperty(View view) {
    	mAgent.logEvent("PROPERTY_CLAIMS","Accessing Property claims");
    	actionActivity(ClaimsActivity.class, "POLICY_PROPERTY");
    }
    
    public void goToProfile(View view) {
    	mAgent.logEvent("PROFILE","Accessing Profile section");
    	actionActivity(ProfileActivity.class);
    }
    
    public void goToClaimsProfile(View view) {
    	// Opens the two-tab Claims/Profile screen with Claims selected, rather than starting
    	// ClaimsActivity on its own.
    	goToClaimsProfile("CLAIMS_TAB");
    }
    
    public void goToTips(View view) {
    	mAgent.logEvent("TIPS","Accessing tips section");
    	// Uses the same configuration choice as the Tips tab in AxaTabActivity, so the button and
    	// the tab open the same content.
    	startActivity(ConfigProperties.EnableLoadDirectlyToPropertyTips ? 
				new Intent(this, UsefulInformationActivity.class).putExtra("pathInfo", ContentFiles.ContentDir.TIPS_PROPERTY) : 
				new Intent(this, TipsActivity.class));
    }
    
    public void goToTipsAccident(View view) {
		mAgent.logEvent("TIPS","Accessing tips accident section");
		if (ConfigProperties.enable_tips_accident) {
			Intent i = new Intent(this, UsefulInformationActivity.class);
			i.putExtra("pathInfo", ContentFiles.ContentDir.TIPS_WHATTODO);
			startActivity(i);
		} else {
			showNotEnabledAlert();
		}    	
    }
    
    public void goToContacts(View view) {
    	mAgent.logEvent("CONTACTS","Accessing Contacts section");
    	actionActivity(ContactActivity.class);
    }
    
    public void goTocustomContacts(View view) {
    	actionActivity(CustomContactsActivity.class);
	}
    
    public void goToBrokerInfo(View view) {
    	actionActivity(BrokerInfoActivity.class);
    }

    public void goToServices(View view) {
    	mAgent.logEvent("SERVICES","Accessing Services section");
		// Checks the same flag that hides the Places tab in AxaTabActivity, so the button and the
		// tab agree.
		if (ConfigProperties.show_google_places_tab) {
			actionActivity(PlacesActivity.class);
	    } else {
	    	showNotEnabledAlert();
	    }
    }
    
    private void goToClaimsProfile(String tag) {
    	mAgent.logEvent("PROFILE","Accessing Profile Claims tab");
    	// Tab bytes 2 and 3 give the tab screen only Claims and Profile, so tag must be CLAIMS_TAB
    	// or PROFILE_TAB for the default tab to exist. The extra keys are the same strings as
    	// AxaTabActivity's EXTRA_TABS_ARRAY and EXTRA_DEFAULT_TAB.
    	Intent i = new Intent(this, AxaTabActivity.class);
		i.putExtra("EXTRA_TABS_ARRAY", new byte[] { 2, 3 });
		i.putExtra("EXTRA_DEFAULT_TAB", tag);
		startActivity(i);
    }
    
	// BUTTONS SEARCH

	public void findAgent(View view) {
		mAgent.logEvent("AGENTS","Accessing Agents section");
		if (ConfigProperties.enable_search_agent) {
			// The search buttons share one pattern: a disabled feature shows the not-enabled
			// alert; otherwise ContactLauncher opens the matching provider, in map-first or
			// list-first mode chosen by a single configuration flag.
			ContactLauncher.LaunchMode launchMode = ConfigProperties.launch_contacts_in_map_mode_first?ContactLauncher.LaunchMode.MAP_FIRST: ContactLauncher.LaunchMode.LIST_FIRST; 
			ContactLauncher.launch(this, new AgentsContactProvider(this), launchMode );
		} else {
			showNotEnabledAlert();
		}
	}
	

	public void findMedical(View view) {
		mAgent.logEvent("MEDICAL","Accessing Medical section");
		if (ConfigProperties.enable_search_medical) {
			ContactLauncher.LaunchMode launchMode = ConfigProperties.launch_contacts_in_map_mode_first?ContactLauncher.LaunchMode.MAP_FIRST: ContactLauncher.LaunchMode.LIST_FIRST; 
			ContactLauncher.launch(this, new MedicalContactProvider(this), launchMode);
		} else {
			showNotEnabledAlert();
		}
	}
	
	public void findCenter(View view) {
		if (ConfigProperties.enable_search_centers) {
			ContactLauncher.LaunchMode launchMode = ConfigProperties.launch_contacts_in_map_mode_first?ContactLauncher.LaunchMode.MAP_FIRST: ContactLauncher.LaunchMode.LIST_FIRST; 
			ContactLauncher.launch(this, new CentersContactProvider(this), launchMode);
		} else {
			showNotEnabledAlert();
		}
	}
	
	public void findRepairer(View view) {
		mAgent.logEvent("REPAIRER","Accessing Repairer section");
		actionActivity(RepairerChoiceActivity.class);
	}    
	
	// BUTTONS OTHER ACTIONS

	public void callEmergencies (View view) {
		mAgent.logEvent("EMERGENCIES","Calling emergencies");
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only BUTTON_POSITIVE dials the emergency number; any other button value does
				// nothing in this listener.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					PhoneUtil.dialPhone(ConfigProperties.emergency_phone_number, HomeScreenActivity.this);
				}
			}
		};

		final Popup popupDialog = new Popup(this); 
    	popupDialog.setTitle(R.string.call_emergency);
    	popupDialog.setText(R.string.support_alert_call_content);
    	popupDialog.setLeftButton(getString(R.string.yes), listener);
    	popupDialog.setRightButton(getString(R.string.no), listener);
    	popupDialog.show();
	}
	
	/** Calls to the assistance */
	public void callAssistance (View view) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// With enable_ipa_assistance set, an ECall gets getLocation(), which is the
					// latest update or, before any update, LocationUtil's last known location;
					// without the flag the towing number is dialled instead.
					if(ConfigProperties.enable_ipa_assistance){
						mAgent.logEvent("ASSISTANCE","Launching Ecall");
						ECall ecall = new ECall(HomeScreenActivity.this);
						ecall.makeECall(HomeScreenActivity.this.getLocation());
					}else{
						PhoneUtil.dialPhone(ConfigProperties.towing_assistance_phone_number, HomeScreenActivity.this);
					}
				}
			}
		};

		final Popup popupDialog = new Popup(this); 
    	// Uses the same title and text as callEmergencies; only the action behind the positive
    	// button differs.
    	popupDialog.setTitle(R.string.call_emergency);
    	popupDialog.setText(R.string.support_alert_call_content);
    	popupDialog.setLeftButton(getString(R.string.yes), listener);
    	popupDialog.setRightButton(getString(R.string.no), listener);
    	popupDialog.show();
	}
	
	public void askForAssistance(View view) {
		mAgent.logEvent("ASSISTANCE","Accessing Assistance");
		// The workshop prompt is checked first, ahead of the IPA checks; otherwise a disabled IPA
		// flag shows the not-enabled alert, enabled assistance goes to location confirmation, and
		// any other case offers to open the Profile tab.
		if (ConfigProperties.enable_workshop_pre_assistance_call) {
			callPreAssistanceWorkshop(view);
		} else {
			if (!ConfigProperties.enable_ipa_assistance) {
				showNotEnabledAlert();
			} else if (Utils.isAssistanceEnabled()) {
				confirmLocation();
			} else {
				DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int buttonClicked) {
						if (buttonClicked == DialogInterface.BUTTON_POSITIVE) {
							// Opens the Claims/Profile tab screen with Profile selected.
							goToClaimsProfile("PROFILE_TAB");
						}
					}
				};
				
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		    	dialogBuilder.setTitle(this.getString(R.string.assistance_disabled_alert_title));
		    	dialogBuilder.setMessage(this.getString(R.string.assistance_disabled_alert_message));
		    	dialogBuilder.setPositiveButton(this.getString(R.string.ok), alertListener);
		    	dialogBuilder.setNegativeButton(this.getString(R.string.cancel), alertListener);
		    	dialogBuilder.show();
			}
		}
	}
	
    public void callPreAssistanceWorkshop(View view){
    	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A positive answer starts RepairerChoiceActivity with request code 0, which
				// onActivityResult ignores. Every other button value goes on to confirmLocation,
				// so declining the workshop still reaches assistance, and this path does not
				// recheck enable_ipa_assistance.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					Intent i = new Intent(HomeScreenActivity.this, RepairerChoiceActivity.class);
					startActivityForResult(i, 0);
				}else{
					confirmLocation();
				}
			}
		};
		
		Popup popupDialog = new Popup(this); 
    	popupDialog.setTitle(R.string.popup_call_assistance);
    	popupDialog.setText(R.string.popup_call_assistance_txt);
    	popupDialog.setLeftButton(getString(R.string.yes), listener);
    	popupDialog.setRightButton(getString(R.string.no), listener);
    	popupDialog.show();
    }
	
	public void confirmLocation(){
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The listener ignores which button was pressed; only OK is set, so any click
				// opens the map screen.
				Intent i = new Intent(HomeScreenActivity.this, MapSearchLocationActivity.class);

				// Lat and Lon are added only when a location exists; with no location, the map
				// screen gets no starting coordinates.
				if (HomeScreenActivity.this.getLocation() != null) {
					i.putExtra("Lat", HomeScreenActivity.this.getLocation().getLatitude());
					i.putExtra("Lon", HomeScreenActivity.this.getLocation().getLongitude());
				}

				// 999 is the only request code that onActivityResult acts on.
				startActivityForResult(i, 999);
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.popup_set_position);
		builder.setMessage(R.string.popup_set_position_txt);
		builder.setPositiveButton(getString(R.string.ok), listener);
		builder.show();
	}
		
	private void showNotEnabledAlert() {
		// Shared fallback for the feature buttons whose configuration flag is off.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		dialogBuilder.setTitle("Not enabled");
		dialogBuilder.setMessage("This button shouldn't be here!");
		dialogBuilder.setPositiveButton(this.getString(R.string.ok), null);
		dialogBuilder.show();		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 999 with RESULT_OK continues, and the map screen's returned intent is
		// passed as is to Assistance.launchAssistance. Request 0 from the workshop prompt and
		// cancelled map results get no action.
		switch (requestCode) {
		   case 999:
			 if(resultCode == RESULT_OK) {   
				mAgent.logEvent("ASSISTANCE","Launching Assistance");
				Assistance.launchAssistance(this, data);
			 }
		}
	}
}
