/*
 * Maps between a list position and a CircumstanceBean built from parallel resource arrays of
 * images and descriptions. getCircumstanceFromIndex fills a bean from a position, and
 * getCircumstanceIndex finds the position again by matching the description text, so both must
 * pick arrays the same way. When app_package contains "be", type 1, 103 or 104 swaps in its own
 * arrays; otherwise the default arrays are used whatever the type.
 */
package com.dalnetix.android.smartclaims.app.business.utils;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.beans.CircumstanceBean;

public class CircumstanceUtils {

	/**
	 * Returns a fresh bean on every call; an index of -1, or one past both arrays, leaves it with
	 * no description or image set here.
	 */
	public static CircumstanceBean getCircumstanceFromIndex(int index, int mType) {

		CircumstanceBean bean = new CircumstanceBean();

		if (-1 != index) {
			if (SmartClaimsApplication.app_package.contains("be")) {
				int[] imagesId = PropertiesManager.getRessourceIdArray(R.array.circumstances_array_images);
				String[] descriptions = PropertiesManager.getStringArray(R.array.circumstances_array_description);
				if (mType == 1) {
					imagesId = PropertiesManager.getRessourceIdArray(R.array.circumstances_array_imagesA);
					descriptions = PropertiesManager.getStringArray(R.array.circumstances_array_descriptionA);
				} else if (mType == 103) {
					imagesId = PropertiesManager.getRessourceIdArray(R.array.circumstances_array_imagesV);
					descriptions = PropertiesManager.getStringArray(R.array.circumstances_array_descriptionV);
				} else if (mType == 104) {
					imagesId = PropertiesManager.getRessourceIdArray(R.array.circumstances_array_imagesZ);
					descriptions = PropertiesManager.getStringArray(R.array.circumstances_array_descriptionZ);
				}

				// The last description first gets image -1, and the check below overwrites it when
				// the image array is as long. Example: 5 descriptions, 4 images and index 4 give
				// descriptions[4] with -1, while 5 images would give imagesId[4].
				if (index == descriptions.length - 1) {
					bean.setDescription(descriptions[index]);
					bean.setImage(-1);
				}

				if (index < imagesId.length && index < descriptions.length) {
					bean.setDescription(descriptions[index]);
					bean.setImage(imagesId[index]);
				}
			} else {

				int[] imagesId = PropertiesManager
						.getRessourceIdArray(R.array.circumstances_array_images);
				String[] descriptions = PropertiesManager.getStringArray(R.array.circumstances_array_description);

				if (index == descriptions.length - 1) {
					bean.setDescription(descriptions[index]);
					bean.setImage(-1);
				}

				// With isCountryCH set, the description is kept for any index inside the
				// description array, even when no image is assigned for it.
				if (ConfigProperties.isCountryCH) {
					if (index < descriptions.length) {
						bean.setDescription(descriptions[index]);
						// the last image of the array is never assigned here
						if (index < imagesId.length - 1) {
							bean.setImage(imagesId[index]);
						}
					}

				} else {
					if (index < imagesId.length && index < descriptions.length) {
						bean.setDescription(descriptions[index]);
						bean.setImage(imagesId[index]);
					}
				}
			}
		}
		return bean;

	}

	/**
	 * Linear search returning the first position whose description equals the bean's, or -1 for a
	 * null bean or no match; typeAssurance only changes the array in the "be" case, as in
	 * getCircumstanceFromIndex.
	 */
	public static int getCircumstanceIndex(CircumstanceBean circumstance, int typeAssurance) {
		if (null != circumstance) {
			String[] descriptions = PropertiesManager.getStringArray(R.array.circumstances_array_description);
			if (SmartClaimsApplication.app_package.contains("be")) {
				if (typeAssurance == 1) {
					descriptions = PropertiesManager.getStringArray(R.array.circumstances_array_descriptionA);
				} else if (typeAssurance == 103) {
					descriptions = PropertiesManager.getStringArray(R.array.circumstances_array_descriptionV);
				} else if (typeAssurance == 104) {
					descriptions = PropertiesManager.getStringArray(R.array.circumstances_array_descriptionZ);
				}
			}
			for (int i = 0; i < descriptions.length; i++) {
				if (descriptions[i].equals(circumstance.getDescription())) {
					return i;
				}
			}
		}
		return -1;
	}

}
