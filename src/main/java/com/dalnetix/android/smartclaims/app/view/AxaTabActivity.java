/*
 * Builds a tab screen whose tabs come from a byte array in the launching intent, with each byte
 * selecting one section activity as tab content. onCreate runs setupTabs, then applies an optional
 * default tab tag from the intent, then registers this instance with the application object.
 * setupTabs has to run first, because the later steps and the profile redirection look tabs up by
 * tag or by profileTabIncluded. The tags list records every tab actually added, and displayTab
 * uses it to switch only to tabs present on this screen.
 */
package com.dalnetix.android.smartclaims.app.view;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.view.ClaimsActivity;
import com.dalnetix.android.smartclaims.app.places.PlacesActivity;
import com.dalnetix.android.smartclaims.app.profile.ScanProfileActivity;
import com.dalnetix.android.smartclaims.app.profile.view.ProfileActivity;
import com.dalnetix.android.smartclaims.app.support.view.ContactActivity;
import com.dalnetix.android.smartclaims.app.support.view.TipsActivity;
import com.dalnetix.android.smartclaims.app.support.view.UsefulInformationActivity;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;

import java.util.ArrayList;
import java.util.List;

public class AxaTabActivity extends TabActivity implements SmartClaimsConstants {

	public static final String EXTRA_TABS_ARRAY = "EXTRA_TABS_ARRAY";
	public static final String EXTRA_DEFAULT_TAB = "EXTRA_DEFAULT_TAB";
	
	TabHost tabHost;
	Resources res;
	List<String> tags;
	/**
	 * Set only by setupTabs when byte 3 is processed, so it is meaningful only after setupTabs has
	 * run; onCreate reads it to decide whether the profile redirection applies.
	 */
	boolean profileTabIncluded;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_activity);

		res = getResources(); // Resource object to get Drawables
		tabHost = getTabHost(); // The activity TabHost
		tags = new ArrayList<String>();
		
		setupTabs();
		setCurrentTabFromExtra();
		SmartClaimsApplication.getApplication().setTabActivity(this);
		
		// First redirection to fill profile
		if (profileTabIncluded && ConfigProperties.new_home_screen) {
			// The Profile tab is selected before ScanProfileActivity starts, so the tab host
			// already shows Profile underneath the started activity.
			if (ScanProfileActivity.needToAsk(this)) {
				tabHost.setCurrentTabByTag("PROFILE_TAB");
				startActivity(new Intent(this, ScanProfileActivity.class));	
			}
		}
	}

	private void setupTabs() {
		byte[] tabsArray = getIntent().getExtras().getByteArray(EXTRA_TABS_ARRAY);
		// Tabs are added in array order, and bytes outside 1 to 5 fall to the default branch and
		// add nothing. An absent or empty array gives the full set: Claims, Profile, Tips,
		// Contact, Places, in that order.
		if (tabsArray == null || tabsArray.length == 0) {
			// If not specified, all tabs are displayed
			tabsArray = new byte[] { 2, 3, 1, 4, 5 };
		}
		for (byte tab : tabsArray) {
			switch (tab) {
			case 2:
				addTab("CLAIMS_TAB", R.drawable.tab_claim_selector, new Intent(this, ClaimsActivity.class), true);
				break;
			case 3:
				profileTabIncluded = true;
				addTab("PROFILE_TAB", R.drawable.tab_profile_selector, new Intent(this, ProfileActivity.class), true);
				break;
			case 1:
				final Intent intent;
				// The Tips tab content depends on configuration: UsefulInformationActivity opened
				// on the property tips directory, or the general TipsActivity.
				if (ConfigProperties.EnableLoadDirectlyToPropertyTips) {
					intent = new Intent(this, UsefulInformationActivity.class).putExtra("pathInfo", ContentFiles.ContentDir.TIPS_PROPERTY);
				} else {
					intent = new Intent(this, TipsActivity.class);
				}
				addTab("TIPS_TAB", R.drawable.tab_tips_selector, intent, true);
				break;
			case 4:
				addTab("CONTACT_TAB", R.drawable.tab_contact_selector, new Intent(this, ContactActivity.class), true);
				break;
			case 5:
				// The configuration flag is passed as visibility, so when show_google_places_tab
				// is false no Places tab and no PLACES_TAB tag are added.
				addTab("PLACES_TAB", R.drawable.tab_contact_selector, new Intent(this, PlacesActivity.class), ConfigProperties.show_google_places_tab);
				break;
			default:
				break;
			}
		}
	}

	private void addTab(String tag, int iconId, Intent intent, boolean visible) {
		// Returning before the tab host is touched keeps tags in step with the tabs really
		// present.
		if (!visible) {
			return;
		}
		tabHost.addTab(tabHost.newTabSpec(tag) // Create a new TabSpec using tab host
		.setIndicator(null, res.getDrawable(iconId)) // Set the Icon for the tab.
		.setContent(intent)); // Set the Intent as the Tab Content.
		tags.add(tag);
	}

	private void setCurrentTabFromExtra() {
		String defaultTab = getIntent().getExtras().getString(EXTRA_DEFAULT_TAB);
		// Without the extra, the current tab stays as the tab host left it after the tabs were
		// added.
		if (defaultTab != null) {
			tabHost.setCurrentTabByTag(defaultTab);
		}
	}

	/**
	 * Returns false and leaves the current tab alone when the tag was never added, e.g. PLACES_TAB
	 * when the places flag is off or when the array was {2, 3}.
	 */
	public boolean displayTab(String tag) {
		if (tags.contains(tag)) {
			tabHost.setCurrentTabByTag(tag);
			return true;
		} else {
			return false;
		}
	}
}
