/*
 * Checks that CustomContactsActivity builds one row for each line of Custom_contacts.txt, and that
 * a tap either starts a dial intent or opens another CustomContactsActivity for the nested list
 * that the line names. The nested screen is built from the intent the first screen starts, so its
 * title and rows come from what that intent carries.
 */
package com.dalnetix.android.smartclaims.app.support.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Custom_contacts.txt lines dial their number or open the nested list they name. */
@RunWith(RobolectricTestRunner.class)
public class CustomContactsActivityTest {

	@Test
	public void linesDialOrOpenTheirNestedList() {
		Application app = RuntimeEnvironment.getApplication();
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		// The screen is built from the intent that goTocustomContacts starts, so it gets the same
		// extras as it would in the app.
		home.goTocustomContacts(null);
		CustomContactsActivity contacts = Robolectric
				.buildActivity(CustomContactsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

		ViewGroup rows = (ViewGroup) contacts.findViewById(R.id.container);
		// The top-level list has three lines; row 0 dials and row 2 opens a nested list.
		assertEquals(3, rows.getChildCount());
		View roadside = rows.getChildAt(0);
		assertEquals("Roadside assistance", ((TextView) roadside.findViewById(R.id.text)).getText().toString());
		roadside.findViewById(R.id.cell).performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// A dialling row starts ACTION_DIAL with a tel: URI and the number taken from its line.
		assertEquals("tel:707200200", dial.getDataString());

		View regional = rows.getChildAt(2);
		// A row that opens a list has its icon hidden but still holding its space, shows a chevron
		// and has no separator.
		assertEquals(View.INVISIBLE, regional.findViewById(R.id.icon).getVisibility());
		assertEquals(View.VISIBLE, regional.findViewById(R.id.chevron).getVisibility());
		assertEquals(View.GONE, regional.findViewById(R.id.separator).getVisibility());
		regional.findViewById(R.id.cell).performClick();
		Intent nested = shadowOf(app).getNextStartedActivity();
		// The nested screen is the same activity class, and the intent from the tapped row decides
		// which list it shows.
		CustomContactsActivity offices = Robolectric.buildActivity(CustomContactsActivity.class, nested).setup().get();

		assertEquals("Regional offices", ((TextView) offices.findViewById(R.id.title)).getText().toString());
		ViewGroup officeRows = (ViewGroup) offices.findViewById(R.id.container);
		assertEquals(2, officeRows.getChildCount());
		officeRows.getChildAt(1).findViewById(R.id.cell).performClick();
		// The second office row dials its own number, so rows in a nested list work the same way
		// as top-level ones.
		assertEquals("tel:223000002", shadowOf(app).getNextStartedActivity().getDataString());
	}
}
