/*
 * Builds the repairer contact list from repairer.csv in the repairer content folder and serves it
 * with repairer titles and search-result text. The first constructor call turns each row into a
 * ContactBean through initializeList and caches the list in a static field. Every later instance
 * reuses that list without rereading the file. No sort runs, so contacts keep their file order.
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

public class RepairerContactProvider extends ContactProvider implements SmartClaimsConstants{

    /** static instance to be shared between all ".Providers.RepairerContactProvider" instances */
    private static List<ContactBean> staticList;

    public RepairerContactProvider(Context context) {
        super(context);

        // The file is read only while staticList is null. A direct call to initializeList
        // afterwards replaces the cache but not the list held by providers already built.
        if (staticList == null)
        {
            initializeList();
        }

        setAllContacts(staticList);
    }
    /**
     * staticList is assigned only once all rows have been converted.
     */
    public static void initializeList()
    {
        List<ContactBean> contacts = new ArrayList<ContactBean>();

        /* * * * * * * * * * * * * * * * * * * * * * * * * *
		 * LOAD CSV FILE INTO A LIST
		 * * * * * * * * * * * * * * * * * * * * * * * * * */
        List<String[]> data = ContentFiles.loadCSV(ContentFiles.ContentDir.REPAIRER, "repairer.csv",11);


        /* * * * * * * * * * * * * * * * * * * * * * * * * *
		 * BUILD CONTACTS LIST
		 * * * * * * * * * * * * * * * * * * * * * * * * * */
        for (String[] values : data)
        {
            ContactBean bean = new ContactBean();

            try
            {
                // Commas are replaced by dots so "44,49" parses as 44.49. A failure on either
                // value, including a missing column, sets both coordinates to 0.
                bean.setLatitude(Double.valueOf(values[1].replaceAll(",",".")));
                bean.setLongitude(Double.valueOf(values[2].replaceAll(",",".")));

            }
            catch (Exception e)
            {
                bean.setLatitude(0D);
                bean.setLongitude(0D);
            }

            // These reads are unguarded, so each row needs at least 11 entries (indexes 0 to 10)
            // or the loop throws.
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

    @Override public int getMapScreenTitleId()		{ return R.string.motor_damage_suppliers; }
    @Override public int getListScreenTitleId()		{ return R.string.motor_damage_suppliers; }
    @Override public int getDetailsScreenTitleId()	{ return R.string.agent_details; }

    @Override
    public String getSearchResultText()
    {
        Resources res = context.getResources();
        List<ContactBean> contacts = getFilteredContacts();

        // A null or empty list returns the none-found text and one match the singular text.
        // Otherwise x_repairers_found is formatted with the count, so 7 matches insert 7.
        if (contacts != null && contacts.size() >= 1)
        {
            return contacts.size() == 1 ? res.getString(R.string.one_repairer_found) :
                    MessageFormat.format(res.getString(R.string.x_repairers_found), contacts.size());
        }
        else
        {
            return res.getString(R.string.no_repairers_found);
        }
    }
}
