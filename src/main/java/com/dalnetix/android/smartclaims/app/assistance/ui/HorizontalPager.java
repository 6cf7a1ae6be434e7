package com.dalnetix.android.smartclaims.app.assistance.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children out as full-size pages side by side and shows one of them. A horizontal swipe
 * moves to the neighbouring page and snaps there.
 */
public class HorizontalPager extends ViewGroup {

	/**
	 * Told about every change of page, from setCurrentScreen or from a swipe.
	 */
	public static interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	private static final int SNAP_DURATION = 300;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private VelocityTracker mVelocityTracker;

	private int mCurrentScreen = 0;
	private OnScreenSwitchListener mOnScreenSwitchListener;

	private float mDownX;
	private float mDownY;
	private float mLastMotionX;
	private boolean mIsBeingDragged;

	public HorizontalPager(Context context) {
		this(context, null);
	}

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	/**
	 * Makes the given page (kept within the existing pages) the current one at once and then
	 * calls the listener, so getCurrentScreen already returns it inside the listener and right
	 * after this call. The animation only moves the view there.
	 */
	public void setCurrentScreen(int currentScreen, boolean animate) {
		// With 3 pages, 5 becomes 2 and -1 becomes 0; with no pages the result is 0.
		mCurrentScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
		scrollToCurrentScreen(animate);
		if (mOnScreenSwitchListener != null) {
			// Called even when the page does not change.
			mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen);
		}
	}

	/**
	 * Setting the listener does not call it.
	 */
	public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
		mOnScreenSwitchListener = onScreenSwitchListener;
	}

	private void scrollToCurrentScreen(boolean animate) {
		int newX = mCurrentScreen * getWidth();
		// Before layout the width is 0, so the view jumps instead; onLayout puts the page in place
		// later.
		if (animate && getWidth() > 0) {
			mScroller.startScroll(getScrollX(), 0, newX - getScrollX(), 0, SNAP_DURATION);
			invalidate();
		} else {
			// Stops a running snap, which computeScroll would otherwise keep applying over this
			// position.
			mScroller.forceFinished(true);
			scrollTo(newX, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Every page gets exactly the pager's width; the height spec passes through unchanged.
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthMeasureSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// As tall as the tallest page, within the parent's limits.
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// With a width of 480, page 2 spans 960 to 1440.
			child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
			childLeft += width;
		}
		// Pages added, removed or resized move under the view; put the current one back in place
		// unless a snap is still running.
		if (mScroller.isFinished() && !mIsBeingDragged) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Keeps computeScroll coming each frame until the scroller finishes.
			postInvalidate();
		}
	}

	/**
	 * Takes the touch from the pages once it moves further sideways than the touch slop and more
	 * sideways than up or down.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastMotionX = mDownX;
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfSideways(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// true takes the gesture: the page under the finger gets ACTION_CANCEL and the rest comes
		// to onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops a running snap where it is.
			mScroller.forceFinished(true);
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastMotionX = mDownX;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				startDragIfSideways(ev);
			}
			if (mIsBeingDragged) {
				float x = ev.getX();
				// With 3 pages 480 wide, the view can scroll from 0 to 960.
				int maxScrollX = Math.max(0, (getChildCount() - 1) * getWidth());
				// A finger moving left lowers x and scrolls toward later pages.
				int newScrollX = (int) (getScrollX() + mLastMotionX - x);
				mLastMotionX = x;
				scrollTo(Math.max(0, Math.min(newScrollX, maxScrollX)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				int whichScreen;
				// A positive velocity is a finger moving right, so a fling goes to the previous
				// page; a fling moves one page at most.
				if (velocityX > mMinimumVelocity && mCurrentScreen > 0) {
					whichScreen = mCurrentScreen - 1;
				} else if (velocityX < -mMinimumVelocity && mCurrentScreen < getChildCount() - 1) {
					whichScreen = mCurrentScreen + 1;
				} else {
					// The nearest page: scrollX 700, width 480 gives (700 + 240) / 480 = 1.
					// Math.max avoids dividing by zero before layout.
					whichScreen = (getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1);
				}
				mIsBeingDragged = false;
				snapToScreen(whichScreen);
			} else {
				snapToScreen(mCurrentScreen);
			}
			// Recycled at the end of every gesture; the next event obtains a new one.
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			snapToScreen(mCurrentScreen);
			releaseVelocityTracker();
			break;
		}
		// Always true, ACTION_DOWN included, so the rest of the gesture keeps coming here.
		return true;
	}

	private void startDragIfSideways(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		// Mainly vertical movement is left to the pages and the parents.
		if (dx > mTouchSlop && dx > dy) {
			mIsBeingDragged = true;
			mLastMotionX = ev.getX();
			// Keeps scrolling parents from taking the gesture once the pager has it.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * A swipe that ends on another page switches to it; one that ends on the same page only slides
	 * back, without calling the listener.
	 */
	private void snapToScreen(int whichScreen) {
		if (whichScreen != mCurrentScreen) {
			setCurrentScreen(whichScreen, true);
		} else {
			scrollToCurrentScreen(true);
		}
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
