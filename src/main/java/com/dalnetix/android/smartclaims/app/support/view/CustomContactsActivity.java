package com.dalnetix.android.smartclaims.app.support.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.view.AXAActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity to dial some phone numbers given by a file prepared in advance
 * 
 * The file should be placed in assets/ directory and named custom_contacts.txt
 * but an intent is possible specifying another name using parameter KEY_EXTRAS_CONTACTS_FILE_NAME
 * 
 * A title for the screen can also be specified as a string within the intent extras using KEY_EXTRAS_TITLE
 */
public class CustomContactsActivity extends AXAActivity {

	private LayoutInflater inflater;

	private LinearLayout container;

	public static final String KEY_EXTRAS_CONTACTS_FILE_NAME =
			"CONTACTS_FILE_NAME";
	public static final String KEY_EXTRAS_TITLE =
			"TITLE";


	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_contacts_activity);

		this.inflater =
				(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.container =
				(LinearLayout) this.findViewById(R.id.container);
		
		// Parse title
		if (getIntent().getExtras() != null) {
			String title = getIntent().getExtras().getString(KEY_EXTRAS_TITLE);
			// A blank or whitespace-only title is ignored, so the layout's default title stays.
			if ((title != null) && (! "".equals(title.trim()))) {
				TextView titleElement = (TextView) findViewById(R.id.title);
				titleElement.setText(title);
			}
		}
		
		// Holds the last cell after the loop, so that only that cell loses its separator. If there
		// are no lines it stays null and nothing is hidden.
		ContactCell contactCell = null;
		for (final String line : this.getLines()) {
			contactCell = new ContactCell(line);
			this.container.addView(contactCell.getView(this.inflater));
		}
		// The last line display no separator
		if (contactCell != null) {
			contactCell.hideSeparator();
		}
		
	}

	/**
	 * Open the custom_contacts.txt file to get the list of contacts. One per
	 * line
	 * @return list of strings (one string per line)
	 */
	private List<String> getLines() {
		BufferedReader reader = null;
		String fileName = "custom_contacts.txt";
		if (getIntent().getExtras() != null) {
			String value = getIntent().getExtras().getString(
					KEY_EXTRAS_CONTACTS_FILE_NAME);
			if ((value != null) && (!"".equals(value.trim()))) {
				// The name is trimmed, so " a.txt " opens "a.txt". A blank extra falls back to
				// custom_contacts.txt.
				fileName = value.trim();
			}
		}
		List<String> lines = new ArrayList<String>();
		try {
			reader = new BufferedReader(
					new InputStreamReader(this.getAssets().open(
							fileName)));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		}
		catch (final IOException e1) {
			// A read failure is only logged. Any lines read before the failure are still returned.
			e1.printStackTrace();
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				}
				catch (final IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return lines;
	}
}
