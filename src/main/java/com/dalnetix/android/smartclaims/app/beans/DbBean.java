package com.dalnetix.android.smartclaims.app.beans;

public abstract class DbBean {
	/**
	 * NO_ID is -1, the unsaved marker that mDbId starts with and reset
	 * restores.
	 */
	public static final long NO_ID = -1L;

	/**
	 * -1 means the bean has not been stored yet.
	 */
	private long mDbId = -1L;
	
	public long getDbId(){
		return mDbId;
	}
	
	public void reset() {
		mDbId = -1L;
	}
	public void setDbId(long dbId) {
		mDbId = dbId;
	}
}
