/*
 * Loads or creates one broker record, saves it through BrokerDao, and builds and sends an HTML
 * mail to a broker. loadData must run before getBroker or saveData gives a useful result: it picks
 * create mode for id -1 and edit mode otherwise, and saveData uses that mode to decide whether to
 * insert before updating. sendMail builds the body through buildHtmlFile, which joins a header,
 * the stored profile, the broker details, the policies linked to that broker and an optional
 * free-message block, then hands the mail to a chooser on the given Activity.
 */
package com.dalnetix.android.smartclaims.app.broker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.BrokerDbBean;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;
import com.dalnetix.android.smartclaims.app.dao.impl.BrokerDao;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;

import java.util.ArrayList;
import java.util.List;

public class BrokerController {

	/**
	 * HTML fragments joined by the buildField helpers; a field renders as bold label, colon,
	 * space, value, space and a line break.
	 */
	private final static String	space	= " ";
	private final static String	line	= "<hr/>";
	private final static String	newLine	= "<br>";
	private final static String	beginBold	= "<b>";
	private final static String	endBold	= "</b>";
	private final static String	colon	= ":";
	private BrokerDbBean 	mBroker;
	/**
	 * Set by loadData; true makes saveData insert a new row before updating.
	 */
	private boolean			mIsNewBroker;
	private Activity		mActivity;
	
	public BrokerController(Activity activity) {
		mIsNewBroker = true;
		mBroker = null;
		mActivity = activity;
	}
	
	public BrokerDbBean getBroker() {
		return mBroker;
	}
	
	public void loadData(long brokerId) {
		// -1 marks creation; any other id is looked up, and a broker that is not found leaves
		// mBroker null, which makes saveData return -1 without touching the database.
		if (-1 == brokerId) {
			mBroker = new BrokerDbBean();
			mIsNewBroker = true;
		} else {
			mBroker = BrokerDao.getBrokerFromId(brokerId);
			mIsNewBroker = false;
		}
	}
	
	public long saveData() {
		// Stays -1 only when no broker is loaded. For a new broker the insert returns its id,
		// which is stored on the bean before the update so the update targets that new row.
		long res = -1;
		if (null != mBroker) {
			if (mIsNewBroker) {
				res = BrokerDao.addBroker(mBroker);
				mBroker.setDbId(res);
			}
			BrokerDao.updateBroker(mBroker);
			res = mBroker.getDbId();
		}
		
		return res;
	}
	
	public void checkUpgradeDb() {
		BrokerDao.checkUpgradeDbBroker();
	}
	
	public void sendMail(boolean isBlank, String name, String phone, String email, String fsma) {
	
		// Stays empty, so the intent carries an empty attachment list.
		final ArrayList<Uri> uris = new ArrayList<Uri>();
	
		final Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
	
		// Pre-populate the recipient with the broker mail
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
	
		// Put subject
		String subject = buildMailSubject();
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
	
		String text = buildHtmlFile(isBlank, name, phone, email, fsma);
		// The body is passed as formatted text built by Html.fromHtml, while the type set below
		// declares text/html.
		intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(text));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Add URIs to intent
		intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
		// Add type
		intent.setType("text/html");
	
		// Wrapping the intent in a chooser makes the user pick the sending app rather than going
		// straight to a default.
		final Intent mailChooser = Intent.createChooser(intent,
		mActivity.getText(R.string.submit_mail_chooser));
	
		// Choose application to send mail
		mActivity.startActivity(mailChooser);
	
	}
	
	private String buildMailSubject() {
		String res = "";
			
		res += mActivity.getString(R.string.mail_subject_broker);
	
		return res;		
	}
	
	/**
	 * Each section helper returns an empty string for a blank label, so a missing resource text
	 * drops that line. The order of appends is the order in the mail: header, profile, two more
	 * header lines, broker fields, matching policies, then the free-message block when blank is
	 * true.
	 */
	public String buildHtmlFile(boolean blank, String nameBroker, String phoneBroker, String emailBroker, String fsmaBroker) {
		StringBuilder result = new StringBuilder();
	
		// Head
		result.append("<html><head><meta http-equiv=Content-Type content=\"text/html; charset=UTF-8\"><title></title></head><body>");
	
		result.append(buildField(R.string.mail_broker_header_txt));
		
		// Add Profile part
		result.append(buildProfilePart());
		
		// Add Broker part
		result.append(buildField(R.string.mail_broker_header_txt2));
		
		result.append(buildField(R.string.mail_broker_header_txt3));
		
		result.append(buildBrokerPart(nameBroker, phoneBroker, emailBroker, fsmaBroker));
		
		// Add contracts part
		result.append(buildContract(emailBroker));
		
		// Add free message
		if(blank){
			result.append(freeMessage());
		}
		
		// Foot
		result.append("</body></html>");
		return result.toString();
	}
	
	private String buildField(int txtId, String value) {
		// The label comes from PropertiesManager by resource id; a null or empty label drops the
		// whole field, value included. For example, label "Name" with value null gives
		// <b>Name:</b> followed by two spaces and <br>.
		return buildField(PropertiesManager.getString(txtId), value);
	}
	
	private String buildField(String txt, String value) {
		if (txt != null && !"".equals(txt)) {
			return (beginBold + txt + colon + endBold + space + (value == null ? "" : value) + space + newLine);
		}
		return "";
	}
	
	private String buildField(int txtId) {
		return buildField(PropertiesManager.getString(txtId));
	}
	
	/**
	 * Label-only form for headings: no colon and no value, just the bold text and a line break.
	 */
	private String buildField(String txt) {
		if (txt != null && !"".equals(txt)) {
			return (beginBold + txt + newLine);
		}
		return "";
	}
	
	private String buildProfilePart(){
		StringBuilder sb = new StringBuilder();
		// Fetched from the DAO on each call; with no stored profile the section and its closing
		// rule are left out.
		ProfileDbBean profile =  ProfileDao.getProfile();
		if(profile != null){
			sb.append(buildField(R.string.first_name, profile.getFirstName()));
			sb.append(buildField(R.string.last_name, profile.getLastName()));
			sb.append(buildField(R.string.e_mail, profile.getMail()));
			sb.append(buildField(R.string.phone_number2, profile.getMobilePhone()));
			sb.append(line);
		}
		return sb.toString();
	}
	
	private String buildBrokerPart(String nameBroker, String phoneBroker, String emailBroker, String fsmaBroker){
		StringBuilder sb = new StringBuilder();
		sb.append(buildField(R.string.broker_firstname, nameBroker));
		sb.append(buildField(R.string.broker_phone, phoneBroker));
		sb.append(buildField(R.string.broker_mail, emailBroker));
		sb.append(buildField(R.string.broker_fsma, fsmaBroker));
		sb.append(line);
		return sb.toString();
	}

	private String buildContract(String emailBroker){
		StringBuilder sb = new StringBuilder();
		// Reads the profile again rather than sharing the one loaded by buildProfilePart.
		ProfileDbBean profile =  ProfileDao.getProfile();
		BrokerDbBean brokerTmp;
		if(profile != null){
			List<PolicyDbBean> contractsList = profile.getPolicyList();
			
			for(PolicyDbBean policy : contractsList){
				// The policy stores its broker's database id; a deleted broker gives null, which
				// links the policy to no broker.
				brokerTmp = BrokerDao.getBrokerFromId(policy.getBrokerId());
				// Only policies whose broker has the same email as the mail recipient are listed,
				// so matching goes by address, not by broker id.
				if(brokerTmp != null && brokerTmp.getEmail().equals(emailBroker)){
					// Any kind other than POLICY_CAR is rendered with the property fields.
					if(policy.getPolicyKind().equals("POLICY_CAR")){
						sb.append(buildField(R.string.contract_car_id,policy.getPolicyNumber()));
						sb.append(buildField(R.string.vehicle_id,policy.getVehicleRegistration()));
						sb.append(buildField(R.string.make,policy.getVehicleMake()));
						sb.append(buildField(R.string.model,policy.getVehicleModel()));
						sb.append(buildField(R.string.vehicle_fuel,policy.getVehicleFuel()));
						sb.append(line);
						sb.append(line);
					}else{
						sb.append(buildField(R.string.contract_property_id,policy.getPolicyNumber()));
						sb.append(buildField(R.string.address,policy.getPropertyAddress()));
						sb.append(buildField(R.string.postal_code,policy.getPropertyPostalCode()));
						sb.append(buildField(R.string.city,policy.getPropertyCity()));
						sb.append(line);
						sb.append(line);
					}
				}
			}
			// One more rule closes the section, appended even when no policy matched.
			sb.append(line);
		}
		return sb.toString();
	}
	
	private String freeMessage() {
		StringBuilder sb = new StringBuilder();
		// An empty value gives the label and colon with nothing after it.
		sb.append(buildField(R.string.mail_broker_free_txt, ""));
		sb.append(line);
		return sb.toString();
	}

}
