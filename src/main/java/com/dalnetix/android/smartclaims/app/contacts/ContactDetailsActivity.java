/*
 * Shows the details of the contact that the shared ContactLauncher provider holds as selected, and
 * closes itself when there is no provider or no selection. create() inflates one row per entry
 * returned by the provider, and a row can carry a mail, phone or map action started by clicking
 * its cell. The route button is wired only when routes are enabled and the contact has a non-zero
 * coordinate; otherwise its layout is hidden.
 */
package com.dalnetix.android.smartclaims.app.contacts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.LocationUtil;

import java.util.List;

public class ContactDetailsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.contact_details_activity);

		ContactProvider provider = ContactLauncher.getContactProvider();

		// Both checks are needed because create() reads the selected contact without testing it
		// again.
		if (provider != null && provider.getSelectedContact() != null) {
			create();
		} else {
			finish();
		}
	}

	public void create() {
		
		final ContactBean contact = ContactLauncher.getContactProvider().getSelectedContact();

		((TextView) findViewById(R.id.title)).setText(ContactLauncher.getContactProvider().getDetailsScreenTitleId());
		((TextView) findViewById(R.id.section_title)).setText(contact.getName());

		View lastSeparator = null;

		List<List<String>> info = ContactLauncher.getContactProvider().getDetailsInfo(contact);

		// Each entry is a string list: index 0 is a string resource id written as decimal text and
		// used as the title, index 1 is the shown value, and an optional index 2 names the action.
		for (List<String> data : info) {

			LinearLayout fieldLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.contact_details_field, null);

			((TextView) fieldLayout.findViewById(R.id.title)).setText(Integer.valueOf(data.get(0)).intValue());
			((TextView) fieldLayout.findViewById(R.id.value)).setText(data.get(1));

			((LinearLayout) findViewById(R.id.details_section)).addView(fieldLayout);

			// Keeps only the separator of the most recently added row, so that after the loop the
			// last row's separator can be hidden.
			lastSeparator = fieldLayout.findViewById(R.id.separator);

			if (data.size() > 2) {

				View cell = fieldLayout.findViewById(R.id.cell);
				ImageView icon = (ImageView) fieldLayout.findViewById(R.id.icon);

				String action = data.get(2);

				// An action name other than mail, tel or map gets no icon change and no click
				// listener.
				if ("mail".equals(action)) {

					icon.setVisibility(View.VISIBLE);
					icon.setImageResource(R.drawable.icon_tips_web);

					cell.setClickable(true);

					cell.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:" + contact.getEmail()));

							intent.putExtra(Intent.EXTRA_EMAIL, new String[] { contact.getEmail() });
							intent.setType("text/plain");

							startActivity(intent);
						}

					});

				} else if ("tel".equals(action)) {

					icon.setVisibility(View.VISIBLE);
					icon.setImageResource(R.drawable.phone_w);

					cell.setClickable(true);

					cell.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getPhoneNumber())));
						}
					});

				} else if ("map".equals(action)) {

					icon.setVisibility(View.VISIBLE);
					icon.setImageResource(R.drawable.map_axa);

					cell.setClickable(true);

					cell.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Selects the contact again before opening the map, so the shared
							// provider holds it; CLEAR_TOP closes the activities above an existing
							// map activity in the task.
							ContactLauncher.getContactProvider().setSelectedContact(contact);
							Intent i = new Intent(ContactDetailsActivity.this, ContactMapActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
					});
				}
			}
		}

		if (lastSeparator != null) {
			lastSeparator.setVisibility(View.GONE);
		}
		
		// the route is only offered when enabled and the contact has a location
		if (ConfigProperties.enable_routes_in_maps && (contact.getLatitude()!=0 || contact.getLongitude() != 0))
		{
			final View.OnClickListener listener = new View.OnClickListener() 
			{			
				@Override
				public void onClick(View v) 
				{
					LocationUtil.showRoute(ContactDetailsActivity.this, contact.getLatitude(), contact.getLongitude());
				}
			};
			findViewById(R.id.view_route).setOnClickListener(listener);
		}
		else
		{
			// When routes are disabled or both coordinates are exactly 0, the whole route layout
			// is hidden, not just left without a listener.
			findViewById(R.id.view_route_layout).setVisibility(View.GONE);
		}
	}
}
