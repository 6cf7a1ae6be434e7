package com.dalnetix.android.smartclaims.app.business.utils;

/**
 * Base64 encoding, handed on to {@link android.util.Base64}.
 */
public class Base64
{
    /**
     * Encodes the bytes with the standard alphabet, padded and on a single line, for example for
     * a "data:image/png;base64," URI.
     * 
     * @param pSource
     *            the bytes to encode
     * @return the encoded text
     */
    public static String encodeBytes( final byte[] pSource )
    {
        // NO_WRAP leaves out the line breaks the default flags insert every 76 characters, which
        // would break a data URI.
        return android.util.Base64.encodeToString( pSource, android.util.Base64.NO_WRAP );
    }
}
