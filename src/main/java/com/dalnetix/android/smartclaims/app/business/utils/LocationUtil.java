package com.dalnetix.android.smartclaims.app.business.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dalnetix.android.smartclaims.app.beans.LocationDbBean;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * This class represents an object for control location state
 * 
 * 
 */
public class LocationUtil implements LocationListener
{
    /**
     * Interface for obtain location
     */
    public interface ILocation
    {
        /**
         * 
         * @param location
         */
        void onLocationChanged( Location location );
    }

    /**
     * Last known location
     */
    private static Location mLastLocation = new Location( "reverseGeocoded" );

    /**
     * This is set by getCurrentGeoPoint and by onLocationChanged when there is no observer. It is
     * null until one of them runs.
     */
    private static LocationDbBean mLastLocationBean;

    /** Location's GPS */
    private boolean bGPSEnable = false;

    /** Location's Cellular */
    private boolean bNetEnable = false;

    /** Contains last current coordinate */
    private Location mCurrentLocation = null;

    /** Contains location services status */
    private int mGPSStatus = LocationProvider.AVAILABLE;

    /** Contains a listener for location changed event */
    private ILocation mObserver = null;

    /**
     * When false, onLocationChanged only stores the location, without notifying the observer or
     * updating the static last location.
     */
    private boolean udatePosition = true;

    /** Contains application context */
    private final Context mContext;

    /** Contains current location manager */
    private LocationManager mLocationManager;

    /**
     * 
     * @param context
     * @param observer
     */
    public LocationUtil( final Context context, final ILocation observer )
    {
        this.mContext = context;
        this.mObserver = observer;
        this.udatePosition = true;
        // Initialization registers this instance for updates at once, so each instance must call
        // finishUpdate to unregister.
        init();
    }

    /**
     * 
     * @param context
     * @param observer
     * @param update
     */
    public LocationUtil( final Context context, final ILocation observer, final boolean update )
    {
        this.mContext = context;
        this.mObserver = observer;
        this.udatePosition = update;
        init();
    }

    /**
     * Obtain last known location
     * 
     * @return
     */
    public static Location getLastLocation()
    {
        return mLastLocation;
    }

    /**
     * Obtain last known location bean
     * 
     * @return
     */
    public static LocationDbBean getLastLocationDbBean()
    {
        return mLastLocationBean;
    }

    /**
     * Initilizes GPS and CellNetwork providers
     */
    private void init()
    {
        if ( this.mContext != null )
        {
            // With a null context, no manager is created and no provider is registered, and
            // mCurrentLocation stays null.
            this.mLocationManager =
                (LocationManager) mContext.getSystemService( Context.LOCATION_SERVICE );
            initGPS();
            // This runs after initGPS, so when both providers are enabled the network's last known
            // fix replaces the GPS one as the starting location.
            initCOARSE(); // Cel-ID
        }
    }

    /**
     * Init cellular network provider.
     */
    private void initCOARSE()
    {
        this.bNetEnable =
            this.mLocationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
        if ( this.bNetEnable == true )
        {
            // getLastKnownLocation may return null, which leaves hasLocation false until the first
            // update arrives.
            this.mCurrentLocation =
                this.mLocationManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
            // Updates come at most every 500 ms and only after moving at least 10 meters.
            this.mLocationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER,
                                                          500, // 500 ms
                                                          10, // 10m
                                                          this );
        }
    }

    /**
     * Init GPS position provider.
     */
    private void initGPS()
    {
        this.bGPSEnable =
            this.mLocationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
        // here we verify that provider gps is enable

        if ( this.bGPSEnable == true )
        {
            this.mCurrentLocation =
                this.mLocationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
            this.mLocationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER,
                                                          500, // 500 ms
                                                          10, // meters
                                                          this );
        }
    }

    /**
     * Updates the last position
     * 
     * @param pLocationBean
     */
    private static void setLastLocation( final LocationDbBean pLocationBean )
    {
        // A null bean leaves the previous coordinates unchanged.
        if ( pLocationBean != null )
        {
            mLastLocation.setLatitude( pLocationBean.getLatitude() );
            mLastLocation.setLongitude( pLocationBean.getLongitude() );
        }
    }

    /**
     * Updates the last location bean position
     * 
     * @param pLocationBean
     */
    private static void setLastLocationDbBean( final LocationDbBean pLocationBean )
    {
        mLastLocationBean = pLocationBean;
    }

    /**
     * Releases resources used by this class
     */
    public void finishUpdate()
    {
        if ( this.mLocationManager != null )
        {
            this.mLocationManager.removeUpdates( this );
        }
    }

    /**
     * Gets current coordinate
     * 
     * @return
     */
    public Location getCurrentCoordinate()
    {
        return this.mCurrentLocation;
    }

    /**
     * 
     * @return
     */
    public LocationDbBean getCurrentGeoPoint()
    {
        final LocationDbBean geoPoint = new LocationDbBean();
        if ( mCurrentLocation != null )
        {
            geoPoint.setLatitude( mCurrentLocation.getLatitude() );
            geoPoint.setLongitude( mCurrentLocation.getLongitude() );
            // The geocoder performs a lookup, which may involve network I/O, so this call blocks
            // the calling thread.
            geoPoint.setAddress( getAddressForLocation( mContext, mCurrentLocation ) );
        }
        else
        {
            // Without a fix the bean holds 0,0, which cannot be told apart from a real point at
            // those coordinates, and its address is not set.
            geoPoint.setLatitude( 0d );
            geoPoint.setLongitude( 0d );
        }
        setLastLocationDbBean( geoPoint );
        return geoPoint;
    }

    /**
     * Gets current location manager status
     * 
     * @return
     */
    public int getGpsStatus()
    {
        return this.mGPSStatus;
    }

    /**
     * Validates if has location defined
     * 
     * @return
     */
    public boolean hasLocation()
    {
        return this.mCurrentLocation != null;
    }

    /**
     * Whether GPS was enabled at initialization
     * 
     * @return
     */
    public boolean isGPSEnabled()
    {
        return this.bGPSEnable;
    }

    /**
     * Whether GPS is enabled or not
     * 
     * @return
     */
    public boolean isGpsEnabled()
    {
        // Unlike isGPSEnabled, this queries the provider at each call.
        return ( mLocationManager != null ) && ( mLocationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) );
    }

    /**
     * is location is enabled by gps network provider
     * 
     * @return
     */
    public boolean isLocationEnabled()
    {
        return ( mLocationManager != null ) && ( ( isGpsEnabled() || isNetLocationEnabled() ) );
    }

    /**
     * Whether network provider was enabled at initialization
     * 
     * @return
     */
    public boolean isNetEnabled()
    {
        return this.bNetEnable;
    }

    /**
     * Whether network provider is enabled or not
     * 
     * @return
     */
    public boolean isNetLocationEnabled()
    {
        return ( mLocationManager != null )
               && ( mLocationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ) );
    }

    /**
     * 
     * @param status
     */
    public void onGpsStatusChanged( final int status )
    {
        this.mGPSStatus = status;
    }

    /**
     * 
     * @param location
     */
    @Override
    public void onLocationChanged( final Location location )
    {
        this.mCurrentLocation = location;
        // mCurrentLocation is always updated, even when updatePosition is false.
        if ( udatePosition )
        {
            if ( this.mObserver != null )
            {
                this.mObserver.onLocationChanged( location );
            }
            else
            {
                final LocationDbBean geoPoint = new LocationDbBean();
                if ( this.mCurrentLocation != null )
                {
                    geoPoint.setLatitude( this.mCurrentLocation.getLatitude() );
                    geoPoint.setLongitude( this.mCurrentLocation.getLongitude() );
                }
                else
                {
                    geoPoint.setLatitude( 0d );
                    geoPoint.setLongitude( 0d );
                }
                setLastLocation( geoPoint );
                setLastLocationDbBean( geoPoint );
            }
        }
    }

    /**
     * 
     * @param provider
     */
    @Override
    public void onProviderDisabled( final String provider )
    {
        // do nothing
    }

    /**
     * 
     * @param provider
     */
    @Override
    public void onProviderEnabled( final String provider )
    {
        // do nothing
    }

    /**
     * 
     * @param provider
     * @param status
     * @param extras
     */
    @Override
    public void onStatusChanged( final String provider, final int status, final Bundle extras )
    {
        // do nothing
    }

    /**
     * 
     * @param listener
     */
    public void registerLocationListener( final LocationListener listener )
    {
        if ( mLocationManager != null )
        {
            // These flags are the ones captured during init, so a provider enabled later is not
            // registered.
            if ( bGPSEnable == true )
            {
                // Register GPS
                mLocationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER,
                                                         500, // 500 ms
                                                         10, // meters
                                                         listener );
            }

            if ( bNetEnable == true )
            {
                // Register Cellular network
                mLocationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER,
                                                         500, // 500 ms
                                                         10, // meters
                                                         listener );
            }
        }
    }

    /**
     * Updates location observer
     * 
     * @param listener
     */
    public void setObserver( final ILocation listener )
    {
        this.mObserver = listener;
    }

    /**
     * This method shows route from current position to the position indicated by the given coords.
     * 
     * @param pLatitude
     * @param pLongitude
     */
    public static void showRoute( final Context pContext, final double pLatitude,
                                  final double pLongitude )
    {
        // Obtain current position
        final LocationUtil locationUtil = new LocationUtil( pContext, null );
        // This instance is unregistered with finishUpdate once the current point is read.
        final LocationDbBean currentGeoPoint = locationUtil.getCurrentGeoPoint();
        final boolean hasLocation = locationUtil.hasLocation();
        locationUtil.finishUpdate();
        final double fromLatitude = currentGeoPoint.getLatitude();
        final double fromLongitude = currentGeoPoint.getLongitude();

        // Build uri for launch external maps app
        final String fromLatitudeStr = String.valueOf( fromLatitude ).replaceAll( ",", "." );
        final String fromLongitudeStr = String.valueOf( fromLongitude ).replaceAll( ",", "." );
        final String latitudeStr = String.valueOf( pLatitude ).replaceAll( ",", "." );
        final String longitudeStr = String.valueOf( pLongitude ).replaceAll( ",", "." );

        // Without a current position the start is left out, so the maps app starts from where it
        // finds the user instead of from 0,0.
        final String uriString = hasLocation
            ? String.format( "http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s", fromLatitudeStr,
                             fromLongitudeStr, latitudeStr, longitudeStr )
            : String.format( "http://maps.google.com/maps?daddr=%s,%s", latitudeStr, longitudeStr );
        final Intent routeIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( uriString ) );
        pContext.startActivity( routeIntent );
    }

    /**
     * Obtain string address for given location
     * 
     * @param context
     * @param location
     * @return
     */
    public String getAddressForLocation( final Context context, final Location location )
    {
        String result = null;
        if ( location == null )
        {
            return result;
        }
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();

        final int maxResults = 1;
        final Geocoder gc = new Geocoder( context, Locale.getDefault() );
        List<Address> addresses = null;
        try
        {
            // maxResults is 1, and the result check below also requires exactly one address.
            addresses = gc.getFromLocation( latitude, longitude, maxResults );
        }
        catch ( final IOException e )
        {
            Log.w( "location", "error getting location" );
        }

        if ( addresses != null && addresses.size() == 1 )
        {
            final Address address = addresses.get( 0 );
            result =
                String.format( "%s, %s, %s",
                               // If there's a street address, add it
                               address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine( 0 )
                                   : "",
                               // Locality is usually a city
                               address.getLocality(),
                               // The country of the address
                               address.getCountryName() );
        }
        else
        {
            result = null;
            Log.w( "location", "no loction found for " + latitude + " - " + longitude );
        }
        return result;
    }
}
