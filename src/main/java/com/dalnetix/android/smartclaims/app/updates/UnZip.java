/*
 * Extracts ZIP entries from a stream into a target directory, creating parent folders as needed
 * and writing each file entry.
 */
package com.dalnetix.android.smartclaims.app.updates;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This utility class can decompress ZIP files.
 *
 */
class UnZip
 {
  private static final String LOG_TAG = "UnZip";

  public static void unzip(File zipFile, File location) throws IOException
   {
    Log.d( LOG_TAG, "Unzipping " + zipFile.getPath() + " to " + location.getPath() );
    unzip( new FileInputStream( zipFile ), location );
   }

  public static void unzip(FileInputStream fis, File location) throws IOException
   {
    ZipInputStream zin = new ZipInputStream( fis );
    ZipEntry ze = null;
    // Entries whose canonical path falls outside the target's canonical path plus a trailing
    // separator are skipped. For example, "../x" resolves above location and is logged and
    // ignored.
    String basePath = location.getCanonicalPath();
    if( ! basePath.endsWith( File.separator ) )
     {
      basePath = basePath + File.separator;
     }
    while((ze = zin.getNextEntry()) != null)
     {
      File f = new File( location, ze.getName() );
      if( ! f.getCanonicalPath().startsWith( basePath ) )
       {
        Log.w( LOG_TAG, "Skipping entry outside of '" + location.getPath() + "': " + ze.getName() );
        continue;
       }
      // Directory entries write nothing; their folders appear through file entries' parents.
      if( ! ze.isDirectory() )
       {
        // A failed mkdirs is only logged; the following FileOutputStream then throws.
        if( ! f.getParentFile().exists() && ! f.getParentFile().mkdirs() )
         {
          Log.w( LOG_TAG, "Couldn't create dir '" + f.getParentFile() + "'" );
         }

        //Read file from zip
        FileOutputStream fout = new FileOutputStream( f );

        byte[] buffer = new byte[1024];
        int length;
        while( (length = zin.read( buffer )) > 0 )
         {
          fout.write( buffer, 0, length );
         }
        zin.closeEntry();
        fout.close();
       }
     }
    zin.close();
   }
 }
