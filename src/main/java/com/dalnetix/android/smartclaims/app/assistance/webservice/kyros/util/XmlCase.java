/*
 * Renders one language element holding each CaseField's XML in list order. The code is inserted
 * without escaping, and the field list must be non-null, because getXML calls size on it.
 */
package com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.util;

import java.util.List;

public class XmlCase {

	private String code;
	private List<CaseField> fields;

	public XmlCase(String code, List<CaseField> fields) {
		this.code = code;
		this.fields = fields;
	}

	public String getXML() {
		StringBuilder xml = new StringBuilder();

		// A null code is concatenated as the text "null", giving code="null".
		xml.append("<language code=\"" + code + "\">");
		int cont = fields.size();
		for (int i = 0; i < cont; i++) {
			xml.append(fields.get(i).getXML());
		}
		xml.append("</language>");

		return xml.toString();
	}

}
