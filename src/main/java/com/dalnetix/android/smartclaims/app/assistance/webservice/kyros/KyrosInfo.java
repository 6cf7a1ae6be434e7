/*
 * Carries what is sent for one incident: its type, the builder for the display XML, and the case
 * XML as a ready-made string. The validating constructor rejects a null or empty type, a null
 * display and a null case, though an empty case string is accepted. The no-argument constructor
 * and the setters skip all of these checks. get_xmlDisplay renders the XmlDisplay on every call
 * instead of returning the object itself.
 */
package com.dalnetix.android.smartclaims.app.assistance.webservice.kyros;

import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.util.XmlDisplay;

//Clase con los datos de Kyros
public class KyrosInfo {

	@SuppressWarnings("serial")
	public class KyrosInfoException extends Exception {
		public KyrosInfoException(String detailMessage) {
			super(detailMessage);
		}
	}

	private String _incidenceType;
	private XmlDisplay _xmlDisplay;
	private String _xmlCase;

	// Constantes Kyros
	public static final String INCIDENT_TYPE_ECALL = "1";
	/**
	 * These codes are compared by value; InfoHelper uses INCIDENT_TYPE_ECALL to pick the
	 * locale-switching branch.
	 */
	public static final String INCIDENT_TYPE_NOTIFY = "2";
	public static final String INCIDENT_TYPE_CONCIERGE = "3";

	/**
	 * Leaves every field null, so get_xmlDisplay throws a NullPointerException until
	 * set_xmlDisplay has been called.
	 */
	public KyrosInfo() {
		super();
	}

	public KyrosInfo(String _incidenceType, XmlDisplay _xmlDisplay,
			String _xmlCase) throws KyrosInfoException {
		super();
		if (_incidenceType == null) {
			throw new KyrosInfoException("IncidenceType is null");
		}
		if (_incidenceType.equals("")) {
			throw new KyrosInfoException("IncidenceType is empty");
		}
		this._incidenceType = _incidenceType;

		if (_xmlDisplay == null) {
			throw new KyrosInfoException("XmlDisplay is null");
		}
		this._xmlDisplay = _xmlDisplay;

		// Only null is rejected here, so unlike the incidence type an empty case string is stored.
		if (_xmlCase == null) {
			throw new KyrosInfoException("XmlCase is null");
		}
		this._xmlCase = _xmlCase;
	}

	public String get_incidenceType() {
		return _incidenceType;
	}

	public void set_incidenceType(String _incidenceType) {
		this._incidenceType = _incidenceType;
	}

	/**
	 * Renders the XML again on each call, so grid or case languages added to the display after
	 * construction still show up.
	 */
	public String get_xmlDisplay() {
		return _xmlDisplay.getXML();
	}

	public void set_xmlDisplay(XmlDisplay _xmlDisplay) {
		this._xmlDisplay = _xmlDisplay;
	}

	public String get_xmlCase() {
		return _xmlCase;
	}

	public void set_xmlCase(String _xmlCase) {
		this._xmlCase = _xmlCase;
	}
}
