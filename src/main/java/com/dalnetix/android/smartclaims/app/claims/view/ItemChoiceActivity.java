package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.ItemChoiceController;

/**
 * This activity handles the choice of a policy when starting a claim. The idea
 * is to make only one choice possible among a list of candidates. The choice
 * can be :
 * <ul>
 * <li>A property</li>
 * <li>A vehicle</li>
 * </ul>
 */
public class ItemChoiceActivity extends Activity implements SmartClaimsConstants {

	/**
	 * The list of items to choose
	 */
	private LinearLayout mCellList = null;

	/**
	 * The controller of the screen.
	 */
	private ItemChoiceController mController = null;

	/**
	 * Choose only one cell of the list and unchecks the others.
	 * 
	 * @param pIndex
	 *            the index to choose
	 */
	private void selectOnlyCell(int pIndex) {
		if (null != mCellList) {
			// An index outside the list yields a null view, which matches no child, so every cell
			// is left unchecked.
			View view = mCellList.getChildAt(pIndex);
			selectOnlyCell(view);
		}
	}

	/**
	 * Choose only one cell of the list and unchecks the others.
	 * 
	 * @param pView
	 *            the view of the item to choose
	 */
	private void selectOnlyCell(View pView) {
		int count = mCellList.getChildCount();
		// Exactly one cell shows the check mark; the controller index is updated only when a child
		// matches.
		for (int i = 0; count > i; ++i) {
			View view = mCellList.getChildAt(i);
			if (view == pView) {
				view.findViewById(R.id.item_choice_valid).setVisibility(
						View.VISIBLE);
				view.setSelected(true);
				view.requestFocus();
				mController.setCurrentPolicyIndex(i);
			} else {
				view.findViewById(R.id.item_choice_valid).setVisibility(
						View.GONE);
				view.setSelected(false);
			}
		}
	}

	/**
	 * Stores the results in the intent and result code.
	 */
	private void storeResult() {
		long policyId = mController.getCurrentPolicyId();
		// Stores the id in the original intent
		Intent result = getIntent();
		result.putExtra("policyId", policyId);
		setResult(RESULT_OK, result);
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// Checks intent
		if (null == getIntent() || !getIntent().hasExtra("policyId")
				|| !getIntent().hasExtra("policyKind")) {
			// No need to continue
			finish();
		} else {

			mController = new ItemChoiceController(this);

			setContentView(R.layout.item_choice_activity);

			TextView sectionTitle = (TextView) findViewById(R.id.claim_details_title);
			TextView listTitle = (TextView) findViewById(R.id.claim_detail_section_title);

			// The comparison ignores case; any other kind is shown with the property titles.
			if (mController.getPolicyKind().equalsIgnoreCase("POLICY_CAR")) {
				listTitle.setText(R.string.claim_table_vehicle_view_section_title);
				sectionTitle.setText(R.string.claim_table_vehicle_cell_title);
			} else {
				listTitle.setText(R.string.claim_table_property_view_section_title);
				sectionTitle.setText(R.string.claim_table_property_cell_title);
			}

			LayoutInflater inflater = (LayoutInflater) getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);
			mCellList = (LinearLayout) findViewById(R.id.item_choice_list);

			ImageView separator = null;
			for (String description : mController.getPolicyDescriptions()) {
				Log.i("ClaimProperty", "prepare property selection screen");
				final View cell = inflater.inflate(R.layout.item_choice_cell,
						null);
				cell.setFocusableInTouchMode(true);

				((TextView) cell.findViewById(R.id.item_choice_text))
						.setText(description);

				// Set button onClick listener
				((View) cell.findViewById(R.id.item_choice_button))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selectOnlyCell(cell);
							}
						});

				// Only the last inflated cell's separator survives the loop, which is the one
				// hidden below.
				separator = (ImageView) cell
						.findViewById(R.id.item_choice_cell_separator);
				mCellList.addView(cell);
			}

			// Init the selected item
			selectOnlyCell(mController.getCurrentPolicyIndex());

			// Hides the separator of the last cell
			if (null != separator) {
				separator.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Back tests
		if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getRepeatCount() == 0) {
			storeResult();
			finish();
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}
}
