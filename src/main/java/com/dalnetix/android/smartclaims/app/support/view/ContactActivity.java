/*
 * Builds the support contact screen. onCreate applies the app's default language, inflates
 * contact_activity, shows or hides sections from ConfigProperties flags, adds one service-center
 * cell per distinct policy phone number, creates the confirmation popups, then attaches click
 * listeners. Rows that call directly show a yes/no Popup whose positive choice dials a configured
 * number through PhoneUtil. The agent, repairer, search and Swiss rows open other activities or
 * ContactLauncher instead. onResume re-checks the policies to show or hide the agent row and runs
 * the service-center pass again, with NumberList keeping numbers already shown from being added
 * twice.
 */
package com.dalnetix.android.smartclaims.app.support.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.assistance.ECall;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.PhoneUtil;
import com.dalnetix.android.smartclaims.app.components.Popup;
import com.dalnetix.android.smartclaims.app.contacts.ContactLauncher;
import com.dalnetix.android.smartclaims.app.contacts.providers.AgentsContactProvider;
import com.dalnetix.android.smartclaims.app.contacts.providers.MedicalContactProvider;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.support.AgentChoiceController;
import com.dalnetix.android.smartclaims.app.view.AXAActivity;
import com.dorbevex.android.FAAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * {@link AXAActivity} : En cas d'appui sur un numero, on demande
 * confirmation.
 * <p/>
 * <pre>
 * Layout:       contact_activity.xml
 * </pre>
 */
public class ContactActivity extends AXAActivity
{
  /**
   * Created in onCreate before haveFieldServiceCenter, which reads its policy list and relies on
   * it to dial the selected service center.
   */
  private AgentChoiceController mAgentController;
  private LinearLayout mEmergencyLayout;
  private LinearLayout mPoliceLayout;
  private LinearLayout group1;
  private LinearLayout groupCH;
  /**
   * Assigned in onCreate; onStart and onStop call into it, which the lifecycle allows because
   * onCreate always runs first.
   */
  FAAgent mAgent;
  private LinearLayout mCallEmergency;
  private LinearLayout mCallAgent;
  /**
   * Service-center numbers that already have a cell. It is created lazily and kept for the
   * activity's life, so each haveFieldServiceCenter run from onResume only adds numbers not seen
   * before.
   */
  private ArrayList<String> NumberList = null;

  @Override
  protected void onStart()
  {
    mAgent.activityStart();
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    mAgent.activityStop();
    super.onStop();
  }

  private static final String TAG = "ContactActivity";
  /**
   * popup1 to popup3, the emergency, police and medical popups, and popup9 are built in
   * createPopups; popup4 is built in createPopupServiceCenter.
   */
  private Popup popup1;
  private Popup popup2;
  private Popup popup3;

  private Popup popup4;
  private Popup popupMedicalEmergency;
  private Popup popupEmergency;
  private Popup popupPolice;

  private Popup popup9;

  @Override
  public boolean layoutWithLocation()
  {
    // Reports true to the base class; the towing popup later passes the base class's getLocation()
    // to ECall.
    return true;
  }

  /**
   * Builds popup4 for the service-center cells. dialPhoneServiceCenter acts on the controller,
   * whose current index the cell's click sets just before show().
   */
  private void createPopupServiceCenter()
  {
    popup4 = new Popup(this);
    popup4.setTitle(R.string.serviceCenter);
    popup4.setText(R.string.support_alert_call_content);
    popup4.setLeftButton(getString(R.string.yes), new DialogInterface.OnClickListener()
    {

      @Override
      public void onClick(DialogInterface popup, int choice)
      {
        // Only the positive choice dials, and the popup is dismissed afterwards.
        if (choice == DialogInterface.BUTTON_POSITIVE)
        {
          mAgentController.dialPhoneServiceCenter();
          popup.dismiss();
        }
      }
    });
    popup4.setRightButton(getString(R.string.no), new DialogInterface.OnClickListener()
    {

      @Override
      public void onClick(DialogInterface popup, int choice)
      {
        if (choice == DialogInterface.BUTTON_POSITIVE)
        {
          mAgentController.dialPhoneServiceCenter();
          popup.dismiss();
        }
      }
    });
  }

  /**
   * Both buttons share one listener, so the listener tells them apart by the choice code it
   * receives and acts only on BUTTON_POSITIVE. The body is a generic call prompt that createPopups
   * may replace afterwards.
   */
  private Popup createPopup(Context context, final int title , final DialogInterface.OnClickListener clicklistener)
  {
    Popup popup = new Popup(context);
    popup.setTitle(title);
    popup.setText(R.string.support_alert_call_content);
    popup.setLeftButton(getString(R.string.yes), clicklistener);
    popup.setRightButton(getString(R.string.no), clicklistener);

    return popup;
  }

  private void createPopups()
  {
    popup1 = createPopup(this, R.string.call_emergency, new DialogInterface.OnClickListener()
    {

      @Override
      public void onClick(DialogInterface popup, int choice)
      {
        if (choice == DialogInterface.BUTTON_POSITIVE)
        {
          // popup1, popupEmergency and popupPolice all dial emergency_phone_number.
          PhoneUtil.dialPhone(ConfigProperties.emergency_phone_number, ContactActivity.this);
        }
      }
    });

    popup2 = createPopup(this, R.string.call_towing, new DialogInterface.OnClickListener()
    {

      @Override
      public void onClick(DialogInterface popup, int choice)
      {
        if (choice == DialogInterface.BUTTON_POSITIVE)
        {
          //if IPA then do ECALL form
          if (ConfigProperties.enable_ipa_assistance)
          {
            // With the assistance flag on, no number is dialled here; ECall receives the activity
            // and the current location instead.
            Log.d(TAG, "EmergencyCall clicked");
            mAgent.logEvent("CONTACT ASSISTANCE","Launching EmergencyCall clicked");
            ECall eCall = new ECall(ContactActivity.this);
            eCall.makeECall(getLocation());
          }
          else
          {
            // With the flag off, the towing number is dialled directly.
            PhoneUtil.dialPhone(ConfigProperties.towing_assistance_phone_number, ContactActivity.this);
          }
        }
      }
    });

    popup3 = createPopup(this, R.string.call_axa, new DialogInterface.OnClickListener()
    {

      @Override
      public void onClick(DialogInterface popup, int choice)
      {
        if (choice == DialogInterface.BUTTON_POSITIVE)
        {
          PhoneUtil.dialPhone(ConfigProperties.axa_phone_number, ContactActivity.this);
        }
      }
    });

    // This is a substring test: any package name containing "be" anywhere swaps the bodies of
    // popup1 to popup3 for the medical, police and fireman prompts. Their titles and the numbers
    // they dial stay the same.
    if (SmartClaimsApplication.app_package.contains("be"))
    {
      popup1.setText(R.string.support_alert_call_medical);
      popup2.setText(R.string.support_alert_call_police);

      popup3.setText(R.string.support_alert_call_fireman);
    }


    // Ambulance and emergency popup calls

    popupMedicalEmergency = createPopup(this, R.string.call_medical_emergency, new DialogInterface.OnClickListener()
    {

      @Override
      public void onClick(DialogInterface popup, int choice)
      {
        if (choice == DialogInterface.BUTTON_POSITIVE)
        {
          PhoneUtil.dialPhone(ConfigProperties.medical_emergency_phone_number, ContactActivity.this);
        }
      }
    });

    popupEmergency = createPopup(this, R.string.callEmergency, new DialogInterface.OnClickListener()
    {

      @Override
      public void onClick(DialogInterface popup, int choice)
      {
        if (choice == DialogInterface.BUTTON_POSITIVE)
        {
          PhoneUtil.dialPhone(ConfigProperties.emergency_phone_number, ContactActivity.this);
        }
      }
    });

    popupPolice = createPopup(this, R.string.callPolice, new DialogInterface.OnClickListener()
    {

      @Override
      public void onClick(DialogInterface popup, int choice)
      {
        if (choice == DialogInterface.BUTTON_POSITIVE)
        {
          // The number is the same one used by popupEmergency; only the title differs.
          PhoneUtil.dialPhone(ConfigProperties.emergency_phone_number, ContactActivity.this);
        }
      }
    });

    popup9 = createPopup(this, R.string.contact_glass_partner, new DialogInterface.OnClickListener()
    {

      @Override
      public void onClick(DialogInterface popup, int choice)
      {
        if (choice == DialogInterface.BUTTON_POSITIVE)
        {
          PhoneUtil.dialPhone(ConfigProperties.phone_glass, ContactActivity.this);
        }
      }
    });


  }
  /**
   * Shows the agent row and its separator only when some policy names an agent. onResume calls
   * this after its own policy-list check, so this result is the one that sticks.
   */
  private void dispOrNotCallAgentCell(){
    boolean isThereAtLeastOneAgent = isThereAnyAgent();
    findViewById(R.id.call_agent).setVisibility(isThereAtLeastOneAgent? View.VISIBLE:View.GONE);
    // Equivalent to the line above: visible exactly when an agent was found.
    findViewById(R.id.call_agent_separator).setVisibility(!isThereAtLeastOneAgent? View.GONE:View.VISIBLE);
  }
  /**
   * Returns false for a null profile. A name counts only if it is non-blank after trim, so null,
   * "" and "  " are all treated as no agent; the first non-blank name returns true.
   */
  private boolean isThereAnyAgent(){
    ProfileDbBean profile = ProfileDao.getProfile();

    if(profile!=null)
    for (PolicyDbBean policy :profile.getPolicyList()) {
      if(policy.getAgentName() !=null && !"".equals(policy.getAgentName().trim())){
            return true;
      }
    }
    return false;
  }
  /**
   * Each row either gets a click listener or, when its display flag is off, is hidden together
   * with its separator where it has one.
   */
  private void setActions()
  {
    // Emergency call
    mCallEmergency.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        popup1.show();
      }
    });

    // Medical emergency call
    View mCallEmergency = findViewById(R.id.call_medical_emergency);
    // From here on, mCallEmergency is the local medical-emergency row, which shadows the field
    // used above.
    if (!ConfigProperties.display_call_medical_emergency)
    {

      mCallEmergency.setVisibility(View.GONE);
      findViewById(R.id.call_medical_emergency_separator).setVisibility(View.GONE);
    }
    else
    {
      mCallEmergency.setOnClickListener(new View.OnClickListener()
      {

        @Override
        public void onClick(View v)
        {
          popupMedicalEmergency.show();
        }
      });
    }
    // Towing
    View mTowing = findViewById(R.id.call_towing);
    if (!ConfigProperties.display_call_towing)
    {

      mTowing.setVisibility(View.GONE);
      findViewById(R.id.call_towing_separator).setVisibility(View.GONE);
    }
    else
    {
      mTowing.setOnClickListener(new View.OnClickListener()
      {

        @Override
        public void onClick(View v)
        {
          popup2.show();
        }
      });
    }
    // The separate emergency and police rows get listeners only under the same flag that makes
    // onCreate show their layouts.
    if (ConfigProperties.ActivateContactEmergencyAndPolice)
    {

      findViewById(R.id.callEmergency).setOnClickListener(new View.OnClickListener()
      {

        @Override
        public void onClick(View v)
        {
          popupEmergency.show();
        }
      });

      findViewById(R.id.callPolice).setOnClickListener(new View.OnClickListener()
      {

        @Override
        public void onClick(View v)
        {
          popupPolice.show();
        }
      });
    }

    // AXA
    View callAxa = findViewById(R.id.call_axa);
    // Unlike the other rows, call_axa has no separator to hide.
    if (!ConfigProperties.display_call_axa)
    {
      callAxa.setVisibility(View.GONE);
    }
    else
    {
      callAxa.setOnClickListener(new View.OnClickListener()
      {

        @Override
        public void onClick(View v)
        {
          popup3.show();
        }
      });
    }

    // Agent, find repairer and medical
    findViewById(R.id.call_agent).setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        // Attached unconditionally; dispOrNotCallAgentCell may still hide the row in onResume.
        startActivity(new Intent(ContactActivity.this, AgentChoiceActivity.class));
      }
    });
    // With the new home screen, group2 is hidden and none of the three setOrDisable helpers runs,
    // so their rows get no listeners.
    if(ConfigProperties.new_home_screen){
      findViewById(R.id.group2).setVisibility(View.GONE);
    }else {
      setOrDisableFindRepairer();
      setOrDisableSearchAgent();
      setOrDisableSearchMedical();
    }

    //CH
    //SetActionAmbulance
    findViewById(R.id.ambulance_ch).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Each Swiss row opens ContactStep2Activity with the same PHONE_TYPE key and its own
        // value: AMBULANCE, POLICE, SERVICE_CENTER or BREAKDOWN. These listeners are attached
        // whatever isCountryCH says; onCreate only switches the visibility of their group.
        final String keyTag = "PHONE_TYPE";
        Intent i = new Intent(ContactActivity.this, ContactStep2Activity.class);
        String value = "AMBULANCE";
        i.putExtra(keyTag, value);
        startActivity(i);
      }
    });
    //SetActionPolice
    findViewById(R.id.police_ch).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        final String keyTag = "PHONE_TYPE";
        Intent i = new Intent(ContactActivity.this, ContactStep2Activity.class);
        String value = "POLICE";
        i.putExtra(keyTag, value);
        startActivity(i);
      }
    });
    //SetActionSCenter
    findViewById(R.id.service_center).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        final String keyTag = "PHONE_TYPE";
        Intent i = new Intent(ContactActivity.this, ContactStep2Activity.class);
        String value = "SERVICE_CENTER";
        i.putExtra(keyTag, value);
        startActivity(i);
      }
    });
    //SetActionBreakdown
    findViewById(R.id.breakdown).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        final String keyTag = "PHONE_TYPE";
        Intent i = new Intent(ContactActivity.this, ContactStep2Activity.class);
        String value = "BREAKDOWN";
        i.putExtra(keyTag, value);
        startActivity(i);
      }
    });
    //SetActionGlass
    findViewById(R.id.glass_partner).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The glass row confirms and dials through popup9 rather than opening
        // ContactStep2Activity.
        popup9.show();
      }
    });
  }

  private void setOrDisableFindRepairer(){
    View findRepairer = findViewById(R.id.find_repairer);
    // There is no separator to hide for this row.
    if (ConfigProperties.enable_car_functionality)
    {
      findRepairer.setOnClickListener(new View.OnClickListener()
      {

        @Override
        public void onClick(View v)
        {
          startActivity(new Intent(ContactActivity.this, RepairerChoiceActivity.class));
        }
      });
    }
    else
    {
      findRepairer.setVisibility(View.GONE);
    }
  }
  private void setOrDisableSearchAgent(){
    View findAgent = findViewById(R.id.find_agent);
    if (ConfigProperties.enable_search_agent)
    {
      findAgent.setOnClickListener(new View.OnClickListener()
      {

        @Override
        public void onClick(View v)
        {
          // Map-first or list-first is read from config at click time, so a config change takes
          // effect without reopening the screen.
          ContactLauncher.LaunchMode mode = ConfigProperties.launch_contacts_in_map_mode_first ? ContactLauncher.LaunchMode.MAP_FIRST : ContactLauncher.LaunchMode.LIST_FIRST;
          ContactLauncher.launch(ContactActivity.this, new AgentsContactProvider(ContactActivity.this), mode);
        }
      });
    }
    else
    {
      findAgent.setVisibility(View.GONE);
      findViewById(R.id.find_agent_separator).setVisibility(View.GONE);
    }
  }
  private void setOrDisableSearchMedical(){
    // Despite its name, findAgent here holds the medical search row.
    View findAgent = findViewById(R.id.find_medical);
    if (ConfigProperties.enable_search_medical)
    {
      findAgent.setOnClickListener(new View.OnClickListener()
      {

        @Override
        public void onClick(View v)
        {
          ContactLauncher.LaunchMode mode = ConfigProperties.launch_contacts_in_map_mode_first ? ContactLauncher.LaunchMode.MAP_FIRST : ContactLauncher.LaunchMode.LIST_FIRST;
          ContactLauncher.launch(ContactActivity.this, new MedicalContactProvider(ContactActivity.this), mode);
        }
      });
    }
    else
    {
      findAgent.setVisibility(View.GONE);
      findViewById(R.id.find_medical_separator).setVisibility(View.GONE);
    }
  }

  /**
   * Walks the controller's policies and, for each non-empty service-center phone not yet in
   * NumberList, inflates a cell into group3 and makes group3 visible. For example, phones "A", "",
   * "A" and "B" yield cells for A and B only, and a later call from onResume adds nothing. When no
   * cell is added, group3 keeps its layout visibility.
   */
  private void haveFieldServiceCenter()
  {
    if (ConfigProperties.ActivateServiceCenter)
    {
      // popup4 is rebuilt on every call, including each onResume.
      createPopupServiceCenter();

      // Helper for inflating a layout from XML.
      LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

      LinearLayout lGroup3 = (LinearLayout) findViewById(R.id.group3);
      List<PolicyDbBean> policyList = mAgentController.getPolicyList();

      if (policyList != null)
      {
        int tempSize = 0;

        tempSize = policyList.size();

        if (NumberList == null)
        {
          NumberList = new ArrayList<String>();
        }

        for (int i = 0; i < tempSize; i++)
        {
          View customLayout = null;
          PolicyDbBean pol = policyList.get(i);

          if (pol != null)
          {
            // compareTo("") != 0 just means non-empty, so a number made only of spaces still
            // passes.
            if ((pol.getServiceCenterPhone() != null) && (pol.getServiceCenterPhone().compareTo("") != 0))
            {
              // look if the number exist in my list
              boolean doublonsFound = false;
              // A linear scan over the numbers already shown; after a match, the remaining entries
              // are still checked, but the result stays true.
              for (int y = 0; y < NumberList.size(); y++)
              {
                if (pol.getServiceCenterPhone().equals(NumberList.get(y)))
                {
                  doublonsFound = true;
                }
              }

              if (!doublonsFound)
              {
                lGroup3.setVisibility(View.VISIBLE);

                // inflate a service_center_cell.xml
                NumberList.add(pol.getServiceCenterPhone());
                // Inflated without a parent; the cell is attached to group3 below through addView.
                customLayout = inflater.inflate(R.layout.service_center_cell, null);

                TextView tName = (TextView) customLayout.findViewById(R.id.service_center_phone);
                TextView tStatus = (TextView) customLayout.findViewById(R.id.service_center_text);

                tName.setText(getString(R.string.serviceCenter));

                // With a null agent name, the status text keeps its value from the layout.
                if (pol.getAgentName() != null)
                {
                  tStatus.setText(pol.getAgentName());
                }

                RelativeLayout callAction = (RelativeLayout) customLayout.findViewById(R.id.service_center_button);
                if (callAction != null)
                {
                  callAction.setOnClickListener(new View.OnClickListener()
                  {
                    @Override
                    public void onClick(View v)
                    {
                      // Climbs from the button to its cell and then to group3; the casts assume
                      // the button sits directly inside the cell's LinearLayout. The cell's
                      // position among all of group3's children becomes the controller's current
                      // index, and each loop pass sets that same value.
                      ViewParent vp = v.getParent();
                      LinearLayout cell = (LinearLayout) vp;
                      vp = cell.getParent();
                      LinearLayout res2 = (LinearLayout) vp;

                      for (int i = 0; i < res2.getChildCount(); i++)
                      {
                        int offSet = res2.indexOfChild(cell);
                        if (mAgentController != null)
                        {
                          mAgentController.setCurrentAgentIndex(offSet);
                        }
                      }
                      // Shown after the index is set, so a yes in popup4 dials the selected
                      // policy's service center.
                      popup4.show();
                    }
                  });
                }

                lGroup3.addView(customLayout);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Greffe la liste des numeros des contacts d'agent d'assurance.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Lifecycle order in onCreate: set up mAgent, then the locale, then the layout, then the
    // controller, then the service-center cells, popups and listeners.
    super.onCreate(savedInstanceState);

    mAgent = FAAgent.getInstance(this, this);
    mAgent.logEvent("CONTACT ACTIVITY","trying to access to contact activity");

    // Apply the application's default language to the resources
    String myLocale = SmartClaimsApplication.getApplication().getDefaultLanguage();
    Configuration config = new Configuration();

    // myLocale must be non-null, since equals is called on it. For example, "nl" builds new
    // Locale("nl"), while any code other than fr, nl, de, es or it, such as "pt", falls back to
    // English.
    if (myLocale.equals("fr"))
    {
      config.locale = Locale.FRENCH;
    }
    else if (myLocale.equals("nl"))
    {
      config.locale = new Locale("nl");
    }
    else if (myLocale.equals("de"))
    {
      config.locale = Locale.GERMAN;
    }
    else if (myLocale.equals("es"))
    {
      config.locale = new Locale("es");
    }
    else if (myLocale.equals("it"))
    {
      config.locale = Locale.ITALIAN;
    }
    else
    {
      config.locale = Locale.ENGLISH;
    }
    // Runs before setContentView, so the inflated layout and the later getString calls resolve in
    // the chosen language.
    getResources().updateConfiguration(config, null);

    setContentView(R.layout.contact_activity);

    mEmergencyLayout = (LinearLayout) findViewById(R.id.callEmergencyFr);
    mPoliceLayout = (LinearLayout) findViewById(R.id.callPoliceFr);

    mCallEmergency = (LinearLayout) findViewById(R.id.call_emergency);
    mCallAgent = (LinearLayout) findViewById(R.id.call_agent);

    // The flag replaces the single emergency row with separate emergency and police layouts.
    if (ConfigProperties.ActivateContactEmergencyAndPolice)
    {
      mEmergencyLayout.setVisibility(View.VISIBLE);
      mPoliceLayout.setVisibility(View.VISIBLE);
      mCallEmergency.setVisibility(View.GONE);
    }

    mAgentController = new AgentChoiceController(this);
    List<PolicyDbBean> policyList = mAgentController.getPolicyList();

    // A null list leaves the agent row visible; only a non-null empty list hides it.
    if (policyList != null && policyList.size() == 0)
    {
      mCallAgent.setVisibility(View.GONE);
    }
    else
    {
      mCallAgent.setVisibility(View.VISIBLE);
    }

    // haveFieldServiceCenter creates popup4; createPopups then creates the other popups that
    // setActions' listeners show.
    haveFieldServiceCenter();

    createPopups();
    setActions();
    
    // For Switzerland, groupCH replaces group1; its row listeners were already attached in
    // setActions.
    if (ConfigProperties.isCountryCH)
	    {
	    	groupCH = (LinearLayout) findViewById(R.id.groupCH);
	        group1 = (LinearLayout) findViewById(R.id.group1);
	        
	        groupCH.setVisibility(View.VISIBLE);
	        group1.setVisibility(View.GONE);
	    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    // Repeats the onCreate check so the agent row matches the current policies each time the
    // screen returns to the foreground.
    List<PolicyDbBean> policyList = mAgentController.getPolicyList();
    if (policyList != null && policyList.size() == 0)
    {
      mCallAgent.setVisibility(View.GONE);
    }
    else
    {
      mCallAgent.setVisibility(View.VISIBLE);
    }

    // Because NumberList persists, this only appends cells for numbers that were not shown before.
    haveFieldServiceCenter();
    dispOrNotCallAgentCell();

  }
}
