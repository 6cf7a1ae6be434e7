package com.dalnetix.android.smartclaims.app.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;

import com.dalnetix.android.smartclaims.app.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Contact provider
 */
public abstract class ContactProvider {
	
	/**
	 * All contacts
	 */
	private List<ContactBean> all;
	
	/**
	 * Selected Contacts bean
	 */
	private ContactBean selectedContact;
	
	/**
	 * Contacts filtered based on a search text
	 */
	private List<ContactBean> filtered;
	
	protected Context context;
	
	/**
	 * Constructor
	 */
	public ContactProvider(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns the resource id of the map screen title.
	 * 
	 * @return resource id.
	 */
	public int getMapScreenTitleId() {
		return R.string.contacts;
	}
	
	/**
	 * Returns the resource id of the list screen title.
	 * 
	 * @return resource id.
	 */
	public int getListScreenTitleId() {
		return R.string.contacts;
	}

	/**
	 * Returns the resource id of the details screen title.
	 * 
	 * @return resource id.
	 */
	public int getDetailsScreenTitleId() {
		return R.string.contact_details;
	}
	
	/**
	 * Returns the selected contact.
	 * 
	 * @return selected contact.
	 */
	public ContactBean getSelectedContact() {
		return selectedContact;
	}
	
	/**
	 * Sets the selected contact.
	 * 
	 * @param contact null if no contact is selected.
	 */
	public void setSelectedContact(ContactBean contact) {
		selectedContact = contact;
	}

	/**
	 * Returns all contacts (not filtered)
	 */
	public List<ContactBean> getAllContacts() {
		return all;
	}

	/**
	 * Returns filtered contacts
	 */
	public List<ContactBean> getFilteredContacts() {
		return filtered;
	}
	
	/**
	 * Sets the contact list.
	 * 
	 * @param list the contacts.
	 */
	protected void setAllContacts(List<ContactBean> list) {
		all = list;
		// filtered is a separate copy, so filterContacts can clear it without touching all.
		filtered = new ArrayList<ContactBean>();
		filtered.addAll(all);
	}
	
	/**
	 * Filter contacts by search input
	 * @param searchInput
	 */
	public void filterContacts(String searchInput) {
		filtered.clear();
		
		// A null or blank search restores the full list.
		if (searchInput == null || "".equals(searchInput.trim())) {
			filtered.addAll(all);
		}
		else {
			String filter = searchInput.toUpperCase();
			
			for (ContactBean contact : all) {
				StringBuffer searchKey = new StringBuffer();
				
				for (String key : this.valuesToFilter(contact)) {
					// The "*" separator keeps a match from joining the end of one field to the
					// start of the next.
					searchKey.append("*").append(key); 
				}
				
				// Case-insensitive substring match; valuesToFilter must not return null values, or
				// "null" itself becomes searchable.
				if (searchKey.toString().toUpperCase().contains(filter)) {
					filtered.add(contact);
				}
			}
		}
	}
		
	/**
	 * Derived classes can override this method to provide additional values 
	 * to the list of values that are queried by the search.
	 * 
	 * @return array of non null Strings.
	 */
	public String[] valuesToFilter(ContactBean c) {
		return new String[] { 
			c.getName(),
			c.getZipCode(),
			c.getAddress(),
			c.getCity()
		};
	}
	
	/**
	 * Derived classes can override these method to provide additional values on the 
	 * details screen. Return a list of Strings: the first item is the label id, 
	 * the second item is the value of the information and the third
	 * is the additional text or action to be displayed, or empty.
	 * 
	 * @param c non null.
	 * @return list of detail entries.
	 */
	public List<List<String>> getDetailsInfo(ContactBean c) {
		List<List<String>> result = new ArrayList<List<String>>();
		
		// A null action hides the map action for contacts without parsed coordinates.
		String action = c.getLatitude() == 0 && c.getLongitude() == 0 ? null : "map"; 
		
		addDetail(result, R.string.contact_address, c.getAddress(), action);
		addDetail(result, R.string.contact_zipcode, c.getZipCode());
		addDetail(result, R.string.contact_province, c.getProvince());
		addDetail(result, R.string.contact_city, c.getCity());
		addDetail(result, R.string.contact_email, c.getEmail(), "mail");
		addDetail(result, R.string.contact_phone, c.getPhoneNumber(), "tel");
		addDetail(result, R.string.contact_notes, c.getNotes());
		
		return result;
	}
	
	/**
	 * Helper method
	 */
	protected void addDetail(List<List<String>> data, int labelId, String text) {
		this.addDetail(data, labelId, text, "");
	}
	
	/**
	 * Helper method
	 */
	protected void addDetail(List<List<String>> data, int labelId, String text, String action) {
		// Blank or null values add no row, so the number of detail rows depends on the data.
		if (text != null && !"".equals(text.trim())) {
			List<String> d = new ArrayList<String>();
			// The label id is stored as a string so that each row can be a single List<String>.
			d.add(String.valueOf(labelId));
			d.add(text);
			d.add(action);
			data.add(d);
		}
	}
	
	/**
	 * Get the description to be used on the list screen.
	 * 
	 * @param c the contact that we want to describe.
	 */
	public String getListDescription(ContactBean c) {
		String cityZip = "";

		if (notEmpty(c.getZipCode())) {
			cityZip = c.getZipCode(); 
		}
		else if (c.getCity() != null) {
			cityZip = c.getCity(); 
		}
			
		// Falls back from city or zip, to province, to the bare address.
		return notEmpty(cityZip) ? String.format("%s, %s", c.getAddress(), cityZip) 
						: notEmpty(c.getProvince()) ? String.format("%s, %s", c.getAddress(), c.getProvince())
						: c.getAddress();
	}
	
	/**
	 * Get the description to be used in map balloons.
	 * 
	 * @param c the contact that we want to describe.
	 */
	public String getMapBubbleDescription(ContactBean c) {
		return c.getAddress();
	}
	
	/**
	 * Returns a message to be shown on the status bar or toast after a search.
	 */
	public String getSearchResultText() {
		String result;
		Resources r = context.getResources();
		if (filtered == null || filtered.size() < 1) {
			result = r.getString(R.string.no_contacts_found);
		}
		else if (filtered.size() == 1) {
			result = r.getString(R.string.one_contact_found);
		}
		else {
			// MessageFormat fills the count into the {0} placeholder of the resource string.
			result = MessageFormat.format(r.getString(R.string.x_contacts_found), filtered.size());
		}
		return result;
	}

	/**
	 * Creates a location object from latitude and longitude strings. If either
	 * string cannot be parsed (including 'null' or null), the location will
	 * contain 0.0000, 0.0000.
	 * 
	 * @param latitude valid latitude string, 'null' or null.
	 * @param longitude valid longitude string, 'null' or null.
	 * @return not null.
	 */
	protected static Location parseLocation(String latitude, String longitude) {
		Location loc = new Location("reverseGeocoded");
		
		try {
			// Commas become dots so decimal-comma input such as "45,5" parses.
			loc.setLatitude(Double.valueOf(latitude.replaceAll(",", ".")));
			loc.setLongitude(Double.valueOf(longitude.replaceAll(",", ".")));
		}
		catch(Exception e) {
			loc.setLatitude(0);
			loc.setLongitude(0);
		}
		
		return loc;
	}
	
	/**
	 * Returns true if the given string contains at least one character
	 * that is not a blank char, false otherwise.
	 * 
	 * @param s any string, including null.
	 */
	protected boolean notEmpty(String s) {
		return s != null && !"".equals(s.trim());
	}


}
