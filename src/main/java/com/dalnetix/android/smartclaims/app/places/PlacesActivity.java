/*
 * Offers a menu of nearby-place searches. It first switches the app resources to the default
 * language. It then wires one button for each place category enabled in ConfigProperties and hides
 * the block of each disabled one. On a tap, each button's Listener fills a GooglePlacesParams with
 * its category, optional name filter and title, and starts the activity from the intent those
 * params build.
 */
package com.dalnetix.android.smartclaims.app.places;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.places.util.GooglePlacesLanguage;
import com.dalnetix.android.smartclaims.app.places.util.GooglePlacesParams;
import com.dalnetix.android.smartclaims.app.places.util.GooglePlacesTypes;

import java.util.Locale;

public class PlacesActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String lookupKey = SmartClaimsApplication.getApplication().getDefaultLanguage();

		Configuration config = new Configuration();

		// Only fr, nl, de, es and it are matched; any other code, including "en", falls back to
		// English.
		if (lookupKey.equals("fr")) {
			config.locale = Locale.FRENCH;
		}
		else if (lookupKey.equals("nl")) {
			config.locale = new Locale("nl");
		}
		else if (lookupKey.equals("de")) {
			config.locale = Locale.GERMAN;
		}
		else if (lookupKey.equals("es")) {
			config.locale = new Locale("es");
		}
		else if (lookupKey.equals("it")) {
			config.locale = Locale.ITALIAN;
		} else config.locale = Locale.ENGLISH;

		// Updating the configuration before setContentView makes the layout inflate its strings in
		// the chosen language.
		getResources().updateConfiguration(config, null);

		setContentView(R.layout.places_activity);
		// Each flag decides between wiring the button and hiding the whole info block, so a
		// disabled category shows no button.
		if (ConfigProperties.enable_place_hospitals) {
			findViewById(R.id.find_hospital).setOnClickListener(new PlacesActivity.Listener(
					GooglePlacesTypes.PlaceTypes.hospital, null, R.string.find_hospital));
		} else {
			findViewById(R.id.hospital_info).setVisibility(View.GONE);
		}
		if (ConfigProperties.enable_place_pharmacies) {
			findViewById(R.id.find_pharmacy).setOnClickListener(new PlacesActivity.Listener(
					GooglePlacesTypes.PlaceTypes.pharmacy, null, R.string.find_pharmacy));
		} else {
			findViewById(R.id.pharmacy_info).setVisibility(View.GONE);
		}
		if (ConfigProperties.enable_place_lodging) {
			findViewById(R.id.find_lodging).setOnClickListener(new PlacesActivity.Listener(
					GooglePlacesTypes.PlaceTypes.lodging, "hotel|hostel", R.string.find_lodging));
		} else {
			findViewById(R.id.lodging_info).setVisibility(View.GONE);
		}
		if (ConfigProperties.enable_place_gasstations) {
			findViewById(R.id.find_gasstation).setOnClickListener(new PlacesActivity.Listener(
					GooglePlacesTypes.PlaceTypes.gas_station, null, R.string.find_gasstation));
		} else {
			findViewById(R.id.gasstation_info).setVisibility(View.GONE);
		}
		if (ConfigProperties.enable_place_police) {
			findViewById(R.id.find_police).setOnClickListener(new PlacesActivity.Listener(
					GooglePlacesTypes.PlaceTypes.police, null, R.string.find_police));
		} else {
			findViewById(R.id.police_info).setVisibility(View.GONE);
		}
		if (ConfigProperties.enable_place_postoffices) {
			findViewById(R.id.find_post_office).setOnClickListener(new PlacesActivity.Listener(
					GooglePlacesTypes.PlaceTypes.post_office, null, R.string.find_post_office));
		} else {
			findViewById(R.id.post_office_info).setVisibility(View.GONE);
		}
		if (ConfigProperties.enable_place_doctors) {
			findViewById(R.id.find_doctor).setOnClickListener(new PlacesActivity.Listener(
					GooglePlacesTypes.PlaceTypes.doctor, null, R.string.find_doctor));
		} else {
			findViewById(R.id.doctor_info).setVisibility(View.GONE);
		}
		if (ConfigProperties.enable_place_fireman) {
			findViewById(R.id.find_fireman).setOnClickListener(new PlacesActivity.Listener(
					GooglePlacesTypes.PlaceTypes.fire_station, null, R.string.find_fireman));
		} else {
			findViewById(R.id.fireman_info).setVisibility(View.GONE);
		}
	}

	/**
	 * Holds one category's search settings and turns them into a launch intent on tap.
	 */
	private class Listener implements View.OnClickListener {
		private GooglePlacesTypes.PlaceTypes _placeType;
		private String _keyName;
		private int _title;

		private Listener(GooglePlacesTypes.PlaceTypes placeType, String keyName, int title) {
			_placeType = placeType;
			_keyName = keyName;
			_title = title;
		}

		@Override
		public void onClick(View arg) {
			GooglePlacesParams params = new GooglePlacesParams();
			params.setIcon(R.drawable.pin_red_dot);
			params.setKeyword(null);
			// The language of the locale chosen in onCreate; each has a constant of its English name.
			params.setLanguage(GooglePlacesLanguage.Language.valueOf(getResources().getConfiguration()
					.locale.getDisplayLanguage(Locale.ENGLISH).toUpperCase(Locale.ENGLISH)));
			// This is null for every category except lodging, so those searches carry no name.
			params.setName(_keyName);
			params.setPlaceType(_placeType);
			params.setTitle(_title);
			// GooglePlacesParams builds the intent, and the map screen reads the same class back
			// with getParams.
			startActivity(params.getIntent(PlacesActivity.this));
		}
	}

}
