package com.dalnetix.android.smartclaims.app.claims;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.FileContentProvider;
import com.dalnetix.android.smartclaims.app.business.utils.FilesUtil;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Media controller. Handles the pictures of a claim: capture, import from the library,
 * loading, saving and removal.
 * 
 */
public class MediaController implements SmartClaimsConstants {

    private final static String IMAGE_TYPE = "image/*";
    private static final int PICTURE_COMPRESSION_LEVEL      = 80;

    private Activity mContext;
    private long mClaimsId;
    private String mClaimTimestamp;

    public MediaController(final Activity ctx, final long claimId, final String timestamp) {
        mContext = ctx;
        mClaimsId = claimId;
        mClaimTimestamp = timestamp;
    }
    


    /**
     * Get the number of pictures of the current claim
     * 
     * @return the number of pictures in the content directory, 0 if the external storage is not mounted
     */
    public int getPictureNumber() {

        int pictureNumber = 0;

        final String state = Environment.getExternalStorageState();
        // Without mounted external storage the count is 0 even if picture files exist.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            final MediaControllerFile sauvegardeData = new MediaControllerFile();
            final File[] filesSauve = ContentFiles.listFiles(sauvegardeData);

            if (filesSauve != null) {
                pictureNumber = filesSauve.length;
            }
        }
        return pictureNumber;
    }

    /**
     * Load a picture in memory
     * 
     * @param filePath path of the picture
     * @return the loaded bitmap/NULL if not found
     */
    private Bitmap loadPicture(String filePath) {
        // 256 is passed as the decoding size, so the returned bitmap is meant for display and not
        // the full picture.
        return FilesUtil.decodeImage(new File(filePath), 256);
    }

    /**
     * Remove a picture
     * 
     * @param filePath path of the picture
     * @return TRUE if picture is removed
     */
    private boolean removePicture(String filePath) {
        return new File(filePath).delete();
    }



    /**
     * Is the given picture exists?
     * 
     * @param pictureIndex
     *            number of the picture
     * @return true if file exists
     */
    public boolean isExists(final int pictureIndex) {
        final File file = new File(picturePath(pictureIndex));
        return file.exists();
    }

    /**
     * Take photo and launch an intent for an activity having the ACTION_IMAGE_CAPTURE capability such as Camera
     * application.
     */
    private void takePicture(String filePath) {
        // Build image capture intent
        Uri uri = Uri.withAppendedPath(FileContentProvider.getContentURI(), filePath);
        // The camera writes the picture straight to the content URI built from the claim's picture
        // path, so no data comes back in the result.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // Launch the intent
        mContext.startActivityForResult(intent, 8);
    }

    /**
     * Show an activity to pick an image from the library.
     */
    public void browseLibrary() {
        Intent intent;
        Intent newIntent;

        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(IMAGE_TYPE);
        newIntent = Intent.createChooser(intent, PropertiesManager.getString(R.string.choose_image));

        // Launch the intent
        mContext.startActivityForResult(newIntent, 9);
    }

    /**
     * Load the picture with the given picture number
     * 
     * @param pictureNumber
     *            picture number
     * @return the loaded bitmap/NULL if not found
     */
    public Bitmap getPicture(int pictureNumber) {
        return loadPicture(picturePath(pictureNumber));
    }

    /**
     * Remove a picture file given the picture number
     * 
     * @param pictureNumber
     *            picture number
     * @return true if the file has been removed
     */
    public boolean removePicture(int pictureNumber) {
        return removePicture(picturePath(pictureNumber));
    }

    /**
     * Save an external image to the application storage directory with the claim identifier and picture number
     * 
     * @param uri
     *            extrenal URI
     * @param pictureNumber
     *            picture number associated with the image
     * @return boolean true if the file has been saved
     */
    public boolean saveImage(Uri uri, final int pictureNumber) {
        boolean isSuccess = false;
        // exclude no photo available
        if (pictureNumber != -1) {
            // Imported images are decoded with 2048 as size and written again as JPEG at quality
            // 80, so the stored file is not a byte copy of the source.
            final Bitmap bitmap = FilesUtil.decodeImage(mContext, uri, 2048);
            if (bitmap != null) {
                final String filePath = FilesUtil.buildPictureName(mClaimsId, pictureNumber, mClaimTimestamp);
                if (FilesUtil.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG, PICTURE_COMPRESSION_LEVEL)) {
                    isSuccess = true;
                }
            }
        }
        return isSuccess;
    }

    /**
     * Capture a picture with the device
     * 
     * @param pictureNumber
     *            picture number
     */
    public void takePicture(int pictureNumber) {
        takePicture(picturePath(pictureNumber));
    }

    private String picturePath(int pictureNumber) {
        return FilesUtil.buildPicturePath(mClaimsId, pictureNumber, mClaimTimestamp);
    }

    /**
     * Inner class to filter the file list
     */
    protected class MediaControllerFile implements FilenameFilter {

        /**
         * Accept the picture files of the current claim
         * 
         * @param dir
         *            directory
         * @param name
         *            file name to test
         * @return true if the file test is OK
         */
        @Override
        public boolean accept(final File dir, final String name) {
        	// Must match the start of names built by FilesUtil for this claim and timestamp, for
        	// example "12-<timestamp>-picture...", or pictures are not counted.
        	final String prefix = mClaimsId + "-" + mClaimTimestamp + "-" + "picture";
            return name.startsWith(prefix);
        }
    }
}
