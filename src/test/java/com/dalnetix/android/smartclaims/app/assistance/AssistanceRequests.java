package com.dalnetix.android.smartclaims.app.assistance;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.dao.database.DbAdapter;
import com.dalnetix.android.smartclaims.app.dao.database.ProfileDbAdapter;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;

import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.AssistanceServer;

/**
 * The local assistance server and a stored profile for the assistance tests. The requests go out on
 * real threads and their replies come back through the main looper, so waiting runs that looper with
 * short real sleeps in between.
 */
final class AssistanceRequests {

	private AssistanceRequests() {
	}

	/** The running server, with nothing received yet. */
	static AssistanceServer server() {
		AssistanceServer server = AssistanceServer.start();
		// Clearing drops requests left from an earlier test, so the counts below see only this
		// test's requests.
		server.clear();
		return server;
	}

	/** Stores a valid profile (Ana Silva, 912345678) with one car policy per plate, in that order. */
	static void profile(String... plates) {
		// Both tables are emptied first, so earlier tests add no policies or profile, and policy
		// order is the order of the plates.
		DbAdapter.getWritableDatabase().delete("Policy", null, null);
		DbAdapter.getWritableDatabase().delete("Profile", null, null);
		for (String plate : plates) {
			PolicyDbBean policy = new PolicyDbBean();
			policy.setPolicyKind("POLICY_CAR");
			policy.setPolicyNumber("P-" + plate);
			policy.setVehicleRegistration(plate);
			policy.setVehicleMake("Seat");
			policy.setVehicleModel("Ibiza");
			ProfileDao.addPolicy(policy);
		}
		ProfileDbBean profile = new ProfileDbBean();
		profile.setFirstName("Ana");
		profile.setLastName("Silva");
		profile.setMobilePhone("912345678");
		profile.setMail("ana@example.org");
		ProfileDbAdapter.insert(profile);
	}

	/** Runs the main looper until done says so; fails after ten seconds. */
	static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs whatever the request threads have posted back since the last pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// Checked after done, so a reply that lands on the last pass still counts.
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// Real time, because the requests run on real threads that idling the looper does
				// not advance.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupted wait fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	/** The requests of this operation once there are count of them. */
	static List<AssistanceServer.Request> await(AssistanceServer server, String operation, int count) {
		until(() -> server.requests(operation).size() >= count);
		// Read again after the wait, so the list may hold more than count.
		return server.requests(operation);
	}
}
