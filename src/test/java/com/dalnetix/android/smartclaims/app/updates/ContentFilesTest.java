/*
 * Checks two parts of ContentFiles. First, getContentDirectory chooses a folder named after the
 * current language (for example tips_car-fr) when that folder exists, and the plain folder
 * otherwise; Belgian builds take the language from the app's setting. Second, loadCSV reads
 * semicolon-separated rows into arrays of a fixed width. The fields keep the default locale and
 * the country code at construction and put them back after each test, and they also remove the
 * language folders the tests create.
 */
package com.dalnetix.android.smartclaims.app.updates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles.ContentDir;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Content files: the folder of the language comes before the plain one; CSV rows keep their column positions. */
@RunWith(RobolectricTestRunner.class)
public class ContentFilesTest {

	/**
	 * Taken when each test instance is built, so restore() can undo the Locale.setDefault calls
	 * and the country_code change that the test makes.
	 */
	private final Locale locale = Locale.getDefault();
	private final String countryCode = SmartClaimsApplication.country_code;
	private final File fr = new File(ContentFiles.getContentDirectory(), "tips_car-fr");
	private final File nl = new File(ContentFiles.getContentDirectory(), "tips_car-nl");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void restore() {
		Locale.setDefault(locale);
		SmartClaimsApplication.country_code = countryCode;
		// Removes the empty language folders made with mkdir, since the content folder is shared
		// by the other tests.
		fr.delete();
		nl.delete();
	}

	@Test
	public void languageFolderComesBeforeThePlainOne() {
		File plain = new File(ContentFiles.getContentDirectory(), "tips_car");
		Locale.setDefault(Locale.FRENCH);
		// While no tips_car-fr folder exists, a French locale still gets the plain folder; right
		// after mkdir, the same call returns the French one.
		assertEquals(plain, ContentFiles.getContentDirectory(ContentDir.TIPS_CAR));
		assertTrue(fr.mkdir());
		assertEquals(fr, ContentFiles.getContentDirectory(ContentDir.TIPS_CAR));

		// a Belgian build follows the language chosen in the app, not the device's
		SmartClaimsApplication.country_code = "be";
		// For country_code "be" the language is the one stored through setDefaultLanguage, here
		// "nl", whatever the device locale is.
		SmartClaimsApplication.getApplication().setDefaultLanguage("nl");
		assertEquals(plain, ContentFiles.getContentDirectory(ContentDir.TIPS_CAR));
		assertTrue(nl.mkdir());
		assertEquals(nl, ContentFiles.getContentDirectory(ContentDir.TIPS_CAR));
	}

	@Test
	public void csvRowsKeepTheirColumnsWhateverTheirLength() throws Exception {
		File dir = tmp.getRoot();
		Files.write(new File(dir, "agents.csv").toPath(), ("1;38,72;-9,13;Agência Évora;Rua Augusta;Lisboa\n"
				+ "2;41,15;-8,61;Porto;;\n"
				+ "3;1;2;a;b;c;d;e\n").getBytes(StandardCharsets.UTF_8));
		// Asks for 7 columns. A row with 6 fields leaves index 6 null, an empty field stays "",
		// and the 8-field row is cut to its first 7.
		List<String[]> rows = ContentFiles.loadCSV(dir, "agents.csv", 7);
		assertEquals(3, rows.size());
		assertEquals("Agência Évora", rows.get(0)[3]);
		// Decimal commas stay inside their field, because only ';' separates the columns.
		assertEquals("38,72", rows.get(0)[1]);
		assertNull(rows.get(0)[6]);
		// empty columns at the end are kept as empty, not missing; columns past the asked number are dropped
		assertEquals("", rows.get(1)[4]);
		assertArrayEquals(new String[] { "3", "1", "2", "a", "b", "c", "d" }, rows.get(2));

		// A file that does not exist gives an empty list, not an exception.
		assertTrue(ContentFiles.loadCSV(dir, "missing.csv", 7).isEmpty());
	}
}
