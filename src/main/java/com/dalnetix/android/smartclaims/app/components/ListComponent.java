package com.dalnetix.android.smartclaims.app.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;

/**
 *This class manages a linear layout with list cells. The last cell 
 *allows the user to add a new cell. If all cells are deleted, this layout is hidden. 
 *It is shown as soon as a cell is added.
 */
public class ListComponent extends LinearLayout {
	
	private View mAddBtn = null;
	
	private View mAddCell = null;
	
	private LinearLayout mCellList = null;
	
	private LinearLayout mDeleteBtnList = null;
	
	private Context mContext = null;
	
	private ListComponentListener mListener = null;
	
	private TextView mAddCellText = null;
	
	
	/**
	 * 
	 *This interface defines what needs to be implemented for using this listener.
	 */
	public interface ListComponentListener{
			
		/**
		 * Called when the add button has been pushed!
		 */
		public void onAdditionButtonPressed();
		
		/**
		 * Called when the delete button has been pushed!
		 * @param index the index of the deleted cell
		 */
		public void onDeleteButtonPressed(final int index);
		
		/**
		 * Called when a cell has been pressed
		 * @param cell
		 */
		public void onCellPressed(final GenericCell cell);
	}
	
	/**
	 * Constructor.
	 * @param context The Context to use.
	 * @param attrs The attribute set for this component.
	 */
	public ListComponent(final Context context, final AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
	}

    private final View.OnClickListener mAddClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        	if(mListener != null){
        		mListener.onAdditionButtonPressed();
        	}
        }
    };
    
	private final View.OnClickListener mCellClickListener = new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
	    	
	    	// Check if exist and trigger a click event with the clicked cell
	    	if(v != null && mListener != null){
	        	mListener.onCellPressed((GenericCell)(v.getParent()));
	    	}
	    }
	};
	
	private final View.OnClickListener mDeleteClickListener = new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
	    	
	    		  // Find the index of the clicked delete button
                final int index = mDeleteBtnList.indexOfChild(v);

                // This handler calls the listener without a null check, unlike the add and cell
                // handlers, so setListener must be called first.
                if(index >= 0){
                	mListener.onDeleteButtonPressed(index);
                }
	    	}
	};
	
	/**
	 * Add an icon for deleting selected cell
	 */
	private void addDeletionIcon(){
        final View btnView = View.inflate(mContext, R.layout.delete_btn, null);
        btnView.setOnClickListener(mDeleteClickListener);
		// Each delete button shares the layout params of its container.
		mDeleteBtnList.addView(btnView,mDeleteBtnList.getLayoutParams());
	}
	
	/**
	 * Remove the first register delete button
	 */
	private void removeDeletionIcon(){
		// Always drops the first button; the buttons are all the same, so only their count and
		// order matter for the index mapping.
		mDeleteBtnList.removeViewAt(0);
	}

	
	private void update(){
		updateSeparators();
		updateVisibility();
		updateAddCellTextColor();
	}
	
	private void updateAddCellTextColor(){
		if(0 == mCellList.getChildCount()){
			mAddCellText.setTextColor(PropertiesManager.getColor(R.color.red));
		}
		else {
			mAddCellText.setTextColor(PropertiesManager.getColor(R.color.black));
		}
	}
	
	/**
	 * Update separators visibility of all nodes
	 */
	private void updateSeparators(){
		
		final int cellsNumber = mCellList.getChildCount();
	
		// 2 cells at least: show separator in the previous to the last one
		if(cellsNumber > 1){
			((GenericCell) mCellList.getChildAt(cellsNumber - 2)).showSeparator(View.VISIBLE);
		}
		
		if(cellsNumber > 0){
			
			final GenericCell cell = (GenericCell) mCellList.getChildAt(cellsNumber - 1);
			
			// If add cell is visible, show separator below the last cell
			if(mAddCell.getVisibility() != View.VISIBLE){
				cell.showSeparator(View.GONE);
			}
			else {
				cell.showSeparator(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Update the visibility of the component 
	 * Check the number of cells and addCell status
	 */
	private void updateVisibility(){
		
		if(0 == mCellList.getChildCount()){
			// With zero cells the component hides only when the add row is also gone; otherwise
			// the add row stays reachable.
			if(View.GONE == mAddCell.getVisibility()){
				setVisibility(View.GONE);
			}
		}
		// Some cells. Show anyway
		else {
			setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * Add a new cell to the view
	 * @param cell The cell to add
	 */
	public void addCell(final GenericCell cell){
		if(cell != null){
			cell.setOnClickListener(mCellClickListener);
			mCellList.addView(cell);
			addDeletionIcon();
			update();
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mAddBtn = findViewById(R.id.addition_cell);
		mAddBtn.setOnClickListener(mAddClickListener);
		mAddCell = findViewById(R.id.add_button);
		mAddCell.setOnClickListener(mAddClickListener);
		mAddCellText = (TextView)findViewById(R.id.add_cell_text);
		mAddCellText.setText(R.string.add_a_vehicle);
		mCellList = (LinearLayout) findViewById(R.id.cell_list);
		mDeleteBtnList = (LinearLayout) findViewById(R.id.deletion_btn_list);
	}
	
	/**
	 * Remove all cells from the linear layout
	 */
	public void removeAllCells(){
		mCellList.removeAllViews();
		mDeleteBtnList.removeAllViews();
		update();
	}
	
	/**
	 * Remove the specified cell
	 * @param index the cell position in the linear layout
	 * @return the removed cell
	 */
	public GenericCell removeCell(final int index){
		
		GenericCell cell = null;
		
		// Delete only existing items
		if(index >= 0 && index < mCellList.getChildCount()){
			cell = (GenericCell) mCellList.getChildAt(index);
			mCellList.removeViewAt(index);
			// Each removed cell also removes one delete button, so the two lists stay the same
			// length.
			removeDeletionIcon();
			update();
		}
		
		return cell;
	}
	
	/**
	 * @param listener the mListener to set
	 */
	public void setListener(final ListComponentListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Show or hide the item for adding a cell to the component
	 * @param display If true the item is displayed otherwise it is hidden
	 */
	public void showAdditionItem(final boolean display){
		if(display){
			mAddBtn.setVisibility(View.VISIBLE);
			mAddCell.setVisibility(View.VISIBLE);
			setVisibility(View.VISIBLE);
			update();
		}
		else{
			// Separators are computed while the add row is still visible, before it is hidden
			// below.
			update();
			mAddBtn.setVisibility(View.GONE);
			mAddCell.setVisibility(View.GONE);
		}
	}
}
