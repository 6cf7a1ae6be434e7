package com.dorbevex.android.database;

import android.content.Context;

/**
 * This class facilitate the access of the detail database with the factory pattern<br/>
 * The database is created if needed
 * 
 */
public class FADatabase {
	
	/**
	 * Both instances are created once per process and shared; nothing here resets them, so the
	 * first Context passed in is the one kept.
	 */
	private static FADatabaseAdapter mainAdapter;
	private static FAProcessDatabase detailDatabase;

	/**
	 * Private constructor to disable the generating of empty default constructor
	 */
	private FADatabase() {
	}

	/**
	 * Create all databases
	 */
	private static void createDatabases(Context ctx) {
		if (mainAdapter == null) {
			mainAdapter = new FADatabaseAdapter(ctx);
			mainAdapter.open();
		}
	}

	/**
	 * Get the instance of the detail database, if the requested database does
	 * not exist, it will be automatically created
	 * 
	 * @param ctx
	 *            The context used to open the database
	 * @return The requested database
	 */
	public static FAProcessDatabase getDatabase(Context ctx) {
		// Must run first, because the detail database borrows the open handle of the main adapter
		// rather than opening its own.
		createDatabases(ctx);
		if (detailDatabase == null) {
			detailDatabase = new FAProcessDatabase(ctx);
			// The detail database reuses this handle, so both objects work on the same SQLite
			// connection and transactions begun on one apply to the other.
			detailDatabase.setDatabase(mainAdapter.getDatabase());
		}
		return detailDatabase;
	}

}
