/*
 * Carries Google Places search settings from a caller to GooglePlacesMapActivity inside an Intent.
 * The caller fills an instance through the setters and calls getIntent, and the started activity
 * rebuilds an instance with getParams, which reads the same EXTRA keys. Language and place type
 * are turned into string codes when they are set, so the stored values and the extras are strings,
 * not enums.
 */
package com.dalnetix.android.smartclaims.app.places.util;

import android.content.Context;
import android.content.Intent;

import com.dalnetix.android.smartclaims.app.places.GooglePlacesMapActivity;

public class GooglePlacesParams {

	/**
	 * getIntent and getParams share these keys; changing one of them breaks the round trip for
	 * that value.
	 */
	public static final String EXTRA_KEYWORD = "KEYWORD";
	public static final String EXTRA_NAME = "NAME";
	public static final String EXTRA_LANGUAGE = "LANGUAGE";
	public static final String EXTRA_PLACETYPE = "PLACETYPE";
	public static final String EXTRA_TITLE = "TITLE";
	public static final String EXTRA_ICON = "ICON";

	private String keyword;
	private String name;
	private String language;
	private String placeType;

	private int title;
	private int icon;

	public Intent getIntent(Context context) {
		Intent i = new Intent(context, GooglePlacesMapActivity.class);
		i.putExtra(EXTRA_KEYWORD, keyword);
		i.putExtra(EXTRA_NAME, name);
		i.putExtra(EXTRA_LANGUAGE, language);
		i.putExtra(EXTRA_PLACETYPE, placeType);
		i.putExtra(EXTRA_TITLE, title);
		i.putExtra(EXTRA_ICON, icon);
		return i;
	}

	/**
	 * Expects the Intent to carry an extras Bundle. A key that is absent yields null for the
	 * string fields and 0 for title and icon, which are Bundle's defaults.
	 */
	public static GooglePlacesParams getParams(Intent i) {
		GooglePlacesParams params = new GooglePlacesParams();
		params.keyword = i.getExtras().getString(EXTRA_KEYWORD);
		params.name = i.getExtras().getString(EXTRA_NAME);
		params.language = i.getExtras().getString(EXTRA_LANGUAGE);
		params.placeType = i.getExtras().getString(EXTRA_PLACETYPE);
		params.title = i.getExtras().getInt(EXTRA_TITLE);
		params.icon = i.getExtras().getInt(EXTRA_ICON);
		return params;
	}

	/**
	 * Stores the converted code, not the enum; a null language stores "en".
	 */
	public void setLanguage(GooglePlacesLanguage.Language language) {
		this.language = GooglePlacesLanguage.getLanguageCode(language);
	}

	public String getLanguage() {
		return language;
	}

	public void setPlaceType(GooglePlacesTypes.PlaceTypes placeType) {
		this.placeType = GooglePlacesTypes.getPlaceType(placeType);
	}

	public String getPlaceType() {
		return placeType;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setTitle(int id) {
		this.title = id;
	}

	public int getTitle() {
		return title;
	}

	public void setIcon(int id) {
		this.icon = id;
	}

	public int getIcon() {
		return icon;
	}

}
