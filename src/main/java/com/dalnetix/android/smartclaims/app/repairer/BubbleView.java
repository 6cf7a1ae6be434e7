/*
 * Lays out the marker bubble's five child views at fixed positions given in density-independent
 * units and scaled by the application's screen density. The standard LinearLayout pass runs first
 * and these children's positions are then overwritten, so changes to their linear layout
 * attributes do not move them.
 */
package com.dalnetix.android.smartclaims.app.repairer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;

/**
 * Bubble View used when a marker is selected
 */
public class BubbleView extends LinearLayout
{
	/**
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attributes
	 */
	public BubbleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** the screen density */
	private float mScreenDensity = SmartClaimsApplication.getApplication().getScreenDensity();

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		// The views are looked up again on every layout pass, and each layout call takes
		// coordinates relative to that view's own parent.
		View mFirstLine = findViewById(R.id.bubble_first_line);
		TextView mRepairerName = (TextView) findViewById(R.id.bubble_repairer_name);
		ImageView mPlus = (ImageView) findViewById(R.id.bubble_plus);

		View mSecondLine = findViewById(R.id.bubble_second_line);
		TextView mClickText = (TextView) findViewById(R.id.bubble_click_text);

		// Each value is a dp figure multiplied by density and truncated by the int cast. At
		// density 1.5, the first line's right edge of 301 becomes 451 pixels and its bottom of 45
		// becomes 67.
		int layoutX = (int) (0 * mScreenDensity);
		int layoutY = (int) (5 * mScreenDensity);
		int layoutR = (int) (301 * mScreenDensity);
		int layoutB = (int) (45 * mScreenDensity);
		mFirstLine.layout(layoutX, layoutY, layoutR, layoutB);

		layoutX = (int) (15 * mScreenDensity);
		layoutY = (int) (10 * mScreenDensity);
		layoutR = (int) (250 * mScreenDensity);
		layoutB = (int) (42 * mScreenDensity);
		mRepairerName.layout(layoutX, layoutY, layoutR, layoutB);

		// The plus icon sits right of the name, from 260 to 289, and starts at the top edge while
		// the name starts 10 below it.
		layoutX = (int) (260 * mScreenDensity);
		layoutY = (int) (0 * mScreenDensity);
		layoutR = (int) (289 * mScreenDensity);
		layoutB = (int) (42 * mScreenDensity);
		mPlus.layout(layoutX, layoutY, layoutR, layoutB);

		layoutX = (int) (0 * mScreenDensity);
		layoutY = (int) (40 * mScreenDensity);
		layoutR = (int) (301 * mScreenDensity);
		layoutB = (int) (80 * mScreenDensity);
		mSecondLine.layout(layoutX, layoutY, layoutR, layoutB);

		layoutX = (int) (15 * mScreenDensity);
		layoutY = (int) (8 * mScreenDensity);
		layoutR = (int) (275 * mScreenDensity);
		layoutB = (int) (43 * mScreenDensity);
		mClickText.layout(layoutX, layoutY, layoutR, layoutB);

	}
}
