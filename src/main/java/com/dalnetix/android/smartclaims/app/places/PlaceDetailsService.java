/*
 * Fetches one place's details from the Google Places details service by its reference and maps the
 * JSON reply onto a ContactBean. getPlaceDetails makes a blocking HTTPS request and reads the
 * whole body. It then picks street, number, postal code and city from the address components,
 * followed by coordinates, id, name and phone. Any non-200 status or any exception is logged and
 * yields null, so callers must handle a null bean.
 */
package com.dalnetix.android.smartclaims.app.places;

import android.util.Log;

import com.dalnetix.android.smartclaims.app.contacts.ContactBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceDetailsService {

    /**
     * The reference is appended directly after this prefix, followed by the API key from
     * PlacesController.
     */
    public static String PLACES_DETAIL_BASE_URI = "https://maps.googleapis.com/maps/api/place/details/json?sensor=true&reference=";
    public static String CONSTRUCTED_LOCATION_PROVIDER = "CONSTRUCTED_LOCATION_PROVIDER";
    private static String TAG = "PlaceDetailsService";

    public ContactBean getPlaceDetails(String reference) {
        ContactBean contactBean = null;
        try {
            String placesFeed = PLACES_DETAIL_BASE_URI + reference + PlacesController.PLACES_API_KEY;

            URLConnection conn = new URL(placesFeed).openConnection();
            // The prefix is an https URL, so the opened connection is an HttpsURLConnection.
            HttpsURLConnection httpConn = (HttpsURLConnection) conn;
            // Reading the status sends the request and blocks the calling thread until the server
            // answers.
            int status = httpConn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                InputStream in = httpConn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops the line breaks, which the JSON parser does not need.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                JSONObject jsonObj = new JSONObject(sb.toString());
                // getJSONObject throws when "result" is missing, and the catch below turns that
                // into a null return.
                JSONObject place = jsonObj.getJSONObject("result");
                JSONArray addressComponents = place.getJSONArray("address_components");

                String streetName = null;
                String streetNr = null;
                Double thelatitude = 0.0;
                Double thelongitude = 0.0;
                String thezipcode = null;
                String id = null;
                String name = null;
                String city = null;
                String phoneNr = null;

                // A component can carry several types, and each matching type takes its long_name;
                // a later component of the same type overwrites an earlier one.
                for (int i = 0; i < addressComponents.length(); i++) {
                    JSONObject addressComp = addressComponents.getJSONObject(i);
                    JSONArray addComTypes = addressComp.getJSONArray("types");
                    String street = addressComp.getString("long_name");
                    for (int j = 0; j < addComTypes.length(); j++) {
                        String type = addComTypes.getString(j);
                        if ("route".equals(type)) {
                            streetName = street;
                        } else if ("street_number".equals(type)) {
                            streetNr = street;
                        } else if ("postal_code".equals(type)) {
                            thezipcode = street;
                        } else if ("locality".equals(type)) {
                            city = street;
                        }
                    }
                }

                JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
                thelatitude = location.getDouble("lat");
                thelongitude = location.getDouble("lng");

                // getString throws when "id" or "name" is missing; a missing
                // "formatted_phone_number" leaves the phone number null.
                id = place.getString("id");//get the ID

                name = place.getString("name");//get the name

                phoneNr = place.optString("formatted_phone_number", null);

                contactBean = new ContactBean();

                // Street name first, then the number, e.g. "Main Street, 12".
                contactBean.setAddress(String.format("%s, %s", streetName, streetNr));
                contactBean.setCity(city);
                contactBean.setEmail(null);
                contactBean.setId(id);
                contactBean.setLatitude(thelatitude);
                contactBean.setLongitude(thelongitude);
                contactBean.setName(name);
                contactBean.setPhoneNumber(phoneNr);
                contactBean.setZipCode(thezipcode);

            } else {
                Log.e(TAG, status + ": " + httpConn.getResponseMessage());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return contactBean;

    }

}
