/*
 * Runs the content update off the UI thread, reloads the data sources that read content files,
 * then reports back on the UI thread. Without a listener, a toast appears only when something
 * changed; with a listener, a non-cancelable wait dialog is shown for the duration and the
 * listener receives the result. Each instance is started once through start, which calls execute.
 */
package com.dalnetix.android.smartclaims.app.updates;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.contacts.providers.AgentsContactProvider;
import com.dalnetix.android.smartclaims.app.contacts.providers.CentersContactProvider;
import com.dalnetix.android.smartclaims.app.contacts.providers.GlassRepairerContactProvider;
import com.dalnetix.android.smartclaims.app.contacts.providers.MedicalContactProvider;
import com.dalnetix.android.smartclaims.app.contacts.providers.RepairerContactProvider;
import com.dalnetix.android.smartclaims.app.dao.impl.PoiDao;
import com.dalnetix.android.smartclaims.app.dao.impl.UsefulInformationDao;
import com.dalnetix.android.smartclaims.app.widget.ViewTouchAutoSwitcher;

/**
 * This task performs an update of all files in the content directory and
 * reloads the dependent contents.
 * 
 */
public class UpdateTask extends AsyncTask<Void, Integer, Boolean> {
	public interface UpdateListener {
		void onUpdateFinished(boolean updated);
	}

	private Context _context;
	private UpdateListener _listener;
	private AlertDialog _waitDialog;

	/**
	 * A null listener selects the toast-only mode used by ContentUpdater.setPreReleaseMode.
	 */
	public UpdateTask(Context context) {
		this(context, null);
	}

	public UpdateTask(Context context, UpdateListener listener) {
		_context = context;
		_listener = listener;
	}

	/**
	 * Starts an update operation with no custom listener.
	 */
	public static void start(Context context) {
		(new UpdateTask(context)).execute();
	}

	/**
	 * Starts an update operation.
	 * 
	 * @param listener
	 *            Listener to notify after an update operation completes. A
	 *            wait dialog is shown while the update is running.
	 */
	public static void start(Context context, UpdateListener listener) {
		(new UpdateTask(context, listener)).execute();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog exists only in listener mode, which is why onPostExecute dismisses it only on
		// that branch.
		if (_listener != null) {
			// Custom listener => configure dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(_context);
			View view = LayoutInflater.from(_context).inflate(
					R.layout.update_task, null);
			builder.setView(view);
			builder.setPositiveButton(null, null);
			_waitDialog = builder.create();
			// Touching outside the dialog does not close it while the update runs.
			_waitDialog.setCanceledOnTouchOutside(false);
			_waitDialog.show();
		}
	}

	/**
	 * Runs ContentUpdater.update first, so the reload steps below read the freshly downloaded
	 * files. Each provider is reinitialized only when its feature flag in ConfigProperties is on.
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		// Update content
		boolean anyUpdated = ContentUpdater.update();

		// Reload contents
		if (ConfigProperties.enable_car_functionality) {
			PoiDao.loadRepairersLists();
			RepairerContactProvider.initializeList();
			GlassRepairerContactProvider.initializeList();
		}

		if (ConfigProperties.enable_search_agent) {
			AgentsContactProvider.initializeList();
		}

		if (ConfigProperties.enable_search_medical) {
			MedicalContactProvider.initializeList();
		}

		if (ConfigProperties.enable_search_centers) {
			CentersContactProvider.initializeList();
		}

		// These two resets run whatever the flags and whether or not anything was updated.
		UsefulInformationDao.reset();
		ViewTouchAutoSwitcher.reset();

		return anyUpdated;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Boolean anyUpdated) {
		super.onPostExecute(anyUpdated);
		// Runs on the UI thread after doInBackground, receiving its value; the toast branch stays
		// silent when update returned false.
		if (_listener == null) {
			// Default behavior (show toast)
			if (anyUpdated) {
				Toast.makeText(_context, R.string.updates_updated,
						Toast.LENGTH_LONG).show();
			}
		} else {
			// Custom behavior
			_waitDialog.dismiss();
			// The listener is called after the dialog is dismissed, with the same flag the toast
			// branch uses.
			_listener.onUpdateFinished(anyUpdated);
		}
	}
}
