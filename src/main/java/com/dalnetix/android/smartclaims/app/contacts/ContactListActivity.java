/*
 * Lists every contact of the provider stored in ContactLauncher and narrows the list as the user
 * types. Each change of the search text makes the provider filter, then the filtered list goes to
 * the adapter and the found-count text is refreshed. The title button opens the map with no
 * contact selected, and it is hidden when no contact has a non-zero coordinate. At creation, if
 * location is disabled, a popup offers to open the system location settings.
 */
package com.dalnetix.android.smartclaims.app.contacts;

import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.LocationUtil;
import com.dalnetix.android.smartclaims.app.components.Popup;

/**
 * The activity that displays and searches a list of contacts.
 * 
 */
public class ContactListActivity extends ListActivity {
	
	/**
	 * The adapter backing the contact list.
	 */
	private ContactListAdapter _adapter;
	
	/**
	 * The text view containing the search text.
	 */
	private TextView _searchText;
	
	/**
	 * Shows the provider's search result text, set at creation and again after every filter.
	 */
	private TextView _textContactsFound;
	
	private TextWatcher searchTextListener = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// Filters on every keystroke rather than after editing ends; the provider keeps the
			// result, which is then read back both for the adapter and for the count text.
			ContactLauncher.getContactProvider().filterContacts(s.toString());
			_adapter.changeContacts(ContactLauncher.getContactProvider().getFilteredContacts());
			
			_textContactsFound.setText(ContactLauncher.getContactProvider().getSearchResultText());
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

    /**
     * The no Location POPUP button listener 
     */
    private DialogInterface.OnClickListener onClickListenerNoLocation = 
    		new DialogInterface.OnClickListener()  
    {
    	
		@Override
		public void onClick(DialogInterface arg0, int which) 
		{
			// Only the left (positive) button opens the settings; the cancel button shares this
			// listener, so its click just lets the dialog close.
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}	
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.contact_list_activity);

		// Without a provider there is nothing to list, so the activity finishes before any view is
		// wired.
		if (ContactLauncher.getContactProvider() == null) {
		
			Log.e("ContactListActivity", "ContactProvider is null!");
			finish();
		
		} else {
			
			_adapter = new ContactListAdapter(this, R.layout.contact_list_item, ContactLauncher.getContactProvider().getAllContacts());
						
			setListAdapter(_adapter);
			
			if (_adapter.anyLocation() == false) {
			
				findViewById(R.id.title_button).setVisibility(View.GONE);
			}

			((TextView) findViewById(R.id.title)).setText(ContactLauncher.getContactProvider().getListScreenTitleId());
			
			_searchText = ((TextView) findViewById(R.id.search));
			_searchText.addTextChangedListener(searchTextListener);
			
			_textContactsFound = (TextView) findViewById(R.id.x_contacts_found);
			_textContactsFound.setText(ContactLauncher.getContactProvider().getSearchResultText());

			getListView().setFastScrollEnabled(true);
			
			 // The LocationUtil serves only this one check here, and finishUpdate is called right
			 // after, whether or not the popup was shown.
			 LocationUtil locationUtil = new LocationUtil(this, null);
	    	   // when the location is disabled, offer to open the location settings
	    	   if (!locationUtil.isLocationEnabled()){
	    		   Popup mNoLocationPopup = new Popup(this);
	    		   mNoLocationPopup.setText(R.string.no_location_body);
	    		   mNoLocationPopup.setLeftButton(getString(R.string.no_location_settings_button), onClickListenerNoLocation);
	    		   mNoLocationPopup.setRightButton(getString(R.string.cancel), onClickListenerNoLocation);
	    		   mNoLocationPopup.show();
	    	   }
	    	   locationUtil.finishUpdate();

		}
	}
	
	public void onTitleButtonClicked(View view) {
		
		hideKeyboard();
		
		// Clears the shared selection before the map opens; REORDER_TO_FRONT brings an existing
		// map activity forward instead of starting a new one.
		ContactLauncher.getContactProvider().setSelectedContact(null);
		
		Intent i = new Intent(this, ContactMapActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	public void hideKeyboard() {
		
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		// Hides the soft keyboard, which the search field may have raised, using the list view's
		// window token.
		imm.hideSoftInputFromWindow(getListView().getApplicationWindowToken(), 0);
	}
}
