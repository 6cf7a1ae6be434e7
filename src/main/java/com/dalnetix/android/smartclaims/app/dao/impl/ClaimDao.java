package com.dalnetix.android.smartclaims.app.dao.impl;

import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.dao.database.ClaimDbAdapter;
import com.dalnetix.android.smartclaims.app.dao.database.PolicyDbAdapter;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * The Claim part of data access object.
 */
public final class ClaimDao
{

	/**
	 * Simple filter to get only file related to a claim.
	 */
	private static class ClaimDaoFilter implements FilenameFilter
	{
		/**
		 * Claim identifier.
		 */
		long claimId;

		/**
		 * Constructor.
		 */
		public ClaimDaoFilter(final long pClaimId)
		{
			this.claimId = pClaimId;

		}

		@Override
		public boolean accept(final File pFile, final String pName)
		{
			// The prefix is the claim id followed by a dash, so for claim 12 "12-a.jpg" matches
			// but "123-a.jpg" does not.
			final String prefix = String.valueOf(claimId)
					.toString() + "-";
			return pName.startsWith(prefix);
		}
	}

	/**
	 * No instance.
	 */
	private ClaimDao()
	{
	}

	/**
	 * Delete all claim related data like pictures or media associated.
	 */
	private static void cleanupClaimRelatedData(final long pClaimId)
	{
		// Cleanup pictures etc
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) // We can read and write the media
		{
			// Files are only listed and deleted while external storage is mounted; otherwise they
			// are left in place.
			final ClaimDaoFilter filter = new ClaimDaoFilter(pClaimId);
			final File[] files = ContentFiles.listFiles(filter);
			if (files != null)
			{
				for (final File file : files)
				{
					try
					{
						// The result of delete is ignored, so a file that cannot be removed is
						// silently kept.
						file.delete();
					}
					catch (final SecurityException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Check if the given {@link ClaimDbBean} bean is valid.
	 * 
	 * @param pClaim
	 *            {@link ClaimDbBean}
	 * @return true if the claim's policy exists in the data base.
	 */
	private static boolean isValid(final ClaimDbBean pClaim)
	{
		boolean result = true;
		final PolicyDbBean policy = pClaim.getPolicy();
		// A claim without a policy, or whose policy id matches no row in the policy table, is
		// invalid.
		if (policy != null)
		{
			Cursor cursor = null;
			try
			{
				final long policyId = policy.getDbId();
				cursor = PolicyDbAdapter.fetch(policyId);
				if (cursor == null)
				{
					result = false;
				}
				else
				{
					if (cursor.getCount() == 0)
					{
						result = false;
					}
				}
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Insert a new claim.
	 * 
	 * @param pClaim
	 * @return {@code true} in case of success, otherwise {@code false}.
	 */
	public static boolean addClaim(final ClaimDbBean pClaim)
	{
		boolean result = false;
		// Claims are only inserted when their policy exists, so no stored claim points to a
		// missing policy.
		if (isValid(pClaim))
		{
			final long inserted = ClaimDbAdapter.insert(pClaim);
			// The adapter reports a failed insert as -1; any other row id counts as success.
			if (-1L != inserted)
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * Retrieve the {@link ClaimDbBean} located at the given identifier.
	 * 
	 * @param pDbId
	 *            The identifier of the {@link ClaimDbBean}.
	 * 
	 * @return A {@link ClaimDbBean} or null if absent.
	 */
	public static ClaimDbBean getClaimFromId(final long pDbId)
	{
		Cursor cursor = null;
		try
		{
			cursor = ClaimDbAdapter.fetch(pDbId);
			return ClaimDbAdapter.convert(cursor);
		}
		finally
		{
			// The cursor is not null-checked here, so a null from the fetch makes the finally
			// block throw.
			cursor.close();
		}
	}

	/**
	 * Get all valid claims.
	 * 
	 * @return A list of claim.
	 */
	public static List<ClaimDbBean> getClaims()
	{
		final List<ClaimDbBean> claim = new ArrayList<ClaimDbBean>();
		Cursor cursor = null;
		try
		{
			cursor = ClaimDbAdapter.fetch();

			if (cursor != null)
			{
				try
				{
					final int count = cursor.getCount();
					if (count > 0)
					{
						// The do-while reads the first row before moving on, which is why the
						// count is checked above; on an empty cursor the loop would convert a
						// missing row.
						cursor.moveToFirst();
						do
						{
							final ClaimDbBean claimDb = ClaimDbAdapter
									.convert(cursor);
							// Claims whose policy has gone are skipped, not returned, so the list
							// can be shorter than the table.
							final boolean valid = isValid(claimDb);
							if (valid)
							{
								claim.add(claimDb);
							}

						}
						while (cursor.moveToNext());
					}
				}
				catch (final Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return claim;
	}

	/**
	 * Remove the given {@link ClaimDbBean} and then all related data.
	 * 
	 * @param pClaim
	 *            {@link ClaimDbBean}.
	 * 
	 * @return true if success, otherwise false.
	 */
	public static boolean removeClaim(final ClaimDbBean pClaim)
	{
		boolean result = false;
		final int rowsAffected = ClaimDbAdapter.deleteRow(pClaim);

		if (rowsAffected > 0)
		{
			// Files are only cleaned up after at least one row was deleted, so a failed delete
			// keeps the claim's media.
			cleanupClaimRelatedData(pClaim.getDbId());
			result = true;
		}

		return result;
	}

	/**
	 * Update claims values.
	 * 
	 * @param pClaim
	 *            The new {@link ClaimDbBean} values.
	 * @return true if success.
	 */
	public static boolean updateClaim(final ClaimDbBean pClaim)
	{
		boolean result = false;
		Log.i("tata","mClaimAdapter != null");
		final long updated = ClaimDbAdapter.update(pClaim);
		// Success means at least one row changed; updating a missing claim returns false.
		if (updated > 0)
		{
			result = true;
		}
		Log.i("tata","valeur de bool : "+result);
		return result;
	}
}
