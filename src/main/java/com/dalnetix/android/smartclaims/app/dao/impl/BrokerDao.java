package com.dalnetix.android.smartclaims.app.dao.impl;

import android.database.Cursor;

import com.dalnetix.android.smartclaims.app.beans.BrokerDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.dao.database.BrokerDbAdapter;
import com.dalnetix.android.smartclaims.app.dao.database.ProfileDbAdapter;

import java.util.List;

/**
 * Broker data access object.
 */
public final class BrokerDao
{

	/**
	 * No instance.
	 */
	private BrokerDao()
	{
	}

	/**
	 * Insert a new broker.
	 * 
	 * @param pBroker
	 * @return An integer >= 0 in case of success otherwise -1.
	 */
	public static long addBroker(final BrokerDbBean pBroker)
	{
		return BrokerDbAdapter.insert(pBroker);
	}
	


	/**
	 * Retrieve the number of {@link BrokerDbBean} object present into local data
	 * base.
	 * 
	 * @return The number of {@link BrokerDbBean} object present into local data
	 *         base, -1 if not.
	 */
	public static int getBrokerCount()
	{
		// -1 stays as the result when the fetch returns no cursor or throws, so callers can tell a
		// failed query from an empty table.
		int count = -1;
		Cursor localCursor = null;
		try
		{
			localCursor = BrokerDbAdapter.fetch();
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
			// The cursor is closed on every path, including after an exception, so a failed count
			// does not leak it.
			if (localCursor != null)
			{
				localCursor.close();
			}
		}
		return count;
	}
	/**
	 * Retrieve the {@link BrokerDbBean} located at the given identifier.
	 * 
	 * @param pDbId
	 *            The identifier of the {@link BrokerDbBean}.
	 * 
	 * @return A {@link BrokerDbBean} or null if absent.
	 */
	public static BrokerDbBean getBrokerFromId(final long pDbId)
	{
		Cursor localCursor = null;

		try
		{
			localCursor = BrokerDbAdapter.fetch(pDbId);
			// Exceptions from the fetch or the conversion are not caught here and reach the
			// caller; only the cursor is closed.
			return BrokerDbAdapter.convert(localCursor);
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
	 * Get a list of all {@link BrokerDbBean} present.
	 * 
	 * @return List that contains all {@link BrokerDbBean} present.
	 */
	public static List<BrokerDbBean> getBrokerList()
	{
		return BrokerDbAdapter.getAllBrokers();
	}
	

	/**
	 * Delete a {@link BrokerDbBean}.
	 * 
	 * @param pDbId
	 *            The identifier of the {@link BrokerDbBean}.
	 */
	public static void removeBroker(final long pDbId)
	{
		BrokerDbAdapter.deleteRow(pDbId);
	}

	/**
	 * Update {@link BrokerDbBean} values.
	 * 
	 * @param pBroker
	 *            The new {@link BrokerDbBean} values.
	 */
	public static void updateBroker(final BrokerDbBean pBroker)
	{
		BrokerDbAdapter.update(pBroker);
	}

	/**
	 * Check if we need to perform and DB Upgrade. Do the upgrade if needed.
	 */
	public static void checkUpgradeDb()
	{
		// This delegates to the profile adapter, not the broker adapter; checkUpgradeDbBroker is
		// the one that upgrades the broker table.
		ProfileDbAdapter.checkUpgradeDb();
	}

	/**
	 * Check if we need to perform and DB Upgrade. Do the upgrade if needed.
	 */
	public static void checkUpgradeDbBroker()
	{
		BrokerDbAdapter.checkUpgradeDb();
	}

	/**
	 * Update {@link ProfileDbBean} values.
	 * 
	 * @param pProfile
	 *            The new {@link ProfileDbBean} values.
	 * @param pIMEI
	 *            The identifier of the device.
	 */
	public static void updateBroker(final ProfileDbBean pProfile,final String pIMEI)
	{
		// Despite its name, this overload writes a profile row, not a broker row.
		ProfileDbAdapter.update(pProfile,pIMEI);
	}

}
