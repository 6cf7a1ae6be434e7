package com.dorbevex.android;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represent a session.
 */
public class FASession {

	/** Flag value of an expired session. */
	public static String EXPIRE = "Y";

	/** Flag value of an alive session. */
	public static String ALIVE = "N";

	/** number of time elapsed before we consider a session is over. */
	public static int EXPIRATION_TIME = 2 * 60;

	/** The FAID. */
	private String mFaid;

	/** The session Id. */
	private String mSessionId;

	/** The created date of the session this is the start date. */
	private Date mCreated;

	/** The duration of the session. */
	private String mDuration;

	/** The expire of the session this is a flag. */
	private String mExpire = ALIVE;

	/** The m logs. */
	private ArrayList<FALog> mLogs;

	/** database id. */
	private long mDatabaseId;

	/**
	 * Instantiates a new session.
	 * 
	 * @param faid
	 *            the faid
	 */
	public FASession(String faid) {
		mFaid = faid;
		mCreated = new Date();

		mLogs = new ArrayList<FALog>();
	}

	/**
	 * Sets database id.
	 * 
	 * @param id
	 *            the id
	 */
	public void setDatabaseId(long id) {
		mDatabaseId = id;
	}

	/**
	 * Gets database id.
	 * 
	 * @return mDatabaseId the database id
	 */
	public long getDatabaseId() {
		return mDatabaseId;
	}

	/**
	 * Gets the expire.
	 * 
	 * @return the expire
	 */
	public String getExpire() {
		return mExpire;
	}

	/**
	 * Sets the expire.
	 * 
	 * @param expire
	 *            the new expire
	 */
	public void setExpire(String expire) {
		mExpire = expire;
	}

	/**
	 * Gets the duration.
	 * 
	 * @return the duration
	 */
	public String getDuration() {
		return mDuration;
	}

	/**
	 * Sets the duration.
	 * 
	 * @param duration
	 *            the new duration
	 */
	public void setDuration(String duration) {
		mDuration = duration;
	}

	/**
	 * Sets the FAID.
	 * 
	 * @param faid
	 *            the new FAID
	 */
	public void setFaid(String faid) {
		mFaid = faid;
	}

	/**
	 * Gets the FAID.
	 * 
	 * @return the FAID
	 */
	public String getFaid() {
		return mFaid;
	}

	/**
	 * Sets the session id.
	 * 
	 * @param sessionId
	 *            the new session id
	 */
	public void setSessionId(String sessionId) {
		mSessionId = sessionId;
	}

	/**
	 * Gets the session id.
	 * 
	 * @return the session id
	 */
	public String getSessionId() {
		return mSessionId;
	}

	/**
	 * Sets the created.
	 * 
	 * @param created
	 *            the new created
	 */
	public void setCreated(Date created) {
		mCreated = created;
	}

	/**
	 * Gets the created.
	 * 
	 * @return the created
	 */
	public Date getCreated() {
		return mCreated;
	}

	/**
	 * Gets the created in a string format with the selected timezone.
	 * 
	 * @return the created
	 */
	public String getCreatedWithTimezone() {
		// Formats with the shared DATE_FORMAT, so session and log dates use the same format.
		return FAConstants.DATE_FORMAT.format(mCreated);
	}

	/**
	 * Adds the log.
	 * 
	 * @param log
	 *            the log
	 */
	public void addLog(FALog log) {
		mLogs.add(log);
	}

	/**
	 * Gets the logs.
	 * 
	 * @return the logs
	 */
	public ArrayList<FALog> getLogs() {
		return mLogs;
	}

	/**
	 * Sets the logs.
	 * 
	 * @param logs
	 *            the new logs
	 */
	public void setLogs(ArrayList<FALog> logs) {
		mLogs = logs;
	}

	/**
	 * Clear logs.
	 */
	public void clearLogs() {
		if (mLogs != null && mLogs.size() > 0)
			mLogs.clear();
	}

	/**
	 * Check if is expired.
	 * 
	 * @return true, if expired
	 */
	public boolean isExpired() {
		// Any flag value other than EXPIRE, including an unknown one, counts as alive.
		return mExpire.equals(FASession.EXPIRE);
	}

	/**
	 * Gets the json object for this session.
	 * 
	 * @param logs
	 *            the logs
	 * @return the json object
	 * @throws JSONException
	 *             the jSON exception
	 */
	public JSONObject getJSONObject(ArrayList<FALog> logs) throws JSONException {

		JSONObject result = new JSONObject();
		JSONObject obj = new JSONObject();
		JSONArray array = new JSONArray();

		// The passed list replaces this session's own logs, even when it is null or empty.
		this.mLogs = logs;
		try {
			// An empty or null log list produces null rather than a session with no logs.
			if (mLogs == null || mLogs.size() <= 0)
				return null;

			Iterator<FALog> logIterator = mLogs.iterator();
			while (logIterator.hasNext()) {
				FALog log = logIterator.next();
				array.put(log.getJSONObject());

			}
			// The output nests a single session:
			// {"sessions":[{"logs":[...],"sessionId":...}],"FAID":...}.
			obj.put("logs", array);

			obj.put("sessionId", mSessionId);

			JSONArray array2 = new JSONArray();
			array2.put(obj);
			result.put("sessions", array2);
			result.put("FAID", mFaid);
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any failure while building returns null, the same result as having no logs.
			result = null;
		}
		return result;
	}
}
