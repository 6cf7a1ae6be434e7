/*
 * A single Robolectric test that checks what the application class named in the manifest sets up
 * at start: the build's package and country, the configuration flags, the assistance properties
 * and the content files copied on first run.
 */
package com.dalnetix.android.smartclaims.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalnetix.android.smartclaims.app.assistance.base.PropertiesHolder;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application from the manifest sets itself up: settings, assistance properties, first-run content. */
@RunWith(RobolectricTestRunner.class)
public class SmartClaimsApplicationTest {

	@Test
	public void startsFromTheManifestWithSettingsAndContent() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof SmartClaimsApplication);
		// The package and country of the build the tests run as; a test that changes these static
		// fields affects later tests in the same process.
		assertEquals("com.dalnetix.android.smartclaims.pt", SmartClaimsApplication.app_package);
		assertEquals("pt", SmartClaimsApplication.country_code);

		assertTrue(ConfigProperties.enable_car_functionality);
		assertEquals("112", ConfigProperties.emergency_phone_number);

		PropertiesHolder ipa = PropertiesHolder.getInstance();
		// The assistance environment read from the properties, with its service URL at 558
		// pointing to a local address so the local server replacements answer it.
		assertEquals(1, ipa.getmEnviroment());
		assertTrue(ipa.getmProperties().getProperty("proxymobile.webservice.url.soap").contains("127.0.0.1"));

		// the content folder is fixed by the first application of the test run
		File files = ContentFiles.getContentDirectory();
		assertTrue(new File(files, "tips_car/index.txt").isFile());
		assertTrue(new File(files, "contacts/agentContacts.csv").isFile());
		assertTrue(new File(files, "banner_images/banner1.png").isFile());
		// The build is not in pre-release mode.
		assertFalse(SmartClaimsApplication.isPreReleaseMode());
	}
}
