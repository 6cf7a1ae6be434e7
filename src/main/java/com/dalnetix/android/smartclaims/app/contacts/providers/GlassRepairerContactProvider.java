/*
 * Builds the glass-repairer contact list from glassRepairer.csv in the repairer content folder and
 * serves it with repairer titles and search-result text. The first constructor call loads the rows
 * into ContactBeans through initializeList and caches them in a static field. All later instances
 * share that list without rereading the file. Contacts keep file order because no sort is applied.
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

public class GlassRepairerContactProvider extends ContactProvider implements SmartClaimsConstants {

    /** static instance to be shared between all ".Providers.GlassRepairerContactProvider" instances */
    private static List<ContactBean> staticList;

    public GlassRepairerContactProvider(Context context) {
        super(context);

        // The CSV is loaded only while staticList is null. A later direct call to initializeList
        // replaces the cache without updating providers already built.
        if (staticList == null)
        {
            initializeList();
        }

        setAllContacts(staticList);
    }
    /**
     * staticList is assigned only after the whole file has been converted, so the reference
     * changes in a single step.
     */
    public static void initializeList()
    {
        List<ContactBean> contacts = new ArrayList<ContactBean>();

        /* * * * * * * * * * * * * * * * * * * * * * * * * *
		 * LOAD CSV FILE INTO A LIST
		 * * * * * * * * * * * * * * * * * * * * * * * * * */
        List<String[]> data = ContentFiles.loadCSV(ContentFiles.ContentDir.REPAIRER, "glassRepairer.csv",11);


        /* * * * * * * * * * * * * * * * * * * * * * * * * *
		 * BUILD CONTACTS LIST
		 * * * * * * * * * * * * * * * * * * * * * * * * * */
        for (String[] values : data)
        {
            ContactBean bean = new ContactBean();

            try
            {
                // Commas are swapped for dots so "41,90" parses as 41.90. Any failure on either
                // value, including a missing column, puts both coordinates at 0.
                bean.setLatitude(Double.valueOf(values[1].replaceAll(",",".")));
                bean.setLongitude(Double.valueOf(values[2].replaceAll(",",".")));

            }
            catch (Exception e)
            {
                bean.setLatitude(0D);
                bean.setLongitude(0D);
            }

            // Outside the try, these reads need at least 11 entries per row (indexes 0 to 10),
            // otherwise the loop throws.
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

    /**
     * Uses the same title resources as RepairerContactProvider.
     */
    @Override public int getMapScreenTitleId()		{ return R.string.motor_damage_suppliers; }
    @Override public int getListScreenTitleId()		{ return R.string.motor_damage_suppliers; }
    @Override public int getDetailsScreenTitleId()	{ return R.string.agent_details; }

    @Override
    public String getSearchResultText()
    {
        Resources res = context.getResources();
        List<ContactBean> contacts = getFilteredContacts();

        // A null or empty list returns no_repairers_found and one match returns
        // one_repairer_found. More matches format x_repairers_found with the count, so 4 matches
        // give it the number 4.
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
