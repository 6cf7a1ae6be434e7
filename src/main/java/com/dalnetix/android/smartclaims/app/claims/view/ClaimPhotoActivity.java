/*
 * Shows up to four photo slots of a claim and lets the user manage their pictures. Tapping a slot
 * stores its id and opens a menu to take, pick or remove a picture; MediaController does the media
 * work, and the slot is redrawn from its picture afterwards. The chosen slot id is shared by the
 * tap handler, the menu listener and onActivityResult, and it is kept across recreation through
 * the saved instance state. When the claim is locked, taps open no menu.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.MediaController;

/**
 * Pictures activity
 */
public class ClaimPhotoActivity extends Activity implements PhotoFrame.IPhotoFrame,
        SmartClaimsConstants {
    private static final int MENU_TAKE_A_PICTURE = 0;
    private static final int MENU_CHOOSE_A_PICTURE = 1;
    private static final int MENU_REMOVE_PICTURE = 2;

    private MediaController mController;
    private PhotoFrame mPhotoFrame;
    /**
     * Slot chosen by the last tap, -1 when none; updateFrame ignores -1.
     */
    private int mCurrentPhotoId;
    private long mClaimId;
    private String mClaimTimestamp;
    private AlertDialog mMenuDialog;
    private AlertDialog mMenuMiniDialog;
    /**
     * Both menus use this listener, so it must be assigned before they are built.
     */
    private DialogInterface.OnClickListener onMenuDialogClickListener;
    private int mClaimType;
    private boolean mIsLocked;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // See which child activity is calling us back.
        switch (requestCode) {
            case 9: // image chosen from the library
                // With no data or no chosen slot nothing changes; a failed save also leaves the
                // slot as it was.
                if (data != null) {
                    Uri imageUri = data.getData();
                    if (mCurrentPhotoId != -1) {
                        if (mController.saveImage(imageUri, mCurrentPhotoId)) {
                            updateFrame(mCurrentPhotoId);
                        }
                    }
                }
                break;
            default:
                // Any other request code redraws the current slot whatever the resultCode; with no
                // slot chosen updateFrame returns at once.
                updateFrame(mCurrentPhotoId);
                break;
        }
    }

    private void buildDialogMenu() {
        // Item order sets the index the listener receives: 0 take, 1 pick, 2 remove.
        CharSequence[] items = {
                PropertiesManager.getString(R.string.take_a_photo),
                PropertiesManager.getString(R.string.pick_a_photo),
                PropertiesManager.getString(R.string.remove_photo) };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, onMenuDialogClickListener);
        mMenuDialog = builder.create();
        mMenuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void buildDialogMenuMini() {
        // Same first two items as the full menu, so 0 and 1 mean the same in both, and remove
        // can't be chosen when the slot has no picture.
        CharSequence[] items = {
                PropertiesManager.getString(R.string.take_a_photo),
                PropertiesManager.getString(R.string.pick_a_photo) };

        AlertDialog.Builder builderMini = new AlertDialog.Builder(this);
        builderMini.setItems(items, onMenuDialogClickListener);
        mMenuMiniDialog = builderMini.create();
        mMenuMiniDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Slots are ids 1 to 4; each is drawn from what the controller holds for it.
     */
    private void fillPhotoFrame() {
        updateFrame(1);
        updateFrame(2);
        updateFrame(3);
        updateFrame(4);
    }

    private void getDataFromExtras() {
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();

        // Without extras the fields keep their defaults: claim id 0, unlocked, type 0, null
        // timestamp. With extras but no claimId key the id is -1, and a missing isLocked,
        // claimType or claimTimestamp reads as false, 0 or null.
        if (extras != null) {
            if (extras.containsKey("claimId")) {
                mClaimId = extras.getLong("claimId");
            } else {
                mClaimId = -1;
            }

            mIsLocked = extras.getBoolean("isLocked");
            mClaimType = extras.getInt("claimType");
            mClaimTimestamp = extras.getString("claimTimestamp");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_frame_activity);
        // Extras must be read before the MediaController is created, since it takes the claim id
        // and timestamp.
        getDataFromExtras();
        mCurrentPhotoId = savedInstanceState != null
                ? savedInstanceState.getInt("currentPhotoId", -1) : -1;
        mController = new MediaController(this, mClaimId, mClaimTimestamp);
        mPhotoFrame = (PhotoFrame) findViewById(R.id.frame_layout);
        // Locked claims get no listener, so taps never open a menu, though existing pictures are
        // still drawn.
        if (!mIsLocked) {
            mPhotoFrame.setListener(this);
        }

        // Assigned before buildDialogMenu and buildDialogMenuMini pass it to setItems; building
        // the menus first would give them a null listener.
        onMenuDialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 1:
                        mController.browseLibrary();
                        break;
                    case 2:
                        if (mController.removePicture(mCurrentPhotoId)) {
                            updateFrame(mCurrentPhotoId);
                        }
                        break;
                    // Index 0, take a photo, is handled by the default branch.
                    default:
                        mController.takePicture(mCurrentPhotoId);
                        break;
                }
            }
        };

        // Types 1 and 2 get the first label set; any other type, including 0 when no extra was
        // sent, gets the second.
        if(mClaimType == 1 || mClaimType == 2) {
            ((TextView) findViewById(R.id.mycar_text)).setText(R.string.picture_view_text_view_label1);
            ((TextView) findViewById(R.id.other_car_text)).setText(R.string.picture_view_text_view_label2);
            ((TextView) findViewById(R.id.scene1_text)).setText(R.string.picture_view_text_view_label3);
            ((TextView) findViewById(R.id.scene2_text)).setText(R.string.picture_view_text_view_label4);
        }
        else {
            ((TextView) findViewById(R.id.mycar_text)).setText(R.string.picture_view_text_view_label5);
            ((TextView) findViewById(R.id.other_car_text)).setText(R.string.picture_view_text_view_label6);
            ((TextView) findViewById(R.id.scene1_text)).setText(R.string.picture_view_text_view_label7);
            ((TextView) findViewById(R.id.scene2_text)).setText(R.string.picture_view_text_view_label8);
        }

        buildDialogMenu();
        buildDialogMenuMini();
        fillPhotoFrame();

        // hide 4th picture by config
        if (ConfigProperties.only_3_photos) {
            // INVISIBLE keeps the slot's space in the layout, and fillPhotoFrame has already drawn
            // photo 4 into it.
            View photo4 = mPhotoFrame.findViewById(R.id.photo4_frame);
            photo4.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPhotoId", mCurrentPhotoId);
    }

    @Override
    public void onPhotoSelected(int photoId) {
        mCurrentPhotoId = photoId;
        // The full menu, which offers remove, opens only when the slot already has a picture.
        if (mController.isExists(photoId)) {
            mMenuDialog.show();
        } else {
            mMenuMiniDialog.show();
        }
    }

    /**
     * Update the photo frame regarding to the id
     * 
     * @param photoId id of the photo, -1 for none
     */
    private void updateFrame(int photoId) {
        if (photoId == -1) {
            return;
        }

        mPhotoFrame.setPict(photoId, mController.getPicture(photoId));
    }
}
