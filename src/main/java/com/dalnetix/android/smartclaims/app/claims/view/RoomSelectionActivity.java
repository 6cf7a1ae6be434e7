/*
 * Shows the whole-house room picture for a claim. The claim id, timestamp and lock flag are read
 * once through BasicClaimController in onCreate. On every resume the claim is reloaded and its
 * room entries are pushed into RoomSelectionView. When configured, a residence checkbox is shown
 * whose checked state is the inverse of the claim's residence flag, and each change saves the
 * claim at once. Pressing back runs writeResult, which saves the flag again and stores a JPEG
 * snapshot of the view unless the claim is locked, then returns RESULT_OK and finishes.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.RoomDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.FilesUtil;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.BasicClaimController;

import java.util.List;

/**
 * The room selection activity contains management of the different room.
 * 
 */
public class RoomSelectionActivity extends Activity implements SmartClaimsConstants{
	
	/**
	 * Current id of the claim.
	 */
	private long mClaimId;
	
	/**
	 * Current timestamp of the claim.
	 */
	private String mClaimTimestamp;
	
	/**
	 * True if the mCheckBox is locked, false otherwise.
	 */
	private boolean mIsLocked;
	
	/**
	 * Room selection view.
	 */
	private RoomSelectionView mRoomSelectionView;
	
	/**
	 * Layout contains elements.
	 */
	private LinearLayout mLinearLayout;
	
	/**
	 * Residence checkbox
	 */
	private CheckBox mCheckBox;
	
	/**
	 * If we need to display mCheckBox.
	 */
	private boolean mDisplayCheckbox;
	
	/**
	 * Controller.
	 */
	private BasicClaimController mController = null;
	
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
		setContentView(R.layout.rooms_selection_activity);
		
		mController = new BasicClaimController(this);
		
		// Only the id is kept. fillDetails fetches the claim itself again by this id on each
		// resume.
		mClaimId = mController.extractClaimIdSubmitted();
		mClaimTimestamp = mController.extractClaimTimestampSubmitted();
		mIsLocked = mController.extractLockSubmitted();
		mRoomSelectionView = (RoomSelectionView)findViewById(R.id.house_image);
		mLinearLayout = (LinearLayout)findViewById(R.id.form_residence);
		mCheckBox = (CheckBox) findViewById(R.id.checkbox_residence);
		mDisplayCheckbox = ConfigProperties.display_residence_checkbox;
	}
	
	/**
	 * Store the image in the file.
	 */
	private void storeDamageImage() {
		// The drawing cache is enabled only for this capture and disabled right after.
		mRoomSelectionView.setDrawingCacheEnabled(true);
		mRoomSelectionView.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(mRoomSelectionView.getDrawingCache());
		mRoomSelectionView.setDrawingCacheEnabled(false);

		// Uses the two-argument name, without a room title, so this image is separate from the
		// per-room images RoomPartActivity writes.
		String filename = FilesUtil.getDamagesImageFileName(mClaimId, mClaimTimestamp);
		FilesUtil.saveBitmap(bitmap, filename, Bitmap.CompressFormat.JPEG, 90);
	}
	
	/**
	 * Activity result management.
	 */
	private void writeResult() {
		Log.i("tata", "bhooooooooo");
		// Checked means not a residence. A checked box therefore stores isResidence false.
		if(mController != null && mClaim != null && mDisplayCheckbox && !mIsLocked){
			mClaim.setIsResidence(!mCheckBox.isChecked());
			mController.updateClaim(mClaim);
			Log.i("tata", "test1");
		}
		// A locked claim, or one that failed to load, keeps its existing image file untouched.
		if(mController != null && mClaim != null &&!mIsLocked){
			storeDamageImage();
			Log.i("tata", "test2");
		}
		// Returns the launching intent as the result data, then finishes.
		Intent i = getIntent();
		setResult(RESULT_OK, i);
		finish();
	}
	
	/**
	 * Fill the different TextView, Button, CheckBox and ListView.
	 */
	private void fillDetails() {
		if(mController != null){
			// Reloaded on each resume, so changes RoomPartActivity saved in its onPause show here
			// on return.
			mClaim = mController.getClaim(mClaimId);
			if (null != mRoomSelectionView && null != mClaim) {
				mRoomSelectionView.setTimestamp(mClaimTimestamp);
				mRoomSelectionView.setId(mClaimId);
				mRoomSelectionView.setLock(mIsLocked);
				mRoomSelectionView.setBackgroundResource(R.drawable.room_selection);
	
				List<RoomDbBean> listDamage = mClaim.getRooms();
				
				mRoomSelectionView.setDamages(listDamage);
				if(mDisplayCheckbox){
					mLinearLayout.setVisibility(View.VISIBLE);
					// This is the same inversion as writeResult: isResidence true gives an
					// unchecked box.
					mCheckBox.setChecked(!mClaim.isResidence());
					mCheckBox.setEnabled(!mIsLocked);
					// The listener is attached after setChecked, so filling the box does not
					// trigger a save. Each resume replaces the previous listener.
					mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							mClaim.setIsResidence(!isChecked);
							mController.updateClaim(mClaim);
						}
					});
				}else{
					// INVISIBLE keeps the row's space in the layout, unlike GONE.
					mLinearLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		fillDetails();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down action of the back key triggers writeResult. The event is still passed on
		// to the superclass afterwards.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				writeResult();
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
