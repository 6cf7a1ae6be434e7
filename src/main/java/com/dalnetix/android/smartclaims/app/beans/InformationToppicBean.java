package com.dalnetix.android.smartclaims.app.beans;

/**
 * A plain holder for a topic's title, information URL string and icon URI string. All three start
 * null and change only through their setters, with no id or validation.
 */
public class InformationToppicBean {
	private String mTitle;
	private String mToppicInformationURL;
	private String mIconURI;
	
	public String getTitle() {
		return mTitle;
	}
	public String getToppicInformationURL() {
		return mToppicInformationURL;
	}
	public void setTitle(String value) {
		mTitle  = value;
	}
	public void setToppicInformationURL(String value) {
		mToppicInformationURL = value;
	}
	public String getIconURI() {
		return mIconURI;
	}
	public void setIconURI(String value) {
		mIconURI = value;
	}
}
