/*
 * Renders one numbered grid column as a field element whose column attribute is the number and
 * whose body is the escaped text. XmlGrid creates one for each column constant. COLUMNS lists the
 * eight numbers in ascending order, skipping 1 and 6.
 */
package com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.util;

import android.text.TextUtils;

public class GridColumn {
	public static final int COLUMN_02_PHONE = 2;
	public static final int COLUMN_03_NAME = 3;
	public static final int COLUMN_04_LASTNAME = 4;
	public static final int COLUMN_05_IDENTIFICATOR = 5;
	public static final int COLUMN_07_TYPE = 7;
	public static final int COLUMN_08_DATE = 8;
	public static final int COLUMN_09_INFO = 9;
	public static final int COLUMN_10_EXTRA_INFO = 10;
	
	public static final Integer[] COLUMNS = { 
		COLUMN_02_PHONE,
		COLUMN_03_NAME,
		COLUMN_04_LASTNAME,  
		COLUMN_05_IDENTIFICATOR,
		COLUMN_07_TYPE,
		COLUMN_08_DATE,
		COLUMN_09_INFO,
		COLUMN_10_EXTRA_INFO
	};
	

	private int columnum;
	private String text;

	public GridColumn(int columnum, String text) {
		this.columnum = columnum;
		this.text = text;
	}

	public String getXML() {
		return "<field column=\"" + columnum + "\">" + escapeXml(text) + "</field>";
	}

	/** Escapes the text for XML; a null text stays null. */
	static String escapeXml(String value) {
		// htmlEncode escapes markup characters, so "A&B" becomes "A&amp;B". A null text is
		// concatenated as "null", giving <field column="2">null</field>.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

}
