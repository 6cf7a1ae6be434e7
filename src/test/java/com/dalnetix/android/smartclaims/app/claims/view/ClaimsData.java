package com.dalnetix.android.smartclaims.app.claims.view;

import android.database.sqlite.SQLiteDatabase;

import com.dalnetix.android.smartclaims.app.beans.BrokerDbBean;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.dao.database.DbAdapter;
import com.dalnetix.android.smartclaims.app.dao.database.ProfileDbAdapter;
import com.dalnetix.android.smartclaims.app.dao.impl.BrokerDao;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;

import java.io.File;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Stored data the claims screens read: a valid profile with its policies, a broker, claims. */
final class ClaimsData {

	private ClaimsData() {
	}

	/**
	 * Empties the tables (the database stays open across tests) and stores a valid profile, one
	 * policy per kind given (POLICY_CAR / POLICY_PROPERTY) in that order, all with one broker.
	 */
	static PolicyDbBean[] profile(String... kinds) {
		// Deleting sqlite_sequence resets SQLite's AUTOINCREMENT counters, so ids restart at 1 in
		// every test.
		SQLiteDatabase db = DbAdapter.getWritableDatabase();
		for (String table : new String[] { "Claim", "Policy", "Profile", "Broker", "Damages", "Rooms",
				"Emergencies", "Location", "UserLocation", "Repairer", "sqlite_sequence" }) {
			db.delete(table, null, null);
		}
		// claim ids start again at 1: drop the media an earlier test left for them
		for (File file : ContentFiles.getContentDirectory().listFiles()) {
			// Only names starting with digits and a dash, the claim id prefix, are deleted. Other
			// content files stay.
			if (file.getName().matches("\\d+-.*")) {
				file.delete();
			}
		}
		BrokerDbBean broker = new BrokerDbBean();
		broker.setFirstName("Bruno");
		broker.setPhoneNumber("210000000");
		broker.setEmail("broker@example.org");
		long brokerId = BrokerDao.addBroker(broker);
		PolicyDbBean[] policies = new PolicyDbBean[kinds.length];
		for (int i = 0; i < kinds.length; i++) {
			PolicyDbBean policy = new PolicyDbBean();
			policy.setPolicyKind(kinds[i]);
			// Numbers and registrations follow position: the second kind gets "P2" and "AA-02". A
			// tenth kind would get "AA-010".
			policy.setPolicyNumber("P" + (i + 1));
			policy.setVehicleRegistration("AA-0" + (i + 1));
			policy.setBrokerId((int) brokerId);
			// The stored id is put on the bean so claim() links new claims to this policy row.
			policy.setDbId(ProfileDao.addPolicy(policy));
			policies[i] = policy;
		}
		ProfileDbBean profile = new ProfileDbBean();
		profile.setFirstName("Ana");
		profile.setLastName("Silva");
		profile.setMobilePhone("910000000");
		profile.setMail("ana@example.org");
		ProfileDbAdapter.insert(profile);
		return policies;
	}

	/** Stores a claim of the given type for the policy, dated now, and returns its id. */
	static long claim(PolicyDbBean policy, int type) {
		ClaimDbBean claim = new ClaimDbBean();
		claim.setType(type);
		// The cast holds only where the default calendar is Gregorian.
		claim.setDate((GregorianCalendar) Calendar.getInstance());
		claim.setLossDate((GregorianCalendar) Calendar.getInstance());
		claim.setPolicy(policy);
		ClaimDao.addClaim(claim);
		// The id is read from the bean after addClaim has stored it.
		return claim.getDbId();
	}
}
