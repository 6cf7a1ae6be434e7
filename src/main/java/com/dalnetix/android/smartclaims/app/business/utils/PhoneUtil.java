package com.dalnetix.android.smartclaims.app.business.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/**
 * Utils for phone calls and device storage
 */
public class PhoneUtil
{
    /**
     * Opens the dialer with the given number; the user still has to place the call.
     * 
     * @param pNumber
     *            the phone number to dial
     * @param pContext
     *            the activity starting the dialer
     */
    public static void dialPhone( final String pNumber, final Context pContext )
    {
        // ACTION_DIAL needs no call permission. From a context that is not an activity,
        // startActivity needs FLAG_ACTIVITY_NEW_TASK.
        pContext.startActivity( new Intent( Intent.ACTION_DIAL, Uri.parse( "tel:" + pNumber ) ) );
    }

    /**
     * @return true if the external storage is mounted and writable
     */
    public static boolean isSdPresent()
    {
        // A read-only mount reports MEDIA_MOUNTED_READ_ONLY, so it counts as absent.
        return Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() );
    }
}
