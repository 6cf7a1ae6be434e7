/*
 * Holds one checkable emergency entry: its row position, checked state and title, on top of the
 * DbBean id. It is Serializable, and its only constructor takes all three values. The database id
 * stays -1 until setDbId is called.
 */
package com.dalnetix.android.smartclaims.app.beans;

import java.io.Serializable;

public class EmergencyDbBean extends DbBean  implements Serializable {
	private static final long serialVersionUID = 4715999910326078343L;

	private int mRow;
	private boolean mIsChecked = false;
	private String title;
	
	
	public EmergencyDbBean(int pRow, boolean pState, String pTitle){
		mRow = pRow;
		mIsChecked = pState;
		title = pTitle;
	}
	
	
	public boolean isChecked() {
		return mIsChecked;
	}
	public void setIsChecked(boolean isChecked) {
		this.mIsChecked = isChecked;
	}
	public int getRow() {
		return mRow;
	}
	public void setRow(int row) {
		this.mRow = row;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String aTitle) {
		this.title = aTitle;
	}
}
