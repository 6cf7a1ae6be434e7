package com.dorbevex.android;

import java.text.SimpleDateFormat;

/**
 * Constant for project use.
 */
public class FAConstants {
	
	/** The Constant LOG_AUTO_ENTER_FOREGROUND. */
	public final static String LOG_AUTO_ENTER_FOREGROUND = "FALogNameEnterForeground";
	
	/** The Constant LOG_AUTO_DISMIS_CLASSIC_CAMPAIGN. */
	public final static String LOG_AUTO_DISMIS_CLASSIC_CAMPAIGN = "FALogNameDismissedClassicCampaign";
	
	/** The Constant LOG_AUTO_ENTER_BACKGROUND. */
	public final static String LOG_AUTO_ENTER_BACKGROUND = "FALogNameEnterBackground";
	
	/** The Constant LOG_AUTO_TRY_REGIS_REMOTE. */
	public final static String LOG_AUTO_TRY_REGIS_REMOTE = "FALogNameTriedRegistrationForRemoteNotificationThroughSDK";
	
	/** The Constant LOG_AUTO_RECEIVE_REMOTE_NOTIFICATION. */
	public final static String LOG_AUTO_RECEIVE_REMOTE_NOTIFICATION = "FALogNameReceivedRemoteNotification";
	
	/** The Constant LOG_AUTO_USER_OPTED_IN. */
	public final static String LOG_AUTO_USER_OPTED_IN =	 "FALogNameUserOptedIn";
	
	/** The Constant LOG_AUTO_USER_OPTED_OUT. */
	public final static String LOG_AUTO_USER_OPTED_OUT = "FALogNameUserOptedOut";
	
	/** The Constant LOG_AUTO_OPEN_FROM_NOTIFICATION. */
	public final static String LOG_AUTO_OPEN_FROM_NOTIFICATION = "FALogNameApplicationOpenedFromPushMessage";
	
	/** The Constant LOG_AUTO_APP_TERMINATED. */
	public final static String LOG_AUTO_APP_TERMINATED = "FALogNameApplicationTerminated";
	
	/** The Constant LOG_AUTO_CONNECTION_STATUS. */
	public final static String LOG_AUTO_CONNECTION_STATUS = "FALogNameConnectionStatus";
	
	/** The Constant LOG_AUTO_LOCATION. */
	public final static String LOG_AUTO_LOCATION = "FALogNameLocation";
	
	/** The Constant LOG_AUTO_CONNECTION_TYPE. */
	public final static String LOG_AUTO_CONNECTION_TYPE = "FALogNameConnectionType";
	
	/** The Constant LOG_ERROR_CRASH. */
	public final static String LOG_ERROR_CRASH = "FALogNameCrash";
	
	/** The Constant LOG_AUTO_APP_CRASH. */
	public final static String LOG_AUTO_APP_CRASH = "FALogNameApplicationCrashed";
	
	/** The Constant LOG_ERROR_MEMORY_WARNING. */
	public final static String LOG_ERROR_MEMORY_WARNING = "FALogNameMemoryWarning"; 
	
	/** The Constant LOG_SYSTEM_START_SESSTION. */
	public final static String LOG_SYSTEM_START_SESSTION = "FALogNameStartSession";
	
	/** The Constant LOG_SYSTEM_END_SESSTION. */
	public final static String LOG_SYSTEM_END_SESSTION = "FALogNameEndSession";
	
	/** The Constant LOG_SYSTEM_DURATION_SESSTION. */
	public final static String LOG_SYSTEM_DURATION_SESSTION = "FALogNameSessionDuration";
	
	/** The Constant LOG_SYSTEM_SET_USER_ATTRIBUTE. */
	public final static String LOG_SYSTEM_SET_USER_ATTRIBUTE = "FALogNameSetUserAttribute";
	
	/** The Constant LOG_SYSTEM_ADD_USER_ATTRIBUTE. */
	public final static String LOG_SYSTEM_ADD_USER_ATTRIBUTE = "FALogNameAddUserAttribute";
	
	/** The Constant LOG_SYSTEM_REMOVE_USER_ATTRIBUTE. */
	public final static String LOG_SYSTEM_REMOVE_USER_ATTRIBUTE = "FALogNameRemoveUserAttribute";
	
	/** The Constant LOG_AUTO_DISMIS_CONVER_CAMPAIGN_POS. */
	public final static String LOG_AUTO_DISMIS_CONVER_CAMPAIGN_POS = "FALogNameDismissedConversationCampaignPos"; 
	
	/** The Constant LOG_AUTO_DISMIS_CONVER_CAMPAIGN_NEG. */
	public final static String LOG_AUTO_DISMIS_CONVER_CAMPAIGN_NEG = "FALogNameDismissedConversationCampaignNeg"; 
	
	/** The Constant LOG_AUTO_DISMIS_CONVER_CAMPAIGN_GLOBAL. */
	public final static String LOG_AUTO_DISMIS_CONVER_CAMPAIGN_GLOBAL = "FALogNameDismissedConversationCampaignGlobal";
	
	/** The user define SENDER_ID . */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    
	/** The sdk version. */
	public static final String SS_SDK_VERSION = "sdkVersion";
	
	/** The session timeout. */
	public static final String SS_SESSION_TIMEOUT = "sessionTimeout";
	
	/** The OS. */
	public static final String SS_OS = "OS";
	
	/** The timezone. */
	public static final String SS_TIMEZONE = "timezone";
	
	/** The device id. */
	public static final String SS_DEVICE_ID = "deviceId";
	
	/** The lang. */
	public static final String SS_LANG = "lang";
	
	/** The device model. */
	public static final String SS_DEVICE_MODEL = "deviceModel";
	
	/** The bundle version. */
	public static final String SS_BUNDLE_VERSION = "bundleVersion";
	
	/** The bundle id. */
	public static final String SS_BUNDLE_ID = "bundleId";
	
	/** The device type. */
	public static final String SS_DEVICE_TYPE = "deviceType";
	
	/** The sdkplatform. */
	public static final String SS_SDK_PLATFORM = "sdkPlatform";
	
	/** The mcc. */
	public static final String SS_MCC = "MCC";
	
	/** The mnc. */
	public static final String SS_MNC = "MNC";
	
	/** The jailbroken. */
	public static final String SS_JAILBROKEN = "jailbroken";
	
	/** The interface. */
	public static final String SS_INTERFACE = "interfaceIdiom";
	
	/** The date format. */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SZ");
}
