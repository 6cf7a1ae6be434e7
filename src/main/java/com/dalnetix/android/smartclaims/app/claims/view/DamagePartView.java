package com.dalnetix.android.smartclaims.app.claims.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.DamageDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Class managing the damage part for a claim.
 */
public class DamagePartView extends ImageView {
	/**
	 * The type of claim.
	 */
	private int mClaimType = 2;

	/**
	 * The list of damages.
	 */
	private ArrayList<DamageDbBean> mDamages = null;

	/**
	 * The lock status.
	 */
	private boolean mIsLocked = false;

	/**
	 * A mask used for damage selection.
	 */
	private Bitmap mMask = null;

	/**
	 * The damage selection mark.
	 */
	private Bitmap mPlasterBmp = null;

	/**
	 * Creates the view.
	 * 
	 * @param pContext
	 *            the context
	 * @param pAttrs
	 *            the attributes
	 */
	public DamagePartView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
		mDamages = new ArrayList<DamageDbBean>();
	}

	@Override
	protected void onDraw(Canvas pCanvas) {
		super.onDraw(pCanvas);
		for (DamageDbBean damage : mDamages) {
			drawDamage(pCanvas, damage);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The plaster is loaded once after inflation; onDraw and hit tests rely on it being
		// non-null.
		mPlasterBmp = PropertiesManager.getBitmap(R.drawable.plaster,
				getContext());
	}

	@Override
	protected void onLayout(boolean pChanged, int pLeft, int pTop, int pRight,
			int pBottom) {
		super.onLayout(pChanged, pLeft, pTop, pRight, pBottom);
		buildSelectionMask();
	}

	/**
	 * Creates the touch mask used for selection.
	 */
	private void buildSelectionMask() {
		Bitmap bm = PropertiesManager
				.getBitmap(
						2 == mClaimType ? R.drawable.car_glass_breakage_mask
								: R.drawable.car_motor_damage_mask,
						getContext());
		// The mask is stretched to the view size so touch coordinates index it directly; it is
		// rebuilt on every layout, so a size change or a claim type set before layout picks the
		// right mask.
		mMask = Bitmap.createScaledBitmap(bm, getWidth(), getHeight(), false);
	}

	/**
	 * Adds a damage on the current view
	 * 
	 * @param pXPos
	 *            the x position
	 * @param pYPos
	 *            the y position
	 */
	private void addDamage(float pXPos, float pYPos) {
		mDamages.add(new DamageDbBean(pXPos, pYPos));
		invalidate();
	}

	/**
	 * Removes a damage from the current view.
	 * 
	 * @param pDamage
	 *            the damage to remove
	 */
	private void removeDamage(DamageDbBean pDamage) {
		mDamages.remove(pDamage);
		invalidate();
	}

	/**
	 * Tells if the user can put a damage mark at the specified point.
	 * 
	 * @param pXPos
	 *            the x position
	 * @param pYPos
	 *            the y position
	 * @return true if the position is correct, false else
	 */
	private boolean canDrawDamage(int pXPos, int pYPos) {
		// Simple test to see:
		// The point is contained in the window
		// The bitmap. Focuses on the black mask, not on the white one.
		return 0 < pXPos
				&& 0 < pYPos
				&& pXPos < mMask.getWidth()
				&& pYPos < mMask.getHeight()
				&& Color.BLACK == mMask.getPixel(pXPos, pYPos);
	}

	/**
	 * Checks if a damage is present at the position of an event given position.
	 * 
	 * @param pXPos
	 *            the horizontal position of the event
	 * @param pYPos
	 *            the vertical position of the event
	 * @return the damage if found, null otherwise
	 */
	private DamageDbBean getDamageAtPosition(float pXPos, float pYPos) {
		DamageDbBean damage = null;
		for (DamageDbBean current : mDamages) {
			// The first damage in list order whose icon covers the point wins, so overlapping
			// plasters are removed one per tap.
			if (isDamageAtPosition(current, pXPos, pYPos)) {
				damage = current;
				break;
			}
		}
		return damage;
	}

	/**
	 * Checks if a damage is present at the position of an event given position.
	 * 
	 * @param pDamage
	 *            the damage to check
	 * @param pXPos
	 *            the horizontal position of the event
	 * @param pYPos
	 *            the vertical position of the event
	 * @return true if found, false otherwise
	 */
	private boolean isDamageAtPosition(DamageDbBean pDamage, float pXPos,
			float pYPos) {
		boolean isFound = false;
		// Hit area is the plaster bitmap's bounds centred on the stored point, e.g. a 40x30
		// plaster at (100,50) matches x 80..120 and y 35..65.
		float halfWidth = mPlasterBmp.getWidth() / 2.0f;
		float halfHeight = mPlasterBmp.getHeight() / 2.0f;
		// The search is based on the damage icon
		isFound = pXPos >= (pDamage.getXPos() - halfWidth)
				&& pXPos <= (pDamage.getXPos() + halfWidth)
				&& pYPos >= (pDamage.getYPos() - halfHeight)
				&& pYPos <= (pDamage.getYPos() + halfHeight);
		return isFound;
	}

	/**
	 * Draws a pre-existing damage.
	 * 
	 * @param pCanvas
	 *            the canvas used for drawing
	 * @param pDamage
	 *            the damage to draw
	 */
	private void drawDamage(Canvas pCanvas, DamageDbBean pDamage) {
		// Fixes the location
		// The coordinates correspond to the center of the damage
		// Plasters are normally all the same dimension, use the mPlasterBmp as
		// a reference
		float x = pDamage.getXPos() - (mPlasterBmp.getWidth() / 2.0f);
		float y = pDamage.getYPos() - (mPlasterBmp.getHeight() / 2.0f);
		pCanvas.drawBitmap(mPlasterBmp, x, y, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent pEvent) {
		// Only the finger-up of an unlocked view toggles a mark; every event is still consumed so
		// the gesture keeps coming to this view.
		if (false == mIsLocked && pEvent != null) {
			// Draws a damage on the current view
			// Not every click will produce a damage.
			// First test the position against the selection mask.

			// The idea is to locate a damage or place a damage :
			// if a damage is located in the view at the specified point, then
			// it is removed from the list. If no damage is found, then try to
			// add one.
			if (MotionEvent.ACTION_UP == pEvent.getAction()) {
				float x = pEvent.getX();
				float y = pEvent.getY();

				// The mask test comes first: a touch outside the black area neither adds nor
				// removes a mark, even over an existing plaster.
				if (canDrawDamage((int) x, (int) y)) {
					DamageDbBean damage = getDamageAtPosition(x, y);
					if (null == damage) {
						addDamage(x, y);
					} else {
						removeDamage(damage);
					}
				}
			}
		}

		return true;
	}

	/**
	 * Sets the type of claim.
	 * 
	 * @param pType
	 *            the claim type
	 */
	public void setClaimType(int pType) {
		mClaimType = pType;
	}

	/**
	 * Gets the damages
	 * 
	 * @return a list of damages
	 */
	public ArrayList<DamageDbBean> getDamages() {
		// This returns the live list, so callers see and alter the view's own damages.
		return mDamages;
	}

	/**
	 * Sets the damages to draw in the current view.
	 * 
	 * @param pDamages
	 *            a list of damages
	 */
	public void setDamages(List<DamageDbBean> pDamages) {
		if (null != pDamages) {
			// A null list leaves the current damages in place; otherwise the view keeps its own
			// list and copies the given entries into it.
			mDamages.clear();
			mDamages.addAll(pDamages);
		}
	}

	/**
	 * Sets the lock status.
	 * 
	 * @param pIsLocked
	 *            true if locked, false otherwise
	 */
	public void setLock(boolean pIsLocked) {
		mIsLocked = pIsLocked;
	}

}
