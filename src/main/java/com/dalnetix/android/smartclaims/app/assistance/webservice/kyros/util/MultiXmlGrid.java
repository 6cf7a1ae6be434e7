/*
 * Collects per-language XmlGrid entries in insertion order and concatenates their XML inside an
 * xmlGrid element. With no languages it yields an xmlGrid element with nothing inside it.
 */
package com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.util;

import java.util.ArrayList;
import java.util.List;

public class MultiXmlGrid {

	private List<XmlGrid> list = new ArrayList<XmlGrid>();

	public MultiXmlGrid() {
	}

	/**
	 * Keeps the given list itself, so later addLanguage calls also change the caller's list. A
	 * null list makes addLanguage and getXML throw.
	 */
	public MultiXmlGrid(List<XmlGrid> mList) {
		this.list = mList;
	}

	public void addLanguage(XmlGrid xmlGrid) {
		list.add(xmlGrid);
	}

	public String getXML() {
		StringBuilder xml = new StringBuilder();
		xml.append("<xmlGrid>");
		int cont = list.size();
		for (int i = 0; i < cont; i++) {
			xml.append(list.get(i).getXML());
		}
		xml.append("</xmlGrid>");

		return xml.toString();
	}

}
