/*
 * Shows a checklist of emergency tips picked by the claim's type and keeps whether the user ticked
 * each one. onCreate loads the claim from the intent extras and chooses a title array by type.
 * When the claim has no stored emergencies, it builds one unchecked entry per title. Each title
 * becomes a cell tied by position to the emergency at the same index, and a press toggles that
 * entry unless the screen is locked. The back key writes the list into the claim through the
 * controller and finishes.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.EmergencyDbBean;
import com.dalnetix.android.smartclaims.app.beans.InformationToppicBean;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.BasicClaimController;
import com.dalnetix.android.smartclaims.app.components.GenericCell;
import com.dalnetix.android.smartclaims.app.components.SimpleListComponent;
import com.dalnetix.android.smartclaims.app.support.components.EmergencyTipCell;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Activity showing the emergency tips for a customer when filling a claim.
 */
public class EmergencyTipsActivity extends Activity implements
		SimpleListComponent.ISimpleListComponent, SmartClaimsConstants {
	/**
	 * The emergency measures of the claim.
	 */
	private List<EmergencyDbBean> mEmergencies = new ArrayList<EmergencyDbBean>();

	/**
	 * Used to tell if the claim can be modified.
	 */
	private boolean mIsLocked = false;

	/**
	 * The orginal claim (can be changed if data were changed).
	 */
	private ClaimDbBean mClaim;

	/**
	 * The controller of the page.
	 */
	private BasicClaimController mController;

	/**
	 * The list containing the informations.
	 */
	private SimpleListComponent mSimpleListComponent = null;

	/**
	 * Titles for the current claim type. They stay empty when the type matches no case, and then
	 * no cells are built.
	 */
	private String[] mTitles = new String[0];

	/**
	 * Wraps every title in a topic bean inside one inner list, so the result always holds exactly
	 * one group, possibly empty; onCreate relies on index 0 existing.
	 */
	public List<List<InformationToppicBean>> getToppics() {
		List<List<InformationToppicBean>> contactInformations = new ArrayList<List<InformationToppicBean>>();

		List<InformationToppicBean> list = new ArrayList<InformationToppicBean>();
		contactInformations.add(list);
		InformationToppicBean item;
		for (String title : mTitles) {
			item = new InformationToppicBean();
			item.setTitle(title);
			list.add(item);
		}

		return contactInformations;
	}

	@Override
	protected void onCreate(Bundle pSaveInstanceState) {
		super.onCreate(pSaveInstanceState);
		setContentView(R.layout.useful_information_activity);

		mController = new BasicClaimController(this);

		// Must run after the controller is created, since it loads the claim through
		// mController.getClaim.
		extractDataFromExtra();
		// Picks the tips matching the claim type
		switch (mClaim != null ? mClaim.getType() : 0) {
		// A missing claim maps to type 0, which falls to default and leaves mTitles empty.
		case 3:
			mTitles = PropertiesManager
					.getStringArray(R.array.emergency_water_damage_information_array_title);
			break;
		case 4:
		case 10: // storm: a natural disaster, as the Belgian property rows also treat it
			mTitles = PropertiesManager
					.getStringArray(R.array.emergency_natural_disaster_information_array_title);
			break;
		case 5:
			mTitles = PropertiesManager
					.getStringArray(R.array.emergency_electrical_damage_information_array_title);
			break;
		case 6:
			mTitles = PropertiesManager
					.getStringArray(R.array.emergency_fire_damage_information_array_title);
			break;
		case 7:
			mTitles = PropertiesManager
					.getStringArray(R.array.emergency_glass_breakage_information_array_title);
			break;
		case 8:
			mTitles = PropertiesManager
					.getStringArray(R.array.emergency_robbery_information_array_title);
			break;
		case 9:
			mTitles = PropertiesManager
					.getStringArray(R.array.emergency_other_information_array_title);
			break;
		default:
			break;
		}
		List<List<InformationToppicBean>> contactInformations = getToppics();

		// Stored emergencies are reused as they are; only a null or empty list is rebuilt from the
		// titles. For example, three titles give rows 0, 1 and 2, all unchecked. Without a claim,
		// mEmergencies keeps its initial empty list.
		if (mClaim != null) {
			mEmergencies = mClaim.getEmergencies();
			if (mEmergencies == null || mEmergencies.isEmpty()) {
				List<InformationToppicBean> list = contactInformations.get(0);
				mEmergencies = new ArrayList<EmergencyDbBean>(list.size());
				for (int j = 0; j < list.size(); j++) {
					Log.i("tata", list.get(j).getTitle());
					mEmergencies.add(new EmergencyDbBean(j, false, list.get(j)
							.getTitle()));
				}
			}
		}

		TextView titlePage = (TextView) ((Activity) this)
				.findViewById(R.id.useful_title_page);
		titlePage.setText(R.string.emergency_measures_view_title);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.the_scroll_view_element);
		// Counts across all groups, so the nth cell overall is paired with the nth emergency.
		int innerIndex = 0;
		for (int i = 0; i < contactInformations.size(); i++) {
			List<InformationToppicBean> list = contactInformations.get(i);
			// Inflating with a root attaches the component and returns that root, so child i of
			// the container is taken as the component just added.
			View view = inflater.inflate(
					R.layout.simple_list_component,
					linearLayout);
			if (linearLayout == view) {
				mSimpleListComponent = (SimpleListComponent) linearLayout
						.getChildAt(i);
			}
			mSimpleListComponent.setListener(this);
			for (InformationToppicBean current : list) {
				EmergencyTipCell cell = (EmergencyTipCell) inflater.inflate(
						R.layout.emergency_tip_cell, null);
				cell.setText(current.getTitle());
				// If there are fewer emergencies than titles, get throws here. The trace is
				// printed and that cell is neither added nor counted, so every later cell fails
				// the same way.
				try {
					EmergencyDbBean emergency = mEmergencies.get(innerIndex);
					if (null != emergency) {
						cell.setEmergencyDbBean(emergency);
						cell.setVisibilityImage(emergency.isChecked());
					}
					mSimpleListComponent.addCell(cell);
					++innerIndex;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes the data in the db and returns a result.
	 */
	private void writeResult() {
		// Updates the DB
		if (null != mClaim && null != mController) {
			Log.i("tata", "je sauvegarde les urgences cochées");
			if (mEmergencies.size() != 0)
				Log.i("tata", mEmergencies.get(0).getTitle());
			else
				Log.i("tata", "EmergencyActivity : no tips");
			mClaim.setEmergencies(mEmergencies);
			mController.updateClaim(mClaim);

		}
		// The result is set even when no claim was loaded, and it returns the intent that started
		// the screen.
		setResult(Activity.RESULT_OK, getIntent());
	}

	private void extractDataFromExtra() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.containsKey("claimId")) {
					mClaim = mController.getClaim(bundle.getLong("claimId"));
				}
				if (bundle.containsKey("isLocked")) {
					mIsLocked = bundle.getBoolean("isLocked");
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Changes are saved only on this path, before finishing; super still receives the event.
		if (pEvent.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == pKeyCode) {
			writeResult();
			finish();
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	@Override
	public void onCellPressed(GenericCell pCell) {
		// The lock comes from the "isLocked" extra; while it is set, presses change nothing.
		if (!mIsLocked) {
			EmergencyTipCell cell = (EmergencyTipCell) pCell;
			EmergencyDbBean emergency = cell.getEmergencyDbBean();
			emergency.setIsChecked(!emergency.isChecked());
			cell.setVisibilityImage(emergency.isChecked());
			// The row is the index the entry was created at, so this writes the same object back
			// to its own slot. Entries loaded from the claim depend on their rows matching their
			// list positions.
			mEmergencies.set(emergency.getRow(), emergency);
		}
	}
}
