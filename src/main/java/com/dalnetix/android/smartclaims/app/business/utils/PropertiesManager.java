package com.dalnetix.android.smartclaims.app.business.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;

/**
 * Simple class to obtain data from app resources
 */
public class PropertiesManager
{
    /**
     * Retrieve Bitmap from drawable given id
     * 
     * @param id
     * @return
     */
    public static Bitmap getBitmap( final int id, final Context context )
    {
        // This returns null if the resource cannot be decoded as a bitmap.
        return BitmapFactory.decodeResource( context.getResources(), id );
    }

    /**
     * Retrieve color from app resources
     * 
     * @param resourceId
     * @return
     */
    public static int getColor( final int resourceId )
    {
        // These methods use the application context held by SmartClaimsApplication, so they need
        // it to be initialised and take no Context argument.
        return SmartClaimsApplication.getContext().getResources().getColor( resourceId );
    }

    /**
     * Retrieve drawable from app resources
     * 
     * @param resourceId
     * @return
     */
    public static Drawable getDrawable( final int resourceId )
    {
        return SmartClaimsApplication.getContext().getResources().getDrawable( resourceId );
    }

    /**
     * Retrieve drawable array from app resources
     * 
     * @param resourceId
     * @return
     */
    public static Drawable[] getDrawableArray( final int resourceId )
    {
        // The TypedArray is never recycled after use.
        final TypedArray rawResources =
            SmartClaimsApplication.getContext().getResources().obtainTypedArray( resourceId );
        final Drawable[] resources = new Drawable[rawResources.length()];
        for ( int i = 0; i < rawResources.length(); i++ )
        {
            resources[i] = rawResources.getDrawable( i );
        }
        return resources;
    }

    /**
     * Retrieve integer from app resources
     * 
     * @param resourceId
     * @return
     */
    public static int getInteger( final int resourceId )
    {
        final String integerResource = PropertiesManager.getString( resourceId );
        // An empty string gives 0, while a non-numeric string throws NumberFormatException.
        return integerResource != null && integerResource.length() != 0
            ? Integer.parseInt( integerResource ) : 0;
    }

    /**
     * Retrieve integer array from app resources
     * 
     * @param resourceId
     * @return
     */
    public static int[] getIntegerArray( final int resourceId )
    {
        return SmartClaimsApplication.getContext().getResources().getIntArray( resourceId );
    }

    /**
     * Retrieve resource id array from app resources
     * 
     * @param resourceId
     * @return
     */
    public static int[] getRessourceIdArray( final int resourceId )
    {
        final TypedArray rawResources =
            SmartClaimsApplication.getContext().getResources().obtainTypedArray( resourceId );
        final int[] resourcesId = new int[rawResources.length()];
        for ( int i = 0; i < rawResources.length(); i++ )
        {
            // An entry that is not a resource reference is stored as -1.
            resourcesId[i] = rawResources.getResourceId( i, -1 );
        }
        return resourcesId;
    }

    /**
     * Retrieve string from app resources
     * 
     * @param resourceId
     * @return
     */
    public static String getString( final int resourceId )
    {
        return SmartClaimsApplication.getContext().getString( resourceId );
    }

    /**
     * Retrieve string array from app resources
     * 
     * @param resourceId
     * @return
     */
    public static String[] getStringArray( final int resourceId )
    {
        return SmartClaimsApplication.getContext().getResources().getStringArray( resourceId );
    }

}
