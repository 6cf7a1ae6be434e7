/*
 * Tips home screen with car, customer and property tip entries plus an about entry. Each tip entry
 * is wired only when its ConfigProperties flag is on, and hidden with GONE otherwise. The about
 * entry is always wired. Every entry opens UsefulInformationActivity with a
 * ContentFiles.ContentDir under the "pathInfo" extra, which that screen reads to choose its
 * content.
 */
package com.dalnetix.android.smartclaims.app.support.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;

/**
 * Tips activity
 * 
 * Display relevant tips
 * 
 */
public class TipsActivity extends Activity implements SmartClaimsConstants {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SmartClaimsApplication.getApplication().setLanguage();
		setContentView(R.layout.tips_home_activity);

		// CAR
		View imgTipCar = findViewById(R.id.motor_claim_type);
		// When the flag is off the view is set to GONE, which also removes its layout space, so
		// the remaining entries close up.
		if (ConfigProperties.enable_car_functionality) {
			imgTipCar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					carTipsInfoAction();
				}
			});
		} else {
			imgTipCar.setVisibility(View.GONE);
		}
		
		// NORMAL CUSTOMER
		View txtCustomer = findViewById(R.id.customer_satisfaction_guarantee);
		if (ConfigProperties.display_customer_tips) {
			txtCustomer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					customerTipsInfoAction();
				}
			});
		} else {
			txtCustomer.setVisibility(View.GONE);
		}
		
		// PROPERTY
		View imgTipProperty = findViewById(R.id.property_claim_type_choice_image);
		if (ConfigProperties.enable_property_functionality) {
			imgTipProperty.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					propertyTipsInfoAction();
				}
			});
		} else {
			imgTipProperty.setVisibility(View.GONE);
		}

		// ABOUT
		View imgAbout = findViewById(R.id.info_about);
		// No flag guards this entry, so the about page is always reachable.
		imgAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				aboutInfoAction();
			}
		});
	}
	
	/**
	 * Action to the about page
	 */
	private void aboutInfoAction() {
		// The "pathInfo" key must match the one UsefulInformationActivity reads back with
		// getSerializable. A missing key makes that screen fall back to TIPS_ABOUT.
		Intent intent = new Intent(this, UsefulInformationActivity.class);
		intent.putExtra(
				"pathInfo",
				ContentFiles.ContentDir.TIPS_ABOUT);
		startActivity(intent);
	}

	/**
	 * Action to the property tips page
	 */
	private void propertyTipsInfoAction() {
		Intent intent = new Intent(this, UsefulInformationActivity.class);
		intent.putExtra(
				"pathInfo",
				ContentFiles.ContentDir.TIPS_PROPERTY);
		startActivity(intent);
	}
	
	/**
	 * Action to the customer tips page
	 */
	private void customerTipsInfoAction() {
		Intent intent = new Intent(this, UsefulInformationActivity.class);
		intent.putExtra(
				"pathInfo",
				ContentFiles.ContentDir.TIPS_CUSTOMER);
		startActivity(intent);
	}
	
	/**
	 * Action to the car tips page
	 */
	private void carTipsInfoAction() {
		Intent intent = new Intent(this, UsefulInformationActivity.class);
		intent.putExtra(
				"pathInfo",
				ContentFiles.ContentDir.TIPS_CAR);
		startActivity(intent);
	}
}
