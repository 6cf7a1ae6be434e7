package com.dalnetix.android.smartclaims.app.assistance.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;

import java.text.DateFormat;
import java.util.Date;

/**
 * Device, profile and text helpers shared by the assistance requests.
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * Sent when the device gives neither an IMEI nor an Android id, because the assistance
     * requests refuse an empty device identifier.
     */
    private static final String UNKNOWN_DEVICE_ID = "000000000000000";

    /**
     * Returns the IMEI. Newer systems refuse it to ordinary apps, so the Android id is used
     * instead; the result is never empty.
     */
    public static String getIMEINumber(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Can throw SecurityException when the permission is not granted.
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (SecurityException e) {
            Log.d(TAG, "IMEI not readable: " + e.getMessage());
        }
        if (deviceId == null || deviceId.equals("")) {
            // Devices without telephony, or those refusing the IMEI, fall back to the Android id.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (deviceId == null || deviceId.equals("")) {
            deviceId = UNKNOWN_DEVICE_ID;
        }
        return deviceId;
    }

    /**
     * Returns the versionName of the application, or "" if it cannot be read.
     */
    public static String getCodeVersionApp(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // version stays "".
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Current date and time, short style, in the locale of the given context.
     */
    public static String getLocaleCreationDate(Context context) {
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
                context.getResources().getConfiguration().locale);
        return format.format(new Date());
    }

    /**
     * Escapes the angle brackets so the XML can travel as text inside another XML message. "&" is
     * left as it is, so text escaped before keeps its entities.
     */
    public static String normalizeXML(String xml) {
        String xmlNormalize = xml;
        // replaceAll takes a regular expression; "<" and ">" have no special meaning in one.
        xmlNormalize = xmlNormalize.replaceAll("<", "&lt;");
        xmlNormalize = xmlNormalize.replaceAll(">", "&gt;");
        xmlNormalize = xmlNormalize.replaceAll("\u00e2\u201a\u00ac", "&#128;");
        return xmlNormalize;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when no network is active, for example in airplane mode.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Assistance needs a valid stored profile, as for the eCall.
     */
    public static boolean isAssistanceEnabled() {
        ProfileDbBean profile = ProfileDao.getProfile();
        // null means no profile is stored.
        return profile != null && profile.isValid();
    }
}
