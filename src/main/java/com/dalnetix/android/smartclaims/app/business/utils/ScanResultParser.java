package com.dalnetix.android.smartclaims.app.business.utils;

import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;

/**
 * This parser view scanned resut like XML file.
 * 
 * Format of decoded data:
 * 
 * <plist version="1.0"><dict><key>cts</key><array><string>n</string><string>immat</string> <string>ma</string>
 * <!-- Marca --> <string>mo</string> <!-- Modelo --> <string>ln</string> <!-- Apellido --> <string>pn</string> <!--
 * Teléfono --> </array><key>ln</key><string>n</string> <!-- strProfileLastName --><key>fn</key><string>n</string>
 * <!-- strProfileFirstName --><key>mail</key><string>n</string> <!-- E-mail --><key>pn1</key><string>n</string> <!--
 * Teléfono fijo --><key>pn2</key><string>n</string> <!-- Teléfono móvil --><key>str</key><string>n</string>
 * <!-- strProfileAdress--><key>city</key><string>n</string> <!-- strProfileCity --><key>ctry</key><string>n</string>
 * <!-- strProfileCountry --></dict>
 * 
 * OR
 * 
 * <plist version="1.0"><dict><key>ln</key><string>n</string> <!-- strProfileLastName --><key>fn</key><string>n</string>
 * <!-- strProfileFirstName --><key>mail</key><string>n</string> <!-- E-mail --><key>pn1</key><string>n</string> <!--
 * Teléfono fijo --><key>pn2</key><string>n</string> <!-- Teléfono móvil --><key>str</key><string>n</string>
 * <!-- strProfileAdress--><key>city</key><string>n</string> <!-- strProfileCity --><key>ctry</key><string>n</string>
 * <!-- strProfileCountry --></dict></plist>
 * 
 */
public class ScanResultParser implements SmartClaimsConstants
{
    private static final String TAG_KEY = "<key>";
    /**
     * These codes are returned by whatToDecodeNext. DECODE_ERROR stops parsing.
     */
    private static final int DECODE_KEY = 1;

    private static final String TAG_STRING = "<string>";
    private static final int DECODE_STRING = 2;

    private static final String TAG_ARRAY = "<array>";
    private static final int DECODE_ARRAY = 3;

    private static final int DECODE_ERROR = -1;

    private static final String TAG_KEY_END = "</key>";
    private static final String TAG_STRING_END = "</string>";
    private static final String TAG_ARRAY_END = "</array>";

    private static final String TAG_VALUE_FIRSTNAME = "fn";
    private static final String TAG_VALUE_LASTNAME = "ln";
    private static final String TAG_VALUE_MAIL = "mail";
    private static final String TAG_VALUE_HOME_NUMBER = "pn1";
    private static final String TAG_VALUE_MOBILE_NUMBER = "pn2";
    private static final String TAG_VALUE_STREET = "str";
    private static final String TAG_VALUE_CITY = "city";
    private static final String TAG_VALUE_COUNTRY = "ctry";
    private static final String TAG_VALUE_CAR_CONTRACTS = "cts";

    /**
     * <array> <string>policy.policyCarNumber</string> <string>policy.vehicleRegistration</string> <string>marca</string>
     * <string>modelo</string> <string>policy.agentName</string> <string>policy.agentNumber</string> </array>
     */
    private static final int POLICY_STRUCT_CAR_SIZE = 6;

    /**
     * <array> <string>policy.policyPropertyNumber</string> <string>policy.propertyAddress</string>
     * <string>policy.propertyPostalCode</string> <string>policy.propertyCity</string> </array>
     */
    private static final int POLICY_STRUCT_PROPERTY_SIZE = 4;

    /**
     * String with XML what we parsed
     */
    private String mBuf = null;

    /**
     * Current key what we decode
     */
    private String mKey = null;

    /**
     * Cursor position
     */
    private int mPos = 0;

    /**
     * Current profile what we fill
     */
    private ProfileDbBean mProfile = null;

    /**
     * Fills profile field value
     * 
     * @param pValue
     *            field value readed from barcode scanner
     * @param pFieldName
     *            name of field which gets in <code>pValue</code>
     */
    private void fillProfile( final String pValue, final String pFieldName )
    {
        if ( pFieldName.equals( TAG_VALUE_FIRSTNAME ) )
        {
            this.mProfile.setFirstName( pValue );
        }
        if ( pFieldName.equals( TAG_VALUE_LASTNAME ) )
        {
            this.mProfile.setLastName( pValue );
        }
        if ( pFieldName.equals( TAG_VALUE_HOME_NUMBER ) )
        {
            this.mProfile.setHomePhone( pValue );
        }
        if ( pFieldName.equals( TAG_VALUE_MOBILE_NUMBER ) )
        {
            this.mProfile.setMobilePhone( pValue );
        }
        if ( pFieldName.equals( TAG_VALUE_MAIL ) )
        {
            this.mProfile.setMail( pValue );
        }
        if ( pFieldName.equals( TAG_VALUE_STREET ) )
        {
            this.mProfile.setStreet( pValue );
        }
        if ( pFieldName.equals( TAG_VALUE_CITY ) )
        {
            this.mProfile.setCity( pValue );
        }
        if ( pFieldName.equals( TAG_VALUE_COUNTRY ) )
        {
            this.mProfile.setCountry( pValue );
        }
    }

    /**
     * Get next key
     * 
     * @return - Key
     */
    private String getKey()
    {
        // Getting key
        this.mPos += TAG_KEY.length();
        final int endPos = this.mBuf.indexOf( TAG_KEY_END, this.mPos );
        final String str = this.mBuf.substring( this.mPos, endPos );
        this.mPos += str.length() + TAG_KEY_END.length();
        return str;
    }

    /**
     * Get policy
     * 
     */
    private void getPolicy()
    {
        this.mPos += TAG_ARRAY.length();
        this.mBuf.indexOf( TAG_ARRAY_END, this.mPos );
        final int end = this.mBuf.indexOf( TAG_ARRAY_END, this.mPos );
        final String str = this.mBuf.substring( this.mPos, end );
        // Removing the opening tags and splitting on the closing tags gives one token per
        // <string>. The whitespace between elements stays in the tokens, and trailing empty
        // strings are dropped by split.
        final String[] tokens = str.replaceAll( TAG_STRING, "" ).split( TAG_STRING_END );
        final int tokensSize = tokens.length;
        // The layout is chosen by the token count alone: 6 means a car policy, and 4 means a
        // property policy. Any other count adds nothing.
        if ( POLICY_STRUCT_CAR_SIZE == tokensSize )
        {
            final PolicyDbBean policy = new PolicyDbBean();
            policy.setPolicyKind( "POLICY_CAR" );
            policy.setPolicyNumber( tokens[0] );
            policy.setVehicleRegistration( tokens[1] );
            policy.setVehicleMake( tokens[2] );
            policy.setVehicleModel( tokens[3] );
            policy.setAgentName( tokens[4] );
            policy.setAgentNumber( tokens[5] );
            this.mProfile.addPolicy( policy );
        }
        if ( POLICY_STRUCT_PROPERTY_SIZE == tokensSize )
        {
            final PolicyDbBean policy = new PolicyDbBean();
            policy.setPolicyKind( "POLICY_PROPERTY" );
            policy.setPolicyNumber( tokens[0] );
            policy.setPropertyAddress( tokens[1] );
            policy.setPropertyPostalCode( tokens[2] );
            policy.setPropertyCity( tokens[3] );
            this.mProfile.addPolicy( policy );
        }
        // The cursor moves past the closing </array>.
        this.mPos += str.length() + TAG_ARRAY_END.length();
    }

    /**
     * Get value for the key
     * 
     * @return - Value of key
     */
    private String getValue()
    {
        this.mPos += TAG_STRING.length();
        final int endPos = this.mBuf.indexOf( TAG_STRING_END, this.mPos );
        final String str = this.mBuf.substring( this.mPos, endPos );
        this.mPos += str.length() + TAG_STRING_END.length();
        return str;
    }

    /**
     * Get decoding type
     * 
     * @return - Type of decoding, -1 on error
     */
    private int whatToDecodeNext()
    {
        int ret = DECODE_ERROR;
        final int keyLen = TAG_KEY.length();
        final int strLen = TAG_STRING.length();
        final int arrayLen = TAG_ARRAY.length();
        // This only looks at mPos, so any whitespace or other tag there, such as <dict>, gives
        // DECODE_ERROR and ends the parse.
        if ( this.mBuf.regionMatches( this.mPos, TAG_KEY, 0, keyLen ) )
        {
            ret = DECODE_KEY;
        }
        else if ( this.mBuf.regionMatches( this.mPos, TAG_STRING, 0, strLen ) )
        {
            ret = DECODE_STRING;
        }
        else if ( this.mBuf.regionMatches( this.mPos, TAG_ARRAY, 0, arrayLen ) )
        {
            ret = DECODE_ARRAY;
        }
        return ret;
    }

    /**
     * Main decoder function
     * 
     * @param buf
     * @return
     */
    public final ProfileDbBean parse( String buf )
    {

        // A null or blank input returns the profile from the previous call, which is null on a
        // fresh parser.
        if ( buf == null || buf.trim().length() <= 0 )
        {
            return this.mProfile;
        }
        this.mBuf = buf.trim();
        this.mProfile = new ProfileDbBean();
        // The cursor starts at the first <key>, past the <plist> and <dict> tags. A text without
        // any key does not parse.
        this.mPos = this.mBuf.indexOf( TAG_KEY );
        if ( this.mPos < 0 )
        {
            return null;
        }
        int typeNextDecode;
        while ( true )
        {
            try
            {
                //
                // Decoding some of <key> or <array>
                //
                typeNextDecode = this.whatToDecodeNext();
                switch ( typeNextDecode )
                {
                    case DECODE_KEY:
                        this.mKey = this.getKey();
                        if ( this.mKey != null && this.mKey.equals( TAG_VALUE_CAR_CONTRACTS ) )
                        {
                            // The "cts" value is an <array>; getPolicy skips its opening tag.
                            this.getPolicy();
                        }
                        else
                        {
                            fillProfile( this.getValue(), this.mKey );
                        }
                        break;
                    case DECODE_ARRAY:
                        this.getPolicy();
                        break;
                    case DECODE_STRING:
                        this.getValue();
                        break;
                    default:
                        break;
                }

                // Ends parse
                if ( DECODE_ERROR == typeNextDecode )
                {
                    break;
                }
            }
            catch ( final Exception e )
            {
                // Any failure, such as a missing closing tag making substring throw, discards the
                // whole profile and returns null.
                this.mProfile = null;
                this.mKey = null;
                break;
            }
        }
        return this.mProfile;
    }
}
