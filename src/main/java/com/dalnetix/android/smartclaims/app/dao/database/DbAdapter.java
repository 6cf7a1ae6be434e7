package com.dalnetix.android.smartclaims.app.dao.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;

/**
 * General Db Helper for SMart Claims. It holds SQLiteDatabase and manage open and close of database. It also provides
 * general static method.
 */
public final class DbAdapter {

	/** Database version. */
	private static final int DATABASE_VERSION = 7;
	/** Database name. */
	private static final String DATABASE_NAME = "smartclaims.db";

	/**
	 * DataBaseHelper static pointer.
	 */
	private static DatabaseHelper dbHelper;

	static {
		// Initialize Helper
		dbHelper = new DatabaseHelper(DATABASE_NAME, DATABASE_VERSION);
	}

	/**
	 * Perform a write open and return database.
	 * @return An open SQLite Database.
	 */
	public static SQLiteDatabase getWritableDatabase() {
		// The helper opens the database lazily and reuses one connection for all adapters.
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db;
	}

	/**
	 * Perform a readable open and return database.
	 * @return An open SQLite Database.
	 */
	public static SQLiteDatabase getReadableDatabase() {
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		return db;
	}

	/**
	 * Close database.
	 */
	public static void closeDb() {
		dbHelper.close();
	}

	/**
	 * Database general helper.
	 */
	static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Default constructor.
		 * @param databaseName - Database name.
		 * @param version - Database version.
		 */
		DatabaseHelper(String databaseName, int version) {
			// The database uses the application context, so it must be available before this class
			// is first loaded.
			super(SmartClaimsApplication.getContext(), databaseName, null, version);
			// Runs in the constructor, during the static initialiser, so the check happens before
			// any adapter query.
			checkUpdateDb();
		}

		/*
		 * (non-Javadoc)
		 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
		 */
		@Override
		public void onCreate(SQLiteDatabase mDb) {
			// Policy
			PolicyDbAdapter.onCreate(mDb);

			// User
			ProfileDbAdapter.onCreate(mDb);

			// Claims
			ClaimDbAdapter.onCreate(mDb);
			// The tables are created in this order on a fresh install; each adapter owns its own
			// schema.
			DamageDbAdapter.onCreate(mDb);

			// Location
			LocationDbAdapter.onCreate(mDb);
			UserLocationDbAdapter.onCreate(mDb);

			// Repairer
			RepairerDbAdapter.onCreate(mDb);

			// Room
			RoomDbAdapter.onCreate(mDb);
			
			// Emergency
			EmergencyDbAdapter.onCreate(mDb);

			// Broker
			BrokerDbAdapter.onCreate(mDb);
		}

		/*
		 * (non-Javadoc)
		 * @see
		 * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
		 */
		@Override
		public void onUpgrade(SQLiteDatabase mDb, int oldVersion, int newVerison) {
			// Policy
			PolicyDbAdapter.onUpgrade(mDb, oldVersion, newVerison);

			// User
			ProfileDbAdapter.onUpgrade(mDb, oldVersion, newVerison);

			// Claims
			ClaimDbAdapter.onUpgrade(mDb, oldVersion, newVerison);
			// Every adapter is given the version range; those with empty bodies keep their data
			// unchanged.
			DamageDbAdapter.onUpgrade(mDb, oldVersion, newVerison);

			// Location
			LocationDbAdapter.onUpgrade(mDb, oldVersion, newVerison);
			UserLocationDbAdapter.onUpgrade(mDb, oldVersion, newVerison);

			// Repairer
			RepairerDbAdapter.onUpgrade(mDb, oldVersion, newVerison);

			// Room
			RoomDbAdapter.onUpgrade(mDb, oldVersion, newVerison);
			
			// Emergency
			EmergencyDbAdapter.onUpgrade(mDb, oldVersion, newVerison);

			// Broker
			BrokerDbAdapter.onUpgrade(mDb, oldVersion, newVerison);
		}

		/**
		 * Apply migration on db if needed.
		 */
		public void checkUpdateDb() {
			// Opening writable here triggers onCreate or onUpgrade before the Emergencies check;
			// the connection is closed afterwards and reopened on demand.
			SQLiteDatabase mDb = getWritableDatabase();
			EmergencyDbAdapter.checkUpdateDb(mDb);
			mDb.close();
		}
	}
}
