package com.dalnetix.android.smartclaims.app.dao.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalnetix.android.smartclaims.app.beans.EmergencyDbBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to handle create delete modify emergencies database
 */
public class EmergencyDbAdapter {

	/** Table name for emergencies. */
	private static final String DATABASE_TABLE_EMERGENCIES = "Emergencies";

	/** column id of the emergency row. */
	public static final String KEY_EMERGENCY_ROW = "emergencyRow";

	/** column id of the emergency checked state. */
	public static final String KEY_EMERGENCY_ISCHECKED = "emergencyIsChecked";

	/** column id of the emergency title. */
	public static final String KEY_EMERGENCY_TITLE = "emergencyTitle";

	/** column id of the claim id. */
	public static final String KEY_CLAIM_ID = "claimId";

	/** Create Table statement. */
	private static final String CREATE_TABLE_ROOMS = "CREATE TABLE " + DATABASE_TABLE_EMERGENCIES
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_CLAIM_ID + " BLOB NULL, " + KEY_EMERGENCY_ROW + " BLOB NULL, "
			+ KEY_EMERGENCY_ISCHECKED + " BLOB NULL, " + KEY_EMERGENCY_TITLE + " BLOB NULL)";

	/**
	 * Used to get all rows for a given claim ID.
	 * @param claimId ID of the claims in your Db.
	 * @return A cursor on db result.
	 */
	public static Cursor fetch(long claimId) {
		// Emergencies are selected by owning claim, with the claim id bound as text to match how
		// convert stores it.
		String where = KEY_CLAIM_ID + "=?";
		String[] whereArgs = { Long.toString(claimId) };
		SQLiteDatabase db = DbAdapter.getReadableDatabase();
		Cursor cur = db.query(DATABASE_TABLE_EMERGENCIES, null, where, whereArgs, null, null, null);
		if (null != cur) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Used to insert an emergency in database.
	 * @param claimId ID of the claims in your Db.
	 * @param emergency Object to insert.
	 * @return id in database, -1 if fails.
	 */
	private static long insertEmergency(long claimId, EmergencyDbBean emergency) {
		SQLiteDatabase db = DbAdapter.getWritableDatabase();
		long rowId = db.insert(DATABASE_TABLE_EMERGENCIES, null, convert(claimId, emergency));
		Log.i("tata", "valeur du retour pour insertion de la ligne : " + rowId);
		return rowId;
	}

	/**
	 * Used to convert an emergency object to a ContentValue.
	 * @param claimId ID of the claims in your Db.
	 * @param emergency Object to convert.
	 * @return values Pointer to values with emergency data.
	 */
	public static ContentValues convert(long claimId, EmergencyDbBean emergency) {
		ContentValues values = null;
		if (null != emergency) {
			values = new ContentValues();
			// Only positive ids are written, leaving new rows to AUTOINCREMENT.
			if (0 < emergency.getDbId()) {
				values.put("_id", Long.valueOf(emergency.getDbId()));
			}
			Log.i("tata", "Et opp j'insert dans la bdd.");
			values.put(KEY_CLAIM_ID, Long.toString(claimId));
			values.put(KEY_EMERGENCY_ROW, Integer.valueOf(emergency.getRow()));
			// The flag is stored as the text "true" or "false" and read back with Boolean.valueOf,
			// so anything else reads as false.
			values.put(KEY_EMERGENCY_ISCHECKED, String.valueOf(emergency.isChecked()));
			// String.valueOf turns a null title into the text "null" rather than a SQL NULL.
			values.put(KEY_EMERGENCY_TITLE, String.valueOf(emergency.getTitle()));
		}
		return values;
	}

	/**
	 * Used to convert emergency content to emergency object.
	 * @param cur A pointer to a cursor on emergency data.
	 * @return emergency Pointer to emergency data.
	 */
	public static EmergencyDbBean convert(Cursor cur) {
		EmergencyDbBean emergency = null;
		// These defaults are used for any column absent from the cursor.
		int emergencyRow = 0;
		boolean emergencyIsChecked = false;
		String emergencyTitle = null;

		if (null != cur && cur.getCount() > 0) {

			if (-1 != cur.getColumnIndex(KEY_EMERGENCY_ROW)) {
				emergencyRow = cur.getInt(cur.getColumnIndex(KEY_EMERGENCY_ROW));
			}

			if (-1 != cur.getColumnIndex(KEY_EMERGENCY_ISCHECKED)) {
				emergencyIsChecked = Boolean.valueOf(cur.getString(cur.getColumnIndex(KEY_EMERGENCY_ISCHECKED)));
			}

			if (-1 != cur.getColumnIndex(KEY_EMERGENCY_TITLE)) {
				emergencyTitle = cur.getString(cur.getColumnIndex(KEY_EMERGENCY_TITLE));
			}

			emergency = new EmergencyDbBean(emergencyRow, emergencyIsChecked, emergencyTitle);

			if (-1 != cur.getColumnIndex("_id")) {
				long dbId = cur.getLong(cur.getColumnIndex("_id"));
				emergency.setDbId(dbId);
			}
		}
		return emergency;
	}

	/**
	 * Used to get all rows matching with the given claim id.
	 * @param claimId ID of the claims in your Db.
	 * @return list of emergencies beans.
	 */
	public static List<EmergencyDbBean> createEmergencyList(long claimId) {
		List<EmergencyDbBean> result = new ArrayList<EmergencyDbBean>();
		// fetch
		Cursor cur = null;
		try {
			cur = fetch(claimId);
			if (cur != null) {
				if (cur.getCount() > 0) {
					try {
						cur.moveToFirst();
						do {
							EmergencyDbBean rm = convert(cur);
							result.add(rm);
						} while (cur.moveToNext());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} finally {
			// Closes the cursor even when conversion fails.
			cur.close();
		}
		return result;
	}

	/**
	 * Used to delete row matching with the given claim id.
	 * @param claimId ID of the claims in your Db.
	 * @return number of deleted rows.
	 */
	public static int deleteRow(long claimId) {
		String where = KEY_CLAIM_ID + "=?";
		String[] whereArgs = { Long.toString(claimId) };
		SQLiteDatabase mDb = DbAdapter.getWritableDatabase();
		return mDb.delete(DATABASE_TABLE_EMERGENCIES, where, whereArgs);
	}

	/**
	 * Used to delete table cache of emergencies.
	 */
	public static void deleteTable() {
		StringBuilder where = new StringBuilder();
		where.append("name").append("='").append(DATABASE_TABLE_EMERGENCIES).append("_cache")
				.append("'");
		final SQLiteDatabase mDb = DbAdapter.getWritableDatabase();
		mDb.delete("sqlite_sequence", where.toString(), null);

		mDb.execSQL("DROP TABLE " + DATABASE_TABLE_EMERGENCIES + "_cache" + ";");
	}

	/**
	 * Used to insert a list of emergencies.
	 * @param claimId ID of the claims in your Db.
	 * @param resultList List of objects to insert.
	 * @return result sum of the ids of the inserted rows.
	 */
	public static long insertEmergencyList(long claimId, List<EmergencyDbBean> resultList) {
		long result = 0;
		Log.i("tata", "Inserte in dbb.");
		if (null != resultList) {
			for (EmergencyDbBean emergency : resultList) {
				Log.i("tata", "EmergencyDbBean : " + emergency.getTitle() + ", " + emergency.getRow());
				long id = insertEmergency(claimId, emergency);
				if (-1 != id) {
					// Ids of failed inserts (-1) are skipped; the value is a sum of ids, such as 7
					// + 8 = 15.
					result += id;
				}
			}
		}
		return result;
	}

	/**
	 * Used to create emergencies table.
	 * @param mDb : Pointer to a database.
	 */
	public static void onCreate(SQLiteDatabase mDb) {
		Log.i("tata", "Je cré la base de données .");
		mDb.execSQL(CREATE_TABLE_ROOMS);
	}

	/**
	 * Used to update rows matching with the given claim id: existing rows are
	 * deleted only if the given list is not empty, then the list is inserted.
	 *
	 * @param claimId ID of the claims in your Db.
	 * @param resultList List of objects to insert.
	 * @return i Number of deleted rows.
	 */
	public static int update(long claimId, List<EmergencyDbBean> resultList) {

		int i = 0;
		// An empty list keeps the stored rows instead of wiping them, unlike the damages update; a
		// null list throws here.
		if (resultList.size() != 0) {
			i = deleteRow(claimId);
		}
		Log.i("tata", "update bdd . et i = " + i);
			insertEmergencyList(claimId, resultList);
		return i;
	}

	/**
	 * Option to check if table if correctly set, or needs an db upgrade.
	 * @param mDb Value of db we want to check.
	 */
	public static void checkUpdateDb(SQLiteDatabase mDb) {
		Cursor myCursor = mDb.query(DATABASE_TABLE_EMERGENCIES, null, null, null, null, null, null);
		// The full table has five columns (_id, claimId, row, checked, title); any other count is
		// taken as an older table without a title.
		if (myCursor.getColumnCount() != 5) {
			Log.i("tata", "BIG Mise a jour !!!!!!");
			// ADD COLUMN appends the title column without a declared type, keeping the rows that
			// exist.
			mDb.execSQL("ALTER TABLE Emergencies ADD COLUMN emergencyTitle;");
		}
	}

	/**
	 * Upgrade from previous db if needed.
	 *
	 * @param mDb A pointer to the database to be upgraded.
	 * @param oldVersion Old version.
	 * @param newVerison New verison.
	 */
	public static void onUpgrade(SQLiteDatabase mDb, int oldVersion, int newVerison) {
	}

}
