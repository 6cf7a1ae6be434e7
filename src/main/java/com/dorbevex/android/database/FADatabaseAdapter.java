/*
 * Defines the schema of the faagent SQLite database and owns a single writable connection to it.
 * The nested helper creates the sessions, logs and campaigns tables on first open, rebuilds them
 * on a version change, and turns on foreign keys for each writable connection. A caller builds the
 * adapter, calls open() to fill the db field, and can then run transactions or pass the connection
 * to another adapter through setDatabase. Until open() or setDatabase sets db, the transaction
 * methods do nothing.
 */
package com.dorbevex.android.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FADatabaseAdapter {
	protected SQLiteDatabase db;
	private final Context context;
	private DatabaseHelper DBHelper;
	public static final String DATABASE_NAME = "faagent";
	/**
	 * Changing this value makes onUpgrade drop and recreate every table, so all stored rows are
	 * lost.
	 */
	public static final int DATABASE_VERSION = 3;
	
	/**
	 * Tables of faagent database
	 */
	public static final String TABLE_SESSIONS = "sessions";
	public static final String TABLE_LOGS = "logs";
	public static final String TABLE_CAMPAIGNS = "campaigns";
	
	/**
	 * Fields of session table
	 */
	public static final String TAG_SESSIONS_ID = "_id";
	public static final String TAG_SESSIONS_FAID = "faid";
	public static final String TAG_SESSIONS_SESSION_ID = "session_id";
	public static final String TAG_SESSIONS_CREATED = "created";
	public static final String TAG_SESSIONS_EXPIRE = "expire";
	public static final String TAG_SESSIONS_DURATION = "duration";
	
	/**
	 * Fields of logs table
	 */
	public static final String TAG_LOGS_ID = "_id";
	/**
	 * Holds the integer _id of a sessions row, not the text session_id column of that table,
	 * because the foreign key in CREATE_LOG_TABLE points at the sessions _id.
	 */
	public static final String TAG_LOGS_SESSION_ID = "session_id";
	public static final String TAG_LOGS_LOG_TYPE = "log_type";
	public static final String TAG_LOGS_LOG_DETAILS = "log_details";
	public static final String TAG_LOGS_LOG_DETAILS_JSON = "log_details_json";
	public static final String TAG_LOGS_LOG_NAME = "log_name";
	public static final String TAG_LOGS_LOG_USER_ID = "log_user_id";
	public static final String TAG_LOGS_LOG_DATE = "log_date";
	
	/**
	 * Fields of campaigns table
	 */
	public static final String TAG_CAMPAIGNS_ID = "_id";
	public static final String TAG_CAMPAIGNS_IDENTIFIER = "identifier";
	public static final String TAG_CAMPAIGNS_CREATED = "created";

	/**
	 * Create queries
	 */
	private static final String CREATE_SESSIONS_TABLE = "CREATE TABLE " 
			+ TABLE_SESSIONS
			+ "("
			+ TAG_SESSIONS_ID + " INTEGER PRIMARY KEY,"
			+ TAG_SESSIONS_FAID + " TEXT NOT NULL,"
			+ TAG_SESSIONS_SESSION_ID + " TEXT,"
			+ TAG_SESSIONS_DURATION + " TEXT,"
			+ TAG_SESSIONS_EXPIRE + " TEXT,"
			+ TAG_SESSIONS_CREATED + " TIMESTAMP NOT NULL DEFAULT current_timestamp" + ");";
	/**
	 * Each log row must name an existing session through the foreign key, and deleting that
	 * session removes its logs only while foreign keys are on (see onOpen).
	 */
	private static final String CREATE_LOG_TABLE = "CREATE TABLE " 
			+ TABLE_LOGS
			+ "("
			+ TAG_LOGS_ID + " INTEGER PRIMARY KEY,"
			+ TAG_LOGS_SESSION_ID + " INTEGER NOT NULL,"
			+ TAG_LOGS_LOG_TYPE + " INTEGER NOT NULL,"
			+ TAG_LOGS_LOG_DETAILS + " TEXT,"
			+ TAG_LOGS_LOG_DETAILS_JSON + " TEXT,"
			+ TAG_LOGS_LOG_NAME + " TEXT NOT NULL,"
			+ TAG_LOGS_LOG_USER_ID + " TEXT NOT NULL,"
			+ TAG_LOGS_LOG_DATE + " TEXT NOT NULL, "
			+ "FOREIGN KEY (" + TAG_LOGS_SESSION_ID + ") REFERENCES " + TABLE_SESSIONS + " (" + TAG_SESSIONS_ID + ") ON DELETE CASCADE);";
	private static final String CREATE_CAMPAIGNS_TABLE = "CREATE TABLE " 
			+ TABLE_CAMPAIGNS
			+ "("
			+ TAG_CAMPAIGNS_ID + " INTEGER PRIMARY KEY,"
			+ TAG_CAMPAIGNS_IDENTIFIER + " TEXT,"
			+ TAG_CAMPAIGNS_CREATED + " TIMESTAMP NOT NULL DEFAULT current_timestamp" + ");";
	
	private static class DatabaseHelper extends SQLiteOpenHelper {
		
		DatabaseHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL(CREATE_SESSIONS_TABLE);
			_db.execSQL(CREATE_LOG_TABLE);
			_db.execSQL(CREATE_CAMPAIGNS_TABLE);
		}

		/**
		 * Ignores both version numbers and drops all three tables before recreating them, so any
		 * upgrade discards existing data.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
			_db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSIONS);
			_db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGS);			
			_db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAMPAIGNS);
			onCreate(_db);
		}
		
	    public void onOpen(SQLiteDatabase db) {
	        super.onOpen(db);
	        if (!db.isReadOnly()) {
	            // Enable foreign key constraints
	            db.execSQL("PRAGMA foreign_keys=ON;");
	        }
	    }
	}

	/**
	 * Does nothing while db is null, that is before open() or setDatabase has run.
	 */
	public void beginTransaction() {
		if (db != null) {
			db.beginTransaction();
		}
	}
	
	public void endTransaction() {
		if (db != null) {
			db.endTransaction();
		}
	}
	
	public void setTransactionSuccessful() {
		if (db != null) {
			db.setTransactionSuccessful();
		}
	}
	
	public FADatabaseAdapter(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	public FADatabaseAdapter open() throws SQLException 
	{
		// The first call may run onCreate or onUpgrade before the connection is returned.
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	public void close() 
	{
		// Closes the helper's connection but keeps the db reference, so later calls reach a closed
		// database.
		DBHelper.close();
	}
	
	/**
	 * Get the current sqllite database instance
	 * 
	 * @return The current database instance
	 */
	public SQLiteDatabase getDatabase() {
		return this.db;
	}
	
	/**
	 * Set the global sqlite database instance
	 * 
	 * @param _db
	 *            The sqlite database instance
	 */
	public void setDatabase(SQLiteDatabase _db) {
		// Lets several adapters share one connection instead of each opening its own.
		this.db = _db;
	}

}
