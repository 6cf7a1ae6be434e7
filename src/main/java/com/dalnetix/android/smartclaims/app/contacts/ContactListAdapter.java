/*
 * Feeds contact rows to the list. getView inflates a row only once, caches its name and address
 * views in a holder stored as the row tag, and refills them for each position from the current
 * contact list. Clicking a row selects that contact in the shared provider and opens the details
 * activity. changeContacts swaps the list behind getCount and getView, so filtered results replace
 * the list given to the superclass.
 */
package com.dalnetix.android.smartclaims.app.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;

import java.util.List;

/**
 * The adapter for the contact list whose rows are defined in the
 * contact_list_item.xml file.
 * 
 */
public class ContactListAdapter extends ArrayAdapter<ContactBean> implements View.OnClickListener {

	private final Activity _activity;
	
	private final int _textViewResourceId;
	
	private List<ContactBean> _contacts;

	public ContactListAdapter(Activity activity, int textViewResourceId, List<ContactBean> contacts) {
	    
		super(activity, textViewResourceId, contacts);
    		_activity = activity;
	    	_textViewResourceId = textViewResourceId;
	    	_contacts = contacts;
	}
	
	public void changeContacts(List<ContactBean> contacts) {
		
		_contacts = contacts;
		
		notifyDataSetChanged();
	}
	
	/**
	 * Row holder; contact is reset on every bind, so a recycled row clicks through to the contact
	 * it currently shows.
	 */
	private static class ContactListAdapterView {
		protected TextView name;
		protected TextView address;
		protected ContactBean contact;
	}
	
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
	    
		ContactListAdapterView view = null;
	    
		if (rowView == null) {
	    	LayoutInflater inflater = _activity.getLayoutInflater();
       		rowView = inflater.inflate(_textViewResourceId, null);
		    view = new ContactListAdapterView();
	    	
		    view.name = (TextView) rowView.findViewById(R.id.name);
		    view.address = (TextView) rowView.findViewById(R.id.address);
	    	
		    rowView.setTag(view);
		    rowView.setOnClickListener(this);
	    
		} else {
	    	view = (ContactListAdapterView) rowView.getTag();
	    }
		
		ContactBean contact = _contacts.get(position);
		
		view.name.setText(contact.getName());
		view.address.setText(ContactLauncher.getContactProvider().getListDescription(contact));
		view.contact = contact;
		
		return rowView;
	}
	
	/**
	 * Overridden so the count follows _contacts after changeContacts, not the list passed to the
	 * ArrayAdapter constructor.
	 */
	@Override
	public int getCount() {
		
		return _contacts.size();
	}

	@Override
	public void onClick(View v) {
		
		ContactBean contact = ((ContactListAdapterView) v.getTag()).contact;
		ContactLauncher.getContactProvider().setSelectedContact(contact);
		_activity.startActivity(new Intent(_activity, ContactDetailsActivity.class));
	}
	
	/**
	 * Returns true as soon as one contact has a latitude or longitude other than 0; an empty list
	 * gives false.
	 */
	public boolean anyLocation() {
		
		for (ContactBean contact : _contacts) {
			
			if (contact.getLatitude() != 0 || contact.getLongitude() != 0) {
			
				return true;
			}
		}
		
		return false;
	}

} // end ContactListAdapter
