package com.dalnetix.android.smartclaims.app.updates;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.WindowManager;

import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.beans.BannerItem;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.FilesUtil;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * This class contains utility methods for working with files in the content directory.
 * Usually updates are stored in the private files directory (Context.getFilesDir())).
 *
 */
public class ContentFiles implements SmartClaimsConstants
 {
  private static final String LOG_TAG = "ContentFiles";

  /**
   * Base directory names. getContentDirectory looks first for a "-language" suffixed variant.
   */
  public static enum ContentDir
   {
    TIPS_CAR          ( "tips_car" ),
    TIPS_CUSTOMER     ( "tips_customer" ),
    TIPS_PROPERTY     ( "tips_property" ),
    TIPS_ABOUT        ( "tips_about" ),
    TIPS_WHATTODO     ( "tips_accident" ),
    BANNER_IMAGES     ( "banner_images" ),
    CAMPAIGNS         ( "campaigns" ),
    REPAIRER          ( "repairer" ),
    CONTACTS          ( "contacts" );

    private final String dirName;

    ContentDir(String name)
     {
      dirName = name;
     }
   }

  /**
   * Resolved once at class load, so the application context must exist before this class is first
   * used.
   */
  private static final File AXA_DIRECTORY = SmartClaimsApplication.getContext().getFilesDir();

  public static File getContentDirectory()
   {
    return AXA_DIRECTORY;
   }

  public static File getContentDirectory(ContentDir dir)
   {
    String i18nDirName;

    // For "be" the app's chosen language decides, otherwise the device locale does: TIPS_CAR with
    // "fr" gives "tips_car-fr".
    if( "be".equals( SmartClaimsApplication.country_code ) )
     {
      i18nDirName = String.format( "%s-%s", dir.dirName, SmartClaimsApplication.getApplication().getDefaultLanguage() );
     }
    else
     {
      i18nDirName = String.format( "%s-%s", dir.dirName, Locale.getDefault().getLanguage() );
     }

    File f = new File( AXA_DIRECTORY, i18nDirName );

    // Fallback to base directory
    if( !f.exists() )
     {
      // The base directory is returned even when it does not exist either, so callers must check.
      f = new File( AXA_DIRECTORY, String.format( "%s", dir.dirName ) );
    }

    return f;
   }

  /**
   * Loads the content of a text file which content is in UTF-8 format.
   */
  public static String loadText(String fileName) throws IOException
   {
    return loadTextFromFile( getContentFile( fileName ) );
   }

  /**
   * Loads the content of a text file which content is in UTF-8 format.
   */
  private static String loadTextFromFile(File file) throws IOException
   {
    // Any read error yields null instead of an exception. Every line gets "\n", so non-empty text
    // always ends with a newline and an empty file gives "".
    String result = null;
    BufferedReader reader = null;

    try
     {
      StringBuilder sb = new StringBuilder();
      reader = new BufferedReader( new FileReader( file ) );

      String line;

      while( (line = reader.readLine()) != null )
       {
        sb.append( line );
        sb.append( "\n" );
       }

      result = sb.toString();
     }
    catch( Exception e )
     {
    }
    finally
     {
      if( reader != null )
       {
        try
         {
          reader.close();
         }
        catch( IOException e )
         {
         }
       }
     }

    return result;
   }

  /**
   * Saves the content of a text file which content is in UTF-8 format.
   */
  public static boolean saveText(String fileName, String text) throws IOException
   {
    return saveTextInFile( getContentFile( fileName ), text );
   }

  /**
   * Saves the content of a text file which content is in UTF-8 format.
   */
  private static boolean saveTextInFile(File file, String text) throws IOException
   {
    // True only after write returned. Write errors propagate, while close errors are ignored.
    boolean success = false;
    BufferedWriter writer = null;

    try
     {
      writer = new BufferedWriter( new FileWriter( file ) );
      writer.write( text );
      success = true;
     }
    finally
     {
      if( writer != null )
       {
        try
         {
          writer.close();
         }
        catch( IOException e )
         {
         }
       }
     }
    return success;
   }

  /**
   * Reads text properties into memory
   */
  public static Properties loadProperties(String propsFileName) throws IOException
   {
    return loadProperties( AXA_DIRECTORY, propsFileName );
   }

  /**
   * A missing file gives empty Properties, not an error, so callers treat it as "nothing
   * recorded".
   */
  public static Properties loadProperties(File fileDir, String propsFileName) throws IOException
   {
    Properties props = new Properties();
    File fProps = new File( fileDir, propsFileName );

    if( fProps.exists() )
     {
      props.load( new FileInputStream( fProps ) );
     }

    return props;
   }

  /**
   * Saves the contents of the specified properties to a file
   */
  public static void saveProperties(Properties props, String fileName) throws IOException
   {
    // A null comment still leaves the timestamp header line that Properties.store writes.
    props.store( new FileOutputStream( getContentFile( fileName ) ), null );
   }

  /**
   * Loads a CSV file into memory.
   */
  public static List<String[]> loadCSV(ContentDir dir, String fileName, int cols)
   {
    return loadCSV( getContentDirectory( dir ), fileName, cols );
   }

  /**
   * Loads a CSV file into memory.
   */
  public static List<String[]> loadCSV(File fileDir, String fileName, int cols)
   {
    List<String[]> result = new ArrayList<String[]>();
    File file = new File( fileDir, fileName );

    // A missing file yields an empty list plus a warning, never null.
    if( file.exists() )
     {
      BufferedReader reader = null;

      try
       {
        Reader r = new InputStreamReader( new FileInputStream( file ), "UTF-8" );
        reader = new BufferedReader( r );
        String line;

        while( (line = reader.readLine()) != null )
         {
          // The appended space keeps trailing empty fields, which split would drop. As a result
          // the last field carries an extra space: "a;b" gives "a" and "b ", and "a;" gives "a"
          // and " ".
          String[] rows = (new StringBuilder( line ).append( " " ).toString()).split( ";" );

          // Convert to the correct length
          String[] vals = new String[cols];

          // Rows always have exactly cols entries. Missing columns stay null and extra ones are
          // dropped.
          System.arraycopy( rows, 0, vals, 0, Math.min( cols, rows.length ) );
          result.add( vals );
         }
       }
      catch( Exception e )
       {
        e.printStackTrace();
       }
      finally
       {
        if( reader != null )
         {
          try
           {
            reader.close();
           }
          catch( IOException e )
           {
           }
         }
       }
     }
    else
     {
      Log.w( LOG_TAG, "File not found: " + file.getPath() );
     }

    return result;
   }

  /**
   * Loads information for banner items.
   */
  public static List<BannerItem> loadBannerItems(Context context)
   {
    Drawable drawable;
    String path;

    List<BannerItem> lItemsResult = new ArrayList<BannerItem>();
    File dir = null;

    // Campaign images replace the default banners only when enabled and their directory exists.
    if( ConfigProperties.enable_campaigns )
     {
      dir = ContentFiles.getContentDirectory( ContentDir.CAMPAIGNS );
     }

    // If custom URLs are not enabled or there are no campaigns, use default images
    if( dir == null || !dir.exists() )
     {
      dir = ContentFiles.getContentDirectory( ContentDir.BANNER_IMAGES );
    }

    // Get URLs from text file, if enabled
    Properties urls = null;

    if( ConfigProperties.enable_campaigns )
     {
      try
       {
        // urls.txt is read from whichever directory was chosen, including the default banner
        // directory.
        urls = ContentFiles.loadProperties( dir, "urls.txt" );
       }
      catch( IOException e )
       {
       }
     }

    if( dir != null && dir.isDirectory() == true )
     {
      WindowManager wm = (WindowManager)context.getSystemService( Context.WINDOW_SERVICE );
      // Displays wider than 500 px prefer the "@2x" variant of each image.
      boolean highResDevice = wm.getDefaultDisplay().getWidth() > 500; // Number of pixels for changing image resolution

      List<File> rgFiles = new ArrayList<File>();
      File[] dirFiles = dir.listFiles();

      if( dirFiles != null )
       {
        for( File file : dir.listFiles() )
         {
          // "@2x" files are excluded so each banner appears once, and its variant is picked below.
          if( file.getName().endsWith( ".png" ) && !file.getName().endsWith( "@2x.png" ) )
           {
            rgFiles.add( file );
           }
         }
       }

      for( File file : rgFiles )
       {
        try
         {
          path = file.getAbsolutePath();

          // Check if we are in a high resolution device
          if( highResDevice == true )
           {
            String highResPath = path.replaceAll( ".png", "@2x.png" );
            // Without a matching "@2x" file the base image is kept.
            if( ( new File( highResPath ) ).exists() == true )
             {
              path = highResPath;
             }
           }

          // Get url from text file, if enabled
          String url = null;
          if( urls != null )
           {
            url = urls.getProperty( file.getName() );
            // Blank and external URLs are kept as given. Other values are resolved as files inside
            // the banner directory.
            if( url != null && !"".equals( url.trim() ) && ! FilesUtil.isExternalURL( url ) )
             {
              url = new File( dir, url ).getPath();
             }
           }

          // An item whose image or URL handling throws is skipped without a log entry.
          drawable = Drawable.createFromPath( path );

          BannerItem bi = new BannerItem();
          bi.setDrawable( drawable );
          bi.setUrl( url );

          lItemsResult.add( bi );
         }
        catch( Exception e )
         {
         }
       }
     }

    return lItemsResult;
   }

  /**
   * Loads the images contained in the specified content file directory.
   *
   * @param dirName
   * Directory relative to the contents directory.
   *
   * @return
   * A list of all the resulting images. If a directory doesn't exist or no images were
   * found, the list will be empty.
   */
  public static List<Drawable> loadImagesFromDir(String dirName)
   {
    List<Drawable> result = new ArrayList<Drawable>();
    File dir = getContentFile( dirName );

    if( !dir.isDirectory() )
     {
      Log.e( LOG_TAG, "Invalid directory '" + dirName + "'" );
     }
    else
     {
      File[] imgFiles = dir.listFiles();

      for( File f : imgFiles )
       {
        try
         {
          Drawable drawable = Drawable.createFromPath( f.getAbsolutePath() );
          result.add( drawable );
         }
        catch( Exception e )
         {
         }
       }
     }

    return result;
   }

  /**
   * Deletes the specified file.
   */
  public static void deleteFile(String fileName)
   {
    File file = getContentFile( fileName );

    if( file.delete() )
     {
      Log.d( LOG_TAG, "File deleted: " + fileName );
     }
    else
     {
      Log.w( LOG_TAG, "Couldn't delete file: " + fileName );
    }
   }

  /**
   * Removes all the content from the specified directory.
   */
  private static void emptyDir(File folder)
   {
    // Removes the contents only; the folder itself is kept. A missing folder is ignored.
    if( folder.exists() && folder.isDirectory() )
     {
      // Recursively delete all files
      for( String filename : folder.list() )
       {
        deleteDir( new File( folder, filename ) );
       }
     }
   }

  /**
   * Deletes the specified file or directory.
   */
  private static boolean deleteDir(File dir)
   {
    // A missing path counts as deleted.
    if( !dir.exists() )
     {
      return true;
    }

    boolean success = true;

    if( dir.isDirectory() )
     {
      for( String child : dir.list() )
       {
        if( !deleteDir( new File( dir, child ) ) )
         {
          success = false;
         }
       }
     }

    // A directory is removed only after all its children were, because delete fails on a non-empty
    // directory.
    if( success && !dir.delete() )
     {
      success = false;
      Log.w( LOG_TAG, "Couldn't remove file or directory: " + dir.getAbsolutePath() );
     }

    return success;
   }

  /**
   * Unzips the specified file in the contents directory. If the file already exists it is deleted first.
   */
  public static void unzip(String fileName) throws IOException
   {
    // Empty directory
    emptyDir( getContentFile( fileName.replaceAll( ".zip", "" ) ) );

    // Unzip to parent directory
    File f = getContentFile( fileName );
    // Entries are extracted next to the archive, so the archive's top-level names decide the
    // target directories.
    File dir = f.getParentFile();

    UnZip.unzip( f, dir );

    // Delete original file
    deleteFile( fileName );
   }

  public static File[] listFiles(FilenameFilter filter)
   {
    return AXA_DIRECTORY.listFiles( filter );
   }

  public static File getContentFile(String fileName)
   {
    return new File( AXA_DIRECTORY, fileName );
   }

  public static void deleteAllContent()
   {
    // This also removes updates_last.txt, so the next update treats every listed file as new.
    emptyDir( AXA_DIRECTORY );
   }

  /**
   * Checks if it's the first time application is executed.
   * In this case, extract the default content files.
   */
  public static void checkInitialState()
   {
    SharedPreferences prefs = SmartClaimsApplication.getContext().getSharedPreferences( "smartclaimspreferences", Context.MODE_PRIVATE );
    boolean hasDefaultContent = prefs.getBoolean( "firsttimecontent", false );

    // The flag is set only after a successful extraction, so a failure is retried on the next
    // launch.
    if( !hasDefaultContent )
     {
      // First time launching : install all the required content-files
      try
       {
        FileInputStream is = SmartClaimsApplication.getContext().getAssets().openFd( "content.zip" ).createInputStream();
        UnZip.unzip( is, AXA_DIRECTORY );

        // Update flag
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean( "firsttimecontent", true );
        editor.commit();
       }
      catch( IOException e )
       {
        e.printStackTrace();
        Log.w( LOG_TAG, "Failed to create default content" );
       }
     }
   }
 }
