/*
 * Checks how ConfigProperties.load reads a config.properties file that the test writes itself.
 * load zips the text into a temporary archive under assets, opens an AssetManager on it and stores
 * it in a static field that getAssets checks first. Then ConfigProperties.load reads into its
 * static fields. After each test the field is cleared and load runs again, so later tests see the
 * build's own values.
 */
package com.dalnetix.android.smartclaims.app.business.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The values of config.properties, read by load() from the application's assets, follow the documented spellings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConfigPropertiesTest.OtherConfigApplication.class)
public class ConfigPropertiesTest {

	/** The application of another build: its assets hold the config.properties the test writes. */
	public static class OtherConfigApplication extends SmartClaimsApplication {
		static AssetManager assets;

		@Override
		public AssetManager getAssets() {
			// Falls back to the build's own assets whenever no test archive is set.
			return assets != null ? assets : super.getAssets();
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void reloadThisBuildsConfig() {
		// The archive must be dropped before reloading, or the reload would read the test file
		// again.
		OtherConfigApplication.assets = null;
		ConfigProperties.load();
	}

	@Test
	public void booleansIntsAndStringsFollowTheDocumentedSpellings() throws Exception {
		// The values cover several true spellings, surrounding spaces, an empty value and numbers.
		// "no", "2" and an empty value all read as false, spaces are trimmed from ints and
		// strings, and 5.0 is not taken as an int.
		load("enable_car_functionality=Yes\n"
				+ "enable_property_functionality= ON \n"
				+ "display_call_axa=t\n"
				+ "display_call_towing=1\n"
				+ "enable_search_agent=Y\n"
				+ "enable_broker_info=no\n"
				+ "enable_search_medical=2\n"
				+ "enable_search_centers=\n"
				+ "maximum_number_of_repairers= 7 \n"
				+ "audio_recording_max_duration=5.0\n"
				+ "emergency_phone_number= 112 \n");
		assertTrue(ConfigProperties.enable_car_functionality);
		assertTrue(ConfigProperties.enable_property_functionality);
		assertTrue(ConfigProperties.display_call_axa);
		assertTrue(ConfigProperties.display_call_towing);
		assertTrue(ConfigProperties.enable_search_agent);
		assertFalse(ConfigProperties.enable_broker_info);
		assertFalse(ConfigProperties.enable_search_medical);
		assertFalse(ConfigProperties.enable_search_centers);
		assertEquals(7, ConfigProperties.maximum_number_of_repairers);
		// 5.0 is not a whole number, so the duration falls back to 0.
		assertEquals(0, ConfigProperties.audio_recording_max_duration);
		assertEquals("112", ConfigProperties.emergency_phone_number);
		// keys this file lacks (this build's file sets them) are false, 0 or null
		assertFalse(ConfigProperties.enable_tips_accident);
		assertNull(ConfigProperties.axa_phone_number);
	}

	/** Loads the configuration from assets holding only a config.properties with this text. */
	private void load(String config) throws Exception {
		// TemporaryFolder deletes the archive once the test ends.
		File apk = tmp.newFile("assets.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			// The entry sits under assets/ because addAssetPath reads the archive laid out like an
			// app package.
			zip.putNextEntry(new ZipEntry("assets/config.properties"));
			zip.write(config.getBytes(StandardCharsets.UTF_8));
		}
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		OtherConfigApplication.assets = assets;
		ConfigProperties.load();
	}
}
