package com.dalnetix.android.smartclaims.app.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;

/**
 * Layout a declarative list of properties (cells) with an addition cell at the
 * end.
 * 
 * @see GenericCell
 * 
 */
public class ListPropertyComponent extends LinearLayout {
	
	
	/**
	 * The add button of the property list. 
	 */
	private View mAddBtn = null;
	
	/**
	 * At the end of the property list, it has a button with a plus icon. That 
	 * is the add cell. The property list is hidden/showed depending on if 
	 * there are cells in the property list or not. 
	 */
	private View mAddCell = null;
	
	/**
	 * The add button has a text. The color of the text is changed as red when
	 * there are no cells in the property list. It is black otherwise.
	 */
	private TextView mAddCellText = null;
	
	/**
	 * The list of cells. 
	 */
	private LinearLayout mCellList = null;
	
	/**
	 * The context is used to inflate views, such as the delete button. 
	 */
	private Context mContext = null;
	
	/**
	 * It is the list of delete buttons, one for each cell of the property
	 * list.
	 */
	private LinearLayout mDeleteBtnList = null;
	
	/**
	 * The listener to the events of the property list.
	 */
	private ListPropertyComponentListener mListener = null;
	
	
	/**
	 * The listener for the add button has been clicked. 
	 */
	private final OnClickListener mAddClickListener = 
		new OnClickListener() 
	{
		
		@Override
		public void onClick(final View v) {
			
			if ( null != mListener ) {
				mListener.onPropertyAdditionButtonPressed();
			}
		}
	};
	
	/**
	 * When a cell in the properties list is pressed (not the delete button 
	 * though) this listener is called. 
	 */
	private final OnClickListener mCellClickListener =
		new OnClickListener() 
	{
		
		@Override
		public void onClick(final View v) {
			
			if ( null != v ) {
				if ( null != mListener ) {
					// The clicked view is taken to be a direct child of a GenericCell, so the cast
					// fails if the listener sits on the cell itself.
					final GenericCell cell = (GenericCell)v.getParent();
					mListener.onPropertyCellPressed(cell);
				}
			}
		}
	};
	
	/**
	 * The deletion of a property has been requested by the user. 
	 */
	private final OnClickListener mDeleteClickListener = 
		new OnClickListener() 
	{
		
		@Override
		public void onClick(final View v) {
			
			// Delete buttons are added in step with cells, so a button's position in its list
			// equals the index of its cell.
			final int index = mDeleteBtnList.indexOfChild(v);
			// A view that is not a child of the delete list gives -1 and is ignored.
			if ( 0 <= index ) { 
				mListener.onPropertyDeleteButtonPressed(index);
			}
		}		
	};

	/**
	 * ListPropertyComponent constructor
	 * 
	 * @param context
	 *            the context is needed to inflate the delete button
	 * @param attrs
	 *            the attributes of the XML tag that is using the view
	 */
	public ListPropertyComponent(final Context context, 
								 final AttributeSet attrs) 
	{
	    super(context, attrs);
	    
	    mContext = context;
	}
	
	/**
	 * When a cell is added to the list a corresponding delete button is added
	 * too. 
	 */
	private void addDeletionIcon() {
		
		final View delBtn = View.inflate(mContext, R.layout.delete_btn, null);
		delBtn.setOnClickListener(mDeleteClickListener);
		// Every delete button reuses the layout parameters of the list that holds it.
		mDeleteBtnList.addView(delBtn, mDeleteBtnList.getLayoutParams());
	}
	
	/**
	 * When a cell is removed to the list its corresponding delete button is 
	 * removed too. 
	 */
	private void removeDeletionIcon() {

		// Only the count of delete buttons matters, so the first one is removed whatever cell went
		// away; indexes stay aligned because buttons are looked up by position on click.
		mDeleteBtnList.removeViewAt(0);
	}
	
	/**
	 * Update the view internal state.
	 */
	private void update() {
		
		// show/hide the separators
		updateSeparators();
		
		// visibility of the view it self
		updateVisibility();
		
		// update the add text color
		updateAddCellTextColor();
	}
	
	/**
	 * Update the text of the add button.
	 * 
	 */
	private void updateAddCellTextColor() {
		
		int colorId = 0;
		if ( 0 == mCellList.getChildCount() ) {
			// if is no cell, the add text is painted red		
			colorId = R.color.red;
		} else {
			// if is one or more cells, the add text is painted black
			colorId = R.color.black;
		}
		mAddCellText.setTextColor(
				PropertiesManager.getColor(colorId));
	}
	
	/**
	 * Updates the separators of the last two cells of the properties list.
	 */
	private void updateSeparators() {

		final int numberOfElements = mCellList.getChildCount();
		
		// show the separator of the previous last element
		if ( 1 < numberOfElements ) {
			// With three cells this is index 1, the cell that was last before the newest one was
			// added.
			final int previousLast = mCellList.getChildCount() - 2;
			final GenericCell cell = 
					(GenericCell) mCellList.getChildAt(previousLast);
			
			cell.showSeparator(View.VISIBLE);
		}
		
		// update the separator of the last element
		if ( 0 < mCellList.getChildCount() ) {
			final int lastElement = mCellList.getChildCount() - 1;
			final GenericCell cell = 
					(GenericCell) mCellList.getChildAt(lastElement);
			
			// The last cell shows its separator only above a visible add cell.
			if ( mAddCell.getVisibility() != View.VISIBLE ) {
				cell.showSeparator(View.GONE);
			} else {
				cell.showSeparator(View.VISIBLE);
			}
		}
	}

	/**
	 * If there are no cells in the properties list and the add cell is hidden,
	 * the component is hidden. When there are cells in the properties list it
	 * is shown.
	 */
	private void updateVisibility() {
		
		// With no cells and the add cell visible, the visibility is left as it was.
		if ( 0 == mCellList.getChildCount() ) { 
			// if there are no cells, the component is hidden when the add
			// cell is hidden too
			if ( View.GONE == mAddCell.getVisibility() ) {
				setVisibility(View.GONE);
			}
		} else {
			// if there is a cell, the component is shown
			setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Add a cell to the property list.
	 * 
	 * @param cell
	 *            the cell to be added
	 */
	public void addCell(GenericCell cell) {
		
		if ( null != cell ) {
			cell.setOnClickListener(mCellClickListener);
			mCellList.addView(cell);
			
			// Called after the cell is added so that both lists grow together.
			addDeletionIcon();
			
			// update the add text etc.
			update();
		}
	}
	
    /**
     * onFinishInflate() will automatically be ran after the class is 
     * instantiated. It's a convenient place to initialize our class 
     * since the hierarchy has been created. 
     */
	@Override
	protected void onFinishInflate() {
		
		// The children exist only after inflation, so the lookups must happen here and not in the
		// constructor.
		super.onFinishInflate();
		
		// find and assign add button
		mAddBtn = findViewById(R.id.addition_cell);
		mAddBtn.setOnClickListener(mAddClickListener);
		
		// find and assign add cell button
		mAddCell = findViewById(R.id.add_button);
		mAddCell.setOnClickListener(mAddClickListener);
		
		// find and assign text
		mAddCellText = (TextView)findViewById(R.id.add_cell_text);
		mAddCellText.setText(R.string.add_a_property);
		
		// find and assign property list
		mCellList = (LinearLayout)findViewById(R.id.cell_list);
		
		// find and assign the deletion button list
		mDeleteBtnList = (LinearLayout)findViewById(R.id.deletion_btn_list);
	}
	
	/**
	 * Remove all cells from the property list.
	 */
	public void removeAllCells() {
	
		// Both lists are cleared together to keep one delete button per cell.
		mCellList.removeAllViews();
		
		mDeleteBtnList.removeAllViews();
		
		// update the add text etc.
		update();
	}
	
	/**
	 * Removes a cell from the property list using its list index. 
	 * 
	 * @param index
	 *            the index of the cell to be removed
	 */
	public GenericCell removeCell(final int index) {
		
		GenericCell cell = null;
		
		// An index outside 0 to count minus 1 removes nothing and returns null.
		if ( 0 <= index ) {
			final int numberOfElements = mCellList.getChildCount();
			if ( index <  numberOfElements ) {
				cell = (GenericCell) mCellList.getChildAt(index);
				mCellList.removeViewAt(index);
				
				removeDeletionIcon();
				
				// update the add text etc.
				update();
			}
		}
		return cell;
	}
	
	/**
	 * Sets the listener to the events of the property list.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void setListener(ListPropertyComponentListener listener) {
		
		mListener = listener;
	}
	
	/**
	 * Shows or hides the add button and the add cell. When hiding them, the
	 * view internal state is updated first.
	 * 
	 * @param visible
	 *            show the add button if true, hide the add button if false
	 */
	public void 
	showAdditionItem(final boolean visible) 
	{
		
		if ( visible ) {
			// it is shown both the add item and cell
			mAddBtn.setVisibility(View.VISIBLE);
			mAddCell.setVisibility(View.VISIBLE);
			
			// the component is shown so the add cell can be reached
			setVisibility(View.VISIBLE);
			
			// update all the cells separator visibility states etc.
			update();
		} else {
			// update all the cells separator visibility states etc.
			update();
			
			// the add item are always hidden when indicated
			mAddBtn.setVisibility(View.GONE);
			mAddCell.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Listener for the ListPropertyComponent events.
	 */
	public interface ListPropertyComponentListener {
		
		public void onPropertyAdditionButtonPressed();
		
		public void onPropertyCellPressed(GenericCell cell);
		
		public void onPropertyDeleteButtonPressed(int index);
	}

}
