package com.dalnetix.android.smartclaims.app.dao.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnetix.android.smartclaims.app.beans.BrokerDbBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to handle create delete modify Broker database
 */

public class BrokerDbAdapter {
	/**
	 * All brokers live in this one table; every method here is static and reaches it through the
	 * shared DbAdapter helper.
	 */
	private static final String DATABASE_TABLE_BROKER = "Broker";
	public static final String FIELD_FIRSTNAME = "firstName";
	public static final String FIELD_LASTNAME = "lastName";
	public static final String FIELD_EMAIL = "email";
	public static final String FIELD_PHONE = "phone";
	public static final String FIELD_FSMA = "fsma";

	/** Database creation sql statement */
	private static final String CREATE_TABLE_BROKER = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_BROKER
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + FIELD_FIRSTNAME + " BLOB NULL, " + FIELD_LASTNAME
			+ " BLOB NULL, " + FIELD_EMAIL + " BLOB NULL, " + FIELD_PHONE + " BLOB NULL, " + FIELD_FSMA
			+ " BLOB NULL)";

	/**
	 * Convert a BrokerDbBean to ContentValues
	 *
	 * @param broker
	 * @return
	 */
	public static ContentValues convert(BrokerDbBean broker) {

		// Stays null for a null broker, so insert and update then pass null values to SQLite.
		ContentValues values = null;

		if (broker != null) {
			values = new ContentValues();

			// A positive id is copied so an update or insert keeps the row key; zero or a negative
			// id leaves _id out and lets AUTOINCREMENT pick one.
			if (0 < broker.getDbId()) {
				Long dbid = broker.getDbId();
				values.put("_id", dbid);
			}
			values.put(FIELD_FIRSTNAME, broker.getFirstName());
			values.put(FIELD_LASTNAME, broker.getLastName());
			values.put(FIELD_EMAIL, broker.getEmail());
			values.put(FIELD_PHONE, broker.getPhoneNumber());
			values.put(FIELD_FSMA, broker.getFsma());
		}

		return values;
	}

	/**
	 * Convert a cursor to a BrokerDbBean
	 *
	 * @param cursor
	 * @return
	 */
	public static BrokerDbBean convert(Cursor cursor) {
		BrokerDbBean broker = null;

		// Reads only the row the cursor is on now; callers must position it first, as fetch does
		// with moveToFirst.
		if (cursor != null && cursor.getCount() > 0) {
			// If no error occurred
			broker = new BrokerDbBean();

			// Columns missing from a projection are skipped, leaving the bean's default for that
			// field.
			if (cursor.getColumnIndex("_id") != -1) {
				// Set broker id in database
				long dbid = cursor.getLong(cursor.getColumnIndex("_id"));
				broker.setDbId(dbid);
			}

			if (cursor.getColumnIndex(FIELD_FIRSTNAME) != -1) {
				// Set broker firstname
				String firstName = cursor.getString(cursor.getColumnIndex(FIELD_FIRSTNAME));
				broker.setFirstName(firstName);
			}
			if (cursor.getColumnIndex(FIELD_LASTNAME) != -1) {
				// Set broker lastname
				String lastname = cursor.getString(cursor.getColumnIndex(FIELD_LASTNAME));
				broker.setLastName(lastname);
			}
			if (cursor.getColumnIndex(FIELD_EMAIL) != -1) {
				// Set broker email
				String email = cursor.getString(cursor.getColumnIndex(FIELD_EMAIL));
				broker.setEmail(email);
			}
			if (cursor.getColumnIndex(FIELD_PHONE) != -1) {
				// Set broker phone
				String phone = cursor.getString(cursor.getColumnIndex(FIELD_PHONE));
				broker.setPhoneNumber(phone);
			}
			if (cursor.getColumnIndex(FIELD_FSMA) != -1) {
				// Set broker fsma
				String fsma = cursor.getString(cursor.getColumnIndex(FIELD_FSMA));
				broker.setFsma(fsma);
			}
		}
		return broker;
	}

	/**
	 * Delete all broker rows
	 *
	 * @return boolean
	 */
	public static boolean deleteAll() {

		int doneDelete = 0;
		SQLiteDatabase mDb = DbAdapter.getWritableDatabase();
		// A null where clause removes every row; the result is false when the table was already
		// empty.
		doneDelete = mDb.delete(DATABASE_TABLE_BROKER, null, null);
		return doneDelete > 0;
	}

	/**
	 * Delete a broker row
	 *
	 * @param rowId
	 * @return number of deleted rows
	 */
	public static int deleteRow(long rowId) {
		String where = "_id=?";
		// The id is bound as an argument rather than concatenated into the SQL.
		String[] whereArgs = { Long.toString(rowId) };
		SQLiteDatabase mDb = DbAdapter.getWritableDatabase();
		return mDb.delete(DATABASE_TABLE_BROKER, where, whereArgs);
	}

	/**
	 * Fetch all Broker rows
	 *
	 * @return cursor
	 */
	public static Cursor fetch() {
		SQLiteDatabase db = DbAdapter.getWritableDatabase();
		Cursor cur = db.query(DATABASE_TABLE_BROKER, null, null, null, null, null, null);
		if (cur != null) {
			// The cursor is returned already on its first row, ready for convert; on an empty
			// table moveToFirst is false and the cursor is still returned.
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Fetch a row from broker id
	 *
	 * @param rowId
	 * @return cursor
	 */
	public static Cursor fetch(long rowId) {

		// Here the id is concatenated into the SQL; since it is a long, only digits and a minus
		// sign can reach the query.
		String where = "_id=" + rowId;
		SQLiteDatabase mDb = DbAdapter.getWritableDatabase();
		Cursor mCursor = mDb.query(DATABASE_TABLE_BROKER, null, where, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Get all brokers
	 *
	 * @return List<BrokerDbBean>
	 */
	public static List<BrokerDbBean> getAllBrokers() {

		SQLiteDatabase mDb = DbAdapter.getWritableDatabase();
		List<BrokerDbBean> brokersList = new ArrayList<BrokerDbBean>();
		Cursor mCursor = mDb.rawQuery("SELECT * FROM " + DATABASE_TABLE_BROKER, null);

		// An empty table skips the loop and yields an empty list.
		if (mCursor.moveToFirst()) {
			do {
				BrokerDbBean broker = new BrokerDbBean();
				// getColumnIndexOrThrow fails loudly if a column is missing, unlike convert, which
				// skips it.
				broker.setDbId(mCursor.getLong(mCursor.getColumnIndexOrThrow("_id")));
				broker.setFirstName(mCursor.getString(mCursor.getColumnIndexOrThrow(FIELD_FIRSTNAME)));
				broker.setLastName(mCursor.getString(mCursor.getColumnIndexOrThrow(FIELD_LASTNAME)));
				broker.setPhoneNumber(mCursor.getString(mCursor.getColumnIndexOrThrow(FIELD_PHONE)));
				broker.setEmail(mCursor.getString(mCursor.getColumnIndexOrThrow(FIELD_EMAIL)));
				broker.setFsma(mCursor.getString(mCursor.getColumnIndexOrThrow(FIELD_FSMA)));

				brokersList.add(broker);
			} while (mCursor.moveToNext());
		}
		// The cursor is closed here, so callers receive only the detached beans.
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		return brokersList;
	}

	/**
	 * Create a new insert broker
	 *
	 * @param broker
	 * @return row id, -1 if fails
	 */
	public static long insert(BrokerDbBean broker) {
		SQLiteDatabase mDb = DbAdapter.getWritableDatabase();
		// Returns the new row id, or -1 when the insert fails.
		return mDb.insert(DATABASE_TABLE_BROKER, null, convert(broker));
	}

	/**
	 * Create broker table
	 *
	 * @param mDb sql
	 */
	public static void onCreate(SQLiteDatabase mDb) {

		mDb.execSQL(CREATE_TABLE_BROKER);
	}

	/**
	 * Update table broker
	 *
	 * @param broker
	 * @return int
	 */
	public static int update(BrokerDbBean broker) {
		int i = 0;
		String where = "_id=?";
		// The bean must carry its database id; an id of 0 matches no row and 0 is returned.
		String[] whereArgs = { Long.toString(broker.getDbId()) };
		SQLiteDatabase mDb = DbAdapter.getWritableDatabase();
		i = mDb.update(DATABASE_TABLE_BROKER, convert(broker), where, whereArgs);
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

	/**
	 * Check if the new table has been added to the current db.
	 */
	public static void checkUpgradeDb() {
		// IF NOT EXISTS makes this safe to run on every start, adding the table to databases
		// created before it existed.
		SQLiteDatabase mDb = DbAdapter.getWritableDatabase();

		// Create table if not existing
		mDb.execSQL(CREATE_TABLE_BROKER);
	}

}
