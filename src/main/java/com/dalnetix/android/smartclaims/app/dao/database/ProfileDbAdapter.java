/*
 * Maps profile beans to and from rows of the single Profile table and runs insert, update, fetch
 * and delete on the database handed out by DbAdapter. The bean-to-ContentValues convert feeds
 * insert and update. The Cursor convert reads whatever row a cursor points at, such as the first
 * row fetch leaves it on. onCreate builds the table with all eleven columns (_id plus ten keys).
 * checkUpgradeDb instead adds missing columns to an existing table, choosing which from the
 * current column count.
 */
package com.dalnetix.android.smartclaims.app.dao.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;

/**
 * Adapter of the local database table storing {@link ProfileDbBean} rows
 * 
 */
public class ProfileDbAdapter {

	/**
	 * These names are both the column names in the create statement and the keys used for
	 * ContentValues and cursor column lookups, so renaming one changes the schema as well as the
	 * mapping.
	 */
	public static final String KEY_FIRST_NAME = "firstName";
	public static final String KEY_LAST_NAME = "lastName";
	public static final String KEY_HOME_PHONE = "homePhone";
	public static final String KEY_MOBILE_PHONE = "mobilePhone";
	public static final String KEY_MAIL = "mail";
	public static final String KEY_STREET = "street";
	public static final String KEY_POSTAL_CODE = "postalCode";
	public static final String KEY_CITY = "city";
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_STATE = "state";

	private static final String DATABASE_TABLE_PROFILE = "Profile";

	// Database creation sql statement
	private static final String CREATE_TABLE_PROFILE = "CREATE TABLE "
			+ DATABASE_TABLE_PROFILE + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " " + KEY_FIRST_NAME + " BLOB NULL," + " " + KEY_LAST_NAME
			+ " BLOB NULL," + " " + KEY_HOME_PHONE + " BLOB NULL," + " "
			+ KEY_MOBILE_PHONE + " BLOB NULL," + " " + KEY_MAIL + " BLOB NULL, "
			+ KEY_STREET + " BLOB NULL, " + KEY_POSTAL_CODE + " BLOB NULL, "
			+ KEY_CITY + " BLOB NULL, " + KEY_COUNTRY + " BLOB NULL, "+ KEY_STATE + " BLOB NULL)";

	/** Methode de remplissage de la db */
	public static ContentValues convert(ProfileDbBean infoBean) {
		ContentValues contentValues = null;
		if (null != infoBean) {
			contentValues = new ContentValues();
			// _id is only set when positive, so a bean with id 0 or below lets AUTOINCREMENT
			// assign a new id on insert. A positive id is written explicitly, and on update it
			// overwrites _id in every matched row.
			if (0 < infoBean.getDbId()) {
				contentValues.put("_id", infoBean.getDbId());
			}
			Log.d("bug","valeur de state :"+infoBean.getState());
			contentValues.put(KEY_FIRST_NAME, infoBean.getFirstName());
			contentValues.put(KEY_LAST_NAME, infoBean.getLastName());
			contentValues.put(KEY_HOME_PHONE, infoBean.getHomePhone());
			contentValues.put(KEY_MOBILE_PHONE, infoBean.getMobilePhone());
			contentValues.put(KEY_MAIL, infoBean.getMail());
			contentValues.put(KEY_STREET, infoBean.getStreet());
			contentValues.put(KEY_POSTAL_CODE, infoBean.getPostalCode());
			contentValues.put(KEY_CITY, infoBean.getCity());
			contentValues.put(KEY_COUNTRY, infoBean.getCountry());
			contentValues.put(KEY_STATE, infoBean.getState());
		}

		return contentValues;
	}

	public static ProfileDbBean convert(Cursor cursor) {
		// A null or empty cursor still yields a freshly constructed bean, never null, with its
		// fields left at the bean's defaults.
		ProfileDbBean infoBean = new ProfileDbBean();
		// Only the row the cursor currently points at is read, so the caller must position it
		// first, as fetch does with moveToFirst.
		if (null != cursor && 0 < cursor.getCount()) {
			infoBean = new ProfileDbBean();
			// Each column is read only when present. A cursor over an older table lacking state,
			// city or country, or over a narrower projection, leaves those fields unset instead of
			// failing.
			if (-1 != cursor.getColumnIndex("_id")) {
				infoBean.setDbId(cursor.getLong(cursor
						.getColumnIndex("_id")));
			}
			if (-1 != cursor.getColumnIndex(KEY_FIRST_NAME)) {
				infoBean.setFirstName(cursor.getString(cursor
						.getColumnIndex(KEY_FIRST_NAME)));
			}
			if (-1 != cursor.getColumnIndex(KEY_LAST_NAME)) {
				infoBean.setLastName(cursor.getString(cursor
						.getColumnIndex(KEY_LAST_NAME)));
			}
			if (-1 != cursor.getColumnIndex(KEY_HOME_PHONE)) {
				infoBean.setHomePhone(cursor.getString(cursor
						.getColumnIndex(KEY_HOME_PHONE)));
			}
			if (-1 != cursor.getColumnIndex(KEY_MOBILE_PHONE)) {
				infoBean.setMobilePhone(cursor.getString(cursor
						.getColumnIndex(KEY_MOBILE_PHONE)));
			}
			if (-1 != cursor.getColumnIndex(KEY_MAIL)) {
				infoBean.setMail(cursor.getString(cursor
						.getColumnIndex(KEY_MAIL)));
			}
			if (-1 != cursor.getColumnIndex(KEY_STREET)) {
				infoBean.setStreet(cursor.getString(cursor
						.getColumnIndex(KEY_STREET)));
			}
			if (-1 != cursor.getColumnIndex(KEY_POSTAL_CODE)) {
				infoBean.setPostalCode(cursor.getString(cursor
						.getColumnIndex(KEY_POSTAL_CODE)));
			}
			if (-1 != cursor.getColumnIndex(KEY_CITY)) {
				infoBean.setCity(cursor.getString(cursor
						.getColumnIndex(KEY_CITY)));
			}
			if (-1 != cursor.getColumnIndex(KEY_COUNTRY)) {
				infoBean.setCountry(cursor.getString(cursor
						.getColumnIndex(KEY_COUNTRY)));
			}
			if (-1 != cursor.getColumnIndex(KEY_STATE)) {
				Log.d("bug","numero de colonne pour state = "+cursor.getColumnIndex(KEY_STATE));
				infoBean.setState(cursor.getString(cursor
						.getColumnIndex(KEY_STATE)));
				Log.d("bug","convert cursor state = "+cursor.getString(cursor
						.getColumnIndex(KEY_STATE)));
			}
			
		}

		return infoBean;
	}

	/**
	 * Cette mÃ©thode pemet de crÃ©er l'ensemble des tables gÃ©rÃ©s par cet
	 * adapter.
	 */
	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_PROFILE);
	}

	/**
	 * Cette mÃ©thode est appelÃ©e si la base doit Ãªtre remontÃ© de version
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVerison) {
	}

	/*
	 * *************************************************************************
	 * OpÃ©ration de transformation
	 * ************************************************************
	 * *******************
	 */
	/**
	 * CrÃ©e une ligne dans la base
	 * 
	 * @return inditifiant de la ligne
	 */
	public static long insert(ProfileDbBean bean) {
		final SQLiteDatabase db = DbAdapter.getWritableDatabase();
		// Returns the new row id, or -1 if SQLiteDatabase.insert fails.
		return db.insert(DATABASE_TABLE_PROFILE, null, convert(bean));
	}

	/**
	 * Update all info from a bean, matching rows on the last name column
	 * 
	 * @param bean
	 *            the bean to update
	 * @return number of row updated
	 */
	public static int update(ProfileDbBean bean, String mail) {
		// The second argument is compared against the lastName column, so every row whose last
		// name equals it gets the bean's values, and 0 is returned when none match.
		final String[] whereArgs = { (mail) };
		final SQLiteDatabase db = DbAdapter.getWritableDatabase();
		return db.update(DATABASE_TABLE_PROFILE, convert(bean), KEY_LAST_NAME
				+ "=?", whereArgs);
	}

	/**
	 * Return a cursor on each row of the profile table
	 * 
	 * @return Cursor positioned at the first row, if any
	 */
	public static Cursor fetch() {
		final SQLiteDatabase db = DbAdapter.getWritableDatabase();
		// Null projection and selection return all columns of every row.
		final Cursor cursor = db.query(DATABASE_TABLE_PROFILE, null, null,
				null, null, null, null);
		if (null != cursor) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Delete all rows from the profile table
	 * 
	 * @return true if no row was deleted
	 */
	public static boolean delete() {
		final SQLiteDatabase db = DbAdapter.getWritableDatabase();
		// True means delete reported zero rows, so the table was already empty; removing rows
		// gives false. A null where clause deletes every row.
		return 0 >= db.delete(DATABASE_TABLE_PROFILE, null, null);
	}

	public static void checkUpgradeDb() {
		final SQLiteDatabase db = DbAdapter.getWritableDatabase();
		// Recuperation du nombre de colonnes
		final Cursor cursor = db.query(DATABASE_TABLE_PROFILE, null, null,
				null, null, null, null);
		// Ajout des colonnes en fonction
		switch (cursor.getColumnCount()) {
		// With 8 columns the table lacks state. With no break it falls through to case 9 and also
		// gains city and country: 8 + 1 + 2 = 11 columns, matching onCreate.
		case 8:
			db.execSQL("ALTER TABLE Profile ADD COLUMN " + KEY_STATE + ";");
		// A 9-column table only gets city and country, reaching 11. Columns added here carry no
		// declared type, unlike the BLOB NULL columns from onCreate.
		case 9:
			db.execSQL("ALTER TABLE Profile ADD COLUMN " + KEY_CITY + ";");
			db.execSQL("ALTER TABLE Profile ADD COLUMN " + KEY_COUNTRY + ";");
			break;
		// An 11-column table built by onCreate, or any other count, is left unchanged.
		default:
			break;
		}
	}
}
