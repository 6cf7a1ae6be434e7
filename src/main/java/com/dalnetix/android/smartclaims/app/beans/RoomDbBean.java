/*
 * Holds one room marker for a home declaration: its x and y position, a kind code, whether an item
 * in it is damaged, how many rooms of the same kind are damaged, and a free-text explanation. The
 * single constructor sets every field at once, and the class is Serializable so instances can go
 * through Java serialization.
 */
package com.dalnetix.android.smartclaims.app.beans;

import java.io.Serializable;

/**
 * Object for the management of the rooms for the home declaration
 * 
 */
public class RoomDbBean extends DbBean implements Serializable{

	/**
	 * Fixed so that serialized forms keep matching this class across compatible changes.
	 */
	private static final long	serialVersionUID	= 4795990410326078343L;
	
	private float mXPos = 0;
	private float mYPos = 0;
	private int mKind = 1;
	private boolean mIsItemDamaged = false;
	/**
	 * Kept as a String rather than a number; the constructor always overwrites this default with
	 * whatever the caller passes, null included.
	 */
	private String mNumSameRoomsDamaged = "0";
	private String textExplanation = null;

	public RoomDbBean(float aXpos, float aYPos, int aKind, boolean aDamaged, String aSameRooms, String aDetails) {
		mXPos = aXpos;
		mYPos = aYPos;
		mKind = aKind;
		mIsItemDamaged = aDamaged;
		mNumSameRoomsDamaged = aSameRooms;
		textExplanation = aDetails;
	}

	public boolean getRoomIsItemDamaged() {
		return mIsItemDamaged;
	}

	public void setRoomIsItemDamaged(boolean aIsItemDamaged) {
		this.mIsItemDamaged = aIsItemDamaged;
	}
	
	public int getRoomKind() {
		return mKind;
	}

	public void setRoomKind(int aKind) {
		this.mKind = aKind;
	}
	
	public float getXPos() {
		return mXPos;
	}

	public float getYPos() {
		return mYPos;
	}

	public void setXPos(float aPos) {
		this.mXPos = aPos;
	}
	
	public void setYPos(float aPos) {
		this.mYPos = aPos;
	}
	
	public String getNumSameRoomsDamaged() {
		return mNumSameRoomsDamaged;
	}

	public void setNumSameRoomsDamaged(String aNumSameRoomsDamaged) {
		this.mNumSameRoomsDamaged = aNumSameRoomsDamaged;
	}

	public String getTextExplanation() {
		return textExplanation;
	}

	public void setTextExplanation(String aTextExplanation) {
		this.textExplanation = aTextExplanation;
	}
	
}
