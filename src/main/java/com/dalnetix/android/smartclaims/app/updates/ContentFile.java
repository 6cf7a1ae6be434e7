package com.dalnetix.android.smartclaims.app.updates;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Properties;

/**
 * This class represents an updateable content file. It stores the update date (to be updated or not, depending on the local date)
 * and the URL to download the file from (the global site URL plus the file name, unless a URL is given for this file).
 *
 */
class ContentFile
 {
  /**
   * Parses both the dates from updates.txt and those recorded in updates_last.txt, e.g.
   * "2014-03-01 09:30".
   */
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );

  private String updateDateLast;

  String updateDate;
  String fileURL;


  ContentFile(String fileName, String siteUrl, Properties propsUpdt, Properties propsLast)
   {
    // Separate date and URL
    updateDateLast = propsLast.getProperty( fileName );
    // An entry is either "date" or "url,date". With three or more comma parts, both fields stay
    // null.
    String[] values = propsUpdt.getProperty( fileName ).split( "," );

    if( values.length == 1 )
     {
      updateDate = values[0];
      // e.g. site ".../release" and "tips.zip" give ".../release/tips.zip".
      fileURL = String.format( "%s/%s", siteUrl, fileName );
     }
    else
     if( values.length == 2 )
      {
       // A URL is specified => use it
       updateDate = values[1];
       fileURL = values[0];
      }
   }

  /**
   * Returns whether the file needs to be updated (local date is earlier than updates.txt date).
   * @return true if the file needs to be updated
   */
  boolean needToupdate()
   {
    // If there is no last update date or it is earlier than the updates.txt date, update
    boolean result = false;
	try
     {
      // An equal date means no update. A parse failure is logged and the file counts as up to
      // date.
      result = updateDateLast == null || DATE_FORMAT.parse( updateDateLast ).before( DATE_FORMAT.parse( updateDate ) );
	 }
    catch(ParseException e)
	 {
	  e.printStackTrace();
	 }
	return result;
   }
 }
