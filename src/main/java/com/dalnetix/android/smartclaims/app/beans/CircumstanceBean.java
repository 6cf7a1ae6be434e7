/*
 * Holds one circumstance as an image resource id and a description. The no-arg constructor leaves
 * the description null and the id -1, the same -1 that ClaimDbBean returns when it holds no
 * circumstance.
 */
package com.dalnetix.android.smartclaims.app.beans;

public class CircumstanceBean {
	
	private String mDescription = null;
	private int mImageResId = -1;

	public CircumstanceBean() {
	}

	public CircumstanceBean(int imageResId, String description) {
		mImageResId = imageResId;
		mDescription = description;
	}

	public String getDescription() {
		return mDescription;
	}

	public int getImageId() {
		return mImageResId;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setImage(int imageRessource) {
		mImageResId = imageRessource;
	}

}
