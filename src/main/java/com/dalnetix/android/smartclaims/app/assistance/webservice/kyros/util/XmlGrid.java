/*
 * Renders one language element holding its grid columns' XML in list order. A grid is built either
 * from a ready list of columns or from eight values mapped to fixed column numbers. MultiXmlGrid
 * concatenates several grids, one for each language. The code is inserted without escaping.
 */
package com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.util;

import java.util.ArrayList;
import java.util.List;

public class XmlGrid {

	private String code;
	private List<GridColumn> columns;

	/**
	 * Stores the given list and renders it in its own order, with no check on which column numbers
	 * it contains.
	 */
	public XmlGrid(String code, List<GridColumn> columns) {
		this.code = code;
		this.columns = columns;
	}

	/**
	 * The columns are always added in the order 2, 3, 4, 5, 7, 8, 9, 10, and column 6 is never
	 * produced. currentTime fills column 8, and a null value renders as the text "null".
	 */
	public XmlGrid(String code, String phoneNumber, String name,
			String lastname, String identifier, String incidentType,
			String currentTime, String importantInfo, String addicionalInfo) {

		this.code = code;
		columns = new ArrayList<GridColumn>();

		columns.add(new GridColumn(GridColumn.COLUMN_02_PHONE, phoneNumber));
		columns.add(new GridColumn(GridColumn.COLUMN_03_NAME, name));
		columns.add(new GridColumn(GridColumn.COLUMN_04_LASTNAME, lastname));
		columns.add(new GridColumn(GridColumn.COLUMN_05_IDENTIFICATOR, identifier));
		columns.add(new GridColumn(GridColumn.COLUMN_07_TYPE, incidentType));
		columns.add(new GridColumn(GridColumn.COLUMN_08_DATE, currentTime));
		columns.add(new GridColumn(GridColumn.COLUMN_09_INFO, importantInfo));
		columns.add(new GridColumn(GridColumn.COLUMN_10_EXTRA_INFO, addicionalInfo));

	}

	public String getXML() {
		StringBuilder xml = new StringBuilder();

		// A null code gives code="null".
		xml.append("<language code=\"" + code + "\">");
		int cont = columns.size();
		for (int i = 0; i < cont; i++) {
			xml.append(columns.get(i).getXML());
		}
		xml.append("</language>");

		return xml.toString();
	}

}
