package com.dalnetix.android.smartclaims.app.places;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.dalnetix.android.smartclaims.app.contacts.ContactBean;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A controller for synchronizing the fetching and showing of places on our directions map. This includes
 * keeping track of the current status of requests for places.
 * 
 */
public class PlacesController {

    /**
     * An observer of our PlacesController.
     */
    public static interface Listener {
        public void onRequestFulfilled(List<ContactBean> response);
    }

    public static String PLACES_LIST_BASE_URI =
            "https://maps.googleapis.com/maps/api/place/search/xml?sensor=true";
    public static String PLACES_API_KEY = "&key=" + "YOUR_PLACES_API_KEY";
    public static String CONSTRUCTED_LOCATION_PROVIDER = "CONSTRUCTED_LOCATION_PROVIDER";
    
    private static String TAG = "PlacesController";
    
    /**
     * Runnable to start a new task to fetch places, posted on this handler.
     */
    private final Handler mMyHandler = new Handler();
    private final Runnable mStartNewTask = new Runnable() {
        @Override
        public void run() {
            startTask();
        }
    };

    /**
     * Our observer
     */
    private final Listener mListener;

    /**
     * Our current AsyncTask to fetch the data
     */
    private MyTask mTask;

    /**
     * Request that will be fulfilled.
     */
    private RequestInfo mCurrentRequest;

    /**
     * The most recent response we have.
     */
    private List<ContactBean> mCurrentResponse;

    /**
     * Constructs a new PlacesController.
     * 
     * @param listener The listener that will be notified when a request has been fulfilled.
     */
    PlacesController(Listener listener) {

        mListener = listener;

    }

    /**
     * Sets the information about the current request given a non-configuration instance from a previous
     * activity.
     * 
     * @param nonConfigurationInstance the non configuration instance from a previous activity.
     */
    void setNonConfigurationInstance(Object nonConfigurationInstance) {

        if (nonConfigurationInstance != null) {
            // The array layout must match onRetainNonConfigurationInstance: request at index 0,
            // response at index 1. A null instance leaves both fields as they are.
            Object[] previousState = (Object[]) nonConfigurationInstance;
            mCurrentRequest = (RequestInfo) previousState[0];
            mCurrentResponse = (List<ContactBean>) previousState[1];
        }

    }

    /**
     * Gets the data to be preserved through an orientation change
     * 
     * @return the data to be preserved through an orientation change
     */
    Object onRetainNonConfigurationInstance() {

        // Index 0 holds the request and index 1 the response; setNonConfigurationInstance reads
        // them back in this order.
        Object[] previousState = new Object[2];
        previousState[0] = mCurrentRequest;
        previousState[1] = mCurrentResponse;
        return previousState;

    }

    /**
     * Sets the current request and starts it if it is no already running.
     * 
     * @param info The request.
     */
    void setCurrentRequest(RequestInfo info) {
        // This dereferences info before the assert below, so a null request throws a
        // NullPointerException here whether or not assertions are enabled.
        Log.d(TAG, "setCurrentRequest -> info = [Latitude: " + (info.getCenter().getLatitudeE6()/1E6) 
        											+"][Longitude: "+ (info.getCenter().getLongitudeE6()/1E6) + "]");

        assert info != null;
        Log.d(TAG, "setCurrentRequest -> mCurrentRequest = info");
        mCurrentRequest = info;
        // When a task is still running, only the request is replaced. That task's onPostExecute
        // then sees it no longer matches and starts a fresh task for this request.
        if (!isRunning(mTask)) {
            startTask();
        }

    }

    /**
     * Starts a new task if the current request is not null.
     */
    private void startTask() {

        if (mCurrentRequest != null) {
            mTask = new MyTask();
            mTask.execute(mCurrentRequest);
        }

    }

    /**
     * Returns the requests that will be fulfilled.
     */
    RequestInfo getCurrentRequest() {

        return mCurrentRequest;

    }

    /**
     * Cancels the current request fulfilling process.
     */
    void cancel() {

        // Clearing the request as well makes any late onPostExecute fail canFulfillRequest, so it
        // starts no new task because startTask skips a null request.
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
            mCurrentRequest = null;
        }

    }

    public List<ContactBean> getResponse(){
        return mCurrentResponse;
    }
    
    /**
     * Returns true if the given request can be completed with our current set of data; false otherwise.
     * 
     * @param info The request in question.
     * @return true if the given request can be completed with our current set of data; false otherwise.
     */
    boolean canFulfillRequest(RequestInfo info) {

        // A result is accepted only while a request is current. A null info matches any current
        // request.
        boolean rval = false;

        if (mCurrentRequest != null) {

            if (info == null) {

                rval = true;

            } else {

                // Check to see if types are basically the same.
                if ((mCurrentRequest.getType() == null) && (info.getType() == null)) {

                    // Check to see if we are in the same spot.
                    if (mCurrentRequest.getCenter().equals(info.getCenter())) {

                        // Do we have a result yet?
                        if (mCurrentResponse != null) {
                            // An existing result only fulfills a request made at the same zoom level.
                            int oldZoom = mCurrentRequest.getZoomLevel();
                            int newZoom = info.getZoomLevel();
                            // True only when the zoom levels are equal, for example 12 and 12. A
                            // change from 12 to 13 rejects the old result.
                            rval = !(newZoom > oldZoom || newZoom < oldZoom);
                        } else {
                            // No response exists yet, so the first result for this centre is
                            // accepted at any zoom.
                            rval = true;
                        }

                    }

                } else {

                    // When either request has a type, the types and centres are compared; zoom
                    // is ignored.
                    rval = mCurrentRequest.isSameType(info)
                            && mCurrentRequest.getCenter().equals(info.getCenter());

                }

            }

        }
        return rval;
    }

    /**
     * Creates a request based on the Views map location and current zoom as well as the given search
     * parameters.
     * 
     * @param mapView The MapView that exhibits the map we want data on.
     * @return A request with the given search parameters plus the map views current center and zoom level.
     */
    static RequestInfo requestFromView(MapView mapView, Location currentLocation, int radius, 
    									String keyword, String language, String name, String type) {

        // The current location is kept apart from the map centre: the search is made around the
        // centre, and distances are measured from the current location.
        return new RequestInfo(currentLocation, mapView.getMapCenter(), radius, mapView.getZoomLevel(), 
        								keyword, language, name, type);

    }

	protected List<ContactBean> refreshPlaces(RequestInfo info) {

		List<ContactBean> mPlace = new ArrayList<ContactBean>();

		Location location = new Location(CONSTRUCTED_LOCATION_PROVIDER);
		// GeoPoint stores microdegrees, for example 48856600 / 1E6 = 48.8566 degrees.
		location.setLatitude(info.getCenter().getLatitudeE6() / 1E6);
		location.setLongitude(info.getCenter().getLongitudeE6() / 1E6);

		int radius = info.getRadius();

		HttpsURLConnection con = null;
		InputStream is = null;

		try {
			String locationStr = location.getLatitude() + "," + location.getLongitude();

			String baseURI = PLACES_LIST_BASE_URI;
			StringBuilder placesFeed = new StringBuilder();
			placesFeed.append(baseURI);
			placesFeed.append(new StringBuilder("&location=").append(locationStr).toString());
			placesFeed.append(new StringBuilder("&radius=").append(radius).toString());

			if(info.getKeyword() != null){
				String ret = info.getKeyword();
				// Empty keywords and names are left out instead of being sent as empty parameters.
				// Language and type are appended without encoding.
				if(!ret.equals("")) {
					try {
						// If encoding fails, the raw text is still appended.
						ret = URLEncoder.encode(ret, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					placesFeed.append(new StringBuilder("&keyword=").append(ret).toString());
				}
			}
			if(info.getLanguage() != null){
				placesFeed.append("&language=" + info.getLanguage());
			}
			if(info.getName() != null){
				String ret = info.getName();
				if(!ret.equals("")) {
					try {
						ret = URLEncoder.encode(ret, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					placesFeed.append(new StringBuilder("&name=").append(ret).toString());
				}
			}
			if(info.getType() != null){
				placesFeed.append("&types=" + info.getType());
			}

			// The key is appended last so the log line below can strip it from the URL.
			placesFeed.append(PLACES_API_KEY);

			Log.d("Location", "PlacesFeed---------( " + placesFeed.toString().replace(PLACES_API_KEY, "") + " )");

			URL url = new URL(placesFeed.toString());
			URLConnection conn = url.openConnection();
			// This cast throws ClassCastException if the base URI is changed away from https.
			con = (HttpsURLConnection) conn;

			int responseCode = con.getResponseCode();

			// Any status other than 200 is logged and gives an empty list, not an error.
			if (responseCode == 200){

				is = con.getInputStream();

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();

				xpp.setInput(is, null);
				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT){
					if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("result")){

						// Child elements of one result are read until its matching end tag. A
						// result's fields start as empty strings, so a missing field stays empty.
						eventType = xpp.next();
						String name = "";
						String types = "";
						String locationLat = "";
						String locationLng = "";
						String reference = "";

						while (!(eventType == XmlPullParser.END_TAG && xpp.getName().equals("result"))){
							if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("name")){
								name = xpp.nextText();
							}else if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("type")){
								// Several type elements are joined with single spaces, for example
								// "cafe food".
								if(types == ""){
									types = xpp.nextText();
								}else{
									types += " " + xpp.nextText();
								}
							}else if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("lat")){
								locationLat = xpp.nextText();
							}else if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("lng")){
								locationLng = xpp.nextText();
							}else if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("reference")){
								reference = xpp.nextText();
							}
							eventType = xpp.next();
						}

						Location placeLocation = new Location(CONSTRUCTED_LOCATION_PROVIDER);
						// A result without lat or lng leaves the string empty, and Double.valueOf
						// then throws NumberFormatException, which none of the catch blocks below
						// handle.
						placeLocation.setLatitude(Double.valueOf(locationLat));
						placeLocation.setLongitude(Double.valueOf(locationLng));

						float distance = 0;
						// With no current location, the distance stays 0.
						if(info.getCurrentLocation() != null && placeLocation != null){
							distance = info.getCurrentLocation().distanceTo(placeLocation);
						}

						ContactBean contact = new ContactBean();
						contact.setName(name);
						contact.setLatitude(Double.valueOf(locationLat));
						contact.setLongitude(Double.valueOf(locationLng));
						contact.setReference(reference);
						contact.setDistance(distance);
						mPlace.add(contact);
					}
					eventType = xpp.next();
				}

			}else {
				Log.e(TAG, responseCode + ": " + con.getResponseMessage());
			}

		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (XmlPullParserException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}

		return mPlace;
	}

    /**
     * Asynchronous task to fetch data off of the main thread.
     * 
     */
    private class MyTask extends AsyncTask<RequestInfo, Void, ResponseInfo> {

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPreExecute() {

        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected ResponseInfo doInBackground(RequestInfo... params) {

            // Only the first request is used; startTask always passes exactly one.
            RequestInfo info = params[0];

            // This runs on the background thread; refreshPlaces touches no controller fields.
            List<ContactBean> response = refreshPlaces(info);

            return new ResponseInfo(info, response);

        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(ResponseInfo response) {

            // This runs on the UI thread. A stale result, or one arriving after cancel(), is
            // dropped instead of being delivered.
            if (canFulfillRequest(response.getRequest())) {
                mCurrentResponse = response.getResponse();
                mListener.onRequestFulfilled(response.getResponse());
                // Clearing the task only after delivery lets isRunning report false for the next
                // setCurrentRequest.
                mTask = null;
            } else {
                // We want a new task to be started, but we want this task, in particular the
                // Runnable, to be finished.
                mMyHandler.post(mStartNewTask);

            }

        }

    }

    /**
     * Holds on to the data for a given request.
     * 
     */
    static final class RequestInfo {

    	private final Location mCurrentLocation;
        private final GeoPoint mCenter;
        private final String mKeyword;
        private final String mLanguage;
        private final String mName;
        private final String mType;
        private final int mRadius;
        private final int mZoomLevel;

        RequestInfo(Location loc, GeoPoint center, int radius, int zoomLevel, 
        						String keyword, String language, String name, String type) {
            mCurrentLocation = loc;
            mCenter = center;
            mRadius = radius;
            mZoomLevel = zoomLevel;
            mKeyword = keyword;
            mLanguage = language;
            mName = name;
            mType = type;
        }

        Location getCurrentLocation() {
            return mCurrentLocation;
        }

        GeoPoint getCenter() {
            return mCenter;
        }

        int getRadius() {
            return mRadius;
        }

        int getZoomLevel() {
            return mZoomLevel;
        }

        String getKeyword() {
            return mKeyword;
        }
        
        String getLanguage() {
            return mLanguage;
        }
        
        String getName() {
            return mName;
        }
        
        String getType() {
            return mType;
        }

        /**
         * Returns true if the given request has the same type as ours.
         * 
         * @param info the request in question.
         * @return true if the given request has the same type as ours.
         */
        boolean isSameType(RequestInfo info) {

            // Two null types count as the same; a non-null type must be equal to the other one.
            return ((mType == null) && (info.mType == null)) || ((mType != null) && mType.equals(info.mType));
        }

        /**
         * Returns a string representation of this request.
         * {@inheritDoc}
         */
        @Override
        public String toString() {

            return "Request: Location=(" + mCurrentLocation + ") Center=(" + mCenter + ") Zoom="
                + mZoomLevel + " Type=" + mType;
        }

    }

    /**
     * Holds on to the data for a given response.
     * 
     */
    private static final class ResponseInfo {

        private final RequestInfo mRequest;
        private final List<ContactBean> mResponse;

        ResponseInfo(RequestInfo req, List<ContactBean> resp) {
            mRequest = req;
            mResponse = resp;

        }

        RequestInfo getRequest() {
            return mRequest;
        }

        List<ContactBean> getResponse() {
            return mResponse;
        }

    }


    static public boolean isRunning(AsyncTask<?, ?, ?> task) {
        // A task counts as running while it is pending or in progress, and stops counting only
        // once it has finished.
        return ((task != null) && (task.getStatus() != AsyncTask.Status.FINISHED));
    }

}
