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
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.ItemContractChoiceController;

/**
 * This activity handles the choice of the contract type concerned by a claim.
 * The idea is to make only one choice possible among a list of candidates.
 */
public class ItemContractChoiceActivity extends Activity implements SmartClaimsConstants {
	
	/**
	 * The list of items to choose
	 */
	private LinearLayout mCellList = null;

	/**
	 * The controller of the screen.
	 */
	private ItemContractChoiceController mController = null;

	/**
	 * Choose only one cell of the list and unchecks the others.
	 * 
	 * @param pIndex
	 *            the index to choose
	 */
	private void selectOnlyCell(int pIndex) {
		if (null != mCellList) {
			// An out-of-range index gives a null view and leaves all cells unchecked.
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
		for (int i = 0; count > i; ++i) {
			View view = mCellList.getChildAt(i);
			if (view == pView) {
				view.findViewById(R.id.item_choice_valid).setVisibility(View.VISIBLE);
				view.setSelected(true);
				view.requestFocus();
				mController.setCurrentContractIndex(i);
			} else {
				view.findViewById(R.id.item_choice_valid).setVisibility(View.GONE);
				view.setSelected(false);
			}
		}
	}

	/**
	 * Stores the results in the intent and result code.
	 */
	private void storeResult() {
		// Stores the contract index in the original intent
		Intent result = getIntent();
		// The result is the index of the chosen cell, not its text.
		result.putExtra("contractType", mController.getCurrentContractIndex());
		setResult(RESULT_OK, result);
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);

		mController = new ItemContractChoiceController(this);

		setContentView(R.layout.item_contract_choice_activity);

		TextView sectionTitle = (TextView) findViewById(R.id.concerned_contract_title);
		TextView listTitle = (TextView) findViewById(R.id.claim_detail_section_title);
		listTitle.setText(R.string.claim_concerned_contract_section_title);
		sectionTitle.setText(R.string.claim_concerned_contract_title);

		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mCellList = (LinearLayout) findViewById(R.id.item_choice_list);

		ImageView separator = null;
		// The cell order follows this resource array, so the stored contract type is an index into
		// it.
		String[] contractTypesArray = PropertiesManager.getStringArray(R.array.claims_property_contract_type);

		for (String description : contractTypesArray) {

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

			separator = (ImageView) cell
					.findViewById(R.id.item_choice_cell_separator);
			mCellList.addView(cell);
		}

		// Init the selected item
		selectOnlyCell(mController.getCurrentContractIndex());

		// Hides the separator of the last cell
		if (null != separator) {
			separator.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Back tests
		if (pKeyCode == KeyEvent.KEYCODE_BACK
				&& pEvent.getRepeatCount() == 0) {
			storeResult();
			finish();
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}
}
