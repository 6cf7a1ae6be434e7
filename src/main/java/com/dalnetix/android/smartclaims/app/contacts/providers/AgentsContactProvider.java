/*
 * Builds the agent contact list from the agentContacts.csv content file and serves it with agent
 * titles and search-result text. The first constructor call runs initializeList, which turns each
 * CSV row into a ContactBean, sorts the beans and stores them in a static field. Every later
 * instance reuses that same list rather than reading the file again. getSearchResultText picks its
 * message from how many contacts are left after filtering.
 */
package com.dalnetix.android.smartclaims.app.contacts.providers;

import android.content.Context;
import android.content.res.Resources;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.contacts.ContactBean;
import com.dalnetix.android.smartclaims.app.contacts.ContactBeanComparator;
import com.dalnetix.android.smartclaims.app.contacts.ContactProvider;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contact provider implementation for "Agents" screens
 *
 */
public class AgentsContactProvider extends ContactProvider implements SmartClaimsConstants
{
	/** static instance to be shared between all ".Providers.AgentsContactProvider" instances */
	private static List<ContactBean> staticList;

	public AgentsContactProvider(Context context)
	{
		super(context);

		// The null check makes the CSV load happen once per process. Calling initializeList
		// directly swaps in a new list, but providers built earlier were already handed the
		// previous one.
		if (staticList == null)
		{
			initializeList();
		}

		setAllContacts(staticList);
	}

	/**
	 * Public so the list can be rebuilt from the file; staticList is only assigned once parsing
	 * and sorting have finished.
	 */
	public static void initializeList()
	{
		List<ContactBean> contacts = new ArrayList<ContactBean>();

        /* * * * * * * * * * * * * * * * * * * * * * * * * *
		 * LOAD CSV FILE INTO A LIST
		 * * * * * * * * * * * * * * * * * * * * * * * * * */
		List<String[]> data = ContentFiles.loadCSV(ContentFiles.ContentDir.CONTACTS, "agentContacts.csv",11);


        /* * * * * * * * * * * * * * * * * * * * * * * * * *
		 * BUILD CONTACTS LIST
		 * * * * * * * * * * * * * * * * * * * * * * * * * */
		for (String[] values : data)
		{
			ContactBean bean = new ContactBean();

			try
			{
				// Commas become dots so a decimal-comma value such as "45,07" parses as 45.07. A
				// failure on either coordinate, including a missing column, sets both to 0, so a
				// row never keeps just one parsed coordinate.
				bean.setLatitude(Double.valueOf(values[1].replaceAll(",",".")));
				bean.setLongitude(Double.valueOf(values[2].replaceAll(",",".")));
			}
			catch (Exception e)
			{
				bean.setLatitude(0D);
				bean.setLongitude(0D);
			}

			// These reads sit outside the try, so each row must hold at least 11 entries (indexes
			// 0 to 10) or the loop throws.
			bean.setId(values[0]);
            bean.setName(values[3]);
            bean.setAddress(values[4]);
            bean.setCity(values[5]);
            bean.setPhoneNumber(values[6]);
            bean.setEmail(values[7]);
			bean.setZipCode(values[8]);
            bean.setProvince(values[9]);
            bean.setNotes(values[10]);

			contacts.add(bean);
		}

        /* * * * * * * * * * * * * * * * * * * * * * * * * *
		 * ORDER CONTACTS LIST ACCORDING TO NAME
		 * * * * * * * * * * * * * * * * * * * * * * * * * */
		Collections.sort(contacts, new ContactBeanComparator());

		staticList = contacts;
	}
	
	
	@Override public int getMapScreenTitleId()		{ return R.string.agents; }
	@Override public int getListScreenTitleId()		{ return R.string.agents; }
	@Override public int getDetailsScreenTitleId()	{ return R.string.agent_details; }
    @Override
    public String getSearchResultText()
    {
        Resources res = context.getResources();
        List<ContactBean> contacts = getFilteredContacts();

        // A null or empty filtered list gives the no-agents text and exactly one match gives the
        // singular text. Otherwise the count fills the MessageFormat placeholder, so 3 matches
        // format x_agents_found with 3.
        if (contacts != null && contacts.size() >= 1)
        {
            return contacts.size() == 1 ? res.getString(R.string.one_agent_found) :
                    MessageFormat.format(res.getString(R.string.x_agents_found), contacts.size());
        }
        else
        {
            return res.getString(R.string.no_agents_found);
        }
    }


}
