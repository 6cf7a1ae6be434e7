package com.dalnetix.android.smartclaims.app.claims.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.RoomDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;

import java.util.List;

/**
 * The Class RoomSelectionView.
 * 
 */
public class RoomSelectionView extends ImageView implements SmartClaimsConstants {

    /** The m rooms. */
    private Bitmap[] mRooms;

    /** The m colors. */
    private static int[] mColors = { 0xFF000000, 0xFF0000FF, 0xFF00FFFF, 0xFF888888, 0xFF00FF00, 0xFFFF00FF, 0xFFFF0000, 0xFFCCCCCC, 0xFFFFFF00 };

    /** The m is locked. */
    private boolean mIsLocked = false;

    /** The m mask bitmap*/
    private Bitmap mMask = null;

    /** The m claim timestamp. */
    private String mTimeStamp;

    /** The m claim Id. */
    private long mClaimId;

    /** The m damages. */
    private List<RoomDbBean> mDamages;
    
    /** The context. */
    private Context mContext;

    /**
     * Instantiates a new room selection view.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public RoomSelectionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Build the selection mask bitmap.
     */
    private void buildSelectionMask() {
        // The mask is rescaled to the view's current size so that touch coordinates map one to one
        // onto mask pixels; it is rebuilt on every layout pass.
        Bitmap src = PropertiesManager.getBitmap(R.drawable.property_room_selection_mask, getContext());
        try {
            // If the view has not been measured yet, width or height is zero and scaling throws;
            // the exception is swallowed and mMask keeps its previous value, possibly null.
            mMask = Bitmap.createScaledBitmap(src, getWidth(), getHeight(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Find out which room has been selected.
     * 
     * @param x
     *            The x coordinate of the touch.
     * @param y
     *            The y coordinate of the touch.
     * @return the intent for the room selection
     */
    private Intent whichRoomSelected(final int x, final int y) {
        Intent room = new Intent(mContext, RoomPartActivity.class);
        // Touches outside the mask, or before any mask exists, produce an intent with no
        // "witchRoom" extra, which the caller treats as no selection. Coordinate zero is excluded
        // as well.
        if (mMask != null && x > 0 && y > 0 && x < mMask.getWidth() && y < mMask.getHeight()) {
            int color = mMask.getPixel(x, y);
            // The index of the matching colour is the room number sent as "witchRoom", so the
            // order of mColors must match the order of the room_selection bitmaps. For example, a
            // pure blue pixel gives room 1.
            for (int i = 0; i < mColors.length; i++) {
                if (color == mColors[i]) {
                    room.putExtra("witchRoom", i);
                    return room;
                }
            }
            // A pixel whose colour is not in the table, including anti-aliased edges, selects no
            // room.
            return room;
        } else {
            return room;
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.ImageView#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        buildSelectionMask();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (mDamages != null) {
            for (RoomDbBean room : mDamages) {
                // getRoomKind() indexes mRooms directly, so it must lie in 0 to 8. The bitmaps are
                // loaded in onFinishInflate, so this view must be inflated from XML before damages
                // are drawn.
                Bitmap src = mRooms[room.getRoomKind()];
                // Each damaged room's overlay is scaled to the full view and drawn on top of the
                // base image, so several damages stack.
                Bitmap bm = Bitmap.createScaledBitmap(src, getWidth(), getHeight(), false);
                canvas.drawBitmap(bm, 0, 0, null);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.View#onVisibilityChanged(android.view.View, int)
     */
    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // Redraws when the view becomes visible so that damages set while it was hidden
            // appear.
            invalidate();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The nine overlays line up index for index with mColors and with room kinds 0 to 8.
        mRooms = new Bitmap[] { PropertiesManager.getBitmap(R.drawable.room_selection_0, getContext()), PropertiesManager.getBitmap(R.drawable.room_selection_1, getContext()),
                PropertiesManager.getBitmap(R.drawable.room_selection_2, getContext()), PropertiesManager.getBitmap(R.drawable.room_selection_3, getContext()),
                PropertiesManager.getBitmap(R.drawable.room_selection_4, getContext()), PropertiesManager.getBitmap(R.drawable.room_selection_5, getContext()),
                PropertiesManager.getBitmap(R.drawable.room_selection_6, getContext()), PropertiesManager.getBitmap(R.drawable.room_selection_7, getContext()),
                PropertiesManager.getBitmap(R.drawable.room_selection_8, getContext()) };
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event != null) {
            final int action = event.getAction();
            final float x = event.getX();
            final float y = event.getY();
            // Only the finger lift triggers navigation. Returning true below keeps the down event
            // consumed so that the up event arrives.
            if (action == MotionEvent.ACTION_UP) {
                Intent model = whichRoomSelected((int) x, (int) y);
                model.putExtra("isLocked", mIsLocked);
                model.putExtra("claimTimestamp", mTimeStamp);
                model.putExtra("claimId", mClaimId);
                // The activity is started only when the touch hit a known mask colour.
                if (model.getExtras().containsKey("witchRoom")) {
                    mContext.startActivity(model);
                }
            }
        }
        return true;
    }

    /**
     * Sets the lock.
     * 
     * @param lock
     *            the new lock
     */
    public void setLock(final boolean lock) {
        mIsLocked = lock;
    }

    /**
     * Sets the timestamp.
     * 
     * @param timestamp
     *            the new timestamp
     */
    public void setTimestamp(final String timestamp) {
        mTimeStamp = timestamp;
    }

    /**
     * Sets the id.
     * 
     * @param id
     *            the new id
     */
    public void setId(final long id) {
        mClaimId = id;
    }

    /**
     * Sets the damages.
     * 
     * @param damages
     *            the new damages
     */
    public void setDamages(final List<RoomDbBean> damages) {
        mDamages = damages;
    }

}
