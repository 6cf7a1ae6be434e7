package com.dalnetix.android.smartclaims.app.dao.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnetix.android.smartclaims.app.beans.LocationDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.DateConverter;

import java.util.GregorianCalendar;

/**
 * Adapter of the local database table storing {@link LocationDbBean} rows
 * 
 */
public class LocationDbAdapter {

	public static final String KEY_ADDRESS = "address";
	public static final String KEY_CLAIM_ID = "claimId";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_DATE = "date";

	private static final String DATABASE_TABLE_LOCATION = "Location";

	// Database creation sql statement
	private static final String CREATE_TABLE_LOCATION = "CREATE TABLE Location ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " claimId BLOB NULL,"
			+ " latitude BLOB NULL,"
			+ " longitude BLOB NULL,"
			+ " date BLOB NULL," + " address BLOB NULL)";

	/** Methode de remplissage de la db */
	public static ContentValues convert(long claimId, LocationDbBean infoBean) {
		// Returns null when infoBean is null; callers pass the result straight to insert or
		// update.
		ContentValues contentValues = null;
		if (null != infoBean) {
			contentValues = new ContentValues();

			// A non-positive id is left out so that SQLite assigns a new AUTOINCREMENT key on
			// insert.
			if (0 < infoBean.getDbId()) {
				contentValues.put("_id", infoBean.getDbId());
			}

			// The claim id is stored as its double text, e.g. 12 becomes "12.0". Every lookup on
			// claimId must format the id the same way.
			contentValues.put(KEY_CLAIM_ID, Double.toString(claimId));
			contentValues.put(KEY_LATITUDE, infoBean.getLatitude());
			contentValues.put(KEY_LONGITUDE, infoBean.getLongitude());
			contentValues.put(KEY_ADDRESS, infoBean.getAddress());
			// Dates are written as text in the "yyyy-MM-dd HH:mm:ss Z" pattern, and the cursor
			// conversion parses this text back.
			contentValues.put(KEY_DATE, DateConverter.getInstance().convert(
					infoBean.getDate(), "yyyy-MM-dd HH:mm:ss Z"));
		}
		return contentValues;
	}

	public static LocationDbBean convert(Cursor cursor) {
		LocationDbBean infoBean = null;
		// Reads only the row the cursor is on. Returns null for a null or empty cursor.
		if (null != cursor && 0 < cursor.getCount()) {

			// Without latitude, longitude and date there is no bean, so the result stays null.
			if ((-1 != cursor.getColumnIndex(KEY_LATITUDE))
					&& (-1 != cursor.getColumnIndex(KEY_LONGITUDE))
					&& (-1 != cursor.getColumnIndex(KEY_DATE))) {
				infoBean = new LocationDbBean();
				infoBean.setLatitude(cursor.getDouble(cursor
						.getColumnIndex(KEY_LATITUDE)));
				infoBean.setLongitude(cursor.getDouble(cursor
						.getColumnIndex(KEY_LONGITUDE)));
				infoBean.setAddress(cursor.getString(cursor
						.getColumnIndex(KEY_ADDRESS)));
				infoBean.setDate(DateConverter.getInstance().convert(
						cursor.getString(cursor.getColumnIndex(KEY_DATE))));
				// The id is optional because callers may query without the _id column.
				if (-1 != cursor.getColumnIndex("_id")) {
					infoBean.setDbId(cursor.getInt(cursor
							.getColumnIndex("_id")));
				}
			}
		}
		return infoBean;
	}

	/**
	 * Cette mÃ©thode pemet de crÃ©er l'ensemble des tables gÃ©rÃ©s par cet
	 * adapter.
	 */
	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_LOCATION);
	}

	/**
	 * Cette mÃ©thode est appelÃ©e si la base doit Ãªtre remontÃ© de version
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVerison) {
	}

	/**
	 * Supprime les lignes d'un sinistre de la base
	 * 
	 * @param rowId
	 *            identifiant du sinistre
	 * @return nombre de ligne supprimÃ©
	 */
	public static int deleteRow(long rowId) {
		// Matches on claimId, not _id, so this removes every location of the claim. The id is
		// formatted like convert does, e.g. 12 becomes "12.0".
		final String[] selectionArgs = { Double.toString(rowId) };
		return DbAdapter.getWritableDatabase().delete(
				DATABASE_TABLE_LOCATION, KEY_CLAIM_ID + "=?", selectionArgs);
	}

	/**
	 * Update all info from a bean
	 * 
	 * @param bean
	 *            the bean to update
	 * @return number of row updated
	 */
	public static int update(long claimId, LocationDbBean bean) {
		// -1 means no bean was given, as distinct from 0 rows updated.
		int rowUpdated = -1;
		if (null != bean) {
			final ContentValues values = convert(claimId, bean);
			// The row is matched on the bean's own database id, while claimId only rewrites the
			// stored claim column.
			final String[] whereArgs = { Double.toString(bean.getDbId()) };
			rowUpdated = DbAdapter.getWritableDatabase().update(
					DATABASE_TABLE_LOCATION, values, "_id=?",
					whereArgs);
		}
		return rowUpdated;
	}

	/**
	 * Return a cursor on each elements found in the local database for a given
	 * claim identifier
	 * 
	 * @param claimId
	 *            the identifier of the claim to retrieve
	 * @return a cursor on each row which match the claim with the given
	 *         identifier
	 */
	public static Cursor fetch(long claimId) {
		// Must use the same "12.0" style formatting as convert, or no row matches.
		final String[] selectionArgs = { Double.toString(claimId) };
		final SQLiteDatabase db = DbAdapter.getReadableDatabase();
		final Cursor cursor = db.query(DATABASE_TABLE_LOCATION, null,
				KEY_CLAIM_ID + "=?", selectionArgs, null, null, null);
		if (null != cursor) {
			// The cursor is returned already on its first row, so convert(Cursor) can read it at
			// once.
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Delete all rows from the location table and reset its sequence
	 * 
	 * @return true if at least one row was deleted
	 */
	public static boolean deleteAll() {
		boolean isDeleted = false;
		final SQLiteDatabase db = DbAdapter.getWritableDatabase();
		// The "1" clause makes delete match every row and report how many were removed.
		isDeleted = 0 < db.delete(DATABASE_TABLE_LOCATION, "1", null);
		// The sequence entry is reset only when rows were removed, so new ids start again from 1.
		if (isDeleted) {
			final StringBuilder str = new StringBuilder();
			str.append("name").append("='")
					.append(DATABASE_TABLE_LOCATION).append("'");
			db.delete("sqlite_sequence", str.toString(), null);
		}
		return isDeleted;
	}

	/**
	 * Insert a location into the local database
	 * 
	 * @param containerId
	 *            identifier of the claim the location belongs to
	 * @param location
	 *            location bean to insert
	 * @return rowId of the added row
	 */
	public static long insertLocation(long containerId, LocationDbBean location) {
		final SQLiteDatabase db = DbAdapter.getWritableDatabase();
		// The containerId is stored as the claimId of the new row. The call returns -1 if the
		// insert fails.
		return db.insert(DATABASE_TABLE_LOCATION, null,
				convert(containerId, location));
	}

}
