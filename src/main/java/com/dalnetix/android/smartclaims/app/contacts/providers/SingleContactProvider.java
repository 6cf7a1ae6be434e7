/*
 * Wraps one given contact in a provider so screens built around a ContactProvider can show just
 * that contact. Nothing is loaded from files or cached statically, so each instance holds its own
 * single-entry list.
 */
package com.dalnetix.android.smartclaims.app.contacts.providers;

import android.content.Context;

import com.dalnetix.android.smartclaims.app.contacts.ContactBean;
import com.dalnetix.android.smartclaims.app.contacts.ContactProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact provider implementation for contact details popup
 *
 */
public class SingleContactProvider extends ContactProvider
{

    public SingleContactProvider(ContactBean contact, Context context)
    {
        super(context);

        // The list always has exactly one entry, and that entry is also marked as selected, so the
        // contact is preselected.
        List<ContactBean> contacts = new ArrayList<ContactBean>();
        contacts.add(contact);

        setAllContacts(contacts);
        setSelectedContact(contact);
    }
}
