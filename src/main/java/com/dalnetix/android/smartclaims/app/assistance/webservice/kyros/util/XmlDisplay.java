package com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.util;

/**
 * Clase con todas las informacion que aparecera en el centro
 */
public class XmlDisplay {
		
	private MultiXmlGrid multiXmlGrid;
	private MultiXmlCase multiXmlCase;
	
	public XmlDisplay(){
		
	}
	
	public XmlDisplay(MultiXmlGrid multiXmlGrid,
			MultiXmlCase multiXmlCase) {
		this.multiXmlGrid = multiXmlGrid;
		this.multiXmlCase = multiXmlCase;
	}
	
	public MultiXmlGrid getMultiXmlGrid() {
		return multiXmlGrid;
	}

	public void setMultiXmlGrid(MultiXmlGrid multiXmlGrid) {
		this.multiXmlGrid = multiXmlGrid;
	}

	public MultiXmlCase getMultiXmlCase() {
		return multiXmlCase;
	}

	public void setMultiXmlCase(MultiXmlCase multiXmlCase) {
		this.multiXmlCase = multiXmlCase;
	}

	public String getXML() {		
		// Both the grid and the case must be set, otherwise a NullPointerException follows; the
		// whole document is escaped so it can travel as text.
		return normalizeXML("<xmlDisplay version=\"1.0\">" + multiXmlGrid.getXML() + multiXmlCase.getXML() + "</xmlDisplay>");
	}
	
	// escapes angle brackets and replaces a mis-encoded euro sign
	private String normalizeXML(String xml) {
		String xmlNormalize = xml;
		// Ampersands are escaped first, so the entities inserted below are not escaped again.
		xmlNormalize = xmlNormalize.replaceAll("&", "&amp;");
		xmlNormalize = xmlNormalize.replaceAll("<", "&lt;");
		xmlNormalize = xmlNormalize.replaceAll(">", "&gt;");
		// Runs after the angle-bracket replacement, so the "&#128;" it inserts is not escaped
		// again.
		xmlNormalize = xmlNormalize.replaceAll("\u00e2\u201a\u00ac", "&#128;");
		return xmlNormalize;
	}
		
}
