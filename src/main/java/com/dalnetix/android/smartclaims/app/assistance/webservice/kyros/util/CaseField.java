package com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.util;

/**
 * Utilizado por los idiomas para el xmlCase
 * 
 */
public class CaseField {

	private String name;
	private int attributeid;
	private String text;

	public CaseField(String name, int attributeid, String text) {
		this.name = name;
		this.attributeid = attributeid;
		this.text = text;
	}

	/**
	 * The name is inserted as-is; the text is escaped like a grid column's.
	 */
	public String getXML() {
		return "<field name=\"" + name + "\" attributeid=\"" + attributeid
				+ "\">" + GridColumn.escapeXml(text) + "</field>";
	}
}
