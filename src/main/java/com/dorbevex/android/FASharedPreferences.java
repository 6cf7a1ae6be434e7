/*
 * Stores session timing, crash, termination, registration, service-domain, sending-toggle and
 * campaign values in one private preferences file named "Session". Every accessor calls initPrefs
 * first, so callers only pass a Context; the first Context seen opens the file and that instance
 * is reused for all later calls. Each save takes a new editor into the shared mEditor field and
 * commits synchronously. The foreground time moves through the public static field foregroundTime
 * instead of a parameter or return value, and FAUtils.isSessionExpired reads backgroundTime from
 * here.
 */
package com.dorbevex.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *This will use for store values using in background which can't reset
 *E.g backgroundTime value, currentTime value, foregroundTime, lastestBackgroundTime
 */
public class FASharedPreferences {
	
	//declare key for values , just for write codes more clean
	private static String FOREGROUND = "foregroundTime";
	/**
	 * These strings are the stored key names; renaming one leaves values written under the old
	 * name unreadable, so the getters fall back to their defaults.
	 */
	private static String CURRENT = "currentTime";
	private static String LASTEST = "lastestBackgroundTime";
	private static String LASTEST_CRASH= "lastestCrashTime";
	private static String CRASH= "crash";
	private static String CRASH_REPORT= "crashReport";
	private static String TERMINATED = "terminated";
	private static String REG_ID = "registration_id";
	/**
	 * Holds a long written by saveGCMServerExpirationTime and read back with a default of -1.
	 */
	private static String PROPERTY_ON_SERVER_EXPIRATION_TIME = "onServerExpirationTimeMs";
	private static String FIRST_TIME = "first_time";
	private static String SEND_LOG = "send_log";
	private static String SEND_LOCATION = "send_location";
	private static String CURRENT_IDENTIFIER = "CurrentIdentifier";
	private static String CLASSIC_CAMP = "classic_campaign";
	private static String EVALUATION_CAMP = "evaluation_campaign";
	private static String SERVICE_DOMAIN = "service_domain";
	
	private static String TAG = "FASessionDuration";
	
	/**
	 * Not read or written by this class's methods; FAUtils.isSessionExpired compares it against
	 * FASession.EXPIRATION_TIME.
	 */
	public static int backgroundTime;
	/**
	 * Staging field: set it before saveForegroundTime, and read it after getForegroundTime, which
	 * loads the stored value into it.
	 */
	public static int foregroundTime;
	
	private static SharedPreferences mAppPreferences;
	/**
	 * Replaced by a fresh editor at the start of every save, so no pending edits carry over
	 * between saves.
	 */
	private static SharedPreferences.Editor mEditor;
	
	private FASharedPreferences(){};
	
	/**
	 * Only the first call opens the file; later calls keep the cached instance whatever Context
	 * they pass. A null Context on that first call throws a NullPointerException.
	 */
	protected static void initPrefs(Context context){
		if(mAppPreferences == null){
			mAppPreferences = context.getSharedPreferences("Session", Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * 
	 * @param context
	 * @return true neu da ton tai foregroundTime, false neu chua ton tai.
	 */
	protected static boolean hasForegroundTimePrefs(Context context){
		// Lets callers tell "never saved" apart from a saved 0, since getForegroundTime loads 0 in
		// both cases.
		initPrefs(context);
		return mAppPreferences.contains(FOREGROUND);
	}
	
	protected static void saveCurrentTime(Context context, long currentTime){
		initPrefs(context);
		mEditor = mAppPreferences.edit();
		mEditor.putLong(CURRENT, currentTime);
		// commit writes to disk before returning; its boolean success result is ignored here and
		// in every other save.
		mEditor.commit();
	}
	
	protected static long getCurrentTime(Context context){
		initPrefs(context);
		// Returns 0 if no current time was ever saved.
		return mAppPreferences.getLong(CURRENT, 0);
	}
	
	protected static void saveLastestCrash(Context context,boolean status) {
		initPrefs(context);
		mEditor = mAppPreferences.edit();
		mEditor.putBoolean(CRASH, status);
		mEditor.commit();
	}
	
	protected static boolean getLastestCrash(Context context) {
		initPrefs(context);
		return mAppPreferences.getBoolean(CRASH, false);
	}
	
	protected static void saveLastestCrashTime(Context context,long Time) {
		initPrefs(context);
		mEditor = mAppPreferences.edit();
		mEditor.putLong(LASTEST_CRASH, Time);
		mEditor.commit();
	}
	
	protected static long getLastestCrashTime(Context context) {
		initPrefs(context);
		return mAppPreferences.getLong(LASTEST_CRASH, 0);
	}
	
	protected static String getReportCrash(Context context) {
		initPrefs(context);
		// Defaults to an empty string, while getCurrentIdentifier and getServiceDomain default to
		// null, so callers check each differently.
		return mAppPreferences.getString(CRASH_REPORT, "");
	}
	
	protected static void saveReportCrash(Context context,String crashReport) {
		initPrefs(context);
		mEditor = mAppPreferences.edit();
		mEditor.putString(CRASH_REPORT, crashReport);
		mEditor.commit();
	}
	
	protected static void saveTerminated(Context context,boolean status) {
		initPrefs(context);
		mEditor = mAppPreferences.edit();
		mEditor.putBoolean(TERMINATED, status);
		mEditor.commit();
	}
	
	protected static boolean getTerminated(Context context) {
		initPrefs(context);
		return mAppPreferences.getBoolean(TERMINATED, false);
	}
	
	protected static void saveLastestBackgroundTime(Context context, long backgroundTime){
		initPrefs(context);
		mEditor = mAppPreferences.edit();
		mEditor.putLong(LASTEST, backgroundTime);
		mEditor.commit();
	}
	
	protected static long getLastestBackgroundTime(Context context){
		initPrefs(context);
		return mAppPreferences.getLong(LASTEST, 0);
	}
	
	/**
	 * Persists the static field, not an argument; for example, set foregroundTime = 120, call
	 * this, and a later getForegroundTime sets the field back to 120.
	 */
	protected static void saveForegroundTime(Context context){
		initPrefs(context);
		mEditor = mAppPreferences.edit();
		mEditor.putInt(FOREGROUND, foregroundTime);
		mEditor.commit();
	}
	
	/**
	 * Returns nothing; the result lands in foregroundTime, and it is 0 when the key is absent.
	 */
	protected static void getForegroundTime(Context context){
		initPrefs(context);
		foregroundTime = mAppPreferences.getInt(FOREGROUND, 0);
	}
	
	protected static void saveCurrentIdentifier(Context context,String currentIndentifier) {
		initPrefs(context);
		mEditor = mAppPreferences.edit();
		mEditor.putString(CURRENT_IDENTIFIER, currentIndentifier);
		mEditor.commit();
	}
	
	protected static String getCurrentIdentifier(Context context) {
		initPrefs(context);
		return mAppPreferences.getString(CURRENT_IDENTIFIER, null);
	}
	
	protected static void saveRegistrationID(Context context,String resID) {
		initPrefs(context);
		mEditor = mAppPreferences.edit();
		mEditor.putString(REG_ID, resID);
		mEditor.commit();
	}
	
	protected static String getRegistrationID(Context context) {
		initPrefs(context);
		return mAppPreferences.getString(REG_ID, "");
	}
	
	protected static void saveServiceDomain(Context context,String serviceDomain) {
		initPrefs(context);
		mEditor = mAppPreferences.edit();
		mEditor.putString(SERVICE_DOMAIN, serviceDomain);
		mEditor.commit();
	}
	
	protected static String getServiceDomain(Context context) {
		initPrefs(context);
		return mAppPreferences.getString(SERVICE_DOMAIN, null);
	}
	
	protected static void saveGCMServerExpirationTime(Context context,long Time) {
		initPrefs(context);
		mEditor = mAppPreferences.edit();
		mEditor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, Time);
		mEditor.commit();
	}
	
	protected static long getGCMServerExpirationTime(Context context) {
		initPrefs(context);
		// The -1 default separates "never stored" from a stored 0.
		return mAppPreferences.getLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, -1);
	}
	
	/**
	 * Always stores true; no method here sets the flag back to false.
	 */
	protected static void saveRunFirstTime(Context context) {
		initPrefs(context);
		mEditor = mAppPreferences.edit();
		mEditor.putBoolean(FIRST_TIME, true);
		mEditor.commit();
	}
	
	protected static boolean getRunFirstTime(Context context) {
		initPrefs(context);
		// Reads false until saveRunFirstTime has been called once, and true from then on.
		return mAppPreferences.getBoolean(FIRST_TIME, false);
	}
	
	protected static void openSendLog(Context context) {
		initPrefs(context);
		mEditor = mAppPreferences.edit();
		mEditor.putBoolean(SEND_LOG, true);
		mEditor.commit();
	}
	
	protected static void closeSendLog(Context context) {
		initPrefs(context);
		mEditor = mAppPreferences.edit();
		mEditor.putBoolean(SEND_LOG, false);
		mEditor.commit();
	}
	
	protected static boolean getSendLogStatus(Context context) {
		initPrefs(context);
		// Defaults to true, so log sending counts as enabled until closeSendLog stores false.
		return mAppPreferences.getBoolean(SEND_LOG, true);
	}
	
	protected static void openSendLocation(Context context) {
		initPrefs(context);
		mEditor = mAppPreferences.edit();
		mEditor.putBoolean(SEND_LOCATION, true);
		mEditor.commit();
	}
	
	protected static void closeSendLocation(Context context) {
		initPrefs(context);
		mEditor = mAppPreferences.edit();
		mEditor.putBoolean(SEND_LOCATION, false);
		mEditor.commit();
	}
	
	protected static boolean getSendLocationStatus(Context context) {
		initPrefs(context);
		// Same as the log flag: enabled by default until closeSendLocation stores false.
		return mAppPreferences.getBoolean(SEND_LOCATION, true);
	}
	
	protected static void saveClassicCampaignFirstTime(Context context,boolean enabled) {
		initPrefs(context);
		mEditor = mAppPreferences.edit();
		mEditor.putBoolean(CLASSIC_CAMP, enabled);
		mEditor.commit();
	}
	
	protected static boolean getClassicCampaignFirstTime(Context context) {
		initPrefs(context);
		// Both campaign flags default to false until their save method stores true.
		return mAppPreferences.getBoolean(CLASSIC_CAMP, false);
	}
	
	protected static void saveEvaluateCampaignFirstTime(Context context,boolean enabled) {
		initPrefs(context);
		mEditor = mAppPreferences.edit();
		mEditor.putBoolean(EVALUATION_CAMP, enabled);
		mEditor.commit();
	}
	
	protected static boolean getEvaluateCampaignFirstTime(Context context) {
		initPrefs(context);
		return mAppPreferences.getBoolean(EVALUATION_CAMP, false);
	}
}
