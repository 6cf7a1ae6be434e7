/*
 * Gathers device, app, locale, carrier, connectivity and storage facts. Most string getters fill a
 * static cache on their first call and return it afterwards, so later changes, such as a new
 * carrier, are not seen. getLang, getTimeZone, deviceJailbroken, getAppVersion, the connectivity
 * checks and the storage and RAM queries are recomputed on each call. A cached value that ends up
 * null is fetched again on the next call. The Context-based getters query TelephonyManager,
 * PackageManager, ConnectivityManager or the content resolver through the given Context.
 */
package com.dorbevex.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Get system information
 */
public class FASystem {

	//values that will get by functions getConnectionType()
	public static final int NO_CONNECTION = 0;
	/**
	 * Mobile is tested before Wi-Fi in getConnectionType, so a device with both connected reports
	 * MOBILE_CONNECTION.
	 */
	public static final int MOBILE_CONNECTION = 1;
	public static final int WIFI_CONNECTION = 2;
	
	//constants for SDK
	public static final String sdkPlatform = "Android";
	/**
	 * Overwritten on every getTimeZone call, so it is not a cache.
	 */
	private static int timezone;
	
	//values not changed in this device
	private static String deviceId;
	/**
	 * deviceId, deviceModel, deviceType, interfaceIdiom, os, mcc, mnc, bundleVersion, bundleId,
	 * radioType and networkOperator are caches that stay null until their getter first runs; lang
	 * is reassigned on every getLang call.
	 */
	private static String deviceModel;
	private static String deviceType;
	private static String interfaceIdiom;
	private static String lang;
	private static String os;
	private static String sdkVersion;
	private static String mcc;
	private static String mnc;
	private static String bundleVersion;
	private static String bundleId;
	private static String radioType;
	private static String networkOperator;
	/**
	 * Reset to false at the start of each deviceJailbroken call, so it keeps no result between
	 * calls.
	 */
	private static boolean jailbroken; //use in functions deviceJailbroken
	
	private FASystem() {};

	protected static final String getDeviceId(Context context) {
		if(deviceId == null) {
			// ANDROID_ID read from secure settings; if it comes back null, the next call queries
			// again.
			deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}

	protected static String  getDeviceType() {
		if(deviceType == null) {
			deviceType = android.os.Build.MANUFACTURER;
		}
		return deviceType;
	}
	
	protected static String getDeviceModel() {
		if(deviceModel == null) {
			deviceModel = android.os.Build.MODEL;
		}
		return deviceModel;
	}
	
	protected static final String getOs() {
		if(os == null) {
			os = Build.VERSION.RELEASE;
		}
		return os;
	}
	
	protected static String getInterfaceIdiom(Context context) {
		if(interfaceIdiom == null) {
			TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// A device with no phone radio is reported as "tablet", and any radio type as "phone".
			if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
				// is a tablet
				interfaceIdiom = "tablet";
			}else {
				//is a phone
				interfaceIdiom = "phone";
			}
		}
		return interfaceIdiom;
	}
	
	protected static final String getLang(Context context) {
		// Full locale string, e.g. en_US
		lang = context.getResources().getConfiguration().locale.toString();
		return lang;
	}
	
	protected static final String getSDKVersion(Context context) {
		return "1.3.8";
	}
	
	/**
	 * versionCode is read on each call; returns 0 when the package lookup fails.
	 */
	protected static int getAppVersion(Context context) {
		int version = 0;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionCode;
		} catch(PackageManager.NameNotFoundException e) { }

		return version;
	}
	
	protected static final String getMcc(Context context){
		if(mcc == null){
			TelephonyManager tel = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		    String networkOperator = tel.getNetworkOperator();
		    // The operator string is MCC digits followed by MNC digits; for example "310260" gives
		    // mcc "310". An empty or short string makes substring throw, which is caught and
		    // caches "".
		    if (networkOperator != null) {
		    	try {
		    		mcc = networkOperator.substring(0, 3);
		    	} catch (Exception e) {
		    		mcc = "";
		    	}
		    } else{
		    	mcc = "";
		    }
		}
	    return mcc;
	}
	

	protected static final String getMnc(Context context) {
		if(mnc == null) {
			TelephonyManager tel = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		    String networkOperator = tel.getNetworkOperator();
		    if (networkOperator != null) {
		    	try {
		    		// Takes everything after the first three characters; for example "310260"
		    		// gives "260". A string shorter than three characters throws, and "" is
		    		// cached.
		    		mnc = networkOperator.substring(3);
		    	} catch (Exception e){
		    		mnc = "";
		    	}
		    } else{
		    	mnc = "";
		    }
		}
	    return mnc;
	}
	
	/**
	 * Returns true if /system/app/Superuser.apk exists or the build tags contain "test-keys". Any
	 * Throwable from the file check is caught, and the method goes on to the tag check.
	 */
	protected static boolean deviceJailbroken() {
		String buildTags =  android.os.Build.TAGS;
		jailbroken = false;
		
		try {
			File file = new File("/system/app/Superuser.apk");
			if (file.exists()){
				return true;
			}
		} catch (Throwable e) {
			jailbroken = false;
		}
		
		if (buildTags != null && buildTags.contains("test-keys")) {
			return true;
		}
		return jailbroken;
	}
	
	protected static final String getBundleVersion(Context context) {
		if(bundleVersion == null) {
			try {
				PackageManager packageManager = context.getPackageManager();
				// If versionName is null, the cache stays null and the lookup repeats on the next
				// call.
				bundleVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				bundleVersion = "";
			}
		}
		return bundleVersion;
	}
	
	protected static final int getTimeZone() {
		/**
	     * Returns the GMT offset (in seconds) for the device
	     * @return int - seconds from GMT
	     */

	    Calendar cal = Calendar.getInstance();
	    // Uses the device default zone; getOffset includes daylight saving for the current
	    // instant.
	    TimeZone tz = cal.getTimeZone();

	    // Date object set to the current date
	    Date now = new Date();

	    // Short standard-time display name of the device time zone (result unused)
	    tz.getDisplayName(false, TimeZone.SHORT);

	    // Return the offset based on the daylight savings date
	    timezone = tz.getOffset(now.getTime()) / 1000;
	    // Milliseconds divided by 1000; for example a +7:00 zone gives 25200000 / 1000 = 25200
	    // seconds.
	    return timezone;
	}
	
	protected static final String getBundleId(Context context) {
		if(bundleId == null) {
			bundleId = context.getPackageName().toString();
		}
		return bundleId;
	}
	
	protected static int getSessionTimeout() {
		// Just passes through FASession.EXPIRATION_TIME.
		return FASession.EXPIRATION_TIME;
	}
	
	protected static String getPhoneRadioType(Context context) {
		if(radioType == null) {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
			if(telephonyManager != null) {
	            int phoneType = telephonyManager.getPhoneType();
	            switch (phoneType)
	            {
	            	// Any phone type other than the four listed leaves radioType null, so it is
	            	// looked up again next call; a null TelephonyManager also leaves it null.
	            	case TelephonyManager.PHONE_TYPE_NONE:
	                    radioType = "none";
	                    break;
	                case TelephonyManager.PHONE_TYPE_GSM:
	                    radioType = "gsm";
	                    break;
	                case TelephonyManager.PHONE_TYPE_CDMA:
	                    radioType = "cdma";
	                    break;
	                case TelephonyManager.PHONE_TYPE_SIP:
	                    radioType = "sip";
	                    break;
	                default:
	                    radioType = null;
	                    break;
	            }
	        }
		}
		return radioType;
	}
	
	protected static String getCurrentNetworkOperator(Context context) {
		if(networkOperator == null) {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
	        if(telephonyManager != null) {	        	
	            // Caches the operator display name, or "" when no TelephonyManager is available.
	            networkOperator = telephonyManager.getNetworkOperatorName();
	        } else{
	        	networkOperator = "";
	        }
		}
        return networkOperator;
    }
	
	protected static boolean isWifiConnected(Context context) {
		Boolean ret = null;
	    // Only queries connectivity when ACCESS_NETWORK_STATE is granted to the caller or this
	    // app.
	    if(context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
	        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        ret = networkInfo.isConnected();
	    }
	    // Without the permission the state is unknown, treat as not connected
	    return ret != null && ret;
	}
	
	/**
	 * Does not check ACCESS_NETWORK_STATE; it tests the mobile then Wi-Fi network info and returns
	 * one of the three constants.
	 */
	protected static int getConnectionType(Context context) {
	    // Code for testing if the network is connected

	    ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo mobileNetworkInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    NetworkInfo wifiNetworkInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

	    if ((mobileNetworkInfo != null) && mobileNetworkInfo.isConnected()) {
	        return MOBILE_CONNECTION;
	    } else if ((wifiNetworkInfo != null) && wifiNetworkInfo.isConnected())	{
	        return WIFI_CONNECTION;
	    } else {
	        return NO_CONNECTION;
	    }
	}
	
	/**
	 * A null Context gives false; a network that is still connecting counts as online.
	 */
	protected static boolean isOnline(Context context) {
		if(context != null){
		    ConnectivityManager cm = (ConnectivityManager) context
		      .getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		      if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		      return true;
		    }
		}
		return false;
    }
	
	protected static long getAvailableMemory() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // blockSize and availableBlocks are longs, so the product is computed in long; for example
        // 1000 blocks of 4096 bytes gives 4096000.
        return availableBlocks * blockSize;
    }
	
	protected static long getTotalMemory() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Total bytes of the data partition, computed like getAvailableMemory but from the block
        // count.
        return totalBlocks * blockSize;
    }
	
	/**
	 * Returns -1 if /proc/meminfo cannot be read.
	 */
	protected static long getTotalRAM() {
        String path = "/proc/meminfo";
        String firstLine;
        long totalRAM = -1;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            firstLine = bufferedReader.readLine();
            bufferedReader.close();
            // First line is "MemTotal: <kB> kB"
            String[] firstLineSplited = firstLine.split("\\s+");
            // Splitting "MemTotal:   2048000 kB" on whitespace gives the kB figure at index 1;
            // multiplying by 1024L in long gives 2097152000 bytes without int overflow.
            totalRAM = Integer.valueOf(firstLineSplited[1]) * 1024L;
        } catch (IOException e) { }
        return totalRAM;
    }
	
}
