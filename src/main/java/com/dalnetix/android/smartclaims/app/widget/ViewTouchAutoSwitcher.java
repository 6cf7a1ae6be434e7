package com.dalnetix.android.smartclaims.app.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.BannerItem;
import com.dalnetix.android.smartclaims.app.business.utils.FilesUtil;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;
import com.dalnetix.android.smartclaims.app.view.ViewFileActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom View to automatically switch between a group of views loaded
 * from the banner items.
 * 
 * @see SmartClaimsConstants The Constants file.
 */
public class ViewTouchAutoSwitcher extends ViewAnimator implements SmartClaimsConstants {
	
	/** The List of instances. */
	private static List<ViewTouchAutoSwitcher> _instances = new ArrayList<ViewTouchAutoSwitcher>();
	
	/** The Gesture detector. */
	private GestureDetector mGestureDetector;
	
	/** The Animation for "push left" events. */
	private Animation inAnimationNext, outAnimationNext;
	
	/** The Animation for "push right" events. */
	private Animation inAnimationPrevious, outAnimationPrevious;
	
	/** if "true" rotate images, otherwise don't. */
	private boolean rotable;
	
	/** The time flipping the images of the group. */
	protected int flipInterval;
	
	/** The initial delay time before starting of the automatic swipe. */
	protected int flipInitialDelay;
	
	/** The Handler. */
	private Handler mAutoHandler;
	
	/** The Runnable for update task. */
	private Runnable mUpdateTimeTask;
	
	/** if "true" will force rebuild, "false" otherwise. */
	private boolean resetFlag;

	/**
	 * Constructor.
	 * 
	 * @param context The Context.
	 */
	public ViewTouchAutoSwitcher(Context context) {
		this(context, null);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param context The Context.
	 * @param attrs The Attribute Set.
	 */
	public ViewTouchAutoSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// In the layout editor only the logo is added. Animations, the gesture detector and the
		// handler stay null there, so the attach and detach paths check isInEditMode before using
		// them.
		if (isInEditMode()) {
			ImageView iv = new ImageView(getContext());
			iv.setImageResource(R.drawable.logo);
			iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			addView(iv);
		} else {
			setupImages();
			inAnimationNext = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
			outAnimationNext = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
			inAnimationPrevious = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
			outAnimationPrevious = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);
			// The first automatic flip waits flipInitialDelay. Later flips, and the flip after a
			// swipe, wait flipInterval.
			mGestureDetector = new GestureDetector(new ViewTouchAutoSwitcherGesture());
			flipInitialDelay = getResources().getInteger(R.integer.config_flipInitialDelay);
			flipInterval = getResources().getInteger(R.integer.config_flipInterval);
			mUpdateTimeTask = new ViewTouchAutoSwitcherRunnable();
			mAutoHandler = new Handler();
		}
		
	}
	
	/**
	 * Setup the images for this View.
	 */
	public void setupImages() {
		removeAllViews();
		
		List<BannerItem> bItems = ContentFiles.loadBannerItems(getContext());
		ImageView iv = new ImageView(getContext());
		iv.setImageResource(R.drawable.logo); // The Default Image
		iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// With no banner items the logo is the only child and rotation is off. With exactly one
		// item that item is shown but never rotated.
		if (bItems.size() == 0) {
			addView(iv);
			rotable = false;
		} else {
			rotable = (bItems.size() > 1);
			for (BannerItem bi : bItems) {
				View v = new View(getContext());
				v.setTag(bi);
				v.setBackgroundDrawable(bi.getDrawable());
				// Every banner view takes the logo's intrinsic width and height. When items exist,
				// the logo ImageView only serves as this size reference and is never added.
				v.setLayoutParams(new LayoutParams(iv.getDrawable().getIntrinsicWidth(), iv.getDrawable().getIntrinsicHeight(), Gravity.CENTER));
				addView(v);
			}			
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// reset() only sets a flag. The images are rebuilt here the next time the window becomes
		// visible.
		if (visibility == View.VISIBLE) {
			if (resetFlag) {
				resetFlag = false;
				setupImages();
			}
		}
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * Load the animations for in/out "push left" events.
	 */
	private void flipNext() {
		if (rotable) {
			setInAnimation(inAnimationNext);
			setOutAnimation(outAnimationNext);
			showNext();
		}
	}
	
	/**
	 * Load the animations for in/out "push right" events.
	 */
	private void flipPrevious() {
		if (rotable) {
			setInAnimation(inAnimationPrevious);
			setOutAnimation(outAnimationPrevious);
			showPrevious();
		}
	}
	
	/**
	 * The Gesture flip.
	 * 
	 * @param velocityX The speed on the X axix.
	 * @param velocityY The speed on the Y axix.
	 */
	private void gestureFlip(float velocityX, float velocityY) {
		// The pending automatic flip is cancelled so that no automatic flip follows a swipe at
		// once. The full interval then restarts.
		mAutoHandler.removeCallbacks(mUpdateTimeTask);
        // Only horizontal velocity counts. A negative value (leftward swipe) shows the next view,
        // a positive one the previous, and zero changes nothing.
        if (velocityX < 0) {
        	flipNext();
        }
        if (velocityX > 0) {
        	flipPrevious();
        }
        
        mAutoHandler.postDelayed(mUpdateTimeTask, flipInterval);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!isInEditMode()) {
			// The static list holds every attached instance so reset() can reach them. The
			// contains check keeps a re-attached view from being listed twice.
			if (!_instances.contains(this)) {
				_instances.add(this);
			}
			startAutoFlipping();
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onDetachedFromWindow() {
		if (!isInEditMode()) {
			// This stops the self-rescheduling runnable. Otherwise it would keep flipping and keep
			// a reference to this view after detach.
			mAutoHandler.removeCallbacks(mUpdateTimeTask);
			_instances.remove(this);
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * Start the automatic rotation of the views.
	 */
	private void startAutoFlipping() {
		// Removing first keeps only one chain of the runnable queued, even if the view is attached
		// more than once.
		mAutoHandler.removeCallbacks(mUpdateTimeTask);
		mAutoHandler.postDelayed(mUpdateTimeTask, flipInitialDelay);
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Static Reset method. This method will force the images to be reloaded.
	 */
	public static void reset() {
		for (ViewTouchAutoSwitcher vs : _instances) {
			if (vs != null) {
				vs.resetFlag = true;
			}
		}
	}

	/**
	 * The Gesture Detector for this custom View.
	 */
	private class ViewTouchAutoSwitcherGesture extends GestureDetector.SimpleOnGestureListener {
		
		/** {@inheritDoc} */
		@Override
	    public boolean onDown(MotionEvent e) {
	        // Returning true on down lets the detector go on to report the tap or fling of the
	        // same gesture.
	        return true;
	    }
		
		/** {@inheritDoc} */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap acts on the visible banner. External URLs open in the system viewer, and any
			// other URL opens in ViewFileActivity with an empty title. Views without a BannerItem
			// tag, or with a null URL, do nothing.
			Object tag = getCurrentView().getTag();
			if (tag != null && tag instanceof BannerItem) {
				String url = ((BannerItem) tag).getUrl();
				if (url != null) {
					if (FilesUtil.isExternalURL(url)) { // External URL
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						getContext().startActivity(i);
					} else { // A local URL which will be opened using the WebView
						Intent i = new Intent(getContext(), ViewFileActivity.class);
						i.putExtra("title", "");
						i.putExtra("fileName", url);
						getContext().startActivity(i);
					}
				}
			}
			
			return true;
		}
	 
	    /** {@inheritDoc} */
		@Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	    	// Get the swipe and flip the view
	    	gestureFlip(velocityX, velocityY);
	        return true;
	    }
	 
	    /** {@inheritDoc} */
		@Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	        // Scrolls are consumed but move nothing. Only a fling flips.
	        return true;
	    }
	}    
	
	/**
	 * Flips to the next view and schedules itself again.
	 */
	private class ViewTouchAutoSwitcherRunnable implements Runnable {
		
		/** {@inheritDoc} */
		@Override
		public void run() {
			flipNext();
			// The runnable posts itself again after every flip, so the loop runs until
			// removeCallbacks. It keeps running while rotation is off, but then each flip does
			// nothing.
			mAutoHandler.postDelayed(this, flipInterval);
		}
		
	}	
}
