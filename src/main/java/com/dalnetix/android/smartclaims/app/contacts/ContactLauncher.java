package com.dalnetix.android.smartclaims.app.contacts;

import android.content.Context;
import android.content.Intent;

import com.dalnetix.android.smartclaims.app.contacts.providers.SingleContactProvider;

/**
 * Utility class for launching the contact activities.
 */
public final class ContactLauncher {
	
	/**
	 * Launch mode.
	 */
	public enum LaunchMode {
		/**
		 * Contact top activity is the map, but the list can be displayed.
		 */
		MAP_FIRST,
		
		/**
		 * Contact top activity is the list, but the map can be displayed.
		 */
		LIST_FIRST,
		
		MAP_ONLY,
		
		LIST_ONLY
	};

	/**
	 * The currently configured contact provider.
	 */
	private static ContactProvider contactProvider;
	
	private ContactLauncher() {}

	/**
	 * Launches the contact activities using the given filtering options.
	 * 
	 * @param context
	 *            current context.
	 * @param contactProvider
	 *            contact provider
	 * @param launchMode
	 *            the launch mode
	 */
	public static void launch(Context context, ContactProvider contactProvider, LaunchMode launchMode) {
		
		// The provider is kept in static state, where the launched activities read it.
		ContactLauncher.contactProvider = contactProvider;
		
		Class<?> firstActivityClass = null;
		
		// MAP_FIRST and MAP_ONLY open the map first; every other mode opens the list first.
		if (launchMode == LaunchMode.MAP_FIRST || launchMode == LaunchMode.MAP_ONLY) {		
			firstActivityClass = ContactMapActivity.class;
		} else {
			firstActivityClass = ContactListActivity.class;
		}
		
		Intent intent = new Intent(context, firstActivityClass);	
		context.startActivity(intent);
	}

	/**
	 * Launches a single contact details for one contact.
	 * 
	 * @param context
	 *            current context.
	 * @param contact
	 *            the contact to be displayed
	 */
	public static void launch(Context context, ContactBean contact) {
		
		// This replaces any provider set by an earlier launch.
		ContactLauncher.contactProvider = new SingleContactProvider(contact, context);
		context.startActivity(new Intent(context, ContactDetailsActivity.class));
	}
	
	/**
	 * @return the contact provider
	 */
	public static ContactProvider getContactProvider() {
		
		return contactProvider;
	}
}
