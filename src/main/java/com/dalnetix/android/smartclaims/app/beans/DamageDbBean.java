/*
 * Records one damage mark as an x/y float pair on top of the DbBean id. The class is Serializable,
 * and its only constructor requires both coordinates.
 */
package com.dalnetix.android.smartclaims.app.beans;

import java.io.Serializable;

public class DamageDbBean extends DbBean implements Serializable {

	private static final long serialVersionUID = 4795990410326078346L;
	
	private float mXPos = 0;
	private float mYPos = 0;
	
	public DamageDbBean(float xPos, float yPos) {
		mXPos = xPos;
		mYPos = yPos;
	}
	
	public float getXPos() {
		return mXPos;
	}
	
	public float getYPos() {
		return mYPos;
	}
	
	public void setXPos(float xPos) {
		mXPos = xPos;
	}
	
	public void setYPos(float yPos) {
		mYPos = yPos;
	}

}
