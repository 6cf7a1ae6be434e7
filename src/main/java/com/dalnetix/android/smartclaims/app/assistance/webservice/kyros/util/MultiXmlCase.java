/*
 * Collects per-language XmlCase entries in insertion order and concatenates their XML inside an
 * xmlCase element. An empty list yields an xmlCase element with nothing inside it.
 */
package com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.util;

import java.util.ArrayList;
import java.util.List;

public class MultiXmlCase {

	private List<XmlCase> list = new ArrayList<XmlCase>();

	public MultiXmlCase() {
	}

	/**
	 * Duplicate language codes are kept, and each one is rendered.
	 */
	public void addLanguage(XmlCase xmlCase) {
		list.add(xmlCase);
	}

	public String getXML() {
		StringBuilder xml = new StringBuilder();
		xml.append("<xmlCase>");
		int cont = list.size();
		for (int i = 0; i < cont; i++) {
			xml.append(list.get(i).getXML());
		}
		xml.append("</xmlCase>");

		return xml.toString();
	}

}
