package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.os.Bundle;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;

/**
 * Glass damage information page, opened from the glass link of a car claim.
 */
public class LayoutSimpleTextActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the app language before the layout is inflated so the strings use it.
		SmartClaimsApplication.getApplication().setLanguage();
		setContentView(R.layout.layout_simple_text);
	}
}
