/*
 * Extends DefaultActionNotify with the stored profile's first name, last name and mobile phone.
 * The profile is read once in the constructor, so the getters return that snapshot and need a
 * profile to have existed then.
 */
package com.dalnetix.android.smartclaims.app.assistance;

import com.dalnetix.android.smartclaims.app.assistance.xml.utility.DefaultActionNotify;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;

public class ProfileActionNotify extends DefaultActionNotify {
	ProfileDbBean mProfile = null;
	
	public ProfileActionNotify() {
		super();
		mProfile = ProfileDao.getProfile();
	}
	
	public String getProfileFirstName() {
		return mProfile.getFirstName();
	}

	public String getProfileSurName() {
		return mProfile.getLastName();
	}
	
	public String getPhoneNumber() {
        return mProfile.getMobilePhone();
	}
}
