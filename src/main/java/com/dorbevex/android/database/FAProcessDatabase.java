package com.dorbevex.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.dorbevex.android.FALog;
import com.dorbevex.android.FASession;
import com.dorbevex.android.FAUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for all detail database to provide all the insert, update,
 * query and delete actions into the database
 */
public class FAProcessDatabase extends FADatabaseAdapter {
	/**
	 * Helper with an empty onCreate and onUpgrade: it only opens the file, leaving schema creation
	 * and upgrades to the parent adapter's helper.
	 */
	private DatabaseHelper dbHelper;
	private final Context mCtx;
	
	private static class DatabaseHelper extends SQLiteOpenHelper {
		
		DatabaseHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
		}
	}

	public FAProcessDatabase(Context ctx) {
		super(ctx);
		this.mCtx = ctx;
	}

	/**
	 * Open the database
	 * 
	 * @return Open the current database for write instance
	 */
	public FAProcessDatabase open() throws SQLException {
		// A fresh helper is made on every call, and close() only closes the one made by the latest
		// call. close() throws if open() was never called.
		dbHelper = new DatabaseHelper(mCtx);
		this.db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Insert a new session into the session table
	 * @param session The session to add to the database
	 * @return The row id of the inserted session, or -1 on error
	 */
	public long addSession(FASession session) {
		ContentValues values = new ContentValues();
		values.put(TAG_SESSIONS_FAID, session.getFaid());
		values.put(TAG_SESSIONS_SESSION_ID, session.getSessionId());
		// created is written as epoch milliseconds, and the readers below parse it back with
		// getLong.
		values.put(TAG_SESSIONS_CREATED, session.getCreated().getTime());
		values.put(TAG_SESSIONS_DURATION, session.getDuration());
		values.put(TAG_SESSIONS_EXPIRE, session.getExpire());
		return this.db.insert(TABLE_SESSIONS, null, values);	
	}
	
	/**
	 * Update the session based on an other
	 * @param session The session to update (based on the _id field)
	 * @return boolean if update was ok or not
	 */
	public boolean updateSession(FASession session) {
		ContentValues values = new ContentValues();
		values.put(TAG_SESSIONS_FAID, session.getFaid());
		values.put(TAG_SESSIONS_SESSION_ID, session.getSessionId());
		values.put(TAG_SESSIONS_CREATED, session.getCreated().getTime());
		values.put(TAG_SESSIONS_DURATION, session.getDuration());
		values.put(TAG_SESSIONS_EXPIRE, session.getExpire());
		// The row is matched on the database id only; the return value is true when at least one
		// row changed, for example false for an id that is not stored.
		return this.db.update(TABLE_SESSIONS, values , TAG_SESSIONS_ID+"="+session.getDatabaseId(), null) > 0;
	}

	/**
	 * Function that adds a new log into the database
	 * @param log
	 * @param sessionDBID
	 * @param userId
	 */
	public void addLog(FALog log, Long sessionDBID, String userId) {
		ContentValues values = new ContentValues();
		values.put(TAG_LOGS_SESSION_ID, sessionDBID);
		values.put(TAG_LOGS_LOG_TYPE, log.getLogType());
		values.put(TAG_LOGS_LOG_DETAILS, log.getLogDetails());
		
		JSONObject logJSONObject = log.getLogDetailsJSONObject();
		if (logJSONObject != null) {
			values.put(TAG_LOGS_LOG_DETAILS_JSON, logJSONObject.toString());
		}
		
		values.put(TAG_LOGS_LOG_NAME, log.getLogName());
		// log_user_id is NOT NULL in the schema, so a null user id is stored as an empty string.
		if( userId != null){
			values.put(TAG_LOGS_LOG_USER_ID, userId);
		}else{
			values.put(TAG_LOGS_LOG_USER_ID, "");
		}
		// The date is kept as the decimal text of epoch milliseconds, for example "1500000000000",
		// and getLogsFromSession parses it back with Long.parseLong.
		values.put(TAG_LOGS_LOG_DATE, String.valueOf(log.getLogDate().getTime()));
		this.db.insert(TABLE_LOGS, null, values);	
	}
	
	/**
	 * Get the current FASession instance
	 * 
	 * @return The FASession instance
	 */
	public FASession getCurrentSession() {
		FASession session = null;
		String query = "SELECT " + TAG_SESSIONS_ID + ", " + TAG_SESSIONS_FAID + ", " + TAG_SESSIONS_SESSION_ID + ", " + TAG_SESSIONS_CREATED + ", " 
						+ TAG_SESSIONS_DURATION + ", " + TAG_SESSIONS_EXPIRE
						+ " FROM " + TABLE_SESSIONS 
						+ " ORDER BY " + TAG_SESSIONS_CREATED + " DESC"
						+ " LIMIT 1;";
		
		// Only the newest session by created is considered. An empty table gives null.
		Cursor cursor = this.db.rawQuery(query, null);
		try {
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst(); 
				long id = cursor.getLong(cursor.getColumnIndex(TAG_SESSIONS_ID)); 
				String faid = cursor.getString(cursor.getColumnIndex(TAG_SESSIONS_FAID));
				String sessionId = cursor.getString(cursor.getColumnIndex(TAG_SESSIONS_SESSION_ID));
				Date created = new Date();
				created.setTime(cursor.getLong(cursor.getColumnIndex(TAG_SESSIONS_CREATED)));
				String duration = cursor.getString(cursor.getColumnIndex(TAG_SESSIONS_DURATION));
				String expire = cursor.getString(cursor.getColumnIndex(TAG_SESSIONS_EXPIRE));
				// The session is returned only if the global expiry check passes and its expire
				// column does not match FASession.EXPIRE, ignoring case. A null expire throws here
				// and is swallowed, so the result is null.
				if (!FAUtils.isSessionExpired() && !expire.equalsIgnoreCase(FASession.EXPIRE)) {
					session = new FASession(faid);
					session.setDatabaseId(id);
					session.setSessionId(sessionId);
					session.setCreated(created);
					session.setDuration(duration);
					session.setExpire(expire);
					session.setLogs(getLogsFromSession(session));
				}
			} 
		} catch (Exception e) {
			// the session built so far is returned
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return session;
	}
	
	/**
	 * Function that will get the current DB ID of the current session
	 * It will return 0 if nothing found
	 * @return The DB ID of the current session
	 */
	public long getCurrentSessionDBId() {
		// Picks the highest _id, not the newest created, and 0 means no session. The value can
		// differ from getCurrentSession when created values are out of order.
		long id = 0;
		String query = "SELECT " + TAG_SESSIONS_ID 
						+ " FROM " + TABLE_SESSIONS 
						+ " ORDER BY " + TAG_SESSIONS_ID + " DESC"
						+ " LIMIT 1;";
		
		Cursor cursor = this.db.rawQuery(query, null);
		try {
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst(); 
				id = cursor.getLong(cursor.getColumnIndex(TAG_SESSIONS_ID)); 
			} 
		} catch (Exception e) {
			id = 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}
	
	/**
	 * Get the FASession instance from his id
	 * @param id The identifier of a session
	 * @return FASession The session matching the id
	 */
	public FASession getSession(long id) {
		FASession session = null;
	
		// The id is bound as an argument. Any exception after the FASession is built still returns
		// the partly filled session.
		Cursor cursor = this.db.query(TABLE_SESSIONS, new String[] { 
				TAG_SESSIONS_FAID, TAG_SESSIONS_SESSION_ID, TAG_SESSIONS_CREATED, TAG_SESSIONS_DURATION, TAG_SESSIONS_EXPIRE }, TAG_SESSIONS_ID + "=?", 
				new String[] { String.valueOf(id) }, null, null, null, null); 
		try {
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst(); 
				String faid = cursor.getString(cursor.getColumnIndex(TAG_SESSIONS_FAID));
				session = new FASession(faid);
				session.setDatabaseId(id);
				session.setSessionId(cursor.getString(cursor.getColumnIndex(TAG_SESSIONS_SESSION_ID)));
				session.setCreated(new Date(cursor.getLong(cursor.getColumnIndex(TAG_SESSIONS_CREATED))));
				session.setDuration(cursor.getString(cursor.getColumnIndex(TAG_SESSIONS_DURATION)));
				session.setExpire(cursor.getString(cursor.getColumnIndex(TAG_SESSIONS_EXPIRE)));
				session.setLogs(getLogsFromSession(session));
			} 
		} catch (Exception e) {
			// the session built so far is returned
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return session;
	}
	
	/**
	 * Function that will get all sessions stored in the DB
	 * @return ArrayList<FASession> List of all sessions store in the DB
	 */
	public ArrayList<FASession> getAllSessions() {
		ArrayList<FASession> sessionsList = new ArrayList<FASession>();
		String selectQuery = "SELECT " + TAG_SESSIONS_ID + "," + TAG_SESSIONS_FAID + "," + TAG_SESSIONS_SESSION_ID + "," + TAG_SESSIONS_DURATION + "," 
				+ TAG_SESSIONS_EXPIRE + "," + TAG_SESSIONS_CREATED + " FROM " + TABLE_SESSIONS;
		
		Cursor cursor = this.db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		try {
			// An empty table skips the loop and reaches the final return null. On an exception,
			// the sessions gathered so far are returned.
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				do {
					long id = cursor.getLong(0);
					FASession session = new FASession(cursor.getString(cursor.getColumnIndex(TAG_SESSIONS_FAID)));
					session.setDatabaseId(id);
					session.setSessionId(cursor.getString(cursor.getColumnIndex(TAG_SESSIONS_SESSION_ID)));
					session.setDuration(cursor.getString(cursor.getColumnIndex(TAG_SESSIONS_DURATION)));
					session.setCreated(new Date(cursor.getLong(cursor.getColumnIndex(TAG_SESSIONS_CREATED))));
					session.setExpire(cursor.getString(cursor.getColumnIndex(TAG_SESSIONS_EXPIRE)));
					session.setLogs(getLogsFromSession(session));
					sessionsList.add(session);
				} while (cursor.moveToNext());
				return sessionsList;
			} 
		} catch (Exception e) {
			return sessionsList;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Function that will get the number of sessions stored in the database
	 * @return The number of sessions
	 */
	public long getSessionCount() {
		long count = 0L;
		String countQuery = "SELECT COUNT(*) FROM " + TABLE_SESSIONS;
		Cursor cursor = this.db.rawQuery(countQuery, null);
		try {
			if (cursor.moveToFirst()) {
				count = cursor.getLong(0);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Function that will get the number of logs in one session stored in the database
	 * @return The number of logs
	 */
	public long getLogCount(String session_id) {
		long count = 0L;
		// session_id is pasted into the SQL text unquoted, so it must be a numeric string. If it
		// is not, the compile call throws outside the try.
		SQLiteStatement statement = this.db.compileStatement("SELECT COUNT(*) FROM " + TABLE_LOGS + " WHERE " + 
				TAG_LOGS_SESSION_ID + " = " + session_id
		);
		try {
			count = statement.simpleQueryForLong();
		} catch (Exception e) {
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
		return count;
	}

	/**
	 * Function that will get the session id of a log belonging to another session
	 * It will return 0 if nothing found
	 * @return The session id of such a log
	 */
	public long getSessionNonPost(String session_id) {
		long count = 0L;
		// Returns the session_id of the first matching log row, not a count. simpleQueryForLong
		// throws when no row matches, which is caught, so the result stays 0.
		SQLiteStatement statement = this.db.compileStatement("SELECT " + 
				TAG_LOGS_SESSION_ID + " FROM " + TABLE_LOGS + " WHERE " + TAG_LOGS_SESSION_ID + " != " + session_id
		);
		try {
			count = statement.simpleQueryForLong();
		} catch (Exception e) {
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
		return count;
	}

	/**
	 * Function that will get the ALL logs number stored in the database
	 * @return The number of logs
	 */
	public long getLogCount() {
		long count = 0L;
		String countQuery = "SELECT COUNT(*) FROM " + TABLE_LOGS;
		Cursor cursor = this.db.rawQuery(countQuery, null);
		try {
			if (cursor.moveToFirst()) {
				count = cursor.getLong(0);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Delete a session from the database
	 * @param session The session to remove
	 */
	public void deleteSession(FASession session) {
		long id = session.getDatabaseId();
		this.db.delete(TABLE_SESSIONS, TAG_SESSIONS_ID + " = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Function that delete X logs from a specific session based on their id
	 * It will remove the X first added logs from a session in the DB
	 * @param session The session to remove logs from
	 * @param numLogDelete The number of logs to delete
	 */
	public void deleteLogsFromSession(FASession session, int numLogDelete) {
		long id = session.getDatabaseId();
		// Deletes the numLogDelete lowest-id logs of the session, which are the oldest inserted.
		// With 0, nothing is deleted.
		this.db.execSQL("DELETE FROM "+ TABLE_LOGS + " WHERE " + TAG_LOGS_SESSION_ID + "='" + String.valueOf(id) + "' AND _id in" +
				" (SELECT " + TAG_LOGS_ID + " FROM " + TABLE_LOGS + " WHERE " + TAG_LOGS_SESSION_ID + "='" + String.valueOf(id) + "' order by " + TAG_LOGS_ID
				+ " asc limit 0, "+ numLogDelete + ")");
		
	}

	/**
	 * Function that will get the first 20 logs binded to a session in the DB
	 * @param session The session to get logs from
	 * @return List of logs.
	 */
	public ArrayList<FALog> getLogsFromSession(FASession session) {
		long id = session.getDatabaseId();
		ArrayList<FALog> logsList = new ArrayList<FALog>();
		// At most 20 logs, the oldest by _id, are loaded per session. A caller that wants more
		// must delete these with deleteLogsFromSession and read again.
		String query = "SELECT " + TAG_LOGS_LOG_TYPE + "," + TAG_LOGS_LOG_DETAILS + "," + TAG_LOGS_LOG_DETAILS_JSON + "," + TAG_LOGS_LOG_NAME 
				+ "," + TAG_LOGS_LOG_USER_ID + "," + TAG_LOGS_LOG_DATE + "," + TAG_LOGS_ID + " FROM " + TABLE_LOGS + " WHERE " + TAG_LOGS_SESSION_ID + "=" + String.valueOf(id)  + " " +
				"ORDER BY " + TAG_LOGS_ID + " ASC LIMIT 0,20 ";
		
		Cursor cursor = this.db.rawQuery(query, null);
		// looping through all rows and adding to list
		try {
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				do {
					FALog tempLog = new FALog();
					int logType = cursor.getInt(0);  
					String logDetails = cursor.getString(1);
					String logName = cursor.getString(3);
					String logUserId = cursor.getString(4);
					tempLog.setLogType(logType);
					tempLog.setLogDetails(logDetails);
					tempLog.setLogName(logName);
					tempLog.setLogUserId(logUserId);
					// A log_date that is not numeric throws, which abandons the loop and returns
					// only the logs read before it.
					long timestamp = Long.parseLong(cursor.getString(5));
					tempLog.setLogDate(new Date(timestamp));
					String JSONDetailString = cursor.getString(2);
					JSONObject JSONObjectLog = null;
					if (JSONDetailString != null) {
						try {
							// Malformed JSON is ignored, so the log keeps no JSON details instead
							// of failing.
							JSONObjectLog = new JSONObject(JSONDetailString);
						} catch (JSONException e) {}
					}
					if (JSONObjectLog != null) {
						tempLog.setLogDetailsJSONObject(JSONObjectLog);
					}
					logsList.add(tempLog);
				} while (cursor.moveToNext());
				return logsList;
			} 
		} catch (Exception e) {
			e.printStackTrace();
			return logsList;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// null, not an empty list, when the session has no logs.
		return null;
	}
	
	/**
	 * Insert a campaign identifier into the campaign table
	 * 
	 * @param identifier Campaign to save in table
	 * @return The row id of the inserted campaign, or -1 on error
	 */
	public long insertCampaignIdentifier(String identifier) {
		ContentValues values = new ContentValues();
		values.put(TAG_CAMPAIGNS_IDENTIFIER, identifier);
		return this.db.insert(TABLE_CAMPAIGNS, null, values);
	}
	
	/**
	 * Function that check if the campaign exists for notification to prevent
	 * showing several time the same campaign
	 * 
	 * @param identifier Campaign Identifier to check
	 * @return boolean result 
	 */
	public boolean checkCampaignIdentifier(String identifier) {
		boolean exists = false;
		String count = "SELECT COUNT(*) FROM " + TABLE_CAMPAIGNS + " WHERE " + TAG_CAMPAIGNS_IDENTIFIER + " =?";
		
		// The identifier is bound as an argument, and a null identifier is passed as the text
		// "null".
		Cursor cursor = this.db.rawQuery(count, new String[] { String.valueOf(identifier) });
		long nbRow = 0L;
		try {
			if (cursor.moveToFirst()) {
				nbRow = cursor.getLong(0);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Any count above zero means the campaign was already recorded, so duplicates do not
		// change the result.
		if (nbRow > 0L) {
			exists = true;
		}
		return exists;
	}

}
