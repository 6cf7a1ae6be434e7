/*
 * Starts a QR code scan each time it resumes, turns the scanned text into a profile with
 * ScanResultParser, stores it through ProfileDao and then closes. onActivityResult calls finish on
 * every path, so a single scan attempt ends the activity whether it succeeds, fails or is
 * cancelled.
 */
package com.dalnetix.android.smartclaims.app.profile.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ScanResultParser;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.google.zxing.client.android.CaptureActivity;

public class ProfileReader extends Activity {

	/**
	 * Request code that ties the scanner's result back to onActivityResult.
	 */
	private final static int SCAN_PROFILE = 1;

	private ProfileDbBean extractProfileFromBuffer(String sb) {
		ScanResultParser parser = new ScanResultParser();
		ProfileDbBean profile = parser.parse(sb);
		return profile;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing intent, another request code or a missing SCAN_RESULT key stores nothing but
		// still reaches finish.
		if (data != null && SCAN_PROFILE == requestCode) {

			Bundle b = data.getExtras();
			if (b != null) {
				if (b.containsKey("SCAN_RESULT")) {
					ProfileDbBean addingProfile = extractProfileFromBuffer(b
							.getString("SCAN_RESULT"));
					// The parsed profile is stored even if the parser returns an incomplete bean;
					// a text that does not parse (null) leaves the stored profile as it was.
					if (addingProfile != null) {
						ProfileDao.addProfile(addingProfile,this);
						SmartClaimsApplication.getApplication().setNeedCheckAxaCustomer(false);
					}
				}

			}
		}
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before any content is set; this activity sets no layout of its own.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.setAction("com.google.zxing.client.android.SCAN");
		// Limits the scanner to QR codes.
		intent.putExtra("SCAN_FORMATS", "QR_CODE");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		startActivityForResult(intent, SCAN_PROFILE);
		
	}
}
