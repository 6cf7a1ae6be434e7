package com.dalnetix.android.smartclaims.app.business.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.dalnetix.android.smartclaims.app.updates.ContentFiles;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utils for files management<br>
 * <br>
 * 
 */
public class FilesUtil implements SmartClaimsConstants
{
    /** Names of the photos, indexed by picture index - 1 */
    private static final String[] PHOTO_NAMES = { "acc_scene_1", "acc_scene_2", "my_car",
            "other_car" };

    /** Suffix of the damages image file name */
    public static final String MAIL_NAME_DAMAGES = "damages.jpg";

    /** Suffix of the voice record file name */
    public static final String MAIL_NAME_RECORD = "voiceRecord.3gp";

    /**
     * Construye el nombre del fichero en base al id, timestamp e índice de fotografía
     * 
     * @param pClaimId
     * @param pPictureIndex
     * @param pTimestamp
     *            la fecha/hora, ya formateada
     * @return
     */
    public static String buildPictureName( final long pClaimId, final int pPictureIndex,
                                           final String pTimestamp )
    {
        // pPictureIndex is 1-based: 1 to 4 map to PHOTO_NAMES[0..3], and any other value throws
        // ArrayIndexOutOfBoundsException. For example claim 7, index 3 and timestamp "T" give
        // "7-T-picture-my_car.jpg".
        return String.format( "%d-%s-picture-%s.jpg", pClaimId, pTimestamp,
                              PHOTO_NAMES[pPictureIndex - 1] );
    }

    /**
     * Construye la ruta del fichero en base al id, timestamp e índice de fotografía
     * 
     * @param pClaimId
     * @param pPictureIndex
     * @param pTimestamp
     *            la fecha/hora, ya formateada
     * @return
     */
    public static String buildPicturePath( final long pClaimId, final int pPictureIndex,
                                           final String pTimestamp )
    {
        // The path lies in the content directory, so the name alone identifies the file for
        // checkIfFileExist, deleteFile and saveBitmap.
        return ContentFiles.getContentFile( FilesUtil.buildPictureName( pClaimId, pPictureIndex,
                                                                        pTimestamp ) )
                           .getAbsolutePath();
    }

    /**
     * Checks if a file exist in the app directory
     */
    public static boolean checkIfFileExist( final String sPath )
    {
        // sPath is resolved against the content directory, so pass the name returned by the build
        // or get methods, not an absolute path.
        final File file = ContentFiles.getContentFile( sPath );
        return file.exists();
    }

    /**
     * Deletes a file from app directory
     */
    public static boolean deleteFile( final String sPath )
    {
        final File file = ContentFiles.getContentFile( sPath );
        return file.delete();
    }

    /**
     * Devuelve la imagen correspondiente al URI, escalándola con el mínimo factor necesario para que ocupe menos de
     * <code>pMaxImageSize</code>. Este ajuste es útil por motivo de memoria
     * 
     * @param pContext
     * @param pUri
     * @param pMaxImageSize
     * @return bitmap
     */
    public static Bitmap decodeImage( final Context pContext, final Uri pUri,
                                      final int pMaxImageSize )
    {
        Bitmap finalImage = null;
        try
        {
            // The URI is opened twice because the bounds-only decode consumes the first stream,
            // and decoding the pixels needs a fresh one. Each stream is closed by the helper that reads it.
            final int scalingFactor =
                getScalingFactor( pContext.getContentResolver().openInputStream( pUri ),
                                  pMaxImageSize );
            // When pUri cannot be opened or the decode runs out of memory, the method returns
            // null, so callers must check for it.
            finalImage =
                scaleBitmap( pContext.getContentResolver().openInputStream( pUri ), scalingFactor );
        }
        catch ( FileNotFoundException e )
        {
        }
        catch ( OutOfMemoryError e )
        {
        }
        return finalImage;
    }

    /**
     * Decodes a file input stream to a bitmap
     * 
     * @param file
     * @param pMaxImageSize
     * @return
     */
    public static Bitmap decodeImage( final File file, final int pMaxImageSize )
    {
        Bitmap finalImage = null;
        try
        {
            // A stream read for bounds cannot be reused for the pixel decode, so the file is
            // opened a second time.
            final int scalingFactor =
                getScalingFactor( new FileInputStream( file ), pMaxImageSize );
            finalImage = scaleBitmap( new FileInputStream( file ), scalingFactor );
        }
        catch ( final FileNotFoundException e )
        {
            e.printStackTrace();
        }
        catch ( final OutOfMemoryError e )
        {
            e.printStackTrace();
        }
        // The result is null if the file is missing or memory runs out; the error is only printed.
        return finalImage;
    }

    /**
     * Compone el nombre del fichero de grabación de audio Incluye el id de la Claim y el momento (fecha y hora) en que
     * se inició. El momento <b>debe coincidir con el utilizado para nombrar el resto de ficheros</b>
     * 
     * @param pClaimId
     * @param pStorageTime
     * @return
     */
    public static String getCircumstanceAudioFileName( final long pClaimId,
                                                       final String pStorageTime )
    {
        // The timestamp must be the one used for the picture and damages names, so that all files
        // of one claim share the same "id-time-" prefix.
        final StringBuilder result = new StringBuilder( String.valueOf( pClaimId ) );
        result.append( "-" ).append( pStorageTime ).append( "-" ).append( MAIL_NAME_RECORD );
        return result.toString();
    }

    /**
     * Compone el nombre del fichero de imagen de daños. Incluye el id de la Claim y el momento (fecha y hora)
     * 
     * @param pClaimId
     * @param pStorageTime
     *            -- la fecha formateada de forma canónica
     * @return
     */
    public static String
        getDamagesImageFileName( final long pClaimId, final String pStorageTime )
    {
        final StringBuilder result = new StringBuilder( String.valueOf( pClaimId ) );
        result.append( "-" ).append( pStorageTime ).append( "-" ).append( MAIL_NAME_DAMAGES );
        return result.toString();
    }

    /**
     * Compone el nombre del fichero de imagen de daños de una estancia. Incluye el id de la Claim, la estancia y el
     * momento (fecha y hora)
     * 
     * @param pClaimId
     * @param pStorageTime
     *            -- la fecha formateada de forma canónica
     * @param roomKindSentence
     *            -- la estancia
     * @return
     */
    public static String
        getDamagesImageFileName( final long pClaimId, final String pStorageTime,
                                 final String roomKindSentence )
    {
        // In this overload the room comes before the timestamp, for example
        // "7-kitchen-T-damages.jpg", so its names do not share the plain "id-time-" prefix.
        final StringBuilder result = new StringBuilder( String.valueOf( pClaimId ) );
        result.append( "-" ).append( roomKindSentence ).append( "-" ).append( pStorageTime )
              .append( "-" ).append( MAIL_NAME_DAMAGES );
        return result.toString();
    }

    /**
     * Devuelve el factor de escala necesario para que la imagen asociada al stream no supere
     * <code>pMaxImageSize</code> de alto ni de ancho.
     * 
     * @param pInputStream
     * @param pMaxImageSize
     * @return
     */
    private static int getScalingFactor( final InputStream pInputStream, final int pMaxImageSize )
    {
        // Decode image size
        final BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        bmOptions.inJustDecodeBounds = true;
        try
        {
            BitmapFactory.decodeStream( pInputStream, null, bmOptions );
        }
        finally
        {
            closeQuietly( pInputStream );
        }

        // Calculate the smallest inSampleSize value that is a power of 2 and keeps both
        // height and width not greater than the fixed value
        int scaleFactor = 1;
        // The loop doubles the factor until both sides fit. For example a 3000x2000 image with max
        // 800 goes 1, 2, 4 and returns 4, since 3000/4 = 750. A max of 0 or less never terminates
        // for a real image. An undecodable stream leaves the bounds at -1 and returns 1.
        while ( bmOptions.outHeight > pMaxImageSize * scaleFactor
                || bmOptions.outWidth > pMaxImageSize * scaleFactor )
        {
            scaleFactor *= 2;
        }
        return scaleFactor;
    }

    /**
     * Saves a bitmap to app directory
     * 
     * @param pBitmap
     * @param pBitmapFilename
     * @return
     */
    public static boolean saveBitmap( final Bitmap pBitmap, final String pBitmapFilename,
                                      final Bitmap.CompressFormat pFormat, final int pQuality )
    {
        boolean saveSucceed = false;
        try
        {
            // An existing file of the same name is overwritten.
            final File photoFile = ContentFiles.getContentFile( pBitmapFilename );
            final FileOutputStream fileOutputStream = new FileOutputStream( photoFile );
            final BufferedOutputStream bos = new BufferedOutputStream( fileOutputStream );
            // If compress fails it returns false, but the file is still written and saveSucceed
            // still becomes true.
            pBitmap.compress( pFormat, pQuality, bos );
            bos.flush();
            bos.close();
            saveSucceed = true;
        }
        catch ( final FileNotFoundException e )
        {
        }
        catch ( final IOException e )
        {
        }
        // The result is false only when the file cannot be opened or written. On an IOException
        // the stream stays open.
        return saveSucceed;
    }

    /**
     * Salva <code>pContents</code> en el fichero mail.html
     * 
     * @param pContents
     */
    public static void saveHtml( final String pContents )
    {
        final File file = ContentFiles.getContentFile( "mail.html" );
        FileWriter writer;
        try
        {
            // With append set to false, each call replaces the whole content of mail.html.
            writer = new FileWriter( file, false );
            writer.write( pContents );
            writer.flush();
            writer.close();
        }
        catch ( final IOException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Redimensiona la imagen del stream (según <code>pScaleFactor</code>) y la devuelve
     * 
     * @param pInputStream
     * @param pScaleFactor
     * @return
     */
    private static Bitmap scaleBitmap( final InputStream pInputStream, final int pScaleFactor )
    {
        final BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // BitmapFactory rounds inSampleSize down to a power of two, which the factor from
        // getScalingFactor already is.
        bmOptions.inSampleSize = pScaleFactor;
        try
        {
            return BitmapFactory.decodeStream( pInputStream, null, bmOptions );
        }
        finally
        {
            closeQuietly( pInputStream );
        }
    }

    /**
     * Closes the stream, ignoring a null stream and any error on close
     * 
     * @param pInputStream
     */
    private static void closeQuietly( final InputStream pInputStream )
    {
        if ( pInputStream == null )
        {
            return;
        }
        try
        {
            pInputStream.close();
        }
        catch ( final IOException e )
        {
        }
    }

    /**
     * 
     * @param pUrl
     *            URI of the page to load
     * @return if the page uri is given, and points to an external site (this is, invokes http:...)
     */
    public static boolean isExternalURL( String pUrl )
    {
        // The match is case-sensitive, so "HTTP:" does not count as external. A null URL returns
        // false.
        return pUrl != null
               && ( pUrl.startsWith( "http:" ) || pUrl.startsWith( "https:" ) );
    }

    /**
     * Copies an asset file to public storage
     * 
     * @param pContext
     * @param pAssetName
     * @return
     */
    public static File copyAssetToPublicStorage( final Context pContext, final String pAssetName )
    {
        File outputFile = null;
        // When external storage is not mounted, the method returns null without trying to copy.
        if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) )
        {
            final File downloadDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS );
            // A file with the same name in Downloads is overwritten.
            outputFile = new File( downloadDir, pAssetName );
            InputStream input;
            try
            {
                input = pContext.getAssets().open( pAssetName );
                final OutputStream output = new FileOutputStream( outputFile );
                copyFile( input, output );
            }
            catch ( final IOException e )
            {
                Log.e( "tag", "Failed to copy asset file: " + pAssetName, e );
                // On failure null is returned, but a partly written output file may remain in
                // Downloads.
                outputFile = null;
            }
        }
        return outputFile;
    }

    /**
     * Copies file to a public download folder
     * 
     * @param pContext
     * @param pFileToCopy
     * @return
     */
    public static File copyFileToPublicStorage( final Context pContext, final String pFileToCopy )
    {
        File outputFile = null;
        if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) )
        {
            final File downloadDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS );
            final File sourceFile = new File( pFileToCopy );
            // Only the source's file name is kept, so different sources with the same name
            // overwrite each other in Downloads.
            outputFile = new File( downloadDir, sourceFile.getName() );
            InputStream input;
            try
            {
                input = new FileInputStream( sourceFile );
                final OutputStream output = new FileOutputStream( outputFile );
                copyFile( input, output );

            }
            catch ( final IOException e )
            {
                Log.e( "tag", "Failed to copy file: " + pFileToCopy, e );
                outputFile = null;
            }
        }
        return outputFile;
    }

    /**
     * copies a file from an input stream to an output stream
     * 
     * @param in
     * @param out
     * @throws IOException
     */
    private static void copyFile( final InputStream in, final OutputStream out )
        throws IOException
    {
        final byte[] buffer = new byte[1024];
        int read;
        // read returns -1 at end of stream. Only the read count of each chunk is written, so the
        // last partial buffer is not padded.
        while ( ( read = in.read( buffer ) ) != -1 )
        {
            out.write( buffer, 0, read );
        }
        // The streams are closed here only when every read and write succeeds. If an exception is
        // thrown, both are left open.
        in.close();
        out.flush();
        out.close();
    }

}
