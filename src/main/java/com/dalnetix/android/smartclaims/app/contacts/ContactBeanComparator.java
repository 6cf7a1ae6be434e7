package com.dalnetix.android.smartclaims.app.contacts;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders contacts alphabetically by name, following the rules of the default locale (accents and
 * case do not break the order).
 */
public class ContactBeanComparator implements Comparator<ContactBean> {

	/**
	 * The default locale is fixed when the comparator is created.
	 */
	private final Collator collator = Collator.getInstance();

	@Override
	public int compare(ContactBean c1, ContactBean c2) {
		// A null name throws NullPointerException.
		return collator.compare(c1.getName(), c2.getName());
	}
}
