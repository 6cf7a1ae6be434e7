package com.dorbevex.android;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class defines what a log is.
 */
public class FALog {

	/** The type error. */
	public static final int TYPE_ERROR = 1;

	/** The type custom. */
	public static final int TYPE_CUSTOM = 2;

	/** The type automatic. */
	public static final int TYPE_AUTOMATIC = 3;

	/** The type system. */
	public static final int TYPE_SYSTEM = 0;

	/** The log date. */
	private Date mLogDate;

	/** The log type. */
	private int mLogType;

	/** The log details. */
	private String mLogDetails;

	/** The jso object details. */
	private JSONObject mLogDetailsJSONObject;

	/** The log name. */
	private String mLogName;

	/** The log user id */
	private String mLogUserId = "";

	/**
	 * Instantiates a new falog.
	 */
	public FALog() {

	}

	/**
	 * Instantiates a new falog.
	 * 
	 * @param logType
	 *            the log type
	 * @param logName
	 *            the log name
	 * @param logDetails
	 *            the log details
	 * @param logDate
	 *            the log date
	 */
	public FALog(int logType, String logName, String logDetails, Date logDate) {

		// This constructor always sets the user id to an empty string, never null.
		this.mLogType = logType;
		this.mLogDetails = logDetails;
		this.mLogName = logName;
		mLogUserId = "";
		if (logDate == null)
			this.mLogDate = new Date();
		else
			this.mLogDate = logDate;

	}

	/**
	 * Instantiates a new falog.
	 * 
	 * @param logType
	 *            the log type
	 * @param logName
	 *            the log name
	 * @param logDetails
	 *            the log details
	 * @param logDate
	 *            the log date
	 * @param userId
	 *            the log user id
	 */
	public FALog(int logType, String logName, String logDetails, Date logDate, String userId) {

		this.mLogType = logType;
		this.mLogDetails = logDetails;
		this.mLogName = logName;
		// A null user id is kept, and getJSONObject then omits the logUserId key.
		mLogUserId = userId;
		if (logDate == null)
			this.mLogDate = new Date();
		else
			this.mLogDate = logDate;

	}

	/**
	 * Instantiates a new falog with JSONObject.
	 * 
	 * @param logType
	 *            the log type
	 * @param logName
	 *            the log name
	 * @param logDetailsJSONObject
	 *            the log details, as JSONObject
	 * @param logDate
	 *            the log date
	 */
	public FALog(int logType, String logName, JSONObject logDetailsJSONObject, Date logDate) {

		this.mLogName = logName;
		this.mLogType = logType;
		this.mLogDetailsJSONObject = logDetailsJSONObject;

		// A null date becomes the current time, so every constructed log has a date.
		if (logDate == null)
			this.mLogDate = new Date();
		else
			this.mLogDate = logDate;

	}

	/**
	 * Instantiates a new falog.
	 * 
	 * @param logType
	 *            the log type
	 * @param logName
	 *            the log name
	 * @param logDetails
	 *            the log details
	 */
	public FALog(int logType, String logName, String logDetails) {
		// Passing a fresh date here makes the null check in the full constructor unreachable from
		// this path.
		this(logType, logName, logDetails, new Date());
	}

	/**
	 * Instantiates a new falog with JSONObject.
	 * 
	 * @param logType
	 *            the log type
	 * @param logName
	 *            the log name
	 * @param logDetailsJSONObject
	 *            the log details, as JSONObject
	 */
	public FALog(int logType, String logName, JSONObject logDetailsJSONObject) {
		this(logType, logName, logDetailsJSONObject, new Date());
	}

	/**
	 * Sets the log date.
	 * 
	 * @param logDate
	 *            the new log date
	 */
	public void setLogDate(Date logDate) {
		// Unlike the constructors, this accepts null, which would make the date formatting in
		// getJSONObject fail.
		this.mLogDate = logDate;
	}

	/**
	 * Sets the log type.
	 * 
	 * @param logType
	 *            the new log type
	 */
	public void setLogType(int logType) {
		this.mLogType = logType;
	}

	/**
	 * Sets the log details.
	 * 
	 * @param logDetails
	 *            the new log details
	 */
	public void setLogDetails(String logDetails) {
		this.mLogDetails = logDetails;
	}

	/**
	 * Sets the log name.
	 * 
	 * @param logName
	 *            the new log name
	 */
	public void setLogName(String logName) {
		this.mLogName = logName;
	}

	/**
	 * Set the userId.
	 * 
	 * @param userId
	 *            the new userId
	 */
	public void setLogUserId(String userId) {
		this.mLogUserId = userId;
	}

	/**
	 * Sets the log details, with a JSON Object.
	 * 
	 * @param json
	 *            the new log details
	 */
	public void setLogDetailsJSONObject(JSONObject json) {
		this.mLogDetailsJSONObject = json;
	}

	/**
	 * Gets the log type.
	 * 
	 * @return the log type
	 */
	public int getLogType() {
		return mLogType;
	}

	/**
	 * Gets the log details.
	 * 
	 * @return the log details
	 */
	public String getLogDetails() {
		return mLogDetails;
	}

	/**
	 * Gets the log details json object.
	 * 
	 * @return the log details json object
	 */
	public JSONObject getLogDetailsJSONObject() {
		return mLogDetailsJSONObject;
	}

	/**
	 * Gets the log name.
	 * 
	 * @return the log name
	 */
	public String getLogName() {
		return mLogName;
	}

	/**
	 * Gets the log user id.
	 * 
	 * @return the log user id
	 */
	public String getLogUserId() {
		return mLogUserId;
	}

	/**
	 * Gets the log date.
	 * 
	 * @return the log date
	 */
	public Date getLogDate() {
		return mLogDate;
	}

	/**
	 * Gets the json object.
	 * 
	 * @return the json object
	 */
	public JSONObject getJSONObject() {
		// Builds the record sent for one log entry; keys are logDate, logType, logDetails, logName
		// and, when set, logUserId.
		JSONObject json = new JSONObject();

		try {
			json.put("logDate", FAConstants.DATE_FORMAT.format(mLogDate));
			json.put("logType", mLogType);
			// A JSON details object takes precedence over the string details when both are set.
			json.put("logDetails", mLogDetailsJSONObject == null ? mLogDetails : mLogDetailsJSONObject);
			json.put("logName", mLogName);
			// The third constructor leaves the user id at its field default of an empty string, so
			// only an explicit null drops this key.
			if (mLogUserId != null)
				json.put("logUserId", mLogUserId);
		} catch (JSONException e) {
			// On a JSON error the partly filled object is still returned.
			e.printStackTrace();
		}

		return json;
	}
}
