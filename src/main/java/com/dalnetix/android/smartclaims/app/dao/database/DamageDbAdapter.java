package com.dalnetix.android.smartclaims.app.dao.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnetix.android.smartclaims.app.beans.DamageDbBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to handle requests on the damages table.
 */
public class DamageDbAdapter {

	/** Table name for damages. */
	private static final String DATABASE_TABLE_DAMAGES = "Damages";

	/** column id of each damage row. */
	public static final String KEY_DAMAGE_X = "damageX";

	/** column id of each damage row. */
	public static final String KEY_DAMAGE_Y = "damageY";

	/** column id of each damage row. */
	public static final String KEY_CLAIM_ID = "claimId";

	/** Create Table statement. */
	private static final String CREATE_TABLE_DAMAGES = "CREATE TABLE " + DATABASE_TABLE_DAMAGES
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_CLAIM_ID + " BLOB NULL, " + KEY_DAMAGE_X + " BLOB NULL, "
			+ KEY_DAMAGE_Y + " BLOB NULL)";

	/**
	 * Get all rows for a given claim id.
	 * @param claimId ID of the claims in Db.
	 * @return cur A pointer to a cursor on database result.
	 */
	private static Cursor fetch(long claimId) {
		// Damages are looked up by owning claim; several rows may share one claim id.
		String where = KEY_CLAIM_ID + "=?";
		String[] whereArgs = { Long.toString(claimId) };

		SQLiteDatabase db = DbAdapter.getReadableDatabase();
		Cursor cur = db.query(DATABASE_TABLE_DAMAGES, null, where, whereArgs, null, null, null);
		if (null != cur) {
			// The cursor is positioned on the first row so convert can read it straight away.
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Insert a damage in database.
	 * @param claimId ID of the claims in your Db.
	 * @param damage Object to insert.
	 * @return id in database, -1 if fails.
	 */
	private static long insertDamage(long claimId, DamageDbBean damage) {
		SQLiteDatabase db = DbAdapter.getWritableDatabase();
		return db.insert(DATABASE_TABLE_DAMAGES, null, convert(claimId, damage));
	}

	/**
	 * Convert a Damage object in ContentValues.
	 * @param claimId ID of the claims in your Db.
	 * @param damage Object to convert.
	 * @return values Pointer to values with damage data.
	 */
	public static ContentValues convert(long claimId, DamageDbBean damage) {
		ContentValues values = null;
		if (null != damage) {
			values = new ContentValues();
			// Only positive ids are kept, so new damages get a key from AUTOINCREMENT.
			if (0 < damage.getDbId()) {
				values.put("_id", Long.valueOf(damage.getDbId()));
			}
			// The claim id is stored as text; fetch and deleteRow bind it as text too, so the
			// comparisons agree.
			values.put(KEY_CLAIM_ID, Long.toString(claimId));
			values.put(KEY_DAMAGE_X, Float.valueOf(damage.getXPos()));
			values.put(KEY_DAMAGE_Y, Float.valueOf(damage.getYPos()));
		}
		return values;
	}

	/**
	 * Convert damage content to a damage object.
	 * @param cur A pointer to a cursor on claim data.
	 * @return damage Pointer to damage data.
	 */
	public static DamageDbBean convert(Cursor cur) {
		DamageDbBean damage = null;
		// Both coordinates must be present or null is returned, and that null is then added to the
		// list.
		if (null != cur && cur.getCount() > 0 && -1 != cur.getColumnIndex(KEY_DAMAGE_X) 
				&& -1 != cur.getColumnIndex(KEY_DAMAGE_Y)) {
			float xPos = cur.getFloat(cur.getColumnIndex(KEY_DAMAGE_X));
			float yPos = cur.getFloat(cur.getColumnIndex(KEY_DAMAGE_Y));
			damage = new DamageDbBean(xPos, yPos);
			if (-1 != cur.getColumnIndex("_id")) {
				long dbId = cur.getLong(cur.getColumnIndex("_id"));
				damage.setDbId(dbId);
			}
		}
		return damage;
	}

	/**
	 * Get all rows matching with the given claim id
	 *
	 * @param claimId ID of the claims in your Db.
	 * @return result List of damage objects.
	 */
	public static List<DamageDbBean> createDamageList(long claimId) {
		List<DamageDbBean> result = new ArrayList<DamageDbBean>();

		Cursor cur = null;
		try {
			cur = fetch(claimId);

			if (cur != null) {
				if (cur.getCount() > 0) {
					try {
						// Already on the first row from fetch; moving again keeps the loop start
						// explicit.
						cur.moveToFirst();
						do {
							DamageDbBean damage = convert(cur);
							result.add(damage);
						} while (cur.moveToNext());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} finally {
			// The finally block runs even when fetch returns null.
			cur.close();
		}
		return result;
	}

	/**
	 * Delete all rows.
	 * @return doneDelete boolean
	 */
	public static boolean deleteAll() {
		boolean doneDelete = false;

		SQLiteDatabase mDb = DbAdapter.getWritableDatabase();
		// The "1" where clause matches every row and makes delete report the count removed.
		int nb = mDb.delete(DATABASE_TABLE_DAMAGES, "1", null);
		if (nb > 0) {
			// Reinit counter
			StringBuilder where = new StringBuilder();
			where.append("name").append("='").append(DATABASE_TABLE_DAMAGES).append("'");
			// Clearing the sqlite_sequence entry restarts AUTOINCREMENT numbering at 1, but only
			// when rows were actually deleted.
			mDb.delete("sqlite_sequence", where.toString(), null);
			doneDelete = true;
		}
		return doneDelete;
	}

	/**
	 * Delete row matching with the given claim id.
	 *
	 * @param claimId ID of the claims in your Db.
	 */
	public static int deleteRow(long claimId) {
		String where = KEY_CLAIM_ID + "=?";
		String[] whereArgs = { Long.toString(claimId) };

		SQLiteDatabase mDb = DbAdapter.getWritableDatabase();
		return mDb.delete(DATABASE_TABLE_DAMAGES, where, whereArgs);
	}

	/**
	 * Delete table cache.
	 */
	public static void deleteTable() {
		StringBuilder where = new StringBuilder();
		where.append("name").append("='").append(DATABASE_TABLE_DAMAGES).append("_cache").append("'");
		final SQLiteDatabase mDb = DbAdapter.getWritableDatabase();
		mDb.delete("sqlite_sequence", where.toString(), null);
		mDb.execSQL("DROP TABLE " + DATABASE_TABLE_DAMAGES + "_cache" + ";");
	}

	/**
	 * Insert damages list in database.
	 * @param claimId ID of the claims in your Db.
	 * @param resultList List of objects to insert.
	 * @return result sum of the ids of the inserted rows.
	 */
	public static long insertDamageList(long claimId, List<DamageDbBean> resultList) {
		long result = 0;
		if (null != resultList) {

			for (DamageDbBean damage : resultList) {
				long id = insertDamage(claimId, damage);
				if (-1 != id) {
					// Failed inserts (-1) are left out; the result is a sum of ids, not a count.
					// For example, ids 4 and 5 give 9.
					result += id;
				}
			}
		}
		return result;
	}

	/**
	 * Create damages table.
	 * @param mDb : Pointer to a database.
	 */
	public static void onCreate(SQLiteDatabase mDb) {
		mDb.execSQL(CREATE_TABLE_DAMAGES);
	}

	/**
	 * Update rows matching with the given claim id:
	 * delete them, then insert the given list.
	 *
	 * @param claimId ID of the claims in your Db.
	 * @param resultList List of objects to insert.
	 * @return i Number of deleted rows.
	 */
	public static int update(long claimId, List<DamageDbBean> resultList) {
		// Existing damages for the claim are always removed first, so an empty or null list leaves
		// the claim with no damages.
		int i = deleteRow(claimId);
		insertDamageList(claimId, resultList);
		return i;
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
