package com.dalnetix.android.smartclaims.app.business.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Gives other applications (mail client, camera) access to the application's own files.<br>
 * <br>
 * A file is addressed by its absolute path appended to {@link #getContentURI()}, for example
 * content://com.dalnetix.android.smartclaims.app.files/data/.../files/12-T-picture-my_car.jpg.
 * It can be opened for reading (mail attachments) and for writing (camera output).
 */
public class FileContentProvider extends ContentProvider
{
    /** Authority declared for this provider in the manifest */
    private static final String AUTHORITY = "com.dalnetix.android.smartclaims.app.files";

    /**
     * Built once. Callers append a file's absolute path to this URI, which has no path of its own.
     */
    private static final Uri CONTENT_URI = Uri.parse( "content://" + AUTHORITY );

    /**
     * @return the base URI, to which the absolute path of a file is appended
     */
    public static Uri getContentURI()
    {
        return CONTENT_URI;
    }

    @Override
    public boolean onCreate()
    {
        // There is nothing to set up, because every call works straight from the path in the URI.
        return true;
    }

    /**
     * Opens the file whose absolute path is the path of the URI, in the given mode ("r", "w",
     * "rw", "wt", ...).
     */
    @Override
    public ParcelFileDescriptor openFile( final Uri uri, final String mode )
        throws FileNotFoundException
    {
        final File file = new File( uri.getPath() );
        // Mode "w" creates a missing file and truncates an existing one. Mode "r" on a missing
        // file throws FileNotFoundException.
        return ParcelFileDescriptor.open( file, ParcelFileDescriptor.parseMode( mode ) );
    }

    /**
     * The MIME type from the file extension, or null when it is unknown.
     */
    @Override
    public String getType( final Uri uri )
    {
        // Only the extension decides the type: a .jpg path gives image/jpeg whatever the file
        // holds.
        return MimeTypeMap.getSingleton()
                          .getMimeTypeFromExtension( MimeTypeMap.getFileExtensionFromUrl( uri.getPath() ) );
    }

    /**
     * Answers the name and size of the file, which mail clients ask for before attaching it.
     */
    @Override
    public Cursor query( final Uri uri, final String[] projection, final String selection,
                         final String[] selectionArgs, final String sortOrder )
    {
        final File file = new File( uri.getPath() );
        final MatrixCursor cursor =
            new MatrixCursor( new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE } );
        // The projection is ignored and both columns are always returned. A missing file still
        // gets a row, with size 0 from File.length.
        cursor.addRow( new Object[] { file.getName(), file.length() } );
        return cursor;
    }

    /** Files are written through {@link #openFile}; rows cannot be inserted. */
    @Override
    public Uri insert( final Uri uri, final ContentValues values )
    {
        return null;
    }

    @Override
    public int delete( final Uri uri, final String selection, final String[] selectionArgs )
    {
        return 0;
    }

    @Override
    public int update( final Uri uri, final ContentValues values, final String selection,
                       final String[] selectionArgs )
    {
        return 0;
    }
}
