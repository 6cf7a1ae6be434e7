package com.dalnetix.android.smartclaims.app.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * SimpleListComponent layout a declarative list of simple cells, without
 * add or delete buttons.
 * 
 */
public class SimpleListComponent extends LinearLayout {
	
	/**
	 * The listener to the events of the list.
	 */
	private ISimpleListComponent mListener = null;
	
	/**
	 * When a cell is pressed this listener is called. 
	 */
	private final OnClickListener mCellClickListener =
		new OnClickListener() 
	{
		
		@Override
		public void onClick(final View v) {
			
			if ( null != mListener ) {
				if ( null != v ) {
					// The clicked view is taken to be a direct child of a GenericCell.
					final GenericCell cell = (GenericCell)v.getParent();
					mListener.onCellPressed(cell);
				}
			}
		}
	};

	/**
	 * SimpleListComponent constructor
	 * 
	 * @param context
	 *            the context of the view
	 * @param attrs
	 *            the attributes of the XML tag that is using the view
	 */
	public SimpleListComponent(final Context context, 
								 final AttributeSet attrs) 
	{
	    super(context, attrs);
	}
	
	/**
	 * Update the view internal state.
	 */
	private void update() {
		
		// show/hide the separators
		updateSeparators();
		
		// visibility of the view it self
		updateVisibility();
	}
	
	/**
	 * Updates the separators of the last two cells of the list: the previous
	 * last cell shows its separator, the last cell hides it.
	 */
	private void updateSeparators() {
		
		final int numberOfElements = getChildCount();
		
		// show the separator of the previous last element
		if ( 1 < numberOfElements ) {
			final int previousLast = getChildCount() - 2;
			final GenericCell cell = 
					(GenericCell) getChildAt(previousLast);
			
			cell.showSeparator(View.VISIBLE);
		}
		
		// hide the separator of the last element
		if ( 0 < getChildCount() ) {
			final int lastElement = getChildCount() - 1;
			final GenericCell cell = 
					(GenericCell) getChildAt(lastElement);
			

			// The last cell never shows a separator, so the list has none after its final row.
			cell.showSeparator(View.GONE);
		}
	}

	/**
	 * The list is hidden when it has no cells and shown otherwise.
	 */
	private void updateVisibility() {
		
		if ( 0 == getChildCount() ) { 
			// if there are no cells, the list is hidden
			setVisibility(View.GONE);
		} else {
			// if there is a cell, the list is shown
			setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Add a cell to the list, unless it is already part of it.
	 * 
	 * @param cell
	 *            the cell to be added
	 */
	public void addCell(GenericCell cell) {
		
		if ( null != cell ) {
			cell.setOnClickListener(mCellClickListener);
			int index = indexOfChild(cell);
			// A cell already in the list is not added twice, but still gets the click listener and
			// triggers an update.
			if ( -1 == index ) {
				addView(cell);
			}
			index = indexOfChild(cell);
		}
		// update the separators and visibility
		update();
	}
	
    /**
     * onFinishInflate() will automatically be ran after the class is 
     * instantiated. It's a convenient place to initialize our class 
     * since the hierarchy has been created. 
     */
	@Override
	protected void onFinishInflate() {
		
		super.onFinishInflate();
	}
	
	/**
	 * Remove all cells from the list.
	 */
	public void removeAllCells() {
		
		// Unlike removeCell, this does not update the separators or the visibility.
		removeAllViews();
	}
	
	/**
	 * Removes a cell from the list using its list index. 
	 * 
	 * @param index
	 *            the index of the cell to be removed
	 */
	public GenericCell removeCell(final int index) {
		
		GenericCell cell = null;
		
		if ( 0 <= index ) {
			final int numberOfElements = getChildCount();
			if ( index <  numberOfElements ) {
				cell = (GenericCell) getChildAt(index);
				removeViewAt(index);
				
				// update the separators and visibility
				update();
			}
		}
		return cell;
	}
	
	/**
	 * Sets the listener to the events of the list.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void setListener(ISimpleListComponent listener) {
		
		mListener = listener;
	}
	
	/**
	 * Listener for the SimpleListComponent events.
	 */
	public interface ISimpleListComponent {
		
		public void onCellPressed(GenericCell cell);	
	}
}
