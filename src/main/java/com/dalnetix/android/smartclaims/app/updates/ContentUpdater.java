package com.dalnetix.android.smartclaims.app.updates;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;

import java.util.Enumeration;
import java.util.Properties;

/**
 * This class is in charge to check for content updates of the files in the
 * content directory.
 * 
 */
public class ContentUpdater {
	private static final String LOG_TAG = "ContentUpdater";

	/**
	 * Resource strings are read once at class load.
	 */
	private static final String UPDATE_SITE_URL = SmartClaimsApplication
			.getContext().getResources().getString(R.string.update_site_url);

	private static final String UPDATE_FILE_PRERELEASE = SmartClaimsApplication
			.getContext().getResources().getString(R.string.update_file_prerelease);

	private static final String UPDATE_FILE_RELEASE = SmartClaimsApplication
			.getContext().getResources().getString(R.string.update_file_release);

	private static final String PROPS_UPDT = "updates.txt";
	private static final String PROPS_LAST = "updates_last.txt";

	/**
	 * Downloads the update list and updates every listed file that needs it.
	 * ZIP files are decompressed after download.
	 * 
	 * @return Whether any content was updated
	 */
	static boolean update() {
		boolean updatesEnabled = ConfigProperties.enable_content_updates;

		boolean anyUpdated = false;

		if (!updatesEnabled) {
			Log.w(LOG_TAG, "Updates are not enabled");
		} else {
			Log.i(LOG_TAG, "Checking for updates");
			String siteURL = null;

			try {
				boolean preRelease = SmartClaimsApplication.isPreReleaseMode();
				Log.d(LOG_TAG, "Pre-release mode " + (preRelease ? "ON" : "OFF"));

				// With no site URL, the list is fetched from the full URL in the resource and
				// saved under its last path segment. That segment must be updates.txt for the list
				// to load below. siteURL stays null.
				if (UPDATE_SITE_URL.length() == 0) {

					FileDownloader.downloadFile(preRelease ? UPDATE_FILE_PRERELEASE
							: UPDATE_FILE_RELEASE);

				} else {

					// Check for new content
					siteURL = UPDATE_SITE_URL + (preRelease ? "/pre-release" : "/release");

					FileDownloader.downloadFile(siteURL, PROPS_UPDT);
				}

				// Load update files
				Properties propsUpdt = ContentFiles.loadProperties(PROPS_UPDT);
				// With no record yet, every listed file needs updating.
				Properties propsLast = ContentFiles.loadProperties(PROPS_LAST);

				Enumeration<?> eNames = propsUpdt.propertyNames();
				boolean allUpdated = true;

				while (eNames.hasMoreElements()) {
					// For each file in update.txt check if an update is needed
					String filename = (String) eNames.nextElement();

					// Errors are caught per file so one failure does not stop the rest. The failed
					// file's date is not recorded, so it is retried on the next run.
					try {
						ContentFile file = new ContentFile(filename, siteURL, propsUpdt, propsLast);

						// If in pre-release mode always update, otherwise only
						// if the server has a newer version
						if (preRelease || file.needToupdate()) {

							Log.d(LOG_TAG, "Updating file '" + filename + "'");

							// Download the file from its URL
							FileDownloader.downloadFile(file.fileURL);

							// A zip file needs to be decompressed and then
							// deleted
							if (filename.endsWith(".zip")) {
								ContentFiles.unzip(filename);
							}

							// Update succeeded so far
							anyUpdated = true;

							// Add to the last update file
							propsLast.setProperty(filename, file.updateDate);
						}
					} catch (Exception e) {
						allUpdated = false;
						Log.w(LOG_TAG, "Failed to update file '" + filename + "'");
					}
				}

				if (allUpdated) {
					Log.i(LOG_TAG, "All files up to date");
				} else {
					Log.w(LOG_TAG, "Some files failed to update");
				}

				// Save the last properties
				ContentFiles.saveProperties(propsLast, PROPS_LAST);
			} catch (Exception e) {
				Log.e(LOG_TAG, "Update failed: " + e);
			}
		}

		return anyUpdated;
	}

	/**
	 * Enables or disables pre-release mode. When pre-release mode is enabled the
	 * contents files are deleted and new content is automatically downloaded.
	 * 
	 * @param preRelease
	 *            Whether to enable pre-release mode
	 * @param context
	 *            The context
	 */
	public static void setPreReleaseMode(boolean preRelease, Context context) {
		// Nothing happens when the mode is unchanged.
		if (SmartClaimsApplication.isPreReleaseMode() != preRelease) {
			SmartClaimsApplication.setPreReleaseMode(preRelease);

			// Message
			final String m = "Pre-release mode " + (preRelease ? "ON" : "OFF");
			Toast.makeText(context, m, Toast.LENGTH_LONG).show();

			// Clear contents directory
			ContentFiles.deleteAllContent();

			// Start update
			UpdateTask.start(context);
		}
	}
}
