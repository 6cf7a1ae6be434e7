/*
 * Edits the free-text accident description of the claim named by the claimId extra. The text is
 * loaded into the EditText on create and written back through ClaimDao on every pause, which is
 * what AccidentActivity reads when it resumes.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;

public class AccidentDescriptionActivity extends Activity implements
		SmartClaimsConstants {
	public static final String TAG = "AccidentDescriptionActivity";

	private ClaimDbBean mClaim;

	private EditText text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SmartClaimsApplication.getApplication().setLanguage();
		if (getIntent() != null && getIntent().getExtras() != null) {
			setContentView(R.layout.accident_description_activity);

			mClaim = ClaimDao.getClaimFromId(getIntent().getExtras().getLong(
					"claimId"));

			String description = mClaim.getAccidentDescription();
			
			this.text = (EditText) findViewById(R.id.text);
			
			// A null description is shown as an empty field.
			this.text.setText(description != null ? description : "");
		} else {
			Log.w(TAG, "No Extras set");
			finish();
		}
	}

	@Override
	protected void onPause() {
		// Saving on each pause, not only on exit, means the parent screen sees the latest text
		// when it resumes.
		mClaim.setAccidentDescription(text.getText().toString());
		ClaimDao.updateClaim(mClaim);
		super.onPause();
	}

}
