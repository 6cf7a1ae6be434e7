/*
 * Shows one repairer's details, found by the type and position passed in the starting intent and
 * looked up in PoiDao's repairer sub-list for that type. The buttons close the screen, add the
 * repairer to contacts, dial it, or show a route to it. The phone-related rows appear only when a
 * usable number exists. Pressing back stores the type, position and source as the result, and
 * RepairerMapActivity.onActivityResult reads these to decide whether to pass the choice on and
 * close itself.
 */
package com.dalnetix.android.smartclaims.app.repairer;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.RepairerBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.LocationUtil;
import com.dalnetix.android.smartclaims.app.business.utils.PhoneUtil;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.dao.impl.PoiDao;

import java.util.List;

public class RepairerDetailsActivity extends Activity implements SmartClaimsConstants
{
	/* Controls */
	private TextView mName;
	private TextView mAddress;

	private TextView mPhone;

	private View mNewOneButton;
	private View mAddContactButton;
	private View mCallButton;

	private View mRouteButton;

	private View mLastSeparator;
	private View mAddContactGroup;
	private View mCallGroup;
	private View mPhoneGroup;
	
	private View mRouteGroup;

	/* Data */
	private int mRepairerFrom;

	/* Model */
	private RepairerBean mRepairerBean;

	/* Claim status */
	private boolean mIsClaimSubmitted;

	/* The type of repairer */
	private int mRepairerType;

	/* The position of the repairer in its list */
	private int mRepairerPosition = -1;

	/**
	 * Associate controls to listeners
	 */

	private void defineListeners()
	{
		mNewOneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Closing here skips writeResult, so the caller receives no repairer data.
				finish();
			}
		});

		mAddContactButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				addContact();
			}
		});

		mCallButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				PhoneUtil.dialPhone(mRepairerBean.getPhoneNumber(), RepairerDetailsActivity.this);
			}
		});

		mRouteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				final Location loc = mRepairerBean.getLocation();
				LocationUtil.showRoute(RepairerDetailsActivity.this,loc.getLatitude(),loc.getLongitude());
			}
		});
		
	}

	/**
	 * Fills the view with the repairer details
	 */
	private void fillRepairerDetails()
	{
		// A number is shown only when it is present, is not the literal text "null", and is not
		// hidden by configuration. For example, a stored value of "null" hides the phone, contact
		// and call rows.
		boolean displayPhone = (mRepairerBean.getPhoneNumber() != null) && (mRepairerBean.getPhoneNumber().compareTo("null") != 0) && !ConfigProperties.hide_repairer_phone_number;

		// set value of the layout fields
		mName.setText(mRepairerBean.getName());

		mAddress.setText(mRepairerBean.getAddress());
		// This runs after defineListeners, and the order matters. Setting a click listener makes a
		// view clickable, so if this ran earlier, its false value for a submitted claim would be
		// undone.
		mNewOneButton.setClickable(mIsClaimSubmitted ? false : true);

		mPhone.setText(mRepairerBean.getPhoneNumber());

		// manage visibility
		mPhoneGroup.setVisibility(displayPhone ? View.VISIBLE : View.GONE);
		mLastSeparator.setVisibility(displayPhone ? View.VISIBLE : View.GONE);
		mAddContactGroup.setVisibility(displayPhone ? View.VISIBLE : View.GONE);
		mCallGroup.setVisibility(displayPhone ? View.VISIBLE : View.GONE);
		// The route row depends only on configuration, not on whether a phone is shown.
		mRouteGroup.setVisibility(ConfigProperties.enable_routes_in_maps ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.repairer_details_activity);

		/* Manage button controls */

		mName = (TextView) findViewById(R.id.repairer_details_name_edit);
		mAddress = (TextView) findViewById(R.id.repairer_details_address_edit);

		mPhone = (TextView) findViewById(R.id.repairer_details_phone_edit);

		mNewOneButton = findViewById(R.id.repairer_details_new_one);
		mAddContactButton = findViewById(R.id.repairer_details_add_contact);

		mCallButton = findViewById(R.id.repairer_details_call);

		mLastSeparator = findViewById(R.id.repairer_details_phone_separator);
		mAddContactGroup = findViewById(R.id.repairer_details_add_contact_group);
		mCallGroup = findViewById(R.id.repairer_details_call_group);
		mPhoneGroup = findViewById(R.id.repairer_details_phone);
		
		mRouteGroup = findViewById(R.id.repairer_details_view_route_group);
		mRouteButton= findViewById(R.id.repairer_details_view_route);
		
	

		if ((getIntent() != null) && (getIntent().getExtras() != null))
		{
			Bundle extras = getIntent().getExtras();

			// Retrieve the claim status
			mIsClaimSubmitted = extras.getBoolean("repairerSubmitted");

			// Missing int keys read as 0, while mRepairerPosition stays -1 unless a valid position
			// is found below.
			mRepairerFrom = extras.getInt("repairerFrom");
			mRepairerType = extras.getInt("repairerType");
			if (extras.containsKey("repairerPosition"))
			{
				int position = extras.getInt("repairerPosition");
				List<RepairerBean> list = PoiDao.getRepairersSubList(mRepairerType);
				// With no list or an out-of-range position, nothing is filled and no button
				// listeners are attached here, so the layout shows without repairer data.
				if ((list != null) && (position >= 0) && (position < list.size()) && (list.size() > 0))
				{
					mRepairerBean = list.get(position);
					mRepairerPosition = position;
					defineListeners();
					fillRepairerDetails();
				}

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back-key event writes the result, and super then handles the key.
		// setResult has to run before the activity finishes for the caller to receive it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			writeResult();

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Write the result in the intent
	 */
	private void writeResult()
	{
		Bundle extras = new Bundle();

		// The class named here does not route the result; it goes to whichever activity started
		// this one for a result, which RepairerMapActivity does with request code 6.
		Intent intent = new Intent(this, RepairerMapActivity.class);

		extras.putInt("repairerType", mRepairerType);
		// This is -1 when onCreate found no valid position.
		extras.putInt("repairerPosition", mRepairerPosition);
		extras.putInt("repairerFrom", mRepairerFrom);
		intent.putExtras(extras);

		setResult(RESULT_OK, intent);
	}

	public void addContact()
	{
		Intent mIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);

		// Builds an insert-or-edit contact intent whose name, phone and postal extras let the
		// contacts app prefill the entry.
		mIntent.setType("vnd.android.cursor.item/contact");
		mIntent.putExtra("name", mRepairerBean.getName());
		mIntent.putExtra("phone", mRepairerBean.getPhoneNumber());
		// The postal extra joins address and city with a comma, so "A" and "B" become "A, B".
		mIntent.putExtra("postal", String.format("%s, %s", mRepairerBean.getAddress(), mRepairerBean.getCity()));

		startActivity(mIntent);
	}
}
