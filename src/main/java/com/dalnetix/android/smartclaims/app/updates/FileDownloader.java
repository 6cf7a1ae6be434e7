package com.dalnetix.android.smartclaims.app.updates;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Manages file downloads.
 *
 */
class FileDownloader
 {
  private static final String LOG_TAG = "FileDownloader";

  /**
   * The file is stored under the last path segment of its URL
   */
  static void downloadFile(String fileURL) throws IOException
   {
    int lastPathSeparator = fileURL.lastIndexOf( "/" );

    String url = fileURL.substring( 0, lastPathSeparator );
    String fileName = fileURL.substring( lastPathSeparator + 1 );

    downloadFile( url, fileName );
   }

  static void downloadFile(String siteURL, String fileName) throws IOException
   {
    // The name is joined back onto the base, so a name holding slashes such as "dir/x.txt" is both
    // fetched from and saved to a subpath.
    String fileUrl = String.format( "%s/%s", siteURL, fileName );

    if( fileUrl.startsWith( "https://www.dropbox.com/s/" ) )
     {
      // Share links under this Dropbox prefix get the dl=1 query appended so the request asks for
      // the file itself.
      fileUrl += "?dl=1";
     }

    Log.d( LOG_TAG, String.format( "Downloading file '%s'", fileUrl ) );

    InputStream input = null;
    FileOutputStream output = null;

    try
     {
      input = openHttpConnection( fileUrl );

      // Create output file
      File file = ContentFiles.getContentFile( fileName );

      // Create directory (if needed)
      File dataDir = file.getParentFile();

      // The parent directory must exist or be created before writing; if neither succeeds, nothing
      // is written and an IOException is thrown.
      if( dataDir.exists() || dataDir.mkdirs() )
       {
        output = new FileOutputStream( file );
        byte data[] = new byte[1024];
        int count;

        // Copies in 1 KB chunks until read returns -1 at end of stream.
        while( ( count = input.read( data ) ) > 0 )
         {
          output.write( data, 0, count );
         }
       }
      else
       {
        throw new IOException( "Couldn't create directory" );
       }
     }
    finally
     {
      // Each close has its own try, so a failure closing the output still lets the input stream
      // close.
      try
       {
        if( output != null )
         {
          output.close();
         }
       }
      catch( IOException e ) { }

      try
       {
        if( input != null )
         {
          input.close();
         }
       }
      catch( IOException e ) { }
     }
   }

  /**
   * Open a HTTP connection.
   *
   * @param urlString
   * The URL of the file
   *
   * @return
   * A stream of the file contents
   */
  private static InputStream openHttpConnection(String urlString) throws IOException
   {
    InputStream in = null;
    int response = - 1;
    URL url = new URL( urlString );
    URLConnection conn = url.openConnection();

    // Schemes that do not give an HttpURLConnection, such as file:, are refused before any request
    // is made.
    if( !( conn instanceof HttpURLConnection ) )
     {
      throw new IOException( "Not an HTTP connection" );
     }
    try
     {
      HttpURLConnection httpConn = (HttpURLConnection)conn;
      httpConn.setAllowUserInteraction( false );
      httpConn.setInstanceFollowRedirects( true );
      httpConn.setRequestMethod( "GET" );
      httpConn.connect();
      response = httpConn.getResponseCode();

      // Only 200 yields a stream; 404 becomes FileNotFoundException, and any other code throws.
      if( response == HttpURLConnection.HTTP_OK )
       {
        in = httpConn.getInputStream();
       }
      else if( response == HttpURLConnection.HTTP_NOT_FOUND )
       {
        throw new FileNotFoundException();
       }
      else
       {
        throw new IOException( "HTTP " + response );
       }
     }
    catch( FileNotFoundException ex )
     {
      throw ex;
     }
    catch( Exception ex )
     {
      // Every failure other than FileNotFoundException, including the "HTTP n" exception above, is
      // replaced by this generic message carrying the URL.
      throw new IOException( "Error connecting to " + urlString );
     }
    return in;
   }
 }
