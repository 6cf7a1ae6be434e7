package com.dalnetix.android.smartclaims.app.beans;

import android.graphics.drawable.Drawable;

/**
 * One banner image with the optional link opened when it is tapped. Both fields start null.
 */
public class BannerItem {
	private Drawable mDrawable;
	private String mUrl;

	public Drawable getDrawable() {
		return mDrawable;
	}
	public void setDrawable(Drawable value) {
		mDrawable = value;
	}
	/**
	 * An external URL, a local file path, or null when the banner has no link.
	 */
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String value) {
		// The value is stored as given, null included. Nothing here decides whether it is a URL or
		// a path.
		mUrl = value;
	}
}
