package com.dalnetix.android.smartclaims.app.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dalnetix.android.smartclaims.app.assistance.ECall;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.dao.database.PolicyDbAdapter;
import com.dalnetix.android.smartclaims.app.dao.database.ProfileDbAdapter;

import java.util.List;

/**
 * Profile data access object.
 */
public final class ProfileDao
{

	/**
	 * No instance.
	 */
	private ProfileDao()
	{
	}

	/**
	 * Insert a new policy.
	 * 
	 * @param pPolicy
	 * @return An integer >= 0 in case of success otherwise -1.
	 */
	public static long addPolicy(final PolicyDbBean pPolicy)
	{
		return PolicyDbAdapter.insert(pPolicy);
	}

	/**
	 * Insert a simple profile.
	 * 
	 * @param pProfile
	 *            To be inserted.
	 * @param pContext
	 */
	public static void addProfile(final ProfileDbBean pProfile,
			final Context pContext)
	{
		// Only one profile is kept in the data base so remove the last one
		removeProfile();
		final List<PolicyDbBean> listOfPolicy = pProfile.getPolicyList();
		for (int i = 0; i < listOfPolicy.size(); i++)
		{
			final PolicyDbBean currentPolicy = listOfPolicy.get(i);
			// Insert results are not checked, so a failed policy insert does not stop the profile
			// insert.
			PolicyDbAdapter.insert(currentPolicy);
		}

		ProfileDbAdapter.insert(pProfile);
		// The device is registered after every profile save, including one that replaces an
		// earlier profile.
		ECall.registerDevice(pContext);
	}

	/**
	 * Retrieve the number of {@link PolicyDbBean} object present into local data
	 * base.
	 * 
	 * @param pDeviceidentifier
	 *            The identifier of the device
	 * 
	 * @return The number of {@link PolicyDbBean} object present into local data
	 *         base, -1 if not.
	 */
	public static int getPolicyCount(final String pDeviceidentifier)
	{
		int count = -1;
		Cursor localCursor = null;
		try
		{
			localCursor = PolicyDbAdapter.fetch(pDeviceidentifier);
			if (localCursor != null)
			{
				count = localCursor.getCount();
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (localCursor != null)
			{
				localCursor.close();
			}
		}
		return count;
	}

	/**
	 * Retrieve the {@link PolicyDbBean} located at the given identifier.
	 * 
	 * @param pDbId
	 *            The identifier of the {@link PolicyDbBean}.
	 * 
	 * @return A {@link PolicyDbBean} or null if absent.
	 */
	public static PolicyDbBean getPolicyFromId(final long pDbId)
	{
		Cursor localCursor = null;

		try
		{
			localCursor = PolicyDbAdapter.fetch(pDbId);
			return PolicyDbAdapter.convert(localCursor);
		}
		finally
		{
			if (localCursor != null)
			{
				localCursor.close();
			}
		}
	}

	/**
	 * Get a {@link ProfileDbBean} with a list of all {@link PolicyDbBean}
	 * present.
	 * 
	 * @return {@link ProfileDbBean} containing a list of {@link PolicyDbBean}
	 *         .
	 */
	public static ProfileDbBean getProfile()
	{
		// Returned profile
		ProfileDbBean profile = new ProfileDbBean();
		Cursor cursorProfile = null;
		Cursor cursor = null;
		try
		{
			cursorProfile = ProfileDbAdapter.fetch();
			Log.d("bug", "creation de cursor dans getProfile");

			// The convert result replaces the default bean, so getProfile can return null when no
			// profile is stored.
			profile = ProfileDbAdapter.convert(cursorProfile);

			if (profile != null)
			{
				// All rows in the policy table are attached, not only those tied to this profile.
				cursor = PolicyDbAdapter.fetch();

				if (cursor != null)
				{
					try
					{
						final int count = cursor.getCount();
						if (count > 0)
						{
							cursor.moveToFirst();
							do
							{
								final PolicyDbBean policy = PolicyDbAdapter
										.convert(cursor);
								profile.addPolicy(policy);
							}
							while (cursor.moveToNext());
						}
					}
					catch (final Exception e)
					{
						// A read error partway leaves the profile holding the policies read so
						// far.
						e.printStackTrace();
					}
				}
			}
		}
		finally
		{
			// Both cursors are closed on every path; each one is null-checked because either fetch
			// may not have run.
			if (cursor != null)
			{
				cursor.close();
			}
			if (cursorProfile != null)
			{
				cursorProfile.close();
			}
		}
		return profile;
	}

	/**
	 * Delete a {@link PolicyDbBean}.
	 * 
	 * @param pDbId
	 *            The identifier of the {@link PolicyDbBean}.
	 */
	public static void removePolicy(final long pDbId)
	{
		PolicyDbAdapter.deleteRow(pDbId);
	}

	public static void removeProfile()
	{
		// Reads the full profile so that the ids of its attached policies are known before
		// anything is deleted.
		final ProfileDbBean profileBean = getProfile();
		// Nothing to remove without a stored profile
		if (profileBean == null)
		{
			return;
		}
		final List<PolicyDbBean> listOfPolicy = profileBean.getPolicyList();

		// Remove the policies.
		if (listOfPolicy == null)
		{
			return;
		}
		for (int i = 0; i < listOfPolicy.size(); i++)
		{
			// Only policies with a positive database id are deleted; null entries and unsaved ones
			// are skipped.
			if (listOfPolicy.get(i) != null && listOfPolicy.get(i).getDbId() > 0)
			{
				final long rowsAffected = listOfPolicy.get(i).getDbId();

				PolicyDbAdapter.deleteRow(rowsAffected);
			}
		}
		// The profile row is only deleted when its policy list was non-null, because of the early
		// return above.
		ProfileDbAdapter.delete();

	}

	/**
	 * Update {@link PolicyDbBean} values.
	 * 
	 * @param pPolicy
	 *            The new {@link PolicyDbBean} values.
	 */
	public static void updatePolicy(final PolicyDbBean pPolicy)
	{
		PolicyDbAdapter.update(pPolicy);
	}

	/**
	 * Check if we need to perform and DB Upgrade. Do the upgrade if needed.
	 */
	public static void checkUpgradeDb()
	{
		ProfileDbAdapter.checkUpgradeDb();
	}

	/**
	 * Check if we need to perform and DB Upgrade. Do the upgrade if needed.
	 */
	public static void checkUpgradeDbPolicy()
	{
		PolicyDbAdapter.checkUpgradeDb();
	}

	/**
	 * Update {@link ProfileDbBean} values.
	 * 
	 * @param pProfile
	 *            The new {@link ProfileDbBean} values.
	 * @param pIMEI
	 *            The identifier of the device.
	 */
	public static void updateProfile(final ProfileDbBean pProfile,
			final String pIMEI)
	{
		ProfileDbAdapter.update(pProfile, pIMEI);
	}

}
