package com.dalnetix.android.smartclaims.app.broker;

import android.app.Activity;
import android.content.Intent;

import com.dalnetix.android.smartclaims.app.beans.BrokerDbBean;
import com.dalnetix.android.smartclaims.app.broker.view.BrokerFormActivity;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.dao.impl.BrokerDao;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;

import java.util.List;

/**
 * 
 * Controller for broker screens
 * 
 */
public class BrokerInfoListController implements SmartClaimsConstants {

	/**
	 * Activity in charge of handling broker informations
	 */
	private Activity mActivity;

	/**
	 * Constructor
	 */
	public BrokerInfoListController(Activity aActivity) {
		mActivity = aActivity;
	}

	/**
	 * Return a broker from provided dbId
	 * 
	 * @return broker
	 */
	public BrokerDbBean getBrokerFromId(long brokerId) {
		return BrokerDao.getBrokerFromId(brokerId);
	}

	/**
	 * Return the list of the brokers
	 * 
	 * @return the list of the brokers
	 */
	public List<BrokerDbBean> getBrokerList() {
		return BrokerDao.getBrokerList();
	}

	/**
	 * Launch the broker form screen for modification or creation
	 * 
	 * @param brokerId : use -1 for creation mode
	 */
	public void launchActivity(long brokerId) {
		Intent intentToStart = new Intent(mActivity, BrokerFormActivity.class);
		intentToStart.putExtra("brokerId", brokerId);

		mActivity.startActivityForResult(intentToStart, 3);
	}

	/**
	 * Launch the HomeActivity
	 *  
	 */
	public void launchBackHome(){
		Intent intent = new Intent(mActivity, HomeScreenActivity.class);
		mActivity.startActivity(intent);
	}


	/**
	 * Remove the broker from the DB
	 */
	public void remove(long brokerId) {
		BrokerDao.removeBroker(brokerId);
	}

	/**
	 * Check db upgrade through the profile DAO
	 */
	public void checkUpgradeDb() {
		ProfileDao.checkUpgradeDb();

	}

}
