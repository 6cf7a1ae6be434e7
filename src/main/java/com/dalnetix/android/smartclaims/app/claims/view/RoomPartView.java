package com.dalnetix.android.smartclaims.app.claims.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.RoomDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Room part view contains all information needed for the room.
 * 
 *
 */
public class RoomPartView extends ImageView {
	private Bitmap mMask = null;
	private Bitmap mPlasterBmp = null;
	
	/**
	 * Room kind.
	 */
	private int mRoomKind = 1;
	
	/**
	 * List of all damages.
	 */
	private ArrayList<RoomDbBean> mDamages = null;
	
	/**
	 * True if the View is locked, false otherwise.
	 */
	private boolean mIsLocked = false;
	
	/**
	 * Default constructor of this class.
	 * @param context
	 * @param attrs
	 */
	public RoomPartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The list is created once and never replaced, so callers holding it from getDamages see
		// later changes.
		mDamages = new ArrayList<RoomDbBean>();
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		for (RoomDbBean damage : mDamages) {
			if (damage.getRoomKind() == mRoomKind) {
				drawDamage(canvas, damage);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mPlasterBmp = PropertiesManager.getBitmap(R.drawable.plaster, getContext());
	}

	/* (non-Javadoc)
	 * @see android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// The mask is rebuilt on every layout at the current view size, so touch coordinates map
		// one to one onto mask pixels.
		buildSelectionMask();
	}

	/**
	 * Build the mask of the clickable part, scaled to the view size.
	 */
	private void buildSelectionMask() {
		Bitmap bmp = PropertiesManager.getBitmap(R.drawable.room_damage_mask, getContext());
		mMask = Bitmap.createScaledBitmap(bmp, getWidth(), getHeight(), false);
	}

	/**
	 * Add a damage at the position selected by the user.
	 * 
	 * @param xPos X position of the damage.
	 * @param yPos Y position of the damage.
	 */
	private void addDamage(float xPos, float yPos) {
		mDamages.add(new RoomDbBean(xPos, yPos, mRoomKind, false, "0", ""));
		
		invalidate();
	}
	
	/**
	 * Remove damage selected by the user.
	 * 
	 * @param damage
	 * 				  damage information.
	 */
	private void removeDamage(RoomDbBean damage) {
		mDamages.remove(damage);
		
		invalidate();
	}
	
	/**
	 * Check if we can draw at this position.
	 * 
	 * @param xPos X position of the damage.
	 * @param yPos Y position of the damage.
	 * 
	 * @return
	 * 			true if we can draw, false otherwise.
	 */
	private boolean canDrawDamage(int xPos, int yPos) {
		// Only black mask pixels accept a marker, and the edge row and column at 0 are excluded by
		// the strict comparison.
		return (0 < xPos && 0 < yPos && xPos < mMask.getWidth() && yPos < mMask.getHeight() &&
				Color.BLACK == mMask.getPixel(xPos, yPos));
	}
	
	/**
	 * Retrieve the damage selected by the user.
	 * 
	 * @param xPos X position of the damage.
	 * @param yPos Y position of the damage.
	 * 
	 * @return
	 * 		  damage selected by the user.
	 */
	private RoomDbBean getDamageAtPosition(float xPos, float yPos) {
		for (RoomDbBean damage : mDamages) {
			if (damage.getRoomKind() == mRoomKind && isDamageAtPosition(damage, xPos, yPos)) {
				return damage;
			}
		}
		
		return null;
	}
	
	/**
	 * Check if the damage is at the good position.
	 * 
	 * @param damage
	 * 				damage information.
	 * @param xPos X position of the damage.
	 * @param yPos Y position of the damage.
	 * 
	 * @return
	 * 			true if the damage is at the position, false otherwise.
	 */
	private boolean isDamageAtPosition(RoomDbBean damage,  float xPos, float yPos) {
		// The hit box is the plaster bitmap centred on the marker, for example a 40x40 bitmap at
		// (100,100) spans 80 to 120 on each axis.
		float leftPos = damage.getXPos() - ((float) mPlasterBmp.getWidth() / (float) 2);
		float rightPos = damage.getXPos() + ((float) mPlasterBmp.getWidth() / (float) 2);
		float topPos = damage.getYPos() - ((float) mPlasterBmp.getHeight() / (float) 2);
		float bottomPos = damage.getYPos() + ((float) mPlasterBmp.getHeight() / (float) 2);
		
		return (leftPos <= xPos && xPos <= rightPos && topPos <= yPos && yPos <= bottomPos);
	}
	
	/**
	 * Draw damage.
	 * 
	 * @param canvas
	 * 				 current canvas.
	 * @param damage
	 * 				 damage information.
	 */
	private void drawDamage(Canvas canvas, RoomDbBean damage) {
		float xPos = damage.getXPos() - ((float) mPlasterBmp.getWidth() / (float) 2);
		float yPos = damage.getYPos() - ((float) mPlasterBmp.getHeight() / (float) 2);
		
		canvas.drawBitmap(mPlasterBmp, xPos, yPos, null);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsLocked) {
			if (null != event) {
				if (MotionEvent.ACTION_UP == event.getAction()) {
					float xPos = event.getX();
					float yPos = event.getY();
					
					// A tap inside an existing marker removes it and a tap elsewhere adds one, so
					// tapping the same spot twice undoes the marker.
					if (canDrawDamage((int) xPos, (int) yPos)) {
						RoomDbBean damage = getDamageAtPosition(xPos, yPos);
						if (null == damage) {
							addDamage(xPos, yPos);
						}
						else {
							removeDamage(damage);
						}
					}
				}
			}
		}
		
		// The view consumes every event, even when locked, so the parent never receives these
		// touches.
		return true;
	}
	
	/**
	 * Set room kind.
	 * 
	 * @param roomKind
	 * 				  room kind.
	 */
	public void setKind(int roomKind) {
		mRoomKind = roomKind;
	}

	/**
	 * Retrieve all damages.
	 * 
	 * @return
	 * 		 list of all damages.
	 */
	public ArrayList<RoomDbBean> getDamages() {
		return mDamages;
	}
	
	/**
	 * Set all damages.
	 * @param damages
	 * 				  list of damages.
	 */
	public void setDamages(List<RoomDbBean> damages) {
		// A null list leaves the current damages unchanged, while an empty list clears them.
		if (null != damages && damages != mDamages) {
			mDamages.clear();
			mDamages.addAll(damages);
		}
	}
	
	/**
	 * Set lock.
	 * 
	 * @param isLocked
	 * 				   true if the view is locked, false otherwise.
	 */
	public void setLock(boolean isLocked) {
		mIsLocked = isLocked;
	}
}
