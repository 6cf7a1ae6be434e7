/*
 * Lets the user choose cash or repair for the claim being submitted and, when configured, whether
 * repairer details should be sent. onCreate loads that claim through BasicClaimController in
 * fillDetails. It then either keeps the toggle layout or, for Switzerland, swaps in a radio
 * layout. When display_send_repairer is set, it adds a yes/no row that is hidden while cash is
 * selected. Nothing is saved until the back key runs writeResult, which copies the cash choice
 * onto the claim, persists it, returns RESULT_OK and finishes.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.claims.BasicClaimController;

/**
 * <p>
 * This activity implement the new cash or repair screen. Here, User can select how he wants be reimbursed and if he
 * wants send garage info
 * </p>
 */
public class CashOrRepairActivity extends Activity {

	/**
	 * Toggle zone that receives the inflated send-repairer row; assigned only when
	 * display_send_repairer is set.
	 */
	private LinearLayout mContent;

	/**
	 * Claim loaded by fillDetails, or null if the controller returned none; the send-repairer
	 * click handlers write into it directly.
	 */
	private ClaimDbBean mClaim;

	/**
	 * Inflated send-repairer row; hidden whenever the cash toggle is checked.
	 */
	private View mViewButton;

	private BasicClaimController mController = null;

	/**
	 * Checked means cash; manageToggle looks it up again before attaching its listener.
	 */
	private ToggleButton mIsCash;

	/**
	 * Send-repairer answer radios, found inside mViewButton rather than the activity layout.
	 */
	private RadioButton mRadioYes;

	private RadioButton mRadioNo;

	/**
	 * Cash and repair radios of the Swiss layout, bound by manageRadioButton after the layout
	 * swap.
	 */
	private RadioButton m3rdPartyY;

	private RadioButton m3rdPartyN;

	/**
	 * Persists through the controller only when both controller and claim exist, but always
	 * returns RESULT_OK with the launching intent and finishes. Send-repairer flags set by the
	 * click handlers are saved by the same updateClaim call.
	 */
	private void writeResult() {
		Intent intent = getIntent();
		if (null != mController && null != mClaim) {
			
			// For Switzerland "Yes" on the radio layout means cash; the toggle in that layout is
			// hidden and not read.
			if(ConfigProperties.isCountryCH){
				mClaim.setIsCash(m3rdPartyY.isChecked());
			}else{
				mClaim.setIsCash(mIsCash.isChecked());
			}
			mController.updateClaim(mClaim);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Looks up the id of the claim being submitted, loads it, and primes the toggle; mIsCash must
	 * already be bound or the toggle is left alone.
	 */
	private void fillDetails() {
		if (null != mController) {
			// current submitted claim
			long claimToSubmit = mController.extractClaimIdSubmitted();
			mClaim = mController.getClaim(claimToSubmit);

			// fill the details of the claim
			if (null != mClaim && null != mIsCash) {
				mIsCash.setChecked(mClaim.isCash());
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cash_or_repair_activity);
		mController = new BasicClaimController(this);

		mIsCash = (ToggleButton) findViewById(R.id.cash_repair_button);
		// Runs before the Swiss layout swap so that mClaim is already loaded for the text choice
		// and radio state below.
		fillDetails();
		
		// Switzerland uses a radio-button layout instead of the toggle
		if(ConfigProperties.isCountryCH){
			setContentView(R.layout.cash_or_repair_radios_activity);
			// Relies on fillDetails having set mClaim; a missing claim keeps the default texts.
			if(null != mClaim && !"POLICY_CAR".equalsIgnoreCase(mClaim.getPolicy().getPolicyKind())){
				((TextView)findViewById(R.id.txt_cash_repair_up)).setText(R.string.txt_cash_repair_property_up);
				((TextView)findViewById(R.id.txt_cash_repair_bottom)).setText(R.string.txt_cash_repair_property_bottom);
			}
			// Must follow setContentView, since findViewById searches only the current content
			// view.
			manageRadioButton();
			if (null != mClaim) {
				// Exactly one radio ends up checked, mirroring the stored cash flag.
				m3rdPartyY.setChecked(mClaim.isCash());
				m3rdPartyN.setChecked(!mClaim.isCash());
			}
		}
		
		
		if (ConfigProperties.display_send_repairer) {
			
			mContent = (LinearLayout) findViewById(R.id.cash_repair_toggle_zone);

			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mViewButton = inflater.inflate(R.layout.claim_details_radio_button_cell, null);
			((TextView) mViewButton.findViewById(R.id.claim_table_drivable_cell_id)).setText(R.string.switch_send_repairer);
			mViewButton.findViewById(R.id.claim_details_cell_radio_separator).setVisibility(View.GONE);

			mContent.addView(mViewButton);
			// Initial visibility mirrors the toggle: a cash settlement needs no repairer, so the
			// row starts hidden.
			if (mIsCash.isChecked()) {
				mViewButton.setVisibility(View.GONE);
			}else{
				mViewButton.setVisibility(View.VISIBLE);
			}
			// Needs mViewButton inflated first, because the radios are looked up inside it.
			manageRadioButton2();
			manageToggle();

			if (null != mClaim && null != mViewButton) {

				// An unanswered question shows both radios unchecked instead of defaulting to
				// either answer.
				if(mClaim.isSendRepairerSet()){
					mRadioYes.setChecked(mClaim.isSendRepairer());
					mRadioNo.setChecked(!mClaim.isSendRepairer());
				}
				else{
					mRadioYes.setChecked(false);
					mRadioNo.setChecked(false);
				}

			}
		}
		

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				// writeResult finishes the activity, and the key event is still passed to super
				// afterwards.
				writeResult();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Makes two independent RadioButtons behave as an exclusive pair. Example: Y checked, user
	 * taps N, so N reads checked and Y is cleared. Tapping an already checked button leaves it
	 * checked.
	 */
	private void manageRadioButton() {
		m3rdPartyY = (RadioButton) findViewById(R.id.claim_details_radio_ok);
		m3rdPartyN = (RadioButton) findViewById(R.id.claim_details_radio_ko);
		
		m3rdPartyY.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m3rdPartyN.isChecked() || !m3rdPartyY.isChecked()) {
					m3rdPartyY.setChecked(true);
					m3rdPartyN.setChecked(false);
				}

			}
		});

		m3rdPartyN.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m3rdPartyY.isChecked() || !m3rdPartyN.isChecked()) {
					m3rdPartyY.setChecked(false);
					m3rdPartyN.setChecked(true);
				}
			}
		});
	}

	/**
	 * Same exclusive pairing for the send-repairer row, except that each click also records the
	 * answer on mClaim and marks it as set.
	 */
	private void manageRadioButton2() {
		// yes
		mRadioYes = (RadioButton) mViewButton.findViewById(R.id.claim_details_radio_ok);
		mRadioNo = (RadioButton) mViewButton.findViewById(R.id.claim_details_radio_ko);

		mRadioYes.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				mRadioYes.setChecked(true);
				mRadioNo.setChecked(false);
				// Both calls have just run, so this stores true here and false in the No handler.
				mClaim.setSendRepairer(mRadioYes.isChecked());
				mClaim.setSendRepairerSet(true);
			}
		});

		mRadioNo.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				mRadioYes.setChecked(false);
				mRadioNo.setChecked(true);
				mClaim.setSendRepairer(mRadioYes.isChecked());
				mClaim.setSendRepairerSet(true);
			}
		});

	}

	/**
	 * View or hide switch
	 */
	private void manageToggle() {
		// Re-binds the toggle and keeps the send-repairer row visible only while repair is chosen.
		mIsCash = (ToggleButton) findViewById(R.id.cash_repair_button);
		mIsCash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsCash.isChecked()) {
					mViewButton.setVisibility(View.GONE);
				} else {
					mViewButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}

}
