/*
 * Edits one room of a claim. The claim id, timestamp, lock flag and room kind come from the
 * launching intent, and the claim is loaded through BasicClaimController. On each resume the
 * claim's room entries are copied into RoomPartView. When detailed information is configured, the
 * form is also filled from the first entry of this room kind. On each pause the drawn view is
 * saved as a JPEG, or deleted when no marker of this kind remains. The form values are then
 * written back into the matching entries, the claim is updated and RESULT_OK is set.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.RoomDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.FilesUtil;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.BasicClaimController;

import java.util.ArrayList;
import java.util.List;

/**
 * The room part activity contains management of this room ( items damaged or not, comments and number of similar rooms).
 * 
 *
 */
public class RoomPartActivity  extends Activity implements SmartClaimsConstants{	
	
	/**
	 * Current id of the claim.
	 */
	private long mClaimId;
	
	/**
	 * Room Kind.
	 */
	private int mRoomKind;
	
	/**
	 * True is the activity is locked, false otherwise.
	 */
	private boolean mIsLocked;
	
	/**
	 * Current timestamp of the claim.
	 */
	private String mClaimTimestamp;
	
	/**
	 * Layout of the detailed room informations.
	 */
	private LinearLayout mLinearLayout;
	
	/**
	 * Room part view.
	 */
	private RoomPartView mRoomPartView;
	
	/**
	 * Toggle Button of the activity.
	 */
	private ToggleButton mCheckBox;
	
	/**
	 * Controller.
	 */
	private BasicClaimController mController = null;
	
	/**
	 * Text field.
	 */
	private EditText explanation;
	
	/**
	 * Title text view.
	 */
	private TextView mTitleText;
	
	/**
	 * Spinner of the room part activity.
	 */
	private Spinner mSpinner;
	
	/**
	 * Check if we need to display detailed informations about the room.
	 */
	private boolean mDisplayDetailedInformations;
	
	/**
	 * Radio button 
	 */
	private RadioButton radioYes;
	private RadioButton radioyNo;
	
	/**
	 * Current claim.
	 */
	private ClaimDbBean mClaim;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // The layout chosen here decides which form controls exist, so the code below treats
        // radioYes, the toggle, the spinner and the comment field as possibly null.
        if(ConfigProperties.isCountryCH){
        	setContentView(R.layout.rooms_part_radio_activity);
        }
        else{
        	setContentView(R.layout.rooms_part_activity);
        }
        
        mController = new BasicClaimController(this);
        mRoomPartView = (RoomPartView)findViewById(R.id.house_image);
        mLinearLayout = (LinearLayout)findViewById(R.id.form_rooms_damaged_detailed_informations);
        mCheckBox = (ToggleButton) findViewById(R.id.rooms_checkbox_items_damaged);
        mSpinner = (Spinner) findViewById(R.id.rooms_spinner);
        mTitleText = (TextView) findViewById(R.id.tab_title);
        mDisplayDetailedInformations = ConfigProperties.display_damaged_rooms_details;
        radioYes = (RadioButton)findViewById(R.id.radio_ok);
        radioyNo = (RadioButton)findViewById(R.id.radio_ko);
        explanation = (EditText) findViewById(R.id.room_part_comments);
        // Must run after mRoomPartView is found, because it calls setLock and setKind on that
        // view.
        extractDataFromExtra();
        // Runs after the radio buttons are looked up, so a layout without them gets no listeners.
        manageRadioButton();
    }
    
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, not only in onCreate, so the form is refilled from the stored
		// claim each time the activity comes back to the foreground.
		fillDetails();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		// The image is handled first and does not depend on mClaim. An image file is written or
		// deleted even when no claim was loaded.
		storeDamageImage();
		
		writeResult();
	}
	
	/**
	 * Activity result management.
	 */
	private void writeResult() {
		if(mClaim != null) {
			// This is the view's own list, so changes made here and the list given to setRooms are
			// the same object the view keeps drawing from.
			ArrayList<RoomDbBean> updatedRoomsDamaged = mRoomPartView.getDamages();
			
			if(updatedRoomsDamaged!=null){
				if (mDisplayDetailedInformations) {
					for(int i=0; i<updatedRoomsDamaged.size(); i++){
						RoomDbBean rd = updatedRoomsDamaged.get(i);
						// Every entry of this room kind gets the same form values. Each marker is
						// its own RoomDbBean, so three markers in one room all receive the same
						// comment, flag and count.
						if(rd.getRoomKind()==mRoomKind){
							// When the radio pair exists it wins over the toggle.
							if(radioYes != null){
								rd.setRoomIsItemDamaged(radioYes.isChecked());
							}
							else if(mCheckBox != null) 
								rd.setRoomIsItemDamaged(mCheckBox.isChecked());
							if(explanation != null)
								rd.setTextExplanation(explanation.getText().toString());
							if(mSpinner != null)
								rd.setNumSameRoomsDamaged(mSpinner.getSelectedItem().toString());
							updatedRoomsDamaged.set(i, rd);
						}
					}
				}
				
				mClaim.setRooms(updatedRoomsDamaged);
				mController.updateClaim(mClaim);
			}
		}
		
		// RESULT_OK is set even when no claim was loaded.
		Intent i = new Intent(this,RoomSelectionActivity.class);
		setResult(RESULT_OK, i);
	}
	
	/**
	 * Store the image in the file depending of the room kind.
	 */
	private void storeDamageImage() {
		
		
		// The file name includes the room's sentence title, so each room kind has its own image
		// file. mRoomKind must be a valid index into this array.
		String titleRooms[] = PropertiesManager.getStringArray(R.array.kind_of_rooms_array_sentence);
		
		String filename = FilesUtil.getDamagesImageFileName(mClaimId, mClaimTimestamp, titleRooms[mRoomKind]);
		
		boolean hasDammages = false;
		// Looks for at least one marker of this room kind. Markers of other rooms in the shared
		// list do not count.
		for (RoomDbBean damage : mRoomPartView.getDamages()) {
			if (damage.getRoomKind() == mRoomKind) {
				hasDammages = true;
				break;
			}
		}

		// With no markers left, any earlier image for this room is removed rather than saved
		// blank.
		if (!hasDammages) {
			FilesUtil.deleteFile(filename);
		}
		else {
			// The drawing cache is enabled only for this capture and is turned off right after the
			// bitmap is taken.
			mRoomPartView.setDrawingCacheEnabled(true);
			mRoomPartView.buildDrawingCache();
			Bitmap bitmap = Bitmap.createBitmap(mRoomPartView.getDrawingCache());
			mRoomPartView.setDrawingCacheEnabled(false);

			FilesUtil.saveBitmap(bitmap, filename, Bitmap.CompressFormat.JPEG, 90);
		}
	}
	
	/**
	 * Retrieve extra from the intent.
	 */
	private void extractDataFromExtra() {
		Intent intent = getIntent();
		
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			
			if (null != bundle) {
				// Each key is optional. A missing one leaves its default: id 0, kind 0, null
				// timestamp, unlocked, and no claim loaded.
				if (bundle.containsKey("isLocked")) {
					mIsLocked = bundle.getBoolean("isLocked");
					mRoomPartView.setLock(mIsLocked);
				}
				if (bundle.containsKey("claimTimestamp")) {
					mClaimTimestamp = bundle.getString("claimTimestamp");
				}
				if (bundle.containsKey("claimId")) {
					mClaimId = bundle.getLong("claimId");
					// mClaim is set only when an id is passed. Without it, fillDetails and
					// writeResult leave the claim untouched.
					mClaim = mController.getClaim(mClaimId);
				}
				if (bundle.containsKey("witchRoom")) {
					mRoomKind = bundle.getInt("witchRoom");
					// The view draws and accepts markers only for this kind.
					mRoomPartView.setKind(mRoomKind);
				}
			}
		}
	}
	
	
	/**
	 * Fill the different TextView, Button, CheckBox and ListView.
	 */
	private void fillDetails() {
		if (null != mClaim) {			
			List<RoomDbBean> rooms = mClaim.getRooms();
			if (null != rooms) {
				// setDamages copies the entries into the view's list. It skips the call when
				// handed that list itself, which can happen if getRooms returns the list
				// writeResult passed to setRooms.
				mRoomPartView.setDamages(rooms);
			}
			
			String title = "";
			
			String titleRooms[] = PropertiesManager.getStringArray(R.array.kind_of_rooms_array_title);
			
			// An out-of-range kind leaves the title empty instead of failing.
			if (mRoomKind >= 0 && mRoomKind < titleRooms.length) {
				title = titleRooms[mRoomKind].toString();
			}
				
			mTitleText.setText(title);

			if (mDisplayDetailedInformations) {
				mLinearLayout.setVisibility(View.VISIBLE);

				// A non-null radioYes is taken to mean radioyNo exists as well.
				if (radioYes != null){
					radioYes.setEnabled(!mIsLocked);
					radioyNo.setEnabled(!mIsLocked);
				}
				else if(mCheckBox != null)
					mCheckBox.setEnabled(!mIsLocked);
				
				if (mSpinner != null) {
					mSpinner.setEnabled(!mIsLocked);
				}
				
				if (null != rooms) {
					if(!rooms.isEmpty()){
						for (RoomDbBean room : rooms) {
							// Only the first entry of this kind fills the form. writeResult keeps
							// all entries of the kind equal, so any one of them is representative.
							if (room.getRoomKind() == mRoomKind) {
								
								if (radioYes != null){
										radioYes.setChecked(room.getRoomIsItemDamaged());
									radioyNo.setChecked(!room.getRoomIsItemDamaged());
								}
								else {
									if(mCheckBox != null)
										mCheckBox.setChecked(room.getRoomIsItemDamaged());
								}
								if(explanation != null && room.getTextExplanation() != null)
									explanation.setText(room.getTextExplanation());
								if (mSpinner != null) {
									// The stored string is parsed and used as an adapter position.
									// The value "0" that RoomPartView gives new markers selects
									// the first item, and a non-numeric string throws
									// NumberFormatException.
									mSpinner.setSelection(Integer.valueOf(room.getNumSameRoomsDamaged()));
								}
								break;
							}
						}
					}
				}	
			}
			else {
				mLinearLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Makes the two radio buttons mutually exclusive by hand. Clicking one checks it and unchecks
	 * the other, but only when the pair is not already in that state.
	 */
	private void manageRadioButton(){
		if (radioYes != null) {
			radioYes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(radioyNo.isChecked() || !radioYes.isChecked()){		  	  
						radioYes.setChecked(true);
						radioyNo.setChecked(false);
					}
				}
			});
		}
		if (radioyNo != null) {
		radioyNo.setOnClickListener(new View.OnClickListener() {

	   	  @Override
	   	  public void onClick(View v) {
	   		  if(radioYes.isChecked() || !radioyNo.isChecked()){
	   			  radioYes.setChecked(false);
	   			  radioyNo.setChecked(true);
	   		  }
	   	  }
		});
		}
		
	}
}
