/*
 * Builds, for a content directory, a description of its information topics read from an index.txt
 * properties file, and caches one description per directory in a static map. The constructor takes
 * the cached bean or builds it with getInfo. getInfo sizes the title, URL and icon arrays from the
 * highest title.N key, fills them from title.N, url.N and icon.N keys, and sets a section count
 * and title string resource for five tips directories. getToppics then groups the slots into
 * per-section topic lists, with file paths resolved under the directory. reset empties the cache
 * so the next construction reads the files again.
 */
package com.dalnetix.android.smartclaims.app.dao.impl;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.InformationToppicBean;
import com.dalnetix.android.smartclaims.app.beans.UsefulInformationBean;
import com.dalnetix.android.smartclaims.app.business.utils.FilesUtil;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * 
 * Implements data access object used for retrieving information from file system.
 *
 */
public class UsefulInformationDao implements SmartClaimsConstants {

	/**
	 * The same bean object that infoMap holds, so every instance built for one directory shares
	 * it.
	 */
	private UsefulInformationBean usefulInfo;

	/**
	 * Key prefixes in index.txt; the text after the first dot is the 1-based slot number, as in
	 * title.2.
	 */
	private static final String TAG_TITLE = "title";
	private static final String TAG_URL = "url";
	private static final String TAG_ICON = "icon";

	private static final String FILE_NAME = "index.txt";

	/**
	 * Shared by all instances; entries stay until reset, so a changed index.txt is only read again
	 * after reset.
	 */
	private static HashMap<ContentFiles.ContentDir, UsefulInformationBean> infoMap = new HashMap<ContentFiles.ContentDir, UsefulInformationBean>();

	/**
	 * Constructor.
	 * <br>For each content dir a {@link UsefulInformationBean} is cached to avoid reading the same data several times.
	 * 
	 * @param pContentDir
	 *            The content directory to read.
	 */
	public UsefulInformationDao(final ContentFiles.ContentDir pContentDir) {
		usefulInfo = infoMap.get(pContentDir);
		// A cached bean is reused even when it was built after a failed read.
		if (usefulInfo == null) {
			usefulInfo = getInfo(pContentDir);
			infoMap.put(pContentDir, usefulInfo);
		}
	}

	/**
	 * Reset all cached data.
	 */
	public static void reset() {
		infoMap.clear();
	}

	/**
	 * Retrieve the usefulInformation according to the directory to analyse.
	 * <br>It read an index.txt file in the directory and extract the data from it.
	 * <br> Also adds the ressourceText according to the directory to analyse.
	 * 
	 * @param pContentDir
	 * @return A {@link UsefulInformationBean} object.
	 */
	private static UsefulInformationBean getInfo(
			final ContentFiles.ContentDir pContentDir) {
		UsefulInformationBean usefulInfo;

		final File usefulInfoDir = ContentFiles.getContentDirectory(pContentDir);
		usefulInfo = new UsefulInformationBean(usefulInfoDir.getPath());
		try {
			final Properties properties = ContentFiles
					.loadProperties(usefulInfoDir,FILE_NAME);
			// Find out how many slots and titles
			int numSlots = 0;
			// This first pass only sizes the arrays: for keys title.1, title.3 and url.1, numSlots
			// becomes 3 and slot index 1 stays null. A key without a dot keeps the whole key as
			// its suffix, fails to parse and is ignored.
			final Enumeration<?> prop = properties.propertyNames();
			while (prop.hasMoreElements()) {
				final String key = (String) prop.nextElement();
				if (key.startsWith(TAG_TITLE)) {
					try {
						final String index = key.substring(key.indexOf('.') + 1);
						final int slotNum = Integer.parseInt(index);
						numSlots = Math.max(numSlots, slotNum);
					} catch (final Exception e) {

					}
				}
			}
			usefulInfo.setTitles(new String[numSlots]);
			usefulInfo.setUrls(new String[numSlots]);
			usefulInfo.setIcons(new String[numSlots]);
			// Go again to assign values to variable
			final Enumeration<?> properties2 = properties.propertyNames();
			// The second pass maps key N to index N-1. title.0 gives -1, and url.4 with three
			// slots gives 3; both throw out of bounds and are skipped, as is any key with a
			// non-numeric suffix. Keys with none of the three prefixes parse their suffix but set
			// nothing.
			while (properties2.hasMoreElements()) {
				final String key = (String) properties2.nextElement();
				final String val = properties.getProperty(key);

				try {
					final String index = key.substring(key.indexOf('.') + 1);
					final int slotNum = Integer.parseInt(index) - 1;
					if (key.startsWith(TAG_TITLE)) {
						usefulInfo.getTitles()[slotNum] = val;
					} else if (key.startsWith(TAG_URL)) {
						usefulInfo.getUrls()[slotNum] = val;
					} else if (key.startsWith(TAG_ICON)) {
						usefulInfo.getIcons()[slotNum] = val;
					}
				} catch (final Exception e) {
				}
			}

			// adding ressourceText
			switch (pContentDir) {
			// Only these five directories get one section and a title resource; any other
			// directory keeps whatever count and title the bean started with.
			case TIPS_CAR:
				usefulInfo.setNumbersOfSections(1);
				usefulInfo.setRessourceTitle(R.string.tips_car_view_title);
				break;
			case TIPS_CUSTOMER:
				usefulInfo.setNumbersOfSections(1);
				usefulInfo
						.setRessourceTitle(R.string.tips_customer_view_title);
				break;
			case TIPS_WHATTODO:
				usefulInfo.setNumbersOfSections(1);
				usefulInfo
						.setRessourceTitle(R.string.tips_accident_view_title);
				break;
			case TIPS_PROPERTY:
				usefulInfo.setNumbersOfSections(1);
				usefulInfo
						.setRessourceTitle(R.string.tips_property_view_title);
				break;
			case TIPS_ABOUT:
				usefulInfo.setNumbersOfSections(1);
				usefulInfo.setRessourceTitle(R.string.info_usefull);
				break;
			default:
				break;
			}

		} catch (final IOException e) {
			// If index.txt cannot be loaded, the bean is still returned and cached holding its
			// path, and its arrays and section count are left as the bean's constructor set them.
			e.printStackTrace();
		}
		return usefulInfo;
	}

	public int getNumberOfSections() {
		return usefulInfo.getNumbersOfSections();
	}

	public List<InformationToppicBean>[] getToppics() {
		// Java cannot create an array of a generic type, so a raw ArrayList array is created and
		// the unchecked conversion is suppressed.
		@SuppressWarnings("unchecked")
		final List<InformationToppicBean>[] answer = new ArrayList[usefulInfo
				.getNumbersOfSections()];
		int slotN = 0;
		for (int section = 0; section < usefulInfo.getNumbersOfSections(); section++) {
			// The value from getSections() is used as the slot count of every section, and slotN
			// carries the running offset: with 2 sections of 3 slots, section 0 takes slots 0 to 2
			// and section 1 takes slots 3 to 5.
			final int numSlots = usefulInfo.getSections();
			answer[section] = new ArrayList<InformationToppicBean>();
			for (int slot = slotN; slot < numSlots + slotN; slot++) {

				final InformationToppicBean newToppicInformation = new InformationToppicBean();
				newToppicInformation.setTitle(usefulInfo.getTitles()[slot]);

				// Icon names are always resolved as files under the content directory.
				newToppicInformation.setIconURI(new File(
						usefulInfo.getPathInfo(), usefulInfo.getIcons()[slot])
						.getPath());

				final String url = usefulInfo.getUrls()[slot];

				String uri = url;
				// External URLs pass through unchanged; any other URL becomes a path under the
				// content directory, so page.html in directory d becomes d/page.html.
				if (!FilesUtil.isExternalURL(url)) {
					uri = new File(usefulInfo.getPathInfo(), url).getPath();
				}
				newToppicInformation.setToppicInformationURL(uri);

				answer[section].add(newToppicInformation);
			}
			slotN += numSlots;
		}
		return answer;
	}

	/**
	 * A string resource id, set in getInfo for the five tips directories only.
	 */
	public int getRessourceTitle() {
		return usefulInfo.getRessourceTitle();
	}
}
