/*
 * Vertical list of CircumstanceCells for one claim, built from resource arrays chosen by country
 * and claim type. It keeps at most one cell selected and moves a single shared info panel into
 * that cell. setCurrentClaimId loads the claim, builds the cells, fills the panel and restores the
 * saved selection. saveData writes the selection and third-party fields back through ClaimDao, and
 * release frees the panel's audio. With new_circumstances_screen set there is no panel, and only
 * the selection is saved.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.beans.CircumstanceBean;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.FilesUtil;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;

public class CircumstanceList extends LinearLayout implements CircumstanceCell.CircumstanceCellListener {

	private static final String LOG_TAG = "CircumstanceList";

	/** The cell that is currently selected or null if no cell is selected. */
	private CircumstanceCell selectedCell;

	/**
	 * While true, taps on cells are ignored.
	 */
	private boolean mIsLocked = false;
	private ClaimDbBean mClaim;
	private final CircumstanceInfoArea mInfoArea;

	public CircumstanceList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInfoArea = (ConfigProperties.new_circumstances_screen ? null : new CircumstanceInfoArea(getContext()));
	}

	/**
	 * Builds one cell per description. A missing image id falls back to 100, and a cell that fails
	 * to build is logged and skipped. Only the last cell that was built loses its separator.
	 */
	private void buildCircumstanceList(int idRessourceImages, int idRessourceDesc) {
		int[] listIdImages = PropertiesManager.getRessourceIdArray(idRessourceImages);
		String[] listDesc = PropertiesManager.getStringArray(idRessourceDesc);

		CircumstanceCell circumstanceCell = null;
		for (int i = 0; i < listDesc.length; i++) {
			try {
				CircumstanceBean circumstance = new CircumstanceBean((listIdImages.length > i ? listIdImages[i] : 100), listDesc[i]);
				circumstanceCell = new CircumstanceCell(getContext(), this, circumstance, i);
				addView(circumstanceCell);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (circumstanceCell != null) {
			circumstanceCell.showSeparator(View.GONE);
		}
	}

	/**
	 * The index is a child position. The old cell is deselected and the panel removed before the
	 * panel is added to the new cell, since a view can have only one parent. Example: in
	 * Switzerland, unlocked, index 12 gets the multi-line style, index 5 the default style, and
	 * index 0 hides the third-party fields.
	 */
	private void selectOnly(int index) {
		CircumstanceCell cell = (CircumstanceCell) getChildAt(index);
		if (cell == null) {
			// An out-of-range index, such as a stored index with no matching cell, leaves the
			// current selection unchanged.
			Log.w(LOG_TAG, "No cell at index " + index);
		} else {
			if (selectedCell != null) {
				selectedCell.setSelected(false);
				selectedCell.detachInfoArea(mInfoArea);
			}
			selectedCell = cell;
			selectedCell.setSelected(true);
			cell.requestFocus();
			if (mInfoArea != null) {
				cell.attachInfoArea(mInfoArea);
				if (!ConfigProperties.isCountryCH) {
					mInfoArea.setStyle(cell.getIndex() == 0 ? CircumstanceInfoArea.STYLE_NO_THIRD_PARTY
							: (mIsLocked ? CircumstanceInfoArea.STYLE_LOCKED : CircumstanceInfoArea.STYLE_DEFAULT));
				} else {
					mInfoArea.setStyle(cell.getIndex() == 0 ? CircumstanceInfoArea.STYLE_NO_THIRD_PARTY
							: (mIsLocked ? CircumstanceInfoArea.STYLE_LOCKED : (cell.getIndex() < 12 ? CircumstanceInfoArea.STYLE_DEFAULT
									: CircumstanceInfoArea.STYLE_NO_THIRD_PARTY_MULTI_LINE)));
				}
			}
		}
	}

	@Override
	public void onCircumstanceCellClicked(CircumstanceCell cell) {
		if (!mIsLocked) {
			selectOnly(cell.getIndex());
		}
	}

	public void release() {
		if (mInfoArea != null) {
			mInfoArea.release();
		}
	}

	/**
	 * Saves only when a claim is loaded and a cell is selected; the panel's fields are copied only
	 * when the panel exists.
	 */
	public void saveData() {
		if (mClaim != null && selectedCell != null) {
			if (mInfoArea != null) {
				mClaim.setThirdVehicleRegistration(mInfoArea.getVehicleId());
				mClaim.setThirdInsuranceName(mInfoArea.getInsurance());
			}
			mClaim.setCircumstanceByIndex(selectedCell.getIndex());
			ClaimDao.updateClaim(mClaim);
		}
	}

	public void setCurrentClaimId(long id) {
		mClaim = ClaimDao.getClaimFromId(id);
		if (null != mClaim) {

			// Add custom lists for belgium, depending on the claim type
			if (SmartClaimsApplication.app_package.contains("be")) {
				if (mClaim.getType() == 1) {
					buildCircumstanceList(R.array.circumstances_array_imagesA, R.array.circumstances_array_descriptionA);
				} else if (mClaim.getType() == 103) {
					buildCircumstanceList(R.array.circumstances_array_imagesV, R.array.circumstances_array_descriptionV);
				} else if (mClaim.getType() == 104) {
					buildCircumstanceList(R.array.circumstances_array_imagesZ, R.array.circumstances_array_descriptionZ);
				}
			} else {
				// For other countries, the list stays the same.
				buildCircumstanceList(R.array.circumstances_array_images, R.array.circumstances_array_description);
			}

			if (mInfoArea != null) {
				// The audio path is derived from the claim's database id and timestamp, so each
				// claim gets its own voice note.
				String audioFilePath = FilesUtil.getCircumstanceAudioFileName(mClaim.getDbId(), mClaim.getTimestamp());

				mInfoArea.setAudioFilePath(audioFilePath);
				mInfoArea.setVehicleId(mClaim.getThirdVehicleRegistration());
				mInfoArea.setInsurance(mClaim.getThirdInsuranceName());
			}

			// Runs last so that the cells and panel data are in place before the stored selection
			// is restored.
			selectOnly(mClaim.getCircumstanceIndex());
		}
	}

}
