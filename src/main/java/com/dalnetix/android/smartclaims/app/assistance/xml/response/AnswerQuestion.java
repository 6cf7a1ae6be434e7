/*
 * Holds one answer label and renders it as a TextAnswer element. addLanguage replaces the label,
 * and getXML reads the language code from the default-language property on each call.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.response;

import com.dalnetix.android.smartclaims.app.assistance.base.PropertiesHolder;

public class AnswerQuestion {
	private String mLanguages;

	public String getLanguage() {
		return mLanguages;
	}

	public void addLanguage(String lg) {
		mLanguages = lg;
	}

	public String getXML() {
		String mLgCod = "<LanguageCode>"
				+ PropertiesHolder.getInstance().getmProperties()
						.getProperty("proxymobile.language.default")
				+ "</LanguageCode>";

		String mMessage = "<Message>" + mLanguages + "</Message>";

		return "<TextAnswer><Text>" + mLgCod + mMessage
				+ "</Text></TextAnswer>";
	}
}
