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
	 * Name and text are inserted as-is; a quote or '<' in them ends up in the output unchanged.
	 */
	public String getXML() {
		return "<field name=\"" + name + "\" attributeid=\"" + attributeid
				+ "\">" + text + "</field>";
	}
}
