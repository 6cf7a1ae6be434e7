/*
 * Checks that UsefulInformationDao reads a French tips folder's index.txt into topics ordered by
 * their number, and that keys without a matching numbered title add no topic. The test writes the
 * folder under the content directory, sets the default locale to French and resets the DAO so it
 * reads again. With ten topics, a sort on the key text would place title.10 second, so the
 * assertions on the last entry catch that.
 */
package com.dalnetix.android.smartclaims.app.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnetix.android.smartclaims.app.beans.InformationToppicBean;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles.ContentDir;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The topics of a tips folder's index.txt come in the order of their numbers. */
@RunWith(RobolectricTestRunner.class)
public class UsefulInformationDaoTest {

	/**
	 * Captured when the test instance is built, which JUnit does for each test, so restore can put
	 * back the locale the run started with.
	 */
	private final Locale locale = Locale.getDefault();
	private final File dir = new File(ContentFiles.getContentDirectory(), "tips_about-fr");

	@After
	public void restore() {
		Locale.setDefault(locale);
		// The file goes first because File.delete does not remove a directory that still has
		// entries.
		new File(dir, "index.txt").delete();
		dir.delete();
		UsefulInformationDao.reset();
	}

	@Test
	public void topicsFollowTheirNumbersAndStrayKeysAreIgnored() throws Exception {
		// The unnumbered title and the url.11/icon.11 pair with no title.11 are the keys that must
		// not become topics.
		StringBuilder index = new StringBuilder("title=Header\nurl.11=stray.html\nicon.11=stray.png\n");
		for (int n = 1; n <= 10; n++) {
			index.append("title.").append(n).append("=Topic ").append(n).append('\n');
			index.append("url.").append(n).append("=page").append(n).append(".html\n");
			index.append("icon.").append(n).append("=icon").append(n).append(".png\n");
		}
		// mkdir returns false if the folder already exists, so a folder left over from an earlier
		// run fails here rather than mixing content.
		assertTrue(dir.mkdir());
		Files.write(new File(dir, "index.txt").toPath(), index.toString().getBytes(StandardCharsets.UTF_8));
		Locale.setDefault(Locale.FRENCH);
		// The reset comes after the locale change so the DAO reads again under French.
		UsefulInformationDao.reset();

		List<InformationToppicBean>[] topics = new UsefulInformationDao(ContentDir.TIPS_ABOUT).getToppics();
		assertEquals(1, topics.length);
		assertEquals(10, topics[0].size());
		assertEquals("Topic 1", topics[0].get(0).getTitle());
		InformationToppicBean tenth = topics[0].get(9);
		assertEquals("Topic 10", tenth.getTitle());
		// Page and icon names come back as paths resolved against the folder, not as the bare
		// names written in index.txt.
		assertEquals(new File(dir, "page10.html").getPath(), tenth.getToppicInformationURL());
		assertEquals(new File(dir, "icon10.png").getPath(), tenth.getIconURI());
	}
}
