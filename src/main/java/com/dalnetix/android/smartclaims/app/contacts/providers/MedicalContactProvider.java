/*
 * Builds the medical-provider list from medicalContacts.csv, whose rows carry a speciality column
 * that the other contact files lack. The first constructor call creates MedicalContactBeans
 * through initializeList and caches them in a static field shared by all later instances. The
 * overrides cast each contact back to MedicalContactBean so the speciality can appear in
 * filtering, list lines, map bubbles and the details screen.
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
 * Contact provider implementation for Medical Contacts screens
 *
 */
public class MedicalContactProvider extends ContactProvider implements SmartClaimsConstants {

    /** static instance to be shared between all ".Providers.MedicalContactProvider" instances */
    private static List<ContactBean> staticList;

    public MedicalContactProvider(Context context)
    {
        super(context);

        // Loads the CSV only while staticList is null. Calling initializeList later replaces the
        // cache, but providers built earlier keep the list they were handed.
        if (staticList == null)
        {
            initializeList();


        }

        setAllContacts(staticList);
    }
    public static void initializeList()
    {
        List<ContactBean> contacts = new ArrayList<ContactBean>();

        /* * * * * * * * * * * * * * * * * * * * * * * * * *
		 * LOAD CSV FILE INTO A LIST
		 * * * * * * * * * * * * * * * * * * * * * * * * * */
        List<String[]> data = ContentFiles.loadCSV(ContentFiles.ContentDir.CONTACTS, "medicalContacts.csv", 12);


        /* * * * * * * * * * * * * * * * * * * * * * * * * *
		 * BUILD MEDICAL CONTACTS LIST
		 * * * * * * * * * * * * * * * * * * * * * * * * * */
        for (String[] values : data)
        {
            MedicalContactBean bean = new MedicalContactBean();

            try
            {
                // Commas become dots so "45,46" parses as 45.46. A failure on either coordinate,
                // including a missing column, leaves both at 0.
                bean.setLatitude(Double.valueOf(values[1].replaceAll(",", ".")));
                bean.setLongitude(Double.valueOf(values[2].replaceAll(",", ".")));
            }
            catch (Exception e)
            {
                bean.setLatitude(0D);
                bean.setLongitude(0D);
            }

            // These reads are outside the try, so each row must have at least 12 entries (indexes
            // 0 to 11) or the loop throws.
            bean.setId(values[0]);
            bean.setName(values[3]);
            bean.setAddress(values[4]);
            bean.setCity(values[5]);
            bean.setPhoneNumber(values[6]);
            bean.setEmail(values[7]);
            bean.setZipCode(values[8]);
            bean.setProvince(values[9]);
            bean.setSpeciality(values[10]);
            bean.setNotes(values[11]);

            contacts.add(bean);
        }

        staticList = contacts;
    }



    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
	 * MEDICAL CONTACTS SCREENS SPECIFIC CONFIGURATIONS
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    @Override
    public String[] valuesToFilter(ContactBean contact)
    {
        // The cast holds for contacts built by initializeList, which only creates
        // MedicalContactBean instances.
        MedicalContactBean c = (MedicalContactBean) contact;
        // Speciality is added to the filter values, so a medical provider can be matched by
        // speciality as well as by name, zip code, address or city.
        String[] filterValues = { c.getName(), c.getZipCode(),c.getAddress(),c.getCity(), c.getSpeciality() };
        return filterValues;
    }
    @Override public int getMapScreenTitleId()     { return R.string.medical_providers; }
    @Override public int getListScreenTitleId()    { return R.string.medical_providers; }
    @Override public int getDetailsScreenTitleId() { return R.string.medical_provider_details; }

    @Override
    public String getListDescription(ContactBean contact)
    {
        MedicalContactBean c = (MedicalContactBean) contact;

        // Chooses the first layout whose lead field is non-empty. With a speciality it gives
        // "Speciality\nAddress, Zip City". With only an address it gives "Address\nZip City". With
        // neither it falls back to the province alone.
        return notEmpty(c.getSpeciality()) ? String.format("%s\n%s, %s %s", c.getSpeciality(), c.getAddress(), c.getZipCode(), c.getCity()) :
                notEmpty(c.getAddress()) ? String.format("%s\n%s %s", c.getAddress(), c.getZipCode(), c.getCity()) :
                        c.getProvince();
    }

    @Override
    public String getMapBubbleDescription(ContactBean contact) {

        MedicalContactBean c = (MedicalContactBean) contact;
        // String concatenation writes a null speciality or address as the text "null".
        return c.getSpeciality() + "\n" + c.getAddress();
    }
    @Override
    public List<List<String>> getDetailsInfo(ContactBean contact)
    {
        final List<List<String>> info = new ArrayList<List<String>>();
        MedicalContactBean c = (MedicalContactBean) contact;
        // The speciality row goes in first, so the details screen lists it above every row that
        // the base provider returns.
        addDetail(info, R.string.medical_provider_speciality, c.getSpeciality());
        info.addAll(super.getDetailsInfo(contact));

        return info;
    }

    @Override
    public String getSearchResultText()
    {
        Resources res = context.getResources();
        List<ContactBean> contacts = getFilteredContacts();

        // A null or empty list gives the none-found text and one match gives the singular text.
        // More matches format x_medical_providers_found with the count, for example 2.
        if (contacts != null && contacts.size() >= 1)
        {
            return contacts.size() == 1 ? res.getString(R.string.one_medical_provider_found) :
                    MessageFormat.format(res.getString(R.string.x_medical_providers_found), contacts.size());
        }
        else
        {
            return res.getString(R.string.no_medical_providers_found);
        }
    }
}
