/*
 * Static factories that turn properties, device data and user answers into the AppInfo, KyrosInfo
 * and UserInfo objects. Each factory catches the exception from the validating constructor, prints
 * its stack trace and returns null, so callers must check the result for null. createKyrosInfo
 * builds a one-language grid and a one-language case list under the default language code read
 * from PropertiesHolder, and wraps them in an XmlDisplay. For eCall incidents it also switches the
 * shared Resources locale while it gathers the case fields, then restores it.
 */
package com.dalnetix.android.smartclaims.app.assistance.webservice.kyros;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.util.DisplayMetrics;

import com.dalnetix.android.smartclaims.app.assistance.base.PropertiesHolder;
import com.dalnetix.android.smartclaims.app.assistance.user.IUserAdapter;
import com.dalnetix.android.smartclaims.app.assistance.util.Utils;
import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.util.MultiXmlCase;
import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.util.MultiXmlGrid;
import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.util.XmlCase;
import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.util.XmlDisplay;
import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.util.XmlGrid;
import com.dalnetix.android.smartclaims.app.assistance.xml.response.ResponseQuestions;

import java.util.Locale;
import java.util.Properties;

public class InfoHelper {

	/**
	 * Any of the four property keys missing makes getProperty return null, which the AppInfo
	 * constructor rejects, so the method returns null.
	 */
	public static AppInfo createAppInfo(Context context, Properties _props) {
		AppInfo mAppInfo;

		String _versionName = Utils.getCodeVersionApp(context);
		try {
			mAppInfo = new AppInfo( _props.getProperty("kyros.app.identifier"),
					_props.getProperty("kyros.app.name"),
					_versionName,
					_props.getProperty("kyros.app.version"),
					_props.getProperty("kyros.app.countryname"),
					Utils.getIMEINumber(context));
		} catch (AppInfo.AppInfoException e) {
			e.printStackTrace();
			mAppInfo = null;
		}
		return mAppInfo;
	}

	/**
	 * resource is a string resource id; its text becomes grid column 07. mResponseQuestions is
	 * read only outside the eCall branch, so for eCall it is never dereferenced.
	 */
	public static KyrosInfo createKyrosInfo(IUserAdapter userAdapter, String incidentType, Context context,
			int resource, ResponseQuestions mResponseQuestions, String xmlResponseQuestion) {
		XmlDisplay mDisplay;
		KyrosInfo mKyrosInfo;

		XmlGrid xmlGrid;
		MultiXmlGrid multiXmlGrid;
		MultiXmlCase multiXmlCase;

		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// Saves the current locale so that it can be restored once the case fields have been
		// built.
		Locale backup = conf.locale;

		multiXmlGrid = new MultiXmlGrid();
		multiXmlCase = new MultiXmlCase();

		// This one code labels the grid, the case list and the getXMLCase call. If the property is
		// missing it is null, which new Locale rejects with a NullPointerException in the eCall
		// branch.
		String code = PropertiesHolder.getInstance().getmProperties()
				.getProperty("proxymobile.language.default");
		res.updateConfiguration(conf, dm);
		// The column 07 text is resolved before any locale switch, so it is in the device's
		// current language and not in the language of the code.
		xmlGrid = new XmlGrid(
				code, // language code
				userAdapter.getColumn02(), // column02 phone number
				userAdapter.getColumn03(), // column03 name
				userAdapter.getColumn04(), // column04 lastname
				userAdapter.getColumn05(), // column05 identifier
				context.getString(resource), // column07 type of incident
				userAdapter.getColumn08(), // column08 date
				userAdapter.getColumn09(), // column09 important info
				userAdapter.getColumn10()  // column10 additional info
		);
		multiXmlGrid.addLanguage(xmlGrid);

		// With the constant on the left, a null incidentType takes the else branch instead of
		// throwing. The KyrosInfo constructor then rejects it, and the method returns null.
		if (KyrosInfo.INCIDENT_TYPE_ECALL.equals(incidentType)) {
			// case fields are built with the default language's resources
			conf.locale = new Locale(code);
			// Resources are shared with the rest of the app, so until the restore below, any
			// string lookup resolves in the default language.
			res.updateConfiguration(conf, dm);
			multiXmlCase.addLanguage( new XmlCase(code, userAdapter.getCaseFields(code)));

		} else {
			multiXmlCase.addLanguage( new XmlCase(code, mResponseQuestions.getCaseFields()));
		}
		// Runs after both branches, so the device locale is restored whichever kind of incident
		// was handled.
		conf.locale = backup;
		res.updateConfiguration(conf, dm);

		mDisplay = new XmlDisplay(multiXmlGrid, multiXmlCase);

		try {
			// A null from getXMLCase makes the constructor throw "XmlCase is null", and the method
			// returns null.
			mKyrosInfo = new KyrosInfo(incidentType, mDisplay, 
					userAdapter.getXMLCase(xmlResponseQuestion, code));
		} catch (KyrosInfo.KyrosInfoException e) {
			e.printStackTrace();
			mKyrosInfo = null;
		}
		return mKyrosInfo;
	}

	/**
	 * Only the device id is validated, and location may be null.
	 */
	public static UserInfo createuserInfo(String KyrosDeviceId, Location location) {
		UserInfo mUserInfo;
		try {
			mUserInfo = new UserInfo(KyrosDeviceId, location);
		} catch (UserInfo.UserInfoException e) {
			e.printStackTrace();
			mUserInfo = null;
		}
		return mUserInfo;
	}
}
