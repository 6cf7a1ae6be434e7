/*
 * Shows one stored policy as an icon, a label and a detail line, and carries the policy's id and
 * kind so a click handler can open that policy. Its child views are looked up in onFinishInflate,
 * so every text and icon setter and getter needs inflation to have finished first.
 */
package com.dalnetix.android.smartclaims.app.profile.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.components.GenericCell;

/**
 * Cell displaying a policy in the profile
 */
public class ProfilePolicyCell extends GenericCell {

	public ProfilePolicyCell(Context context, AttributeSet attrs) {
		super(context, R.id.cell_separator, attrs);
	}

	private ImageView mPolicyIcon;
	private TextView mPolicyLabel = null;
	private TextView mPolicyDetail = null;
	private View mClickArea = null;
	/**
	 * Held only as data and never displayed; stays 0 until setPolicyId is called.
	 */
	private long mPolicyId;
	private String mPolicyKind = null;

	public String getPolicyLabel() {
		return this.mPolicyLabel.getText().toString();
	}

	public String getPolicyDetail() {
		return this.mPolicyDetail.getText().toString();
	}

	public long getPolicyId() {
		return this.mPolicyId;
	}

	public String getPolicyKind() {
		return this.mPolicyKind;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		this.mPolicyIcon = (ImageView) findViewById(R.id.policy_icon);
		this.mPolicyLabel = (TextView) findViewById(R.id.policy_label);
		this.mPolicyDetail = (TextView) findViewById(R.id.policy_detail);
		this.mClickArea = findViewById(R.id.profile_cell);
	}

	/**
	 * Null or empty input is ignored, keeping the text from the layout or an earlier call.
	 */
	public void setPolicyLabel(String policyLabel) {
		if (null != policyLabel && policyLabel.length() > 0) {
			this.mPolicyLabel.setText(policyLabel);
		}
	}

	public void setPolicyDetail(String claimDetail) {
		if (null != claimDetail && claimDetail.length() > 0) {
			this.mPolicyDetail.setText(claimDetail);
		}
	}

	public void setPolicyIcon(int resource) {
		this.mPolicyIcon.setImageResource(resource);
	}

	/**
	 * Listeners are attached to the inner profile_cell view instead of the cell itself.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.mClickArea.setOnClickListener(listener);
	}

	public void setPolicyId(long policyId) {
		this.mPolicyId = policyId;
	}

	public void setPolicyKind(String kind) {
		this.mPolicyKind = kind;
	}

}
