/*
 * One tappable row of the circumstance list, showing an optional icon and a description. Taps on
 * its button are forwarded to the listener along with the row itself. The list can insert a shared
 * info panel into the row's content area. Selection switches the text from black to white.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.CircumstanceBean;

public class CircumstanceCell extends LinearLayout {
	/**
	 * Receives the tapped cell itself, so the receiver can read its index.
	 */
	public static interface CircumstanceCellListener {
		void onCircumstanceCellClicked(CircumstanceCell cell);
	}

	private ViewGroup mContentLayout;
	private TextView mCellText;
	/**
	 * Position given by the creator; the list uses it as a child index and as the stored
	 * circumstance index.
	 */
	private int mCellIndex;

	/**
	 * Inflates the layout only; text, icon, listener and index are left unbound.
	 */
	public CircumstanceCell(Context context) {
		super(context);
		inflate(context, R.layout.circumstance_cell, this);
	}

	public CircumstanceCell(Context context,
			final CircumstanceCellListener listener,
			CircumstanceBean circumstance,
			int cellIndex) {
		super(context);
		mCellIndex = cellIndex;
		// Focusable in touch mode so the list's requestFocus call can move focus to the selected
		// row.
		setFocusableInTouchMode(true);
		inflate(context, R.layout.circumstance_cell, this);

		findViewById(R.id.circumstance_button)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onCircumstanceCellClicked(CircumstanceCell.this);
					}
				});

		// An image id of -1 means no icon, so the layout's own icon stays.
		if (circumstance.getImageId() != -1) {
			ImageView localImageView = (ImageView) findViewById(R.id.circumstance_icon);
			localImageView.setImageResource(circumstance.getImageId());
		}

		mCellText = (TextView) findViewById(R.id.circumstance_text);
		mCellText.setText(circumstance.getDescription());
		mCellText.setTextColor(getResources().getColor(R.color.black));

		mContentLayout = (ViewGroup) findViewById(R.id.circumstance_cell);
	}

	/**
	 * Inserted at position 1, right after the first child of the content layout.
	 */
	public void attachInfoArea(CircumstanceInfoArea infoArea) {
		mContentLayout
				.addView(infoArea, 1);
	}

	public void detachInfoArea(CircumstanceInfoArea infoArea) {
		mContentLayout.removeView(infoArea);
	}

	/**
	 * Takes a View visibility constant, for example GONE for the last row.
	 */
	public void showSeparator(final int visibility) {
		findViewById(R.id.circumstance_separator).setVisibility(visibility);
	}

	public int getIndex() {
		return mCellIndex;
	}

	@Override
	public void setSelected(boolean selected) {
		mCellText.setTextColor(getResources().getColor(
				selected ? R.color.white : R.color.black));
		super.setSelected(selected);
	}
}
