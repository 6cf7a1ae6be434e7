/*
 * Holds one question text and renders it as a TextQuestion element tagged with the app-wide
 * language code; addLanguage replaces the text rather than adding another.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.response;

import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;

public class TextQuestion {
	private String mLanguages;

	
	public String getLanguage() {
		return mLanguages;
	}



	public void addLanguage(String lg) {
		mLanguages = lg;
	}

	public String getXML() {
		String mLgCod = "<LanguageCode>"
				+ SmartClaimsApplication.language_code + "</LanguageCode>";
		
		String mMessage = "<Message>" + mLanguages + "</Message>";

		return "<TextQuestion><Text>" + mLgCod + mMessage + "</Text></TextQuestion>";
	}
}
