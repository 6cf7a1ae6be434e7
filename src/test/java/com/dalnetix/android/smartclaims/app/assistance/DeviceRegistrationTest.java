/*
 * Drives the profile screen through two saves on either side of a push registration, then checks
 * what the local assistance server receives. The first pause comes before any registration id
 * exists. The registration intent service then handles an id, and the resume, edit and second
 * pause lead to exactly one CreateDevice request. The helper class supplies the server, a stored
 * two-car profile and the looper-driven wait.
 */
package com.dalnetix.android.smartclaims.app.assistance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.gcm.GCMIntentService;
import com.dalnetix.android.smartclaims.app.profile.view.ProfileActivity;
import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;

import java.util.List;

import localserver.AssistanceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Saving the profile registers the device, with its push id, the profile and the first car. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

	@Test
	public void profileSaveRegistersTheDeviceOnceItHasAPushId() {
		Application app = RuntimeEnvironment.getApplication();
		AssistanceServer server = AssistanceRequests.server();
		AssistanceRequests.profile("AA-11-11", "BB-22-22");
		// goToProfile is called without a view, and ProfileActivity is then built from the intent
		// that the shadow application recorded.
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		home.goToProfile(null);
		ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();

		// Not registered for push yet: this save sends nothing.
		profile.pause();

		// The push service delivers a registration id; the next save sends it with the edited profile.
		Robolectric.buildIntentService(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.putExtra("registration_id", "push-id-42")).create().handleIntent();
		// The first name is typed between resume and pause, so the second save carries Joana
		// rather than the stored Ana.
		profile.resume();
		((EditText) profile.get().findViewById(R.id.profile_firstname).findViewById(R.id.my_edit)).setText("Joana");
		profile.pause();

		AssistanceRequests.await(server, "CreateDevice", 1);
		// The await returns at the first request. The extra 300 ms real sleep gives any second
		// send time to land, so the size check of 1 below would catch a duplicate CreateDevice.
		sleep(300);
		List<AssistanceServer.Request> devices = server.requests("CreateDevice");
		assertEquals(1, devices.size());
		AssistanceServer.Request device = devices.get(0);
		assertEquals("push-id-42", device.field("TokenDevice"));
		assertEquals("Joana", device.field("FirstName"));
		assertEquals("912345678", device.field("PhoneNumber"));
		// AA-11-11 is the first of the two stored plates, so only the first car goes out. The
		// phone number is the stored one, since only the first name was edited.
		assertEquals("AA-11-11", device.field("RegistrationNumber"));
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
