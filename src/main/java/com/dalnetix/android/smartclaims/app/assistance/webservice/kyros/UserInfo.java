/*
 * Holds the device id and an optional Location for a user, plus latitude and longitude strings
 * that are set separately, and produces a creation timestamp. Only the device id is validated. The
 * latitude and longitude are never derived from the Location and stay null until their setters are
 * called. getCreationDate returns the current time as epoch milliseconds in a string, obtained by
 * formatting the time as GMT text and parsing that text back.
 */
package com.dalnetix.android.smartclaims.app.assistance.webservice.kyros;

import android.location.Location;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

// Clase UserInfo
public class UserInfo {

	  @SuppressWarnings("serial")
      public class UserInfoException extends Exception{
       public UserInfoException(String detailMessage) {
        super(detailMessage);
       }
      }
	 
	  private String _kyrosDeviceId; 
	  private Location _location;
	  /**
	   * Independent of _location: nothing here copies the Location's coordinates into these
	   * fields.
	   */
	  private String latitude;
	  private String longitude;
		
	  public UserInfo(String _kyrosDeviceId, Location _location) throws UserInfoException {
	        super();
	        if(_kyrosDeviceId==null){
	         throw new UserInfoException("KyrosDeviceId is null");
	        }
	        if(_kyrosDeviceId.equals("")){
	         throw new UserInfoException("KyrosDeviceId is empty");
	        }
	        this._kyrosDeviceId = _kyrosDeviceId;
	       
	        // Stored without any check, so a null location is accepted.
	        this._location = _location;
	  }

	  public String get_kyrosDeviceId() {
	        return _kyrosDeviceId;
	  }
	  
	  public void set_location(Location _location) {
		  this._location = _location;
      }
	  
	  public void setLatitude(String latitude) {
		  this.latitude = latitude;
	  }
	  public void setLongitude(String longitude) {
		  this.longitude = longitude;
	  }
	  
	  public Location get_location() {
	        return _location;
	  }
	  
	  public String getLatitude(){
		  return latitude;
	  }
	  
	  public String getLongitude(){
		  return longitude;
	  }
	  
	  /**
	   * The default style of getDateTimeInstance is MEDIUM, the same as the parser's, so the text
	   * round-trips. The seconds-precision text drops the milliseconds, so a current time 5.789 s
	   * past the minute comes back as 5.000 s.
	   */
	  public String getCreationDate(){
		 // TIME ZONE GMT-0
		  TimeZone tz = TimeZone.getTimeZone("GMT-0");
		// TIMESTAMP GMT-0 
		  GregorianCalendar gc = new GregorianCalendar(tz);
		// formatter with the default time zone
		  DateFormat formateador = DateFormat.getDateTimeInstance();

		// change timezone
		  formateador.setTimeZone(TimeZone.getTimeZone("GMT-0"));

		  // Parses the text in GMT too, so the result is the current time whatever the device's zone.
		  DateFormat formateador2 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		  formateador2.setTimeZone(TimeZone.getTimeZone("GMT-0"));

		  Date fechaGMT0 = null;
		  try {
		   fechaGMT0 = formateador2.parse(formateador.format(gc.getTime()));
		  } catch (ParseException e) {
		   e.printStackTrace();
		  }
		  
		  // Concatenating the long gives its decimal digits; because of the truncation above, the
		  // string ends in "000".
		  return "" + fechaGMT0.getTime();
	  }
	  
}
