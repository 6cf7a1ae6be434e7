package com.dalnetix.android.smartclaims.app.assistance.user;

/**
 * This class is used to bring up some information that's necessary to find
 * out who is the user and what are his and his belongings informations.
 * 
 */
public class UserProfile {

	/**
	 * List of user's fields recording the position of each field.
	 */
	private ListUserField mFields;

	/**
	 * Instantiate the profile and initialize the field
	 * list
	 */
	public UserProfile() {
		mFields = new ListUserField();
	}

	/**
	 * Find a field by its key.
	 * 
	 * @param key
	 *            Identifier of the field.
	 * @return Return the field associated to the given key, null if there is no
	 *         field for that key.
	 */
	public UserField getByKey(String key) {
		UserField uField = null;
		// The size is read once, so the loop walks the fields as they were when the search began.
		int nbFields = mFields.size();
		for (int i = 0; i < nbFields; i++) {
			uField = get(i);
			// Keys are compared with equals on the stored key, so a field built with a null key
			// throws here. A null search key simply never matches.
			if (uField.getKey().equals(key)) {
				// With duplicate keys, the first field added wins.
				return uField;
			}
		}
		return null;
	}
	
	/**
	 * Adds a user field to the user's
	 * @param id
	 * 		The ID of this field
	 * @param resourceString
	 * 		The ID of the resource used to show this field
	 * @param value
	 * 		The value associated
	 */
	public void addUserField(String id, int resourceString, String value) { 
		// Nothing checks for an existing key, so adding the same id twice keeps both fields.
		mFields.add(new UserField(id, resourceString, value));
	}

	/**
	 * Return the field at the given index of {@link ListUserField}
	 * 
	 * @param location
	 *            Its index
	 * @return The field at the given index of {@link ListUserField}
	 */
	private UserField get(int location) {
		return mFields.get(location);
	}

}
