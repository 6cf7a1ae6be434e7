/*
 * Keeps one agent per process that records analytics events for an Android app and uploads them in
 * sessions. The constructor restores the saved service domain and the current session from the
 * database, installs a crash handler, and starts a one-second timer. Each tick, posted to the main
 * thread, updates connectivity and memory state, counts foreground and background seconds, detects
 * sessions left open by an ended process, logs location and network changes, expires sessions, and
 * drives the network chain: service domain, then session id, then log upload. The flag
 * waitUploadSession lets only one of these requests run at a time, and countFalse stops the timer
 * from starting them after three failures in a row. The public methods take activity start and
 * stop calls, events, errors and user attributes, and show consent dialogs whose answers are kept
 * in shared preferences.
 */
package com.dorbevex.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.dorbevex.android.database.FADatabase;
import com.dorbevex.android.database.FAProcessDatabase;
import com.dorbevex.android.http.HttpRequest;
import com.dorbevex.android.http.HttpResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.security.auth.x500.X500Principal;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *
 * FAAgent is called by the developer using the SDK. This is the main class
 * allowing to have access to all the features of the SDK.
 *
 * */
public class FAAgent {

	/**
	 * Template for the per-deployment API root: %s is filled with mServiceDomain by String.format,
	 * and the /sessionId, /logs and /notification paths are appended to the result.
	 */
	private static final String BASE_API_URL =
            "https://%s.sdk-api.example/api";

	/**
	 * The domain request posts the FAID here, and the service_domain field of a successful JSON
	 * result becomes mServiceDomain.
	 */
	private static final String SERVICE_DOMAIN_REQUEST_URL =
			"https://auth.sdk-api.example/api/deployment";

	private static final String TAG = "FAAgent";

	/**
	 * Holds the sessions and their pending logs; the timer reads counts from it on every tick, and
	 * uploads delete from it.
	 */
	private FAProcessDatabase mDatabase;

	/**
	 * Last location that was logged; it starts as an empty LocationItem and is replaced only when
	 * a new fix is more than 0.5 km away and ten minutes have passed.
	 */
	private LocationItem mLocation;

	private MyGPS myGps;

    /**
     * Null until a service domain is known; getApiUrlForNotifications returns null in that case,
     * so no notification request is sent.
     */
    private String mApiUrl;

	/**
	 * API key read from the app's string resources; when it is empty, the constructor creates no
	 * session and starts no timer.
	 */
	private String mFaid;

	/**
	 * Null means the network chain must begin with requestServiceDomainTask; a non-null value is
	 * persisted in shared preferences and reused on the next launch.
	 */
	private String mServiceDomain;

	/**
	 * The session that new logs belong to; newSession replaces it, and uploads that are already
	 * running keep the instance they were given.
	 */
	private FASession mSession;

	private Context mContext;

	/**
	 * Set only by getInstance(Context, Activity) from the activity passed in.
	 */
	public static Application mApplication;

	/**
	 * Runs FATimerTask once per second; doSessionExpire cancels it after a crash in this process.
	 */
	private Timer timer;

	/**
	 * Each of these references is overwritten by the newest task of its kind; whether a request
	 * may start is decided by the boolean flags below, not by these fields.
	 */
	private AsyncTask<Void, Void, Boolean> mUploadAsync;

	private AsyncTask<Void, Void, String> mServiceDomainAsync;

	private AsyncTask<Void, Void, String> mSessionIdAsync;

	private AsyncTask<Void, Void, String> mNotificationAsync;

	private AsyncTask<Void, Void, String> mCampaignsAsync;

    /**
     * Database id of the current session, read once in the constructor and passed to the log
     * writer when a terminated or crashed session is closed.
     */
    private long currentSessionID;

	/**
	 * Turned on only by setVerbose("forceDebug"); it gates debug2, which prints request and
	 * response bodies.
	 */
	protected static boolean mDebug = false;

	/**
	 * Lazily created singleton; it is static so every getInstance call returns the same agent and
	 * the first context passed in stays in use.
	 */
	private static FAAgent mInstance;

	/**
	 * Static so that the static determineNotification can use it before any instance method runs.
	 */
	private static FALogWriter logWriter;

	/**
	 * Set by activityStart and cleared by activityStop; checkForeGround ORs it with the activity
	 * count.
	 */
	private static boolean mIsInForeground = false;

    /**
     * Number of started activities minus stopped ones, never below zero.
     */
    private static int mActivitiesActive = 0;

    /**
     * Consecutive failed network results; any success or renewCountFalse resets it to 0. Once it
     * reaches 3, the timer stops starting domain, session id and upload requests.
     */
    private static int countFalse = 0;

	/**
	 * Gates debug and error output; debug2 uses mDebug instead.
	 */
	private boolean mVerbose = false;

	/**
	 * Last connection type seen; a tick logs a connection change whenever
	 * FASystem.getConnectionType returns a different value, and then stores that value.
	 */
	private int mConnectionType = 5;

	/**
	 * Set by the crash handler; it stops foreground seconds from being counted, and on expiry it
	 * makes doSessionExpire cancel the timer.
	 */
	private boolean appCrash = false;

	/**
	 * True when the previous run crashed; it makes checkSessionExpire true, so the first tick
	 * closes the old session using the saved crash time and report.
	 */
	private boolean recordAppCrash = false;

	/**
	 * Set once a tick has closed a session left open by an ended process, so that closing happens
	 * only once per agent.
	 */
	private boolean appTerminated = false;

	/**
	 * Low-memory state gate for the tick: a warning is logged only when this is false, and the
	 * else branch clears it. While memory stays low, ticks therefore alternate: the first tick
	 * clears it, the next one logs and sets it.
	 */
	private boolean memoryError = true;

	/**
	 * This flag and trackBackGround log each foreground or background transition once, not every
	 * second. Their initial values make the first foreground tick log, while no background event
	 * is logged before any foreground.
	 */
	private boolean trackForeGround = true;

	private boolean trackBackGround = false;

	/**
	 * Refreshed by the tick and by doSessionExpire; newSession starts a domain request only while
	 * this is true.
	 */
	private boolean hasInternetConnection = true;

	/**
	 * Set while offline, so that the first online tick afterwards calls flush once and clears it.
	 */
	private boolean clear = false;

	/**
	 * Cleared in the background part of a domain request and set again in its onPostExecute; flush
	 * and newSession start a domain request only while it is true.
	 */
	private boolean requestDomain = true;

	/**
	 * Gate shared by domain, session id and upload requests: true means none is in flight. Each
	 * request sets it false before it starts and true when it finishes.
	 */
	private boolean waitUploadSession = true;

	/**
	 * The push dialog's answer; it chooses between the payload that carries the stored
	 * registration id and the one that clears the token.
	 */
	private boolean allowNotification = true;

	/**
	 * Stays true until a campaign response arrives. A session that starts before the domain is
	 * known sets it, so the domain's success then requests campaigns.
	 */
	private boolean waitToRequestCampaing = true;

	/**
	 * The tick sends the notification payload only when this and sentRegID are both true; the flag
	 * is cleared only after the server reports success.
	 */
	private boolean haveNewRegID = false;

	/**
	 * False while a notification request is in flight, so the one-second tick does not start a
	 * second one.
	 */
	private boolean sentRegID = true;

	/**
	 * Makes the saved domain be cleared at most once per agent, the first time more than three
	 * sessions are stored.
	 */
	private boolean isRemoveServiceDomain = false;

	/**
	 * Epoch milliseconds of the last logged location; 0 lets the first qualifying fix be logged at
	 * once.
	 */
	private long timeLastSentLocation =0;

	/**
	 * Subject name of the Android debug signing certificate; getIndentifi compares each signing
	 * certificate against it.
	 */
	private static final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");

	/**
	 * Timer callbacks run on the Timer's own thread, so each tick posts its work to the main
	 * looper; field updates and AsyncTask.execute then happen on the UI thread, as AsyncTask
	 * requires.
	 */
	private class FATimerTask extends TimerTask {
		private Handler mHandler = new Handler(Looper.getMainLooper());

		public void run() {

			mHandler.post(new Runnable() {
                public synchronized void run() {
                	// Coming back online after an offline tick calls flush exactly once, to resume
                	// uploads.
                	if (FASystem.isOnline(mContext)) {
                		hasInternetConnection = true;
                		if (clear == true) {
                			flush();
                			clear = false;
    					}
    				}
                	else {
                		hasInternetConnection = false;
                		clear = true;
    				}

                	// Reads the system low-memory flag that the memoryError gate below uses.
                	ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                	ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                	activityManager.getMemoryInfo(memoryInfo);

                	if (memoryInfo.lowMemory == true && memoryError == false) {
                		logWriter.logOnMemoryWarning();
                		memoryError = true;
					}
                	else {
                		memoryError = false;
                	}
                	// Ticks save the current time every second (below), so a saved time more than
                	// 2000 ms old means ticks stopped, for example when the process ended while
                	// the terminated flag was still set. The open session is then closed with its
                	// foreground seconds as duration and the last background time as end date.
                	if (appTerminated == false && FASharedPreferences.getTerminated(mContext) && (new Date().getTime()-FASharedPreferences.getCurrentTime(mContext)) > 2000 && recordAppCrash == false) {
                		// foregroundTime counts foreground ticks, so its value is the duration in
                		// seconds; for example, 90 ticks give "90".
                		mSession.setDuration(String.valueOf((FASharedPreferences.foregroundTime)));
                		mSession.setExpire(FASession.EXPIRE);
                		mDatabase.updateSession(mSession);
                		long time = FASharedPreferences.getLastestBackgroundTime(mContext);
                		Date date = new Date(time);
                		logWriter.logDurationSession(mSession.getDuration(), date, currentSessionID);
                		logWriter.logOnApplicationTerminated(date, currentSessionID);
                		logWriter.logOnEndSession(date, currentSessionID);
                		FASharedPreferences.foregroundTime = 0;
                		// The closed session is kept for upload, and new logs go to a fresh
                		// session.
                		newSession();
                		appTerminated = true;
                	}
                    // Must run after the termination check so that the check compares against the
                    // previous tick's time and not this one's.
                    FASharedPreferences.saveCurrentTime(mContext, new Date().getTime());

					// Background branch: only backgroundTime advances, one per second, and an
					// enter-background event is logged once per transition.
					if (!checkForeGround()) {
                		FASharedPreferences.backgroundTime++;
                		if (trackBackGround == true) {
                			logWriter.logOnEnterBackground();
                		}
                		trackBackGround = false;
                		trackForeGround = true;
                	}
                	else {
                		// Kept true while in foreground, so that a later process that finds it
                		// still set together with a stale saved time treats the session as
                		// terminated.
                		FASharedPreferences.saveTerminated(mContext, true);
                    	// A foreground count of 0 marks the first foreground second of a session,
                    	// which logs the session start and requests campaigns now or defers them
                    	// until a domain arrives.
                    	if (FASharedPreferences.foregroundTime == 0 && appCrash == false) {
                    		logWriter.logOnStartSession();
                    		if (mServiceDomain != null) {
                     			requestCampaignsTask(getJSONObjectForCampaignRequest().toString());
        					}
        					else {
        						waitToRequestCampaing = true;
        					}
                    	}
                		// Any foreground second restarts the background count; after a crash in
                		// this process, foreground seconds are no longer added.
                		FASharedPreferences.backgroundTime = 0;
                		if (appCrash == false) {
                			FASharedPreferences.foregroundTime++;
                		}
                		FASharedPreferences.saveForegroundTime(mContext);
                		if (trackForeGround == true && recordAppCrash == false) {
                			logWriter.logOnEnterForeground();
                			trackForeGround = false;
                			trackBackGround = true;
                		}
                	}

                    // Log network changed
                    if (mConnectionType != FASystem.getConnectionType(mContext)) {
                        // Logs the change, then stores the new type so it is logged once per
                        // change.
                        logWriter.logConnectionType();
                        mConnectionType = FASystem.getConnectionType(mContext);
                    }

                    // Location is logged only with the user's consent, at least 600000 ms
                    // (10*60*1000) after the last one, and only when both latitude and longitude
                    // differ from the last logged point.
                    if (FASharedPreferences.getSendLocationStatus(mContext)
                                && (timeLastSentLocation < (new Date().getTime()-10*60*1000))
                                && (myGps.getLocation() != null)
                                && (myGps.getLocation().getLatitude() != mLocation.getLatitude())
                                && (myGps.getLocation().getLongitude() != mLocation.getLongitude()))
                    {
                        // Haversine distance between the new fix and the last logged point. For
                        // example, a move of 0.003° in both latitude and longitude at the equator
                        // gives dlat = dlon ≈ 5.236e-5 rad, a ≈ 1.371e-9, c ≈ 7.405e-5, and
                        // distance ≈ 0.472 km, which is below 0.5, so nothing is logged.
                        double lat1 = FAAgent.Radians(myGps.getLocation().getLatitude());
                        double lat2 = FAAgent.Radians(mLocation.getLatitude());

                        // Haversine formula
                        double dlon = FAAgent.Radians(myGps.getLocation().getLongitude() - mLocation.getLongitude());
                        double dlat = FAAgent.Radians(myGps.getLocation().getLatitude() - mLocation.getLatitude());
                        double a = Math.sin(dlat / 2) * Math.sin(dlat / 2) + Math.cos(lat2) * Math.cos(lat1) * (Math.sin(dlon / 2) * Math.sin(dlon / 2));
                        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
                        // Radius in kilometres, so distance is in kilometres and 0.5 means 500 m.
                        double R = 6378.16;
                        double distance = (R * c);
                        if (distance > 0.5) {
                            timeLastSentLocation = new Date().getTime();
                            mLocation = myGps.getLocation();
                            logWriter.logOnLocation(mLocation.getLatitude(), mLocation.getLongitude());
                        }
                    }

					// Covers both a normal expiry and recovery of a session whose process crashed.
					if (checkSessionExpire()) {
						doSessionExpire();
					}

					// With more than three stored sessions, the saved domain is dropped once, so a
					// following online tick requests it again while countFalse is below 3.
					if (mDatabase.getSessionCount()>3 && isRemoveServiceDomain == false){
					    FASharedPreferences.saveServiceDomain(mContext, null);
					    mServiceDomain =null;
					    isRemoveServiceDomain = true;
					}

					// Starts the chain when no domain is known; after three failures in a row this
					// stops until a success or renewCountFalse resets countFalse.
					if (FASystem.isOnline(mContext) && mServiceDomain == null && countFalse < 3) {
						requestServiceDomainTask();
					}
					// Older sessions are sent only after the user opted in through
					// sendLogAuthorization.
					if (mServiceDomain != null && FASharedPreferences.getSendLogStatus(mContext)) {
						checkOldSession();
					}
					if (mDatabase.getCurrentSession()!= null && mServiceDomain != null) {
						//Upload log
						if (FASystem.isOnline(mContext) && mDatabase.getLogCount() > 0 && mServiceDomain != null && mSession != null && mSession.getSessionId() !=null ) {
		                        // The current session is uploaded when it already has a server id;
		                        // otherwise the branch below requests the id first.
		                        if (countFalse < 3) {
		                        	uploadSessionTask(mSession);
		                        }
						 }
						else if (FASystem.isOnline(mContext) && mDatabase.getLogCount() > 0 && mServiceDomain != null && mSession != null && mSession.getSessionId() ==null && countFalse < 3){
							requestSessionIdTask(mSession);
						}
				    }
					// Sends the registration state once per change: enablePushNotification,
					// disablePushNotification or setStatusRegID raise haveNewRegID, and sentRegID
					// blocks a repeat while a request is pending.
					if(FASystem.isOnline(mContext) && haveNewRegID == true && sentRegID == true){
						String content ="";
						if (allowNotification) {
							content = getJSONObjectForNofication().toString();
						}
						else{
							content = getJSONObjectForRemoveNofication().toString();
						}
						responseNotificationTask(content);
					}
                }
            });
		}
	}

	/**
	 * Only one instance is ever built, through getInstance. The constructor installs the crash
	 * handler first, then restores domain and session, and starts the timer only when an FAID is
	 * present.
	 */
	private FAAgent(Context context) {
		mContext = context;
		logWriter = FALogWriter.getInstance(mContext);
		timer = new Timer();
		FACrash crash = new FACrash();
		crash.Init();
		// Read first, because newSession and every request body use it.
		mFaid = getFaid();
		mApiUrl = null;
		mServiceDomain = null;

		// Reuses a domain saved by an earlier run, so no domain request is needed and the API URL
		// is ready at once.
		if (FASharedPreferences.getServiceDomain(mContext) != null) {
			mServiceDomain = FASharedPreferences.getServiceDomain(mContext);
			setApiUrl(String.format(BASE_API_URL, mServiceDomain));
		}

		mDatabase = FADatabase.getDatabase(mContext);
		mSession = mDatabase.getCurrentSession();
        // Captured once; the terminated and crash paths in the tick and in doSessionExpire log
        // against this id.
        currentSessionID = mDatabase.getCurrentSessionDBId();
		myGps = new MyGPS(context);
		mLocation = new LocationItem() ;
		if (FAUtils.isEmpty(mFaid)) {
			android.util.Log.e(TAG, "Missing FAID, please checking your api key in res/values !!!");
		}
		else {
			// With no current session in the database, a new one is stored now.
			if (mSession == null) {
				newSession();
			}
			else {
				// A crash saved by the previous run defers all work to the first tick, where
				// checkSessionExpire closes that session with crash data.
				if (FASharedPreferences.getLastestCrash(mContext) == true) {
					recordAppCrash = true;
				}
				else {
					// Proceeds only when the previous run did not leave the terminated flag set;
					// otherwise the tick's stale-time check closes the old session.
					if (appTerminated || FASharedPreferences.getTerminated(mContext) == false) {
						debug("id current session: " + mSession.getDatabaseId());
						if (hasInternetConnection && mServiceDomain == null && requestDomain == true) {
							requestServiceDomainTask();
						}
						else if (mSession.getSessionId() !=null) {
							flush();
						}
					}
				}
			}
		   // The crash flag is cleared only after recordAppCrash has captured it, so one crash is
		   // reported once.
		   schedulePeriod();
		   FASharedPreferences.saveLastestCrash(mContext, false);
		   new FARegisterGCM(context);
		}
	}

	/**
	 * Returns the existing agent when there is one, so a later context argument is ignored.
	 */
	public static FAAgent getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new FAAgent(context);
		}
		return mInstance;
	}

	/**
	 * Besides creating the agent, this overload stores the Application and checks whether the
	 * activity was launched from a push message.
	 */
	public static FAAgent getInstance(Context context, Activity activity) {

		if (mInstance == null) {
			mInstance = new FAAgent(context);
		}
		if(activity != null) {

		    mApplication = activity.getApplication();

            determineNotification(activity);
            android.util.Log.d(TAG, "Analytics SDK version " + FASystem.getSDKVersion(context) + " configured");
		}
		return mInstance;
	}

	/**
	 * Logs an open from a push message when the launch intent carries an "FA" extra and no
	 * activity is counted active, that is, when the app was not already in foreground.
	 */
	private static void determineNotification(Activity activity){
		Intent intent = activity.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle!= null && bundle.containsKey("FA") && !checkForeGround1()){
			String notificationID = bundle.getString("FA");
			logWriter.onApplicationOpenedFromPushMessage(notificationID);
		}
	}
	/**
	 * Resets the failure counter so the timer starts domain, session id and upload requests again
	 * after three failures.
	 */
	protected static void renewCountFalse(){
		countFalse = 0;
	}

	/**
	 * Looks the key up by resource name at run time, so the host app supplies it as a string named
	 * faid; getIdentifier returns 0 when the resource is absent, and then null is returned.
	 */
	private String getFaid() {
		String FAID = null;
		if (mContext != null) {
			Context aContext = mContext.getApplicationContext();
			int id = aContext.getResources().getIdentifier("faid", "string", aContext.getPackageName());
			if (id != 0)
				FAID = aContext.getString(id);
		}
		return FAID;
	}

	/**
	 * Stores the session first to obtain its row id, then writes back the id and creation date.
	 * Network requests start here only when no domain is known; otherwise the tick asks for a
	 * session id once logs exist.
	 */
	private void newSession() {
		mSession = new FASession(mFaid);
		long id = mDatabase.addSession(mSession);
		debug("New session stored on database with id = " + id);
		mSession.setDatabaseId(id);
		mSession.setCreated(new Date());
	    mDatabase.updateSession(mSession);

		if (hasInternetConnection && mServiceDomain == null && requestDomain == true) {
			requestServiceDomainTask();
			requestSessionIdTask(mSession);
		}
	}

	/**
	 *	This method enables the developer to set the time (in second) during which
	 *	the SDK can still count two visits made by the same user as a single session in the statistics
	 * */
	public void maxBackgroundTimeWithinSession(int maxTime) {
		// EXPIRATION_TIME is static, so the new value applies to every session and not just the
		// current one.
		FASession.EXPIRATION_TIME = maxTime;
	}

	/**
	 *	This method enables the developer to set the sdk in verbose mode. 
	 *	When verbose mode is ON, the SDK will display a lot of information 
	 *	in the LogCat window, allowing to find an eventual problem 
	 *	or check the compliance of the implementation.
	 * */
	public void setVerbose(boolean verbose) {
		mVerbose = verbose;
	}

	protected boolean getVerbose() {
		return mVerbose;
	}

	/**
	 * Only the exact string "forceDebug" turns debug2 output on; any other string turns it off,
	 * and null throws NullPointerException from equals.
	 */
	public void setVerbose(String verbose) {
		if (verbose.equals("forceDebug")) {
			mDebug = true;
		} else {
			mDebug = false;
		}
	}

	/**
	 *	This method enables the developer to set the CurrentIdentifier, for example userId
	 *
	 * */
	public void setCurrentIdentifier (String userId){
		FASharedPreferences.saveCurrentIdentifier(mContext,userId );
	}


	/**
	 * This method allows to obtain the Current Identifier 
	 *
	 * */
	public String getCurrentIdentifier() {
		// Never returns null; when nothing is stored, the empty string is returned.
		return FASharedPreferences.getCurrentIdentifier(mContext) !=null ? FASharedPreferences.getCurrentIdentifier(mContext) : "" ;
	}

	/** 
	 * This method allows to increase the number of Activity recorded 
	 * in the application, which allows then to track the foreground and background mode of your app.<br>
	 * Usage 
	 *	<pre>
	 *		protected void onStart() {
	 *			super.onStart();
	 *				FAAgent.getInstance(this, this).activityStart();
	 *
	 *		}
	 *	</pre>
	 */
	public void activityStart() {
		// Each activity's onStart adds one, so several visible activities keep the app in
		// foreground.
		mIsInForeground = true;
		mActivitiesActive++;
	}

	/**
	 * This method allows to Decrease the number of Activity recorded 
	 * in the application, which allows then to track the foreground and background mode of your app.<br>
     * In the `OnStop` function of each started activity, put the following code: 	 
	 * <pre>
	 *	protected void onStop() {
	 *		super.onStop();
	 *			FAAgent.getInstance(this, this).activityStop();
	 *		}
	 * </pre>
	 */
	public void activityStop() {
		// The flag is cleared on every stop, but checkForeGround also tests the count. For
		// example, if A and B start (2) and A stops (1), the app still counts as foreground.
		mIsInForeground = false;
	    mActivitiesActive--;
	    // Extra stop calls cannot drive the count below zero.
	    mActivitiesActive = Math.max(0, mActivitiesActive);
	}


	/**
	 * Same test as checkForeGround but without the screen check; it is static so
	 * determineNotification can use it.
	 */
	private static boolean checkForeGround1() {
		return mActivitiesActive != 0 || mIsInForeground;

	}

	/**
	 * A screen that is off counts as background even with started activities, so the session's
	 * background time advances while the device is off.
	 */
	private boolean checkForeGround() {
		boolean inForeground = false;
			PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
	        boolean checkScreen = powerManager.isScreenOn();
	        inForeground = (mActivitiesActive != 0 || mIsInForeground) && checkScreen;
		return inForeground;
	}

	/**
	 * Recreates the timer if it is missing, then schedules ticks with no delay and a period of
	 * 1000 ms, so the counters advance once per second.
	 */
	private void schedulePeriod() {
		if (timer == null) {
			timer = new Timer();
		}

		if (FASharedPreferences.hasForegroundTimePrefs(mContext)){
			FASharedPreferences.getForegroundTime(mContext);
		}

		FATimerTask timerTask = new FATimerTask();
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Closes the current session only when it had foreground time. Otherwise only the counters are
	 * reset, so an expiry with no foreground seconds creates no new session.
	 */
	private void doSessionExpire() {

		debug("isSessionExpired");
		// Cleared so the next launch does not treat this already closed session as terminated.
		FASharedPreferences.saveTerminated(mContext, false);

		if (FASharedPreferences.foregroundTime > 0) {
			mSession.setDuration(String.valueOf((FASharedPreferences.foregroundTime )));
			mSession.setExpire(FASession.EXPIRE);
			mDatabase.updateSession(mSession);

			if (FASystem.isOnline(mContext)) {
				hasInternetConnection = true;
			}
			else {
				hasInternetConnection = false;
			}

			// A crashed session ends at the saved crash time and carries the saved crash report; a
			// normal one ends at the last background time.
			if (recordAppCrash) {
				long crashtime =  FASharedPreferences.getLastestCrashTime(mContext);
				Date crashTime = new Date(crashtime);
				logWriter.logDurationSession(mSession.getDuration(), currentSessionID, crashTime);
				String crashReport = FASharedPreferences.getReportCrash(mContext);
				JSONObject crashJson = null;

				// An unparsable saved report is logged with a null crash object instead of
				// failing.
				try {
					crashJson = new JSONObject(crashReport);
				}
				catch (JSONException ignored) {
				}

				logWriter.logOnClosedUnexpectedly(currentSessionID, crashTime, crashJson);
				logWriter.logOnEndSession(currentSessionID, crashTime);

			}
			else {
				long time = FASharedPreferences.getLastestBackgroundTime(mContext);
				Date lastdate = new Date(time);
				logWriter.logDurationSession(mSession.getDuration(), lastdate);
				logWriter.logOnEndSession(lastdate);
			}

			// flush reads mSession, so it must run before newSession replaces it; the upload keeps
			// the session instance it was given.
			if (hasInternetConnection) {
				flush();
			}

			newSession();
			recordAppCrash = false;

			// A crash in this process stops the timer, so no more ticks run.
			if (appCrash) {
				timer.cancel();
			}
		}

		// Counters are reset in both cases, so the new session counts from zero.
		FASharedPreferences.backgroundTime = 0;
		FASharedPreferences.foregroundTime = 0;
		FASharedPreferences.saveForegroundTime(mContext);
	}

	/**
	 * This method allows you to add a specific attribute of the user to group the results according to 
	 * the given attribute. 	 
	 * @param key
	 * @param value
	 * <pre>
	 *	faAgent.addUserAttribute("beta", "yes")
	 * </pre>
	 * To add several values for same category, following example:
	 * <pre>
	 * faAgent.addUserAttribute("language", "EN");
	 * faAgent.addUserAttribute("language", "FR");
	 * faAgent.addUserAttribute("language", "DE");
	 * faAgent.addUserAttribute("language", "IT");
	 * faAgent.addUserAttribute("language", "ES");
	 * </pre>	 
	 */
	
	public void addUserAttribute(String key, String value) {
		// Each call sends a single key/value object, so repeated calls with the same key add
		// several values. A put failure is printed and the object is still logged, possibly empty.
		JSONObject systemDataObject = new JSONObject();
		try {
			systemDataObject.put(key, value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		logWriter.logAddUserAttribute(systemDataObject);
	}

	/**
	 * This method allows you to remove a specific attribute of the user to group the results according to the given attribute. 
	 * @param key
	 * @param value
	 * <pre>
	 *  faAgent.removeUserAttribute("beta", "yes");
	 * </pre>	
	 */
	
	public void removeUserAttribute(String key, String value) {
		// Builds the same single-pair object as addUserAttribute, but passes it to the removal
		// log.
		JSONObject systemDataObject = new JSONObject();
		try {
			systemDataObject.put(key, value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		logWriter.logRemoveUserAttribute(systemDataObject);
	}
	
	/**
	 * This method allows you to set the Age Range of the user. The Age range should be in number.<br>
	 * <pre>
	 *		faAgent.setUserAgeRange(10);
	 * </pre>
	 */
	public void setUserAgeRange(int ageRange) {
		// The number is sent as its decimal string.
		logWriter.logSetUserAgeRange(String.valueOf(ageRange));
	}

	/**
	 * Does nothing.
	 * @param sectionIndex
	 *
	 */
	public void shouldOpenSection(int sectionIndex) {

	}

	/**
	 * Does nothing.
	 * @param parameters
	 * 
	 */
	public void shouldHandleParameters(int parameters) {
		
	}

	/**
	 *	This method is added in order to allow developers to ask the users to subscribe to Notification Services, <br>
	 *	instead of using a standard popup. <br>
     *<br>
     * example: <br>
     *	
     *<pre>
     *  faAgent.pushAuthorization("Title","Would you like to receive notifications?","Yes","No"); </pre>
	 * @param title
	 * @param message
	 * @param positiveButtonTitle
	 * @param negativeButtonTitle
	 * 
	 */
	public void pushAuthorization(String title, String message,final String positiveButtonTitle, final String negativeButtonTitle) {

		// AlertDialog needs a window, so the agent's context must be an Activity here. The answer
		// only sets flags; the tick then sends the matching payload.
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(mContext);
        alertdialog.setTitle(title);
        alertdialog.setMessage(message);
        alertdialog.setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        enablePushNotification();

                }
        });
        alertdialog.setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        disablePushNotification();
                }
        });

        AlertDialog dialog = alertdialog.create();
        dialog.show();
        // Logged and saved when the dialog is shown, before the user answers.
        logWriter.logTriedRegistrationForRemoteNotificationThroughSDK();
        FASharedPreferences.saveRunFirstTime(mContext);
	}

	/**
	 * we call pushAuthorization(), if user click yes, we call this method to enable PushNotification
	 * 
	 */
	public void enablePushNotification(){
		// Raising both flags makes the next online tick send the payload with the registration id.
		sentRegID = true;
		haveNewRegID = true;
		allowNotification = true;
	}

	/**
	 * If user click no, we call this method to disable PushNotification
	 *  
	 */
	public void disablePushNotification(){
		// Raising both flags makes the next online tick send the payload with the token cleared.
		sentRegID = true;
		haveNewRegID = true;
		allowNotification = false;
	}

	/**
	 * This method allows you to ask the user for permission to send the App’s logs information.
     * <br>
     * example: <br>
	 * <pre>
	 *  faAgent.sendLogAuthorization(String title, String message,String positiveButtonTitle, String negativeButtonTitle); </pre>
	 * @param title
	 * @param message
	 * @param positiveButtonTitle
	 * @param negativeButtonTitle
	 */
	public void sendLogAuthorization(String title, String message,final String positiveButtonTitle, final String negativeButtonTitle) {
		// The dialog cannot be dismissed without a choice. The answer changes the send-log status
		// that the tick checks before uploading older sessions.
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(mContext);
        alertdialog.setTitle(title);
        alertdialog.setMessage(message);
        alertdialog.setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        logWriter.logUserOptedIn();
                        FASharedPreferences.openSendLog(mContext);

                }
        });
        alertdialog.setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        logWriter.logUserOptedOut();
                        FASharedPreferences.closeSendLog(mContext);
                }
        });
        AlertDialog dialog = alertdialog.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Requires the context given to the first getInstance call to be an Activity; any other
        // Context makes this cast throw ClassCastException.
        if(!((Activity)mContext).isFinishing())
        {
        	dialog.show();
        }
	}

	/**
	 * Asks the user for permission to send the location and stores the answer.
	 * 
	 * @param title
	 * @param message
	 * @param positiveButtonTitle
	 * @param negativeButtonTitle
	 * <pre>
	 *  faAgent.sendLocationAuthorization(String title, String message,String positiveButtonTitle, String negativeButtonTitle);
	 * </pre>
	 */
	
	public void sendLocationAuthorization(String title, String message,final String positiveButtonTitle, final String negativeButtonTitle) {
		// The stored answer is the first condition the tick checks before logging location.
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(mContext);
        alertdialog.setTitle(title);
        alertdialog.setMessage(message);
        alertdialog.setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        FASharedPreferences.openSendLocation(mContext);

                }
        });
        alertdialog.setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        FASharedPreferences.closeSendLocation(mContext);
                }
        });
        AlertDialog dialog = alertdialog.create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        if(!((Activity)mContext).isFinishing())
        {
        	dialog.show();
        }
	}


	/**
	 * Generate error on the server.<br>
	 * For example, you can collect the values of a web service but 
	 * can be notified when it is not working anymore. 
	 * @param logName
	 * @param logDetails
	 * This needs to be used when a known exception occurs.
	 * <pre>
	 *  faAgent.logError(String type,String content);
	 * </pre>
	 */
	
	public void logError(String logName, String logDetails) {
		// A null or empty name is ignored silently. Each string may have at most 60000 characters;
		// for example, 70000 characters of details are rejected, with a message only in verbose
		// mode. A null logDetails throws on length().
		if (logName == null || logName.equals(""))
			return;
		if(logName.length() > 60000 || logDetails.length() > 60000) {
			error("logName or logDetails too long !");
		} else {
			logWriter.logError(logName, logDetails);
		}
	}

	/**
	 * 	Allows the developer to send custom events. Fully customizable and to be implemented when needed.
	 *	<pre>
	 *	faAgent.logEvent(String type, String content);
	 *	</pre>
	 */
	public void logEvent(String logName, String logDetails) {
		// Same checks as logError, including the 60000-character limit and the need for non-null
		// details.
		if (logName == null || logName.equals("")) return;
		if(logName.length() > 60000 || logDetails.length() > 60000) {
			error("logName or logDetails too long !");
		} else {
			logWriter.logEvent(logName, logDetails);
		}
	}

	/**
	 * Advances the chain by one step: upload when the session has an id, request the id when only
	 * a domain is known, and request a domain when none is known and none is in flight.
	 */
	private void flush() {
		debug("FLUSH");
		if (mServiceDomain != null) {
            if (mSession.getSessionId() != null) {
            	uploadSessionTask(mSession);
            }
            else {
            	requestSessionIdTask(mSession);
            }
       }
       else if(requestDomain == true){
        	requestServiceDomainTask();
       }
	}

	/**
	 * Gated by mVerbose, while debug2 is gated by mDebug, which only setVerbose(String) sets.
	 */
	private void debug(String s) {
		if (mVerbose) Log.d(TAG, s);
	}

	private void debug2(String s) {
		if (mDebug) Log.d(TAG, s);
	}

	/**
	 * Error messages also appear only in verbose mode.
	 */
	private void error(String s) {
		if (mVerbose) Log.e(TAG, s);
	}

	private void setApiUrl(String serviceDomain) {
		mApiUrl = serviceDomain;
	}

	private String getApiUrl() {
		return mApiUrl;
	}

	/**
	 * These URL builders concatenate onto mApiUrl, so they need a domain to be known; only the
	 * notification URL checks for null.
	 */
	private String getApiUrlForSessionId() {
		return getApiUrl() + "/sessionId";
	}

    private String getApiUrlForLogs() {
		return getApiUrl() + "/logs";
	}

    protected String getApiUrlForNotifications() {
		return (mApiUrl != null) ? (getApiUrl() + "/notification") : null;
	}

	/**
	 * Walks the stored sessions from the last index down and skips the current one. Each call
	 * closes the waitUploadSession gate at once, so at most one request starts per tick and the
	 * other sessions wait for later ticks.
	 */
	private void checkOldSession() {
		if (countFalse < 3) {
			for (int i = mDatabase.getAllSessions().size() - 1; i >= 0; i--) {
				FASession fasession = mDatabase.getAllSessions().get(i);
				if (fasession.getDatabaseId() != mDatabase.getCurrentSessionDBId()) {
					try {
						if (fasession.getSessionId() != null) {
							uploadSessionTask(fasession);
						}
						else {
							requestSessionIdTask(fasession);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Combines the expiry rule in FAUtils with recovery from the previous run's crash.
	 */
	private boolean checkSessionExpire() {
		return FAUtils.isSessionExpired() || recordAppCrash == true;
	}

	/**
	 * Request body for a new session id: the FAID plus a sessionData object describing the device,
	 * app and SDK. It returns null if any put fails.
	 */
	private JSONObject getJSONObjectForSessionIdRequest() {
		JSONObject systemDataObject = new JSONObject();
		JSONObject faSystemJson = null;

		try {
			systemDataObject.put("deviceId", FASystem.getDeviceId(mContext));
			systemDataObject.put("deviceType", FASystem.getDeviceType());
			systemDataObject.put("deviceModel", FASystem.getDeviceModel());
			systemDataObject.put("OS", FASystem.getOs());
			systemDataObject.put("lang", FASystem.getLang(mContext));
			systemDataObject.put("MCC", FASystem.getMcc(mContext));
			systemDataObject.put("MNC", FASystem.getMnc(mContext));
			systemDataObject.put("bundleId", FASystem.getBundleId(mContext));
			systemDataObject.put("bundleVersion", FASystem.getBundleVersion(mContext));
			systemDataObject.put("interfaceIdiom", FASystem.getInterfaceIdiom(mContext));
			systemDataObject.put("jailbroken", FASystem.deviceJailbroken());
			systemDataObject.put("sdkPlatform", "Android");
			systemDataObject.put("sessionTimeout", FASystem.getSessionTimeout());
			systemDataObject.put("timezone", FASystem.getTimeZone());
			systemDataObject.put("sdkVersion", FASystem.getSDKVersion(mContext));

			faSystemJson = new JSONObject();
			faSystemJson.put("FAID", mFaid);
			faSystemJson.put("sessionData", systemDataObject);

		} catch (JSONException ex) {
			error("Error while generating JSON for session id request!");
			faSystemJson = null;
		}

		return faSystemJson;
	}

	/**
	 * The array positions must match the order built in the crash handler: name, type, stack
	 * trace, total memory, available memory.
	 */
	private JSONObject getJSONObjectForCrashEvent(String[] s) {
		JSONObject crashDataObject = new JSONObject();

		try {
			crashDataObject.put("crashName", s[0]);
			crashDataObject.put("crashType", s[1]);
			crashDataObject.put("stackTrace", s[2]);
			crashDataObject.put("totalMemory", s[3]);
			crashDataObject.put("availableMemory", s[4]);

		} catch (JSONException ex) {
			error("Error while generating JSON for crash report!");
			crashDataObject = null;
		}

		return crashDataObject;
	}
	
	/**
	 * Saves crash details in shared preferences so the next launch can report them, then passes
	 * the exception on to the handler that was installed before.
	 */
	private class FACrash implements Thread.UncaughtExceptionHandler{

		private Thread.UncaughtExceptionHandler PreviousHandler;

		/**
		 * The previous default handler must be read before this one replaces it, or the chain
		 * would be lost.
		 */
		public void Init()
		{
			PreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}

		public void uncaughtException(Thread thread, Throwable e) {
			appCrash = true;
			
			// The crash flag and time are saved first, before the report is built; the next
			// constructor sees the flag and the next doSessionExpire uses the time.
			FASharedPreferences.saveLastestCrash(mContext, true);
	        FASharedPreferences.saveLastestCrashTime(mContext, new Date().getTime());

			Writer result =  new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			String stacktrace = result.toString();
		    ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		    activityManager.getMemoryInfo(memoryInfo);
		    String totalMemory = String.valueOf(FASystem.getTotalRAM());
		    String avaiMemory = String.valueOf(memoryInfo.availMem);

        // getMessage may be null, and org.json then leaves crashType out of the object.
        String crashName = e.toString();
        String crashMessage = e.getMessage() ;
			 String[] crashInfo =  {crashName,crashMessage,stacktrace,totalMemory,avaiMemory};
		    FASharedPreferences.saveReportCrash(mContext, getJSONObjectForCrashEvent(crashInfo).toString());
		    printWriter.close();

		    // Calls the default exception handler
	    	PreviousHandler.uncaughtException(thread, e);
		}
	}

	/**
	 * Registration payload carrying the stored registration id as deviceToken; null if a put
	 * fails.
	 */
	private JSONObject getJSONObjectForNofication(){
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("FAID",mFaid);
			jsonObject.put("deviceId", FASystem.getDeviceId(mContext));
			jsonObject.put("bundleId", FASystem.getBundleId(mContext));
			jsonObject.put("deviceToken", FASharedPreferences.getRegistrationID(mContext));

		} catch(JSONException ex) {
			jsonObject = null;
		}
		return jsonObject;
	}
	/**
	 * Same fields as the registration payload, but with an empty deviceToken to unregister.
	 */
	private JSONObject getJSONObjectForRemoveNofication(){
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("FAID",mFaid);
			jsonObject.put("deviceId", FASystem.getDeviceId(mContext));
			jsonObject.put("bundleId", FASystem.getBundleId(mContext));
			jsonObject.put("deviceToken", "");//clear token

		} catch(JSONException ex) {
			jsonObject = null;
		}
		return jsonObject;
	}
	/*
	 * request a new service domain from auth server
	 */

	private void requestServiceDomainTask() {

		// Starts only when no domain, session id or upload request is in flight; the gate reopens
		// in onPostExecute.
		if (waitUploadSession) {
			waitUploadSession = false;

			mServiceDomainAsync = new AsyncTask<Void, Void, String> () {

				@Override
				protected synchronized String doInBackground(Void... params) {
					debug("Requesting service domain: " + SERVICE_DOMAIN_REQUEST_URL);

					// Keeps flush and newSession from starting another domain request while this
					// one runs.
					requestDomain = false;

					HttpResponse response = null;
					HttpRequest request = HttpRequest.post(SERVICE_DOMAIN_REQUEST_URL);
					request.setParameter("FAID",mFaid);
					// Tells the server whether the app is signed with the debug certificate
					// ("DEV") or not ("PROD").
					request.setHeader("APIContext", getIndentifi());
					request.setUseCaches(false);

					try {
						response = request.execute();

						// Non-200 answers, success false, I/O errors and JSON errors all return
						// null, which onPostExecute counts as a failure.
						if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
							return null;
						}

						JSONTokener tokener = new JSONTokener(response.getResponseString());
						JSONObject json = new JSONObject(tokener);
						debug2("requestServiceDomainTask return from server: " + json.toString());

						boolean success = json.getBoolean("success");
						if (!success) {
							return null;
						}

						JSONObject result = json.getJSONObject("result");

						debug2("Requesting service domain json return: " + result.toString());
						return result.getString("service_domain");

					} catch (IOException ex) {
						error("IOException while requesting service domain!");
					} catch (JSONException ex) {
						error("JSONException while requesting service domain!");
					} finally {
						if (response != null) response.disconnect();
					}

					return null;
				}

				@Override
				protected void onPostExecute(String domain) {
					// onPostExecute runs on the main thread, so fields shared with the tick are
					// updated here.
					mServiceDomainAsync = null;
					mServiceDomain = domain;
					// A null domain is one more failure toward the limit of three.
					if (mServiceDomain == null) {
 						countFalse++;
						debug("Could not verify API Key");
					}
					else {
						// On success, the domain is saved for later launches and turned into the
						// API URL before the next step is chosen.
						countFalse = 0;
						FASharedPreferences.saveServiceDomain(mContext, domain);

						debug2("Service domain acquired: " + mServiceDomain);
						debug("API Key successfully checked");
						setApiUrl(String.format(BASE_API_URL, mServiceDomain));
						if (FAUtils.isEmpty(mSession.getSessionId())) {
							requestSessionIdTask(mSession);
						}
						else {
							uploadSessionTask(mSession);
						}
						if (waitToRequestCampaing) {
							requestCampaignsTask(getJSONObjectForCampaignRequest().toString());
						}
					}
					// Reopening both gates last allows later ticks to start the next request.
					waitUploadSession = true;
					requestDomain = true;
				}
			};
			mServiceDomainAsync.execute();
		}
	}

	/*
	 * request a new sessionId from web service
	 */

	private void requestSessionIdTask(final FASession session) {
		// Needs a known domain, because the URL is built from mApiUrl, and an idle gate; only a
		// session without an id gets a request.
		if (waitUploadSession && mServiceDomain != null) {
			waitUploadSession = false;
			if (FAUtils.isEmpty(session.getSessionId())) {

				debug("request Session Id for session database id " + session.getDatabaseId());

				mSessionIdAsync = new AsyncTask<Void, Void, String>() {

					@Override
					protected synchronized String doInBackground(Void... params) {
						// The body is built on the background thread from the singleton; each
						// session id request carries the same device data.
						String contentBody = mInstance.getJSONObjectForSessionIdRequest().toString();
						debug2(contentBody);

						HttpResponse response = null;
						HttpRequest request = HttpRequest.post(mInstance.getApiUrlForSessionId());
						request.setHeader("APIContext", getIndentifi());

						debug2("Requesting session id: " + mInstance.getApiUrlForSessionId());

						request.setUseCaches(false);
						request.setContentBody(contentBody);

						try {
							response = request.execute();

							if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
								return null;
							}

							JSONTokener tokener = new JSONTokener(response.getResponseString());
							JSONObject json = new JSONObject(tokener);
							debug2("requestSessionIdTask return : " + json.toString());
							boolean success = json.getBoolean("success");
							if (!success) {
								return null;
							}

							JSONObject result = json.getJSONObject("result");
							debug2("Requesting session return json: " + result );

							return result.getString("sessionId");
						} catch (Exception ex) {
							ex.printStackTrace();
							error("Error when sending data to server, check your connection");

						} finally {
							if (response != null) response.disconnect();
						}

						return null;
					}

					// A null id counts as a failure; a returned id is written to the database so
					// later ticks and checkOldSession find it.
					protected void onPostExecute(String sessionId) {
						if (sessionId == null) {
							countFalse++;
							error("No session id returned!");
						}
						else {
							countFalse = 0;
							session.setSessionId(sessionId);
							mDatabase.updateSession(session);

							debug("Update Session id " + sessionId + " for session Database id : " + session.getDatabaseId());
							uploadSessionTask(session);
						}
						// Reopens the gate whatever the outcome.
						waitUploadSession = true;
					}
				};
				mSessionIdAsync.execute();
			}
		}
	}

	/**
	 * Runs only when this session has logs in the database and no other request holds the gate.
	 * The logs are read on the main thread before the task starts, so logs added during the upload
	 * are not in this request.
	 */
	private void uploadSessionTask(final FASession session) {
		if ((mDatabase.getLogCount(String.valueOf(session.getDatabaseId())) > 0) && (waitUploadSession)) {
			// Retrieve all the logs from database
			final ArrayList<FALog> mLogs = mDatabase.getLogsFromSession(session);
			// Remembers how many logs were sent, so deleteLogsFromSession gets that count after
			// success.
			final int numLogDelete = mLogs.size();
			mUploadAsync = new AsyncTask<Void, Void, Boolean> () {

				@Override
				protected void onPreExecute() {
					// onPreExecute runs synchronously inside execute on the main thread, so the
					// gate is closed before the caller's next line.
					waitUploadSession = false;
					super.onPreExecute();
				}

				@Override
				protected synchronized Boolean doInBackground(Void... params) {
					debug("Uploading session " + session.getDatabaseId() + " : " + getApiUrlForLogs());

					HttpResponse response = null;
					HttpRequest request = HttpRequest.post(getApiUrlForLogs());
					request.setHeader("APIContext", getIndentifi());
					request.setUseCaches(false);

					try {
						// The body is the session JSON built from the snapshot; a null body fails
						// without any request being sent.
						if (session.getJSONObject(mLogs) == null) {
							error("getJSONObject session null");
							return false;
						}

						request.setContentBody(session.getJSONObject(mLogs).toString());
						debug2("content Logs sent to server: " + session.getJSONObject(mLogs).toString());

						response = request.execute();

						if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
							error("Error HttpURLConnection: " + response.getStatusCode());
							return false;
						}


						JSONTokener tokener = new JSONTokener(response.getResponseString());
						JSONObject json = new JSONObject(tokener);
						// Only a 200 answer with success true counts as uploaded; any other answer
						// or an exception returns false.
						boolean success = json.getBoolean("success");
						if (!success) {
						   return false;
						}
						JSONObject result = json.getJSONObject("result");
						debug2("Uploading session return json: " + result );

						return true;
					} catch (Exception e1) {
						error("Exception while uploading session!");
					} finally {
						 if (response != null) response.disconnect();
					}

					return false;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					// Both outcomes move countFalse: success resets it and failure adds one.
					boolean requestNewSession = false;
					 if (!result) {
						 countFalse++;
					 }
					if (result) {
						countFalse = 0;
						debug("Session" + session.getDatabaseId() + " uploaded with success.");
						// After success, only the uploaded logs are removed; a session that is
						// expired and has no logs left is deleted.
						if (session.getDatabaseId() > 0) {
							session.clearLogs();
							mDatabase.deleteLogsFromSession(session,numLogDelete);

							if (session.isExpired()) {
								// The current session has been uploaded and is expired
								// So we need to request a new session
								if (session.getDatabaseId() == mSession.getDatabaseId()) requestNewSession = true;

								// Logs are read again after the deletion, so logs that arrived
								// during the upload keep the session row alive.
								int CountLog = 0;
								if(mDatabase.getLogsFromSession(session) != null){
									CountLog = mDatabase.getLogsFromSession(session).size();
								}
								if (CountLog <= 0) {
									debug("Deleting session with database id: " + session.getDatabaseId());
									mDatabase.deleteSession(session);

								}
							}
						}
					} else {
						error("Error when sending data to server, check your connection");
						// An expired current session gets a successor even when the upload failed;
						// its logs stay stored, and checkOldSession can send them later.
						if (session.isExpired()) {
							if (session.getDatabaseId() == mSession.getDatabaseId()) requestNewSession = true;
						}
					}
					// The gate reopens before newSession, so the domain request that newSession
					// may start can pass it.
					waitUploadSession = true;
					if (requestNewSession) newSession();
				}
			};
			mUploadAsync.execute();
		}
	}

    /**
     * Marks that the registration id changed, so the next online tick sends it.
     */
    protected void setStatusRegID(boolean newRegID){
    	haveNewRegID = newRegID;
    }

	/**
	 * Sends the registration or removal payload to the notification URL. haveNewRegID is cleared
	 * only after a 200 answer with success true, so other outcomes make a later tick retry.
	 */
	private void responseNotificationTask(final String contentBody) {

		mNotificationAsync = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				// Blocks further sends from the tick until onPostExecute.
				sentRegID = false;
				super.onPreExecute();
			}

			@Override
			protected synchronized String doInBackground(Void... params) {

				// With no domain yet, the URL is null and nothing is sent; sentRegID is still
				// restored, so a later tick retries.
				String url = mInstance.getApiUrlForNotifications();
				if(url != null) {
					debug2("responseNotificationTask sent to server: " + contentBody);
					HttpResponse response = null;
					HttpRequest request = HttpRequest.post(url);
					request.setHeader("APIContext", getIndentifi());
					request.setUseCaches(false);
					request.setContentBody(contentBody);

					try {
						response = request.execute();
						if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
							JSONTokener tokener = new JSONTokener(response.getResponseString());
							JSONObject json = new JSONObject(tokener);
							debug2("responseNotificationTask return from server: " + json.toString());
							boolean success = json.getBoolean("success");
							if (success) {
								debug("Update Registration GCM id to server successful");
								haveNewRegID = false;
								return null;
							}
						}
						else {
							debug2("response update Registration GCM with ERROR code: " + response.getStatusCode());
						}

					} catch (IOException ex) {
						error("IOException while requesting session id!");
					} catch (JSONException ex) {
						error("JSONException while requesting session id!");
					} finally {
						if (response != null) response.disconnect();
					}
				}
				return null;
			}

			protected void onPostExecute(String result) {
				sentRegID = true;

			}
		};
		mNotificationAsync.execute();
	}

	/*
	 * get Json Object for requesting campaigns
	 */

	private JSONObject getJSONObjectForCampaignRequest() {
		// Campaign request fields: FAID, device id and language; null if a put fails.
		JSONObject campaignJson = new JSONObject();
		try {
			campaignJson.put("FAID",mFaid);
			campaignJson.put("deviceId", FASystem.getDeviceId(mContext));
			campaignJson.put("lang", FASystem.getLang(mContext));
		} catch (JSONException ex) {
			campaignJson = null;
		}
		return campaignJson;
	}

    /*
	 * request Campaigns from web server; the request body is always rebuilt here
	 */

	public void requestCampaignsTask(final  String json) {
		// Requests campaigns with GET, with a request body, and passes the result object to
		// FACampaign on the main thread.
		mCampaignsAsync = new AsyncTask<Void, Void, String> () {

			@Override
			protected synchronized String doInBackground(Void... params) {
				debug("Requesting campaigns ");
				String contentBody = mInstance.getJSONObjectForCampaignRequest().toString();
				debug2("Json requesting campaigns:" + contentBody);

				HttpResponse response = null;
				HttpRequest request = HttpRequest.get(getApiUrlForCampaigns());
				request.setHeader("APIContext", getIndentifi());
				request.setUseCaches(false);
				request.setContentBody(contentBody);

				try {
					response = request.execute();

					if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
						error("Can not connect to campaign server");
						return null;
					}

					JSONTokener tokener = new JSONTokener(response.getResponseString());
					JSONObject responseJson = new JSONObject(tokener);

					debug2("Campaign response : " +responseJson.toString());

					boolean success = responseJson.getBoolean("success");
					if (!success) {
						return null;
					}

					JSONObject result = responseJson.getJSONObject("result");
					return result.toString();

				} catch (IOException ex) {
					error("IOException while requesting campaigns !");
				} catch (JSONException ex) {
					error("JSONException while requesting campaigns !");
				} finally {
					if (response != null) response.disconnect();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String campaigns) {

				if (campaigns == null) {
					debug("No CAMPAIGNS returned!");
				} else {

					try {
						// Any campaign result, even one that fails to parse, stops the domain
						// success from requesting campaigns again.
						waitToRequestCampaing = false;
						JSONObject campaignsJson = new JSONObject(campaigns);
						FACampaign mCampaign = new FACampaign(mContext);
						mCampaign.initFromJson(campaignsJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		mCampaignsAsync.execute();
	}

	/**
	 * Returns a fixed URL, unlike the other endpoints, which are built from mApiUrl.
	 */
	private String getApiUrlForCampaigns(){
		String urlCampaign = "https://clients-dev.sdk-api.example/api/campaigns";
		debug2("campaign link: " + urlCampaign);

		return urlCampaign;
	}

	/*
	 * "DEV" when the app is signed with the Android debug certificate, "PROD" otherwise
	 */
	private String getIndentifi(){
		// Checks every signing certificate and stops at the first whose subject equals DEBUG_DN; a
		// lookup or certificate error leaves the result at "PROD".
		boolean isDebuggable = false;
		try {


		   PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
           Signature signatures[] = pinfo.signatures;

           CertificateFactory cf = CertificateFactory.getInstance("X.509");

           for ( int i = 0; i < signatures.length;i++)
           {
               ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
               X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);
               isDebuggable = cert.getSubjectX500Principal().equals(DEBUG_DN);

               if (isDebuggable)
                   break;

           }

       }
       catch (PackageManager.NameNotFoundException e) {

       }
       catch (CertificateException e) {

       }
		return isDebuggable == true ? "DEV" : "PROD";
	}

	/**
	 * Converts degrees to radians; for example, 180 gives π and 90 gives π/2.
	 */
	public static double Radians(double x)
	{
	   return Math.PI * x / 180;
	}
}
