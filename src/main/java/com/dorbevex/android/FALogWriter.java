package com.dorbevex.android;

import android.content.Context;
import android.util.Log;

import com.dorbevex.android.database.FADatabase;
import com.dorbevex.android.database.FAProcessDatabase;

import java.util.Date;

import org.json.JSONObject;

/**
 * The Class FALogWriter.
 */
public class FALogWriter {

	/** The m instance. */
	private static FALogWriter mInstance = null;

	/** The m database. */
	private FAProcessDatabase mDatabase;

	/** The m session id. */
	private Long mSessionID;

	/** The context of the application */
	private Context mContext;

	/**
	 * Instantiates a new FALogWriter.
	 * 
	 * @param context
	 *            the context
	 */
	private FALogWriter(Context context) {
		mContext = context;
		// Get the database from FADatabase class and initialize it
		mDatabase = FADatabase.getDatabase(context);
	}

	/**
	 * Get the instance of FALogWriter.
	 * 
	 * @param context
	 *            the context
	 * @return FALogWriter
	 */
	public static FALogWriter getInstance(Context context) {
		// Lazy singleton without synchronization; the context from the first call is the one kept
		// for its lifetime.
		if (mInstance == null)
			mInstance = new FALogWriter(context);

		return mInstance;
	}

	/**
	 * Add the log in the database, to the current session if there is one.
	 * 
	 * @param log
	 *            the log
	 */
	private void addLog(FALog log) {

		// Called before every session-scoped add, whether or not a session exists.
		FAAgent.renewCountFalse();
		// Verify if there is current a session database id
		mSessionID = mDatabase.getCurrentSessionDBId();
		// An id of 0 means no current session, and the log is dropped without notice.
		if (mSessionID != 0) {
			mDatabase.addLog(log, mSessionID, FASharedPreferences.getCurrentIdentifier(mContext));
		}
	}

	/**
	 * Add the log in the database.
	 * 
	 * @param log
	 *            the log
	 * @param sessionId
	 *            the sessionId
	 */
	private void addLog(FALog log, long sessionId) {
		// Writes against the given session id directly, without checking for a current session or
		// calling renewCountFalse.
		mDatabase.addLog(log, sessionId, FASharedPreferences.getCurrentIdentifier(mContext));
	}

	/**
	 * Log error.
	 * 
	 * @param errorName
	 *            the error name
	 * @param errorDetails
	 *            the error details
	 */
	protected void logError(String errorName, String errorDetails) {

		if (FAAgent.getInstance(mContext).getVerbose())
			Log.d("FALogWriter", "logged custom error '" + errorName + "' with details: '" + errorDetails + "'");

		addLog(new FALog(FALog.TYPE_ERROR, errorName, errorDetails));

	}

	/**
	 * Log custom events.
	 * 
	 * @param eventName
	 *            the event name
	 * @param eventDetails
	 *            the event details
	 */
	protected void logEvent(String eventName, String eventDetails) {

		if (FAAgent.getInstance(mContext).getVerbose())
			Log.d("FALogWriter", "logged custom event '" + eventName + "' with details: '" + eventDetails + "'");

		addLog(new FALog(FALog.TYPE_CUSTOM, eventName, eventDetails));

	}

	protected void logOnStartSession() {

		// Session markers use TYPE_SYSTEM with empty details; the log name alone identifies the
		// event.
		addLog(new FALog(FALog.TYPE_SYSTEM, "FALogNameStartSession", ""));

	}

	protected void logOnStartSession(long sessionId) {

		addLog(new FALog(FALog.TYPE_SYSTEM, "FALogNameStartSession", ""), sessionId);
	}

	protected void logOnEndSession() {

		addLog(new FALog(FALog.TYPE_SYSTEM, "FALogNameEndSession", ""));

	}

	protected void logOnEndSession(long sessionId) {

		addLog(new FALog(FALog.TYPE_SYSTEM, "FALogNameEndSession", ""), sessionId);

	}

	protected void logOnEndSession(Date logDate) {

		addLog(new FALog(FALog.TYPE_SYSTEM, "FALogNameEndSession", "", logDate));

	}

	protected void logOnEndSession(long sessionId, Date logDate) {

		addLog(new FALog(FALog.TYPE_SYSTEM, "FALogNameEndSession", "", logDate), sessionId);

	}

	protected void logDurationSession(String duration) {

		addLog(new FALog(FALog.TYPE_SYSTEM, "FALogNameSessionDuration", duration));

	}

	protected void logOnEndSession(Date logDate, long sessionId) {

		addLog(new FALog(FALog.TYPE_SYSTEM, "FALogNameEndSession", "", logDate), sessionId);

	}

	protected void logDurationSession(String duration, long sessionId) {

		addLog(new FALog(FALog.TYPE_SYSTEM, "FALogNameSessionDuration", duration), sessionId);

	}

	protected void logDurationSession(String duration, long sessionId, Date DateSave) {

		addLog(new FALog(FALog.TYPE_SYSTEM, "FALogNameSessionDuration", duration, DateSave), sessionId);

	}

	protected void logDurationSession(String duration, Date DateSave) {

		addLog(new FALog(FALog.TYPE_SYSTEM, "FALogNameSessionDuration", duration, DateSave));

	}

	protected void logDurationSession(String duration, Date DateSave, long sessionId) {

		addLog(new FALog(FALog.TYPE_SYSTEM, "FALogNameSessionDuration", duration, DateSave), sessionId);

	}

	protected void logAddUserAttribute(JSONObject json) {

		addLog(new FALog(FALog.TYPE_SYSTEM, "FALogNameAddUserAttribute", json));

	}

	protected void logRemoveUserAttribute(JSONObject json) {

		addLog(new FALog(FALog.TYPE_SYSTEM, "FALogNameRemoveUserAttribute", json));

	}

	protected void logSetUserAgeRange(String ageRange) {

		addLog(new FALog(FALog.TYPE_SYSTEM, "FALogNameSetUserAttribute", ageRange));

	}

	protected void logConnectionType(long sessionId) {

		// 0: none, 1: WWAN, 2: Wifi
		int connectionType = FASystem.getConnectionType(mContext);

		// Unlike the overload below, this switch has no case 0; 0 and unknown values both fall to
		// None.
		switch (connectionType) {

			case 1:

				addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameConnectionType", "WWAN"), sessionId);

				break;

			case 2:

				addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameConnectionType", "Wifi"), sessionId);

				break;

			default:

				addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameConnectionType", "None"), sessionId);

				break;

		}

	}

	protected void logConnectionType() {

		// 0: none, 1: WWAN, 2: Wifi
		int connectionType = FASystem.getConnectionType(mContext);

		switch (connectionType) {

			case 0:

				addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameConnectionType", "None"));

				break;

			case 1:

				addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameConnectionType", "WWAN"));

				break;

			case 2:

				addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameConnectionType", "Wifi"));

				break;

			default:

				addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameConnectionType", "None"));

				break;
		}

	}

	protected void logOnEnterForeground() {

		addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameEnterForeground", ""));

	}

	protected void logOnEnterForeground(long sessionId) {

		addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameEnterForeground", ""), sessionId);

	}

	protected void logOnEnterBackground() {

		addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameEnterBackground", ""));
		// The background time is saved even when no current session exists and the log itself was
		// dropped.
		FASharedPreferences.saveLastestBackgroundTime(mContext, new Date().getTime());

	}

	protected void logOnLocation(double latitude, double longitude) {

		// Coordinates are stored as "latitude,longitude", for example 48.85 and 2.35 give
		// "48.85,2.35".
		String stringLocation = latitude + "," + longitude;

		addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameLocation", stringLocation));

	}

	protected void logOnApplicationTerminated(Date logDate) {

		addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameApplicationTerminated", "", logDate));

	}

	protected void logOnApplicationTerminated(Date logDate, long sessionId) {

		addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameApplicationTerminated", "", logDate), sessionId);

	}

	protected void logTriedRegistrationForRemoteNotificationThroughSDK() {

		addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameTriedRegistrationForRemoteNotificationThroughSDK", ""));

	}

	protected void logOnReceivedRemoteNotification(String notificationID) {

		addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameReceivedRemoteNotification", notificationID));

	}

	protected void onApplicationOpenedFromPushMessage(String notificationID) {

		addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameApplicationOpenedFromPushMessage", notificationID));

	}

	/**
	 * Log dismissed a campaign global.
	 * 
	 */

	protected void logDismissedConversationCampaignGlobal() {

		addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameDismissedConversationCampaignGlobal", ""));

	}

	/**
	 * Log dismissed a campaign pos buttons.
	 * 
	 */

	protected void logDismissedConversationCampaignPos() {
		addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameDismissedConversationCampaignPos", ""));
	}

	/**
	 * Log that the user opted in.
	 * 
	 */
	protected void logUserOptedIn() {
		addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameUserOptedIn", ""));
	}

	/**
	 * Log that the user opted out.
	 * 
	 */
	protected void logUserOptedOut() {
		addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameUserOptedOut", ""));
	}

	/**
	 * Log a memory warning.
	 * 
	 */
	protected void logOnMemoryWarning() {
		addLog(new FALog(FALog.TYPE_ERROR, "FALogNameMemoryWarning", ""));
	}

	/**
	 * Log, in the given session, that a previous session
	 * ended unexpectedly.
	 * 
	 */
	protected void logOnClosedUnexpectedly(long sessionId, Date date, JSONObject jsonobj) {
		// The caller supplies both the session and the date, so the crash can be recorded against
		// an earlier session.
		addLog(new FALog(FALog.TYPE_ERROR, "FALogNameApplicationCrashed", jsonobj, date), sessionId);
	}

	/**
	 * Log On Closed Unexpectedly.
	 * 
	 */
	protected void logOnClosedUnexpectedly() {
		addLog(new FALog(FALog.TYPE_ERROR, "FALogNameApplicationCrashed", ""));
	}

	/**
	 * Log when dismissed a classic campaign.
	 */

	protected void logDismissedClassicCampaign() {

		JSONObject object = new JSONObject();
		// A failure to put the identifier is ignored and an empty details object is logged.
		try {
			object.put("identifier", "FACancelBtn");
		}
		catch (Exception e) {

		}
		addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameDismissedClassicCampaign", object));

	}

	/**
	 * Log when dismissed a custom campaign by global.
	 */
	protected void logDismissedConversationCampaignGlobal(String id) {

		JSONObject object = new JSONObject();
		try {
			object.put("identifier", id);
		}
		catch (Exception e) {

		}
		addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameDismissedConversationCampaignGlobal", object));

	}

	/**
	 * Log when dismissed a custom campaign by pos.
	 */
	protected void logDismissedConversationCampaignPos(String id) {
		JSONObject object = new JSONObject();
		try {
			object.put("identifier", id);
		}
		catch (Exception e) {

		}
		addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameDismissedConversationCampaignPos", object));
	}

	/**
	 * Log when dismissed a custom campaign by neg.
	 */
	protected void logDismissedConversationCampaignNeg() {
		JSONObject object = new JSONObject();
		try {
			object.put("identifier", "FACancelBtn");
		}
		catch (Exception e) {

		}
		addLog(new FALog(FALog.TYPE_AUTOMATIC, "FALogNameDismissedConversationCampaignNeg", object));
	}

}
