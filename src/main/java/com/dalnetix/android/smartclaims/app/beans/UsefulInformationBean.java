package com.dalnetix.android.smartclaims.app.beans;

/**
 * The content of one useful information directory: its path and the title, url and icon of each
 * slot, split into sections of equal size.
 */
public class UsefulInformationBean {
	private final String mPathInfo;
	/**
	 * Titles, urls and icons are parallel: index i of each describes the same slot. They start as
	 * empty arrays, never null.
	 */
	private String[] mTitles = new String[0];
	private String[] mUrls = new String[0];
	private String[] mIcons = new String[0];
	private int mNumbersOfSections = 1;
	private int mRessourceTitle;

	/**
	 * @param pathInfo
	 *            The directory the index was read from, used to resolve relative urls and icons.
	 */
	public UsefulInformationBean(String pathInfo) {
		mPathInfo = pathInfo;
	}

	public String getPathInfo() {
		return mPathInfo;
	}
	public String[] getTitles() {
		return mTitles;
	}
	public void setTitles(String[] value) {
		mTitles = value;
	}
	public String[] getUrls() {
		return mUrls;
	}
	public void setUrls(String[] value) {
		mUrls = value;
	}
	public String[] getIcons() {
		return mIcons;
	}
	public void setIcons(String[] value) {
		mIcons = value;
	}
	public int getNumbersOfSections() {
		return mNumbersOfSections;
	}
	public void setNumbersOfSections(int value) {
		mNumbersOfSections = value;
	}
	/**
	 * The string resource id of the page title.
	 */
	public int getRessourceTitle() {
		return mRessourceTitle;
	}
	public void setRessourceTitle(int value) {
		mRessourceTitle = value;
	}
	/**
	 * The number of slots in each section.
	 */
	public int getSections() {
		// This is integer division: 10 titles in 3 sections give 3 slots each. mNumbersOfSections
		// must not be 0, or ArithmeticException is thrown.
		return mTitles.length / mNumbersOfSections;
	}
}
