package com.dalnetix.android.smartclaims.app.broker.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.beans.BrokerDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.broker.BrokerInfoListController;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.components.GenericCell;
import com.dalnetix.android.smartclaims.app.components.ListBrokerComponent;
import com.dalnetix.android.smartclaims.app.components.Popup;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.profile.view.ProfileActivity;

import java.util.List;

public class BrokerInfoActivity extends Activity implements SmartClaimsConstants, ListBrokerComponent.ListBrokerComponentListener, Popup.PopupListener {

	private BrokerInfoListController mController;
	private ListBrokerComponent mBrokerList;
	private BrokerCell mLastClickedCell;
	private Popup mPopupDelete;
	private Popup popupProfile;

	/**
	 * -1 means no removal is pending; it is the only value onLeftButtonClick skips.
	 */
	private int mRemovalIndex = -1;

	/**
	 * OnCreate
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broker_info_activity);
		mController = new BrokerInfoListController(this);

		mBrokerList = (ListBrokerComponent) findViewById(R.id.list_broker_component);
		mBrokerList.setListener(this);

	}

	/**
	 * On Resume
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so the list shows brokers added or edited in the form.
		drawListOfBroker();
		// Rebuilt on every resume; checkIfvalidProfileAvailable shows popupProfile only once it
		// exists.
		buildPopUp();
		checkIfvalidProfileAvailable();
	}

	/**
	 * If the left button of the delete confirmation is clicked, erase the broker whose delete icon was clicked
	 * Called when the left button of the popup is pressed
	 * @see com.dalnetix.android.smartclaims.app.components.Popup.PopupListener#onLeftButtonClick(android.content.DialogInterface)
	 * @param dialog
	 */
	@Override
	public void onLeftButtonClick(DialogInterface dialog) {
		// if a removal is requested, do it
		if (mRemovalIndex != -1) {
			long id = -1;
			// If no cell is removed, id stays -1 and the controller is still asked to remove -1.
			BrokerCell brokerCell = (BrokerCell) mBrokerList.removeCell(mRemovalIndex);
			if (brokerCell != null) {
				id = brokerCell.getmId();
			}
			mController.remove(id);
			// The list is redrawn from the controller, so it matches the stored data rather than
			// the removed cell.
			drawListOfBroker();
		}
	}

	/**
	 * Called when the right button of the popup is clicked
	 * @see com.dalnetix.android.smartclaims.app.components.Popup.PopupListener#onRightButtonClick(android.content.DialogInterface)
	 * @param dialog
	 */
	@Override
	public void onRightButtonClick(DialogInterface dialog){}

	/**
	 * Called when the add button is clicked -> create a new broker
	 * @see com.dalnetix.android.smartclaims.app.components.ListBrokerComponent.ListBrokerComponentListener#onAdditionButtonPressed()
	 */
	@Override
	public void onAdditionButtonPressed() {
		// -1 tells the controller there is no existing broker, so the form opens for a new one.
		mController.launchActivity(-1L);
	}

	/**
	 * Called when the cell is clicked -> edition of the cell
	 * @see com.dalnetix.android.smartclaims.app.components.ListBrokerComponent.ListBrokerComponentListener#onCellPressed(com.dalnetix.android.smartclaims.app.components.GenericCell)
	 * @param cell
	 */
	@Override
	public void onCellPressed(GenericCell cell) {
		mLastClickedCell = (BrokerCell) cell;
		if (mLastClickedCell != null) {
			mController.launchActivity(mLastClickedCell.getmId());
		}
	}

	/**
	 * Called when the delete button is clicked
	 * @see com.dalnetix.android.smartclaims.app.components.ListBrokerComponent.ListBrokerComponentListener#onDeleteButtonPressed(int)
	 * @param index the number of the broker to delete
	 */
	@Override
	public void onDeleteButtonPressed(int index) {
		// The index is stored right after show(); the dialog is not modal for this code, and the
		// yes handler reads the index only on a later click.
		mPopupDelete.show();
		mRemovalIndex = index;
	}

	/**
	 * Return the list of brokers and add them to the view
	 */
	private void drawListOfBroker() {
		List<BrokerDbBean> brokers = mController.getBrokerList();
		if (brokers != null) {
			mBrokerList.removeAllCells();
			for (int index=0 ; index <brokers.size() ; index+=1) {
				BrokerDbBean brokerBean = brokers.get(index);
				// verification of the dbId ( != -1) for avoid add a broker apropriated for another profile  
				if (brokerBean.getDbId() != -1) {
					addBroker(brokerBean.getDbId());
				}
			}
		}
	}

	/**
	 * Add a new broker to the view
	 * @param brokerId ID of the broker to add
	 */
	private void addBroker(long brokerId) {
		BrokerDbBean broker = mController.getBrokerFromId(brokerId);
		if (broker != null) {
			BrokerCell brokerCell = (BrokerCell) View.inflate(this, R.layout.broker_info_cell, null);
			brokerCell.setmId(brokerId);
			// A missing first or last name shows as the text "null", because the strings are
			// joined directly.
			brokerCell.setmLabel(broker.getFirstName()+ " "+broker.getLastName());
			brokerCell.setmDetail(broker.getEmail());
			brokerCell.setmIcon(R.drawable.broker_icon);
			mBrokerList.addCell(brokerCell);
		}
	}


	/**
	 * Create popups for deleting broker and for the profile warning
	 */
	private void buildPopUp(){
		DialogInterface.OnClickListener removeListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int 	 which){
				// Both the yes button and the PopupListener go through the same removal path.
				BrokerInfoActivity.this.onLeftButtonClick(dialog);
			}
		};
		mPopupDelete = new Popup(this);
		mPopupDelete.setText(R.string.delete_courtier_confirm);
		mPopupDelete.setRightButton(getString(R.string.no));
		mPopupDelete.setLeftButton(getString(R.string.yes), removeListener);	

		// Profile warning
		DialogInterface.OnClickListener profileListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// The profile tab is opened only when displayTab returns false; otherwise a
					// ProfileActivity is started directly.
					if (!SmartClaimsApplication.getApplication().displayTab("PROFILE_TAB")) {
						Intent intent = new Intent(BrokerInfoActivity.this, ProfileActivity.class);
						startActivity(intent);
					}
					break;
				default:
					// Cancel : finish the activity
					BrokerInfoActivity.this.finish();
					break;
				}

			}
		};

		popupProfile = new Popup(this);
		popupProfile.setText(R.string.alert_view_profile_check_content);
		popupProfile.setTitle(R.string.alert_view_profile_check_title);
		popupProfile.setLeftButton(getString(R.string.ok), profileListener);
		popupProfile.setRightButton(getString(R.string.cancel), profileListener);
	}

	/**
	 * check if profile is valid and ready for sending notification, show the profile warning otherwise
	 */
	private void checkIfvalidProfileAvailable (){
		ProfileDbBean profile = ProfileDao.getProfile();
		// A missing profile shows no warning; only a profile that is there but not valid does.
		if (profile != null && profile.isValidNoPolicies() == false) {
			if (popupProfile != null) {
				// Show the dialog
				popupProfile.show();
			}
		}
	}
}
