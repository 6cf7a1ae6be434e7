package com.dalnetix.android.smartclaims.app.assistance.user;

import java.util.ArrayList;

/**
 * ArrayList that hold all the information about the user.
 *
 */
public class ListUserField  {

	/**
	 * List that hold all the {@link UserField}
	 */
	private ArrayList<UserField> mList;
	/**
	 * True if the profile was ever saved either because it already exist
	 * so it needed to be updated or because the creation was done.
	 */
	private boolean saved;
	
	/**
	 * Constructor who initialize the ArrayList
	 */
	public ListUserField(){
		// A new list starts unsaved; it only becomes saved once setSaved(true) is called after a
		// create or an update.
		this.saved = false;
		mList = new ArrayList<UserField>();
	}
	
	/**
	 * Constructor which accept an already built array
	 */
	public ListUserField (ArrayList<UserField> mList){
		// The given list is kept as is and not copied, so later changes through either reference
		// show in both. The saved flag keeps its default of false.
		this.mList = mList;
	}
	
	/**
	 * @see ArrayList#add(int, Object)
	 */
	public void add(int index, UserField object) {
		// Inserting shifts every later field one place to the right, so indexes taken before the
		// insert no longer point at the same field.
		mList.add(index, object);
	}

	/**
	 * @see ArrayList#add(Object)
	 */
	public boolean add(UserField object) {
		return mList.add(object);
	}

	/**
	 * @see ArrayList#contains(Object)
	 */
	public boolean contains(Object object) {
		return mList.contains(object);
	}

	/**
	 * @see ArrayList#get(int)
	 */
	public UserField get(int location) {
		return mList.get(location);
	}

	/**
	 * @see ArrayList#size()
	 */
	public int size() {
		return mList.size();
	}

	/**
	 * Set the value {@link #saved}
	 * @param saved
	 * 		<code>true</code> if it was saved, <code>false</code> else
	 */
	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	/**
	 * Return the value {@link #saved}
	 * @return
	 * 		<code>true</code> if it was saved, <code>false</code> else
	 */
	public boolean isSaved() {
		return saved;
	}
	
}
