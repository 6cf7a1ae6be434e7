/*
 * Builds the service-center contact list from serviceCenters.csv in the contacts content folder
 * and serves it with service-center titles and search-result text. The first constructor call runs
 * initializeList, which turns each row into a ContactBean and caches the list in a static field
 * shared by all later instances. No sort is applied, so contacts stay in file order.
 * getSearchResultText picks its message from the number of filtered contacts.
 */
package com.dalnetix.android.smartclaims.app.contacts.providers;

import android.content.Context;
import android.content.res.Resources;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.contacts.ContactBean;
import com.dalnetix.android.smartclaims.app.contacts.ContactProvider;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Contact provider implementation for "Service centers" screens
 *
 */
public class CentersContactProvider extends ContactProvider implements SmartClaimsConstants
{
    /** static instance to be shared between all ".Providers.CentersContactProvider" instances */
    private static List<ContactBean> staticList;

    public CentersContactProvider(Context context)
    {
        super(context);

        // The CSV is read only while staticList is still null. Calling initializeList afterwards
        // replaces the cache, but providers built earlier were given the old list.
        if (staticList == null)
        {
            initializeList();
        }

        setAllContacts(staticList);
    }

    /**
     * Public so the list can be rebuilt on demand; staticList is assigned only after every row has
     * been converted.
     */
    public static void initializeList()
    {
        List<ContactBean> contacts = new ArrayList<ContactBean>();

         /* * * * * * * * * * * * * * * * * * * * * * * * * *
         * LOAD CSV FILE INTO A LIST
		 * * * * * * * * * * * * * * * * * * * * * * * * * */
        List<String[]> data = ContentFiles.loadCSV(ContentFiles.ContentDir.CONTACTS, "serviceCenters.csv",11);


         /* * * * * * * * * * * * * * * * * * * * * * * * * *
         * BUILD CONTACTS LIST
		 * * * * * * * * * * * * * * * * * * * * * * * * * */
        for (String[] values : data)
        {
            ContactBean bean = new ContactBean();

            try
            {
                // Replacing commas with dots lets "9,19" parse as 9.19. A parse failure or a
                // missing column on either coordinate resets both to 0.
                bean.setLatitude(Double.valueOf(values[1].replaceAll(",",".")));
                bean.setLongitude(Double.valueOf(values[2].replaceAll(",",".")));

            }
            catch (Exception e)
            {
                bean.setLatitude(0D);
                bean.setLongitude(0D);
            }

            // Read outside the try, these need each row to have at least 11 entries, indexes 0 to
            // 10, or the loop throws.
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

        staticList = contacts;
    }


    @Override public int getMapScreenTitleId()		{ return R.string.service_centers; }
    @Override public int getListScreenTitleId()		{ return R.string.service_centers; }
    @Override public int getDetailsScreenTitleId()	{ return R.string.service_center_details; }

    @Override
    public String getSearchResultText()
    {
        Resources res = context.getResources();
        List<ContactBean> contacts = getFilteredContacts();

        // A null or empty list yields the none-found text, a single match the singular text, and
        // more matches format x_service_centers_found with the count, for example 5.
        if (contacts != null && contacts.size() >= 1)
        {
            return contacts.size() == 1 ? res.getString(R.string.one_service_center_found) :
                    MessageFormat.format(res.getString(R.string.x_service_centers_found), contacts.size());
        }
        else
        {
            return res.getString(R.string.no_service_centers_found);
        }
    }
}
