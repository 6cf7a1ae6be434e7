package com.dalnetix.android.smartclaims.app.assistance.xml.utils;

import android.util.Log;

import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Answer;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.CheckBox;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.CheckBoxList;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Date;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.DateTime;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.DropdownList;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.FormConfiguration;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.FormLayout;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.FormQuestion;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.ListItem;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Number;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Photo;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.RadioButtonList;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Telephone;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.TextBox;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Time;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Title;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
 * Clase utilizada para realizar el parser de un Notify en lenguaje XML a su
 * correspondiente FormConfiguration
 */

public class AXAParser implements SmartClaimsConstants {

	/**
	 * Metodo para realizar el parser de un Notify en lenguaje XML a su
	 * correspondiente FormConfiguration
	 * 
	 * @param myInput
	 *            : InputStream con el Notify XML
	 * @return An instantiated FormConfiguration object of the content of the
	 *         XML
	 * @throws Exception
	 */
	public static FormConfiguration parser(InputStream myInput) throws Exception {

		FormConfiguration mFormConfig = new FormConfiguration();
		ArrayList<FormLayout> mFormLayouts = new ArrayList<FormLayout>();

		Document document;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Se evita la resolución de entidades externas del XML
		try {
			// With this feature on, any document that contains a DOCTYPE fails to parse with
			// SAXException, which surfaces as Error 002. A parser that rejects the feature falls
			// back to not expanding entity references; DOCTYPEs are then accepted.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			dbf.setExpandEntityReferences(false);
		}
		DocumentBuilder builder;
		try {
			builder = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// En caso de que se produzca algún problema al crear el
			// newDocumentBuilder() se captura la Exception y se lanza de nuevo
			// una Exception controlada
			throw new ParserConfigurationException("Error 001 - Problema al crear newDocumentBuilder()");
		}
		try {
			document = builder.parse(myInput);
		} catch (SAXException e) {
			// En caso de que el formato del fichero no tenga el formato XML
			// correcto se captura la SaxException y se lanza de nuevo una
			// Exception controlada
			throw new SAXException("Error 002 - Problema al realizar el parser global del fichero", e);
		} catch (IOException e) {
			// En caso de que se produzca algún problema al leer el fichero
			// InputStream se captura la IOException y se lanza de nuevo una
			// Exception controlada
			throw new IOException("Error 003 - Problema IOException");
		}

		// Se obtiene el Nodo de Start del fichero XML
		Element nodoStart = document.getDocumentElement();
		// Only the root element is required here; its name is never checked.
		if (nodoStart == null) {
			// Si el XML está completamente vacío se lanza una Exception
			// indicándolo
			throw new Exception("Error 004 - El XML est\u00c3\u00a1 vacio");
		}
		// Se obtiene el atributo del Tag del XML que contiene el reference_id
		String mReferenceId = nodoStart.getAttribute("reference_id");
		// DOM getAttribute returns "" for a missing attribute, so the empty check is the one that
		// catches an absent reference_id.
		if ((mReferenceId == null) || (mReferenceId.equals(""))) {
			// Si el atributo reference_id está vacio se lanza una Exception
			// indicándolo
			throw new Exception("Error 005 - El Notify no tiene ReferenceID");
		} else {
			// The reference id is stored before the layouts are parsed, so a later exception
			// discards the whole FormConfiguration anyway; nothing partial is returned.
			mFormConfig.setmReferenceId(mReferenceId);
		}

		// A partir del nodo raíz se obtiene toda su estructura en forma de Lista
		// de Nodos
		NodeList nl = nodoStart.getChildNodes();
		// Error 006 fires only when the root has no child nodes at all. A root holding just
		// whitespace passes this check and yields an empty layouts list.
		if ((nl != null) && (nl.getLength() > 0)) {
			// Si existen varios Nodos en dicha lista se recorren uno a uno
			for (int i = 0; i < nl.getLength(); i++) {
				// Only Element children are parsed; whitespace, text and comment nodes between
				// tags are skipped at every level of this parser.
				if (nl.item(i) instanceof Element) {
					Element mFormLayoutElement = (Element) nl.item(i);
					// Para cada uno de los Nodos que representa un
					// FormLayout del Notify se llama al método para
					// realizar su parser y crear el objeto FormLayout
					FormLayout mFormLayout = getFormLayout(mFormLayoutElement);
					if (mFormLayout == null) {
						// i counts every child node, including whitespace text between tags, so it
						// is not the layout's ordinal. For example, the second FormLayout element
						// after indentation is usually reported as position 3.
						throw new Exception("Error 007 - FormLayout at Position: " + i + " is NULL");
					}
					// Una vez que se dispone del objeto se añade a la
					// lista de FormLayouts
					mFormLayouts.add(mFormLayout);
				}
			}
			// The list is set only after every layout parsed; any layout error aborts the whole
			// parse.
			mFormConfig.setmLayoutsList(mFormLayouts);
		} else {
			// Si en el Notify no hubiera ningún FormLayout se lanza
			// una Exception indicándolo
			throw new Exception("Error 006 - No hay pantallas en el Notify");
		}
		return mFormConfig;
	}

	/**
	 * Metodo que crea el objeto FormLayout a partir del Nodo de entrada
	 * 
	 * @param mFormLayoutElement
	 *            con el Nodo que representa un FormLayout
	 * @return FormLayout object
	 * @throws Exception
	 */
	private static FormLayout getFormLayout(Element mFormLayoutElement) throws Exception {

		// If no FormLayoutId child is present, the id stays as constructed; only a present but
		// empty FormLayoutId raises 008/009.
		FormLayout mFormLayout = new FormLayout(null, null, null);
		ArrayList<FormQuestion> mFormQuestionList = new ArrayList<FormQuestion>();

		// A partir del nodo con el FormLayout se obtiene toda su estructura en
		// forma de Lista de Nodos
		NodeList nl = mFormLayoutElement.getChildNodes();
		if ((nl != null) && (nl.getLength() > 0)) {
			// Si existen varios Nodos en dicha lista se recorren uno a uno
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					Element mElement = (Element) nl.item(i);
					// Para cada Nodo se obtiene su etiqueta para
					// saber de qué Nodo se trata
					String name = mElement.getNodeName();
					// value is reset to null for each child, so an empty NextFormLayout below
					// cannot inherit a previous value.
					String value = null;
					if (name.equals("FormLayoutId")) {
						// En el caso de ser el Nodo del FormLayoutId se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							// Only the first child node is read. If that is a comment or an
							// element rather than text, getNodeValue yields something other than
							// the id, or null, which then raises 009.
							value = mElement.getFirstChild().getNodeValue();
							if ((value != null) && (!value.equals(""))) {
								// parseInt rejects surrounding whitespace and non-digits with
								// NumberFormatException; "12" parses, " 12" does not.
								mFormLayout.setmFormLayoutId(Integer.parseInt(value));
							} else {
								// Si el atributo FormLayoutId es
								// NULL o vacío se lanza una Exception
								// indicándolo
								throw new Exception("Error 009 - FormLayout no tiene FormLayoutID");
							}
						} else {
							// Si el Nodo no tiene NodeValue se lanza una
							// Exception indicándolo
							throw new Exception("Error 008 - FormLayout no tiene FormLayoutID - ChildNodes");
						}
					} else if (name.equals("NextFormLayout")) {
						// En el caso de ser el Nodo del NextFormLayout se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							value = mElement.getFirstChild().getNodeValue();
						}
						if (value != null && !value.equals("")) {
							mFormLayout.setmNextFormLayout(Integer.parseInt(value));
						} else {
							// An empty or missing NextFormLayout is stored explicitly as null,
							// marking no following layout.
							mFormLayout.setmNextFormLayout(null);
						}

					} else if (name.equals("FormQuestion")) {
						// En el caso de ser el Nodo del FormQuestion
						// se llama al método de parser apropiado para
						// crear el objeto
						FormQuestion mFormQuestion = getFormQuestion(mElement);
						if (mFormQuestion == null) {
							// getFormQuestion returns null when the question element has no child
							// nodes, so an empty FormQuestion aborts the parse here.
							throw new Exception("Error 012 - FormQuestion null");
						}
						// Una vez que se dispone del objeto se añade
						// a la lista de FormQuestions
						mFormQuestionList.add(mFormQuestion);
					} else {
						// Unknown tags are logged and ignored rather than failing the parse.
						Log.d("PARSER", "Campo desconocido en el FormLayout: " + name);
					}
				}
			}
			// The question list is set only when the layout has child nodes; a childless layout
			// keeps the list it was constructed with.
			mFormLayout.setmFormQuestionList(mFormQuestionList);
		}
		return mFormLayout;
	}

	/**
	 * Metodo que crea el objeto FormQuestion a partir del Nodo de entrada
	 * 
	 * @param mFormQuestionElement
	 *            con el Nodo que representa un FormQuestion
	 * @return FormQuestion object
	 * @throws Exception
	 */
	private static FormQuestion getFormQuestion(Element mFormQuestionElement) throws Exception {

		FormQuestion mFormQuestion = new FormQuestion(null, null, null, null, null, null);

		// Se obtiene el atributo del Tag de FormQuestion con el Order
		String mOrder = mFormQuestionElement.getAttribute("order");
		// order is mandatory and must be an integer; a missing attribute comes back as "" and
		// raises 013.
		if ((mOrder != null) && (!mOrder.equals(""))) {
			mFormQuestion.setmOrder(Integer.parseInt(mOrder));
		} else {
			// Si el atributo Order es NULL o vacío se lanza una Exception
			// indicándolo
			throw new Exception("Error 013 - FormQuestion no tiene Order");
		}
		// A partir del nodo con el FormQuestion se obtiene toda su estructura en
		// forma de Lista de Nodos
		NodeList nl = mFormQuestionElement.getChildNodes();
		if ((nl != null) && (nl.getLength() > 0)) {
			// Si existen varios Nodos en dicha lista se recorren uno a uno
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					Element mElement = (Element) nl.item(i);
					// Para cada Nodo se obtiene su etiqueta para
					// saber de qué Nodo se trata
					String name = mElement.getNodeName();
					if (name.equals("QuestionId")) {
						// En el caso de ser el Nodo del
						// FormQuestionId se obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							if ((value != null) && (!value.equals(""))) {
								mFormQuestion.setmQuestionId(Integer.parseInt(value));
							} else {
								// Si el atributo FormQuestionId es
								// NULL o vacío se lanza una Exception
								// indicándolo
								throw new Exception("Error 015 - FormQuestion no tiene FormQuestionID");
							}
						} else {
							// Si el Nodo no tiene NodeValue se lanza una
							// Exception indicándolo
							throw new Exception("Error 014 - FormQuestion no tiene FormQuestionID - ChildNodes");
						}
					} else if (name.equals("Text")) {
						// En el caso de ser el Nodo del Text se obtiene
						// su valor
						String value = null;
						if (mElement.hasChildNodes()) {
							value = mElement.getFirstChild().getNodeValue();
							if (value != null && !value.equals("")) {
								mFormQuestion.setmText(value);
							} else {
								// An empty or missing Text is normalised to "", never left unset,
								// unlike the other fields.
								mFormQuestion.setmText("");
							}
						} else {
							mFormQuestion.setmText("");
						}
					} else if (name.equals("ResponseRequired")) {
						// En el caso de ser el Nodo del ResponseRequired
						// se obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							if ((value != null) && (!value.equals(""))) {
								// parseBoolean is true only for "true" in any letter case; any
								// other non-empty text, such as "yes" or "1", means not required.
								mFormQuestion.setmResponseRequired(Boolean.parseBoolean(value));
							} else {
								// Si el atributo Required es NULL o
								// vacío se lanza una Exception
								// indicándolo
								throw new Exception("Error 019 - FormQuestion no tiene Text");
							}
						} else {
							// Si el Nodo no tiene NodeValue se lanza una
							// Exception indicándolo
							throw new Exception("Error 018 - FormQuestion no tiene Required - ChildNodes");
						}
					} else if (name.equals("NextFormLayout")) {
						// En el caso de ser el Nodo del NextFormLayout se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							// Only null is filtered here, so the text must be a valid integer.
							// Unlike the layout-level NextFormLayout, an empty value is not mapped
							// to null.
							if (value != null) {
								mFormQuestion.setmNextFormLayout(Integer.parseInt(value));
							}
						}
					} else if (name.equals("Answer")) {
						// En el caso de ser el Nodo del Answer se llama
						// al método de parser apropiado para crear el
						// objeto
						Answer mAnswer = null;
						if (mElement.hasChildNodes()) {
							// getAnswer returns Object, so the cast relies on it only ever
							// returning an Answer subtype or null.
							mAnswer = (Answer) getAnswer(mElement);
						} else {
							// Si el Nodo del Answer está vacío se lanza
							// una Exception
							throw new Exception("Error 022 - FormQuestion no tiene Answer - ChildNodes");
						}
						// A null here means the Answer element contained no recognised type tag.
						if (mAnswer == null) {
							throw new Exception("Error 023 - Answer null");
						} else {
							mFormQuestion.setmAnswer(mAnswer);
						}
					} else {
						Log.d("PARSER", "Campo desconocido en el FormQuestion: " + name);
					}
				}
			}
		} else {
			// Si la pregunta no tiene ningún Nodo se devuelve NULL
			return null;
		}
		// Questions without QuestionId or ResponseRequired children keep their constructor
		// defaults; only present but empty ones raise errors.
		return mFormQuestion;
	}

	/**
	 * Metodo que crea el objeto Answer a partir del Nodo de entrada
	 * 
	 * @param mAnswerElement
	 *            con el Nodo que representa un Answer
	 * @return Object object
	 * @throws Exception
	 */
	private static Object getAnswer(Element mAnswerElement) throws Exception {

		// Answer parsing is order dependent. The id is copied into the typed answer when that
		// typed element is reached, so AnswerId must come before it. With <CheckBox/> before
		// <AnswerId>5</AnswerId>, the CheckBox gets a null id.
		Answer mAnswer = null;
		Integer mAnswerID = null;

		// A partir del nodo con el Answer se obtiene toda su estructura en
		// forma de Lista de Nodos
		NodeList nl = mAnswerElement.getChildNodes();
		if ((nl != null) && (nl.getLength() > 0)) {
			// Si existen varios Nodos en dicha lista se recorren uno a uno
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					Element mElement = (Element) nl.item(i);
					// Para cada Nodo se obtiene su etiqueta para
					// saber de qué Nodo se trata
					String name = mElement.getNodeName();
					// A second AnswerId overwrites the first, affecting only type elements that
					// follow it.
					if (name.equals("AnswerId")) {
						// En el caso de ser el Nodo del
						// AnswerId se obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							if ((value != null) && (!value.equals(""))) {
								mAnswerID = Integer.parseInt(value);
							} else {
								// Si el atributo AnswerId es NULL o
								// vacío se lanza una Exception
								// indicándolo
								throw new Exception("Error 023 - Answer no tiene AnswerID");
							}
						} else {
							// Si el Nodo no tiene NodeValue se lanza una
							// Exception indicándolo
							throw new Exception("Error 022 - Answer no tiene AnswerID - ChildNodes");
						}
					} else if (name.equals("CheckBox")) {
						// En el caso de ser el Nodo del CheckBox se llama al
						// método de parser
						// apropiado para crear el objeto
						CheckBox mCheckBox = getCheckBox(mElement);
						// Each recognised type tag replaces mAnswer, so when several appear the
						// last one wins.
						mCheckBox.setmAnswerId(mAnswerID);
						mAnswer = mCheckBox;
					} else if (name.equals("CheckBoxList")) {
						// En el caso de ser el Nodo del CheckBoxList se llama
						// al método de parser
						// apropiado para crear el objeto
						CheckBoxList mCheckBoxList = getCheckBoxList(mElement);
						mCheckBoxList.setmAnswerId(mAnswerID);
						mAnswer = mCheckBoxList;
					} else if (name.equals("Date")) {
						// En el caso de ser el Nodo del Date se llama al
						// método de parser apropiado
						// para crear el objeto
						Date mDate = getDate(mElement);
						mDate.setmAnswerId(mAnswerID);
						mAnswer = mDate;
					} else if (name.equals("DateTime")) {
						// En el caso de ser el Nodo del DateTime se llama al
						// método de parser apropiado
						// para crear el objeto
						DateTime mDateTime = getDateTime(mElement);
						mDateTime.setmAnswerId(mAnswerID);
						mAnswer = mDateTime;
					} else if (name.equals("DropdownList")) {
						// En el caso de ser el Nodo del DropdownList se llama
						// al método de parser apropiado
						// para crear el objeto
						DropdownList mDropdownList = getDropdownList(mElement);
						mDropdownList.setmAnswerId(mAnswerID);
						mAnswer = mDropdownList;
					} else if (name.equals("Number")) {
						// En el caso de ser el Nodo del Number se llama al
						// método de parser apropiado
						// para crear el objeto
						Number mNumber = getNumber(mElement);
						mNumber.setmAnswerId(mAnswerID);
						mAnswer = mNumber;
					} else if (name.equals("Photo")) {
						// En el caso de ser el Nodo del Photo se llama al
						// método de parser apropiado
						// para crear el objeto
						Photo mPhoto = getPhoto(mElement);
						mPhoto.setmAnswerId(mAnswerID);
						mAnswer = mPhoto;
					} else if (name.equals("RadioButtonList")) {
						// En el caso de ser el Nodo del RadioButtonList se
						// llama al método de parser
						// apropiado para crear el objeto
						RadioButtonList mRadioButtonList = getRadioButtonList(mElement);
						mRadioButtonList.setmAnswerId(mAnswerID);
						mAnswer = mRadioButtonList;
					} else if (name.equals("Telephone")) {
						// En el caso de ser el Nodo del Telephone se llama al
						// método de parser apropiado
						// para crear el objeto
						Telephone mTelephone = getTelephone(mElement);
						mTelephone.setmAnswerId(mAnswerID);
						mAnswer = mTelephone;
					} else if (name.equals("TextBox")) {
						// En el caso de ser el Nodo del TextBox se llama al
						// método de parser apropiado
						// para crear el objeto
						TextBox mTextBox = getTextBox(mElement);
						mTextBox.setmAnswerId(mAnswerID);
						mAnswer = mTextBox;
					} else if (name.equals("Time")) {
						// En el caso de ser el Nodo del Time se llama al
						// método de parser apropiado
						// para crear el objeto
						Time mTime = getTime(mElement);
						mTime.setmAnswerId(mAnswerID);
						mAnswer = mTime;
					} else if (name.equals("Title")) {
						// En el caso de ser de Title AnswerType no tenga por
						// qué ser necesario llamar a
						// ningún método de parsing al no haber ningún campo en
						// su interior
						Title mTitle = new Title(Answer.AnswerType.Title, null, null, null);
						mTitle.setmAnswerId(mAnswerID);
						mAnswer = mTitle;
					}
				}
			}
		}
		// Returns null when no type tag was found, including an Answer holding only AnswerId.
		return mAnswer;
	}

	/**
	 * Metodo que crea el objeto CheckBox a partir del Nodo de entrada
	 * 
	 * @param mCheckBoxElement
	 *            con el Nodo que representa un CheckBox
	 * @return CheckBox object
	 */
	private static CheckBox getCheckBox(Element mCheckBoxElement) {

		// Simple answer types share one pattern: attributes first, then an optional NextFormLayout
		// child. Unknown children are only logged.
		CheckBox mCheckBox = new CheckBox(Answer.AnswerType.Checkbox, null, null, null, null);

		// Se obtiene el atributo del Nodo con la Action
		String mAction = mCheckBoxElement.getAttribute("action");
		// Si el atributo Action es NULL se deja el string a NULL pues en este
		// caso sí se consiente un Action
		// vacío
		mCheckBox.setmAction(mAction);
		// Se obtiene el atributo del Nodo con la DefaultValue
		String mDefaultValue = mCheckBoxElement.getAttribute("defaultValue");
		// Si el atributo DefaultValue es NULL se deja el string a NULL pues en
		// este caso sí se consiente un
		// DefaultValue vacío
		mCheckBox.setmDefaultValue(mDefaultValue);

		// A partir del nodo con el CheckBox se obtiene toda su estructura en
		// forma de Lista de Nodos
		NodeList nl = mCheckBoxElement.getChildNodes();
		if ((nl != null) && (nl.getLength() > 0)) {
			// Si existen varios Nodos en dicha lista se recorren uno a uno
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					Element mElement = (Element) nl.item(i);
					// Para cada Nodo se obtiene su etiqueta para saber de
					// qué Nodo se trata
					String name = mElement.getNodeName();
					if (name.equals("NextFormLayout")) {
						// En el caso de ser el Nodo del NextFormLayout
						// se obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							// No empty check here; the text must be a valid integer or
							// NumberFormatException propagates out of parser.
							mCheckBox.setmNextFormLayout(Integer.parseInt(value));
						}
					} else {
						Log.e("ERROR", "TAG de XML desconocido: " + name);
					}
				}
			}
		}
		return mCheckBox;
	}

	/**
	 * Metodo que crea el objeto CheckBoxList a partir del Nodo de entrada
	 * 
	 * @param mCheckBoxListElement
	 *            con el Nodo que representa un CheckBoxList
	 * @return CheckBoxList object
	 * @throws Exception
	 */
	private static CheckBoxList getCheckBoxList(Element mCheckBoxListElement) throws Exception {

		// ListItem order follows document order.
		CheckBoxList mCheckBoxList = new CheckBoxList(Answer.AnswerType.CheckBoxList, null, null, null, null);
		ArrayList<ListItem> mAListItems = new ArrayList<ListItem>();

		// Se obtiene el atributo del Nodo con la Action
		String mAction = mCheckBoxListElement.getAttribute("action");
		// Si el atributo Action es NULL se deja el string a NULL pues en este
		// caso sí se consiente un Action
		// vacío
		mCheckBoxList.setmAction(mAction);

		// A partir del nodo con el CheckBoxList se obtiene toda su estructura en
		// forma de Lista de Nodos
		NodeList nl = mCheckBoxListElement.getChildNodes();
		// The items list is attached only when the element has child nodes. A childless
		// CheckBoxList keeps the constructor's null list, while one with only whitespace gets an
		// empty list.
		if ((nl != null) && (nl.getLength() > 0)) {
			// Si existen varios Nodos en dicha lista se recorren uno a uno
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					Element mElement = (Element) nl.item(i);
					// Para cada Nodo se obtiene su etiqueta para saber de qué
					// Nodo se trata
					String name = mElement.getNodeName();
					if (name.equals("ListItem")) {
						// En el caso de ser el Nodo del ListItem se
						// llama al método de parser apropiado para
						// crear el objeto
						ListItem mListItem = getListItem(mElement);
						if (mListItem == null) {
							// getListItem returns null only for a ListItem with no child nodes at
							// all.
							throw new Exception("Error 029 - mCheckBoxList - mListItem null");
						}
						mAListItems.add(mListItem);
					}
				}
			}
			// Una vez completada la lista se informa en el objeto CheckBoxList
			mCheckBoxList.setmListItems(mAListItems);
		}
		return mCheckBoxList;
	}

	/**
	 * Metodo que crea el objeto Date a partir del Nodo de entrada
	 * 
	 * @param mDateElement
	 *            con el Nodo que representa un Date
	 * @return Date object
	 */
	private static Date getDate(Element mDateElement) {

		// The date format attribute is passed through unvalidated; an absent one becomes "".
		Date mDate = new Date(Answer.AnswerType.Date, null, null, null, null, null);

		// Se obtiene el atributo del Nodo con la Action
		String mAction = mDateElement.getAttribute("action");
		// Si el atributo Action es NULL se deja el string a NULL pues en este
		// caso sí se consiente un Action
		// vacío
		mDate.setmAction(mAction);
		// Se obtiene el atributo del Nodo con la DefaultValue
		String mDefaultValue = mDateElement.getAttribute("defaultValue");
		// Si el atributo DefaultValue es NULL se deja el string a NULL pues en
		// este caso sí se consiente un
		// DefaultValue vacío
		mDate.setmDefaultValue(mDefaultValue);
		// Se obtiene el atributo del Nodo con la FormatDateTime
		String mDateFormat = mDateElement.getAttribute("formatDateTime");
		// Si el atributo FormatDateTime es NULL se deja el string a NULL pues en
		// este caso sí se consiente un
		// FormatDatetime vacío
		mDate.setmFormatDateTime(mDateFormat);

		// A partir del nodo con el Date se obtiene toda su estructura en forma
		// de Lista de Nodos
		NodeList nl = mDateElement.getChildNodes();
		if ((nl != null) && (nl.getLength() > 0)) {
			// Si existen varios Nodos en dicha lista se recorren uno a uno
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					Element mElement = (Element) nl.item(i);
					// Para cada Nodo se obtiene su etiqueta para saber de qué
					// Nodo se trata
					String name = mElement.getNodeName();
					if (name.equals("NextFormLayout")) {
						// En el caso de ser el Nodo del NextFormLayout se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							mDate.setmNextFormLayout(Integer.parseInt(value));
						}
					} else {
						Log.e("ERROR", "TAG de XML desconocido: " + name);
					}
				}
			}
		}
		return mDate;
	}

	/**
	 * Metodo que crea el objeto DateTime a partir del Nodo de entrada
	 * 
	 * @param mDateTimeElement
	 *            con el Nodo que representa un DateTime
	 * @return DateTime object
	 */
	private static DateTime getDateTime(Element mDateTimeElement) {

		DateTime mDateTime = new DateTime(Answer.AnswerType.DateTime, null, null, null, null, null);

		// Se obtiene el atributo del Nodo con la Action
		String mAction = mDateTimeElement.getAttribute("action");
		// Si el atributo Action es NULL se deja el string a NULL pues en este
		// caso sí se consiente un Action
		// vacío
		mDateTime.setmAction(mAction);
		// Se obtiene el atributo del Nodo con la DefaultValue
		String mDefaultValue = mDateTimeElement.getAttribute("defaultValue");
		// Si el atributo DefaultValue es NULL se deja el string a NULL pues en
		// este caso sí se consiente un
		// DefaultValue vacío
		mDateTime.setmDefaultValue(mDefaultValue);
		// Se obtiene el atributo del Nodo con la FormatDateTime
		String mDateFormat = mDateTimeElement.getAttribute("formatDateTime");
		// Si el atributo FormatDateTime es NULL se deja el string a NULL pues en
		// este caso sí se consiente un
		// FormatDatetime vacío
		mDateTime.setmFormatDateTime(mDateFormat);

		// A partir del nodo con el DateTime se obtiene toda su estructura en
		// forma de Lista de Nodos
		NodeList nl = mDateTimeElement.getChildNodes();
		if ((nl != null) && (nl.getLength() > 0)) {
			// Si existen varios Nodos en dicha lista se recorren uno a uno
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					Element mElement = (Element) nl.item(i);
					// Para cada Nodo se obtiene su etiqueta para saber de qué
					// Nodo se trata
					String name = mElement.getNodeName();
					if (name.equals("NextFormLayout")) {
						// En el caso de ser el Nodo del NextFormLayout se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							mDateTime.setmNextFormLayout(Integer.parseInt(value));
						}
					} else {
						Log.e("ERROR", "TAG de XML desconocido: " + name);
					}
				}
			}
		}
		return mDateTime;
	}

	/**
	 * Metodo que crea el objeto DropdownList a partir del Nodo de entrada
	 * 
	 * @param mDropdownListElement
	 *            con el Nodo que representa un DropdownList
	 * @return DropdownList object
	 * @throws Exception
	 */
	private static DropdownList getDropdownList(Element mDropdownListElement) throws Exception {

		// List entries come from both ListItem children and ProfileVehicleList markers,
		// interleaved in document order.
		DropdownList mDropdownList = new DropdownList(Answer.AnswerType.DropdownList, null, null, null);
		ArrayList<ListItem> mAListItems = new ArrayList<ListItem>();

		// Se obtiene el atributo del Nodo con la Action
		String mAction = mDropdownListElement.getAttribute("action");
		// Si el atributo Action es NULL se deja el string a NULL pues en este
		// caso sí se consiente un Action
		// vacío
		mDropdownList.setmAction(mAction);

		// A partir del nodo con el DropdownList se obtiene toda su estructura en
		// forma de Lista de Nodos
		NodeList nl = mDropdownListElement.getChildNodes();
		if ((nl != null) && (nl.getLength() > 0)) {
			// Si existen varios Nodos en dicha lista se recorren uno a uno
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					Element mElement = (Element) nl.item(i);
					// Para cada Nodo se obtiene su etiqueta para saber de qué
					// Nodo se trata
					String name = mElement.getNodeName();
					if (name.equals("ListItem")) {
						// En el caso de ser el Nodo del ListItem se
						// llama al método de parser apropiado para
						// crear el objeto
						ListItem mListItem = getListItem(mElement);
						if (mListItem == null) {
							throw new Exception("Error 024 - mDropdownList - mListItem null");
						}
						mAListItems.add(mListItem);
					} else if(name.equals("ProfileVehicleList")){
						// En el caso de ser el Nodo para obtener la lista de
						// vehiculos se
						// llama al método de parser apropiado para
						// crear el objeto
						mAListItems.addAll(createVehicleListItems());
					}
				}
			}
			// Una vez completada la lista se informa en el objeto DropdownList
			mDropdownList.setmListItems(mAListItems);
		}
		return mDropdownList;
	}

	/**
	 * Metodo que crea el objeto Number a partir del Nodo de entrada
	 * 
	 * @param mNumberElement
	 *            con el Nodo que representa un Number
	 * @return Number object
	 * @throws Exception
	 */
	private static Number getNumber(Element mNumberElement) throws Exception {

		// MaxValue and MinValue are optional, but when present they must be non-empty and parse as
		// double. No check is made that min is not above max.
		Number mNumber = new Number(Answer.AnswerType.Number, null, null, null, null, null, null);

		// Se obtiene el atributo del Nodo con la Action
		String mAction = mNumberElement.getAttribute("action");
		// Si el atributo Action es NULL se deja el string a NULL pues en este
		// caso sí se consiente un Action
		// vacío
		mNumber.setmAction(mAction);
		// Se obtiene el atributo del Nodo con la DefaultValue
		String mDefaultValue = mNumberElement.getAttribute("defaultValue");
		// Si el atributo DefaultValue es NULL se deja el string a NULL pues en
		// este caso sí se consiente un
		// DefaultValue vacío
		mNumber.setmDefaultValue(mDefaultValue);

		// A partir del nodo con el Number se obtiene toda su estructura en forma
		// de Lista de Nodos
		NodeList nl = mNumberElement.getChildNodes();
		if ((nl != null) && (nl.getLength() > 0)) {
			// Si existen varios Nodos en dicha lista se recorren uno a uno
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					Element mElement = (Element) nl.item(i);
					// Para cada Nodo se obtiene su etiqueta para saber de qué
					// Nodo se trata
					String name = mElement.getNodeName();
					if (name.equals("NextFormLayout")) {
						// En el caso de ser el Nodo del NextFormLayout se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							mNumber.setmNextFormLayout(Integer.parseInt(value));
						}
					} else if (name.equals("MaxValue")) {
						// En el caso de ser el Nodo del MaxValue se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							if ((value != null) && (!value.equals(""))) {
								// Double.parseDouble tolerates surrounding whitespace and accepts
								// forms like "1e3", unlike the integer fields.
								mNumber.setmMaxValue(Double.parseDouble(value));
							} else {
								// Si el atributo MaxValue es NULL o
								// vacío se lanza una Exception
								// indicándolo
								throw new Exception("Error 031 - mNumber no tiene NumberMAX");
							}
						} else {
							// Si el Nodo MaxValue no tiene NodeValue se lanza una
							// Exception indicándolo
							throw new Exception("Error 030 - mNumber no tiene NumberMAX - ChildNodes");
						}
					} else if (name.equals("MinValue")) {
						// En el caso de ser el Nodo del MinValue se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							if ((value != null) && (!value.equals(""))) {
								mNumber.setmMinValue(Double.parseDouble(value));
							} else {
								// Si el atributo MinValue es NULL o
								// vacío se lanza una Exception
								// indicándolo
								throw new Exception("Error 033 - mNumber no tiene NumberMIN");
							}
						} else {
							// Si el Nodo MinValue no tiene NodeValue se lanza una
							// Exception indicándolo
							throw new Exception("Error 032 - mNumber no tiene NumberMIN - ChildNodes");
						}
					} else {
						Log.e("ERROR", "TAG de XML desconocido: " + name);
					}
				}
			}
		}
		return mNumber;
	}

	/**
	 * Metodo que crea el objeto Photo a partir del Nodo de entrada
	 * 
	 * @param mPhotoElement
	 *            con el Nodo que representa un Photo
	 * @return Photo object
	 * @throws Exception
	 */
	private static Photo getPhoto(Element mPhotoElement) throws Exception {

		// NumPhotos is optional, but when present it must be a non-empty integer.
		Photo mPhoto = new Photo(Answer.AnswerType.Photo, null, null, null, null, null);

		// Se obtiene el atributo del Nodo con la Action
		String mAction = mPhotoElement.getAttribute("action");
		// Si el atributo Action es NULL se deja el string a NULL pues en este
		// caso sí se consiente un Action
		// vacío
		mPhoto.setmAction(mAction);
		// Se obtiene el atributo del Nodo con la DefaultValue
		String mDefaultValue = mPhotoElement.getAttribute("defaultValue");
		// Si el atributo DefaultValue es NULL se deja el string a NULL pues en
		// este caso sí se consiente un
		// DefaultValue vacío
		mPhoto.setmDefaultValue(mDefaultValue);

		// A partir del nodo con el Photo se obtiene toda su estructura en forma
		// de Lista de Nodos
		NodeList nl = mPhotoElement.getChildNodes();
		if ((nl != null) && (nl.getLength() > 0)) {
			// Si existen varios Nodos en dicha lista se recorren uno a uno
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					Element mElement = (Element) nl.item(i);
					// Para cada Nodo se obtiene su etiqueta para saber de qué
					// Nodo se trata
					String name = mElement.getNodeName();
					if (name.equals("NextFormLayout")) {
						// En el caso de ser el Nodo del NextFormLayout se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							mPhoto.setmNextFormLayout(Integer.parseInt(value));
						}
					} else if (name.equals("NumPhotos")) {
						// En el caso de ser el Nodo del NumPhotos se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							if ((value != null) && (!value.equals(""))) {
								mPhoto.setmNumPhotos(Integer.parseInt(value));
							} else {
								// Si el atributo NumPhotos es NULL o
								// vacío se lanza una Exception
								// indicándolo
								throw new Exception("Error 035 - mPhoto no tiene PhotoNum");
							}
						} else {
							// Si el Nodo mPhoto no tiene NodeValue se lanza una
							// Exception indicándolo
							throw new Exception("Error 034 - mPhoto no tiene PhotoNum - ChildNodes");
						}
					} else {
						Log.e("ERROR", "TAG de XML desconocido: " + name);
					}
				}
			}
		}
		return mPhoto;
	}

	/**
	 * Metodo que crea el objeto RadioButtonList a partir del Nodo de entrada
	 * 
	 * @param mRadioButtonListElement
	 *            con el Nodo que representa un RadioButtonList
	 * @return RadioButtonList object
	 * @throws Exception
	 */
	private static RadioButtonList getRadioButtonList(Element mRadioButtonListElement) throws Exception {

		RadioButtonList mRadioButtonList = new RadioButtonList(Answer.AnswerType.RadioButtonList, null, null, null, null);
		ArrayList<ListItem> mAListItems = new ArrayList<ListItem>();

		// Se obtiene el atributo del Nodo con la Action
		String mAction = mRadioButtonListElement.getAttribute("action");
		// Si el atributo Action es NULL se deja el string a NULL pues en este
		// caso sí se consiente un Action
		// vacío
		mRadioButtonList.setmAction(mAction);

		// A partir del nodo con el RadioButtonList se obtiene toda su estructura
		// en forma de Lista de Nodos
		NodeList nl = mRadioButtonListElement.getChildNodes();
		if ((nl != null) && (nl.getLength() > 0)) {
			// Si existen varios Nodos en dicha lista se recorren uno a uno
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					Element mElement = (Element) nl.item(i);
					// Para cada Nodo se obtiene su etiqueta para saber de qué
					// Nodo se trata
					String name = mElement.getNodeName();
					// Error code 024 is shared with DropdownList; only the message text tells them
					// apart.
					if (name.equals("ListItem")) {
						// En el caso de ser el Nodo del ListItem se
						// llama al método de parser apropiado para
						// crear el objeto
						ListItem mListItem = getListItem(mElement);
						if (mListItem == null) {
							throw new Exception("Error 024 - mRadioButtonList - mListItem null");
						}
						mAListItems.add(mListItem);
					} else if(name.equals("ProfileVehicleList")){
						// En el caso de ser el Nodo para obtener la lista de
						// vehiculos se
						// llama al método de parser apropiado para
						// crear el objeto
						mAListItems.addAll(createVehicleListItems());
					}
				}
			}
			// Una vez completada la lista se informa en el objeto RadioButtonList
			mRadioButtonList.setmListItems(mAListItems);
		}
		return mRadioButtonList;
	}

	/**
	 * Metodo que crea el objeto Telephone a partir del Nodo de entrada
	 * 
	 * @param mTelephoneElement
	 *            con el Nodo que representa un Telephone
	 * @return Telephone object
	 */
	private static Telephone getTelephone(Element mTelephoneElement) {

		Telephone mTelephone = new Telephone(Answer.AnswerType.Telephone, null, null, null, null);

		// Se obtiene el atributo del Nodo con la Action
		String mAction = mTelephoneElement.getAttribute("action");
		// Si el atributo Action es NULL se deja el string a NULL pues en este
		// caso sí se consiente un Action
		// vacío
		mTelephone.setmAction(mAction);
		// Se obtiene el atributo del Nodo con la DefaultValue
		String mDefaultValue = mTelephoneElement.getAttribute("defaultValue");
		// Si el atributo DefaultValue es NULL se deja el string a NULL pues en
		// este caso sí se consiente un
		// DefaultValue vacío
		mTelephone.setmDefaultValue(mDefaultValue);

		// A partir del nodo con el Telephone se obtiene toda su estructura en
		// forma de Lista de Nodos
		NodeList nl = mTelephoneElement.getChildNodes();
		if ((nl != null) && (nl.getLength() > 0)) {
			// Si existen varios Nodos en dicha lista se recorren uno a uno
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					Element mElement = (Element) nl.item(i);
					// Para cada Nodo se obtiene su etiqueta para saber de qué
					// Nodo se trata
					String name = mElement.getNodeName();
					if (name.equals("NextFormLayout")) {
						// En el caso de ser el Nodo del NextFormLayout se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							mTelephone.setmNextFormLayout(Integer.parseInt(value));
						}
					} else {
						Log.e("ERROR", "TAG de XML desconocido: " + name);
					}
				}
			}
		}
		return mTelephone;
	}

	/**
	 * Metodo que crea el objeto TextBox a partir del Nodo de entrada
	 * 
	 * @param mTextBoxElement
	 *            con el Nodo que representa un TextBox
	 * @return TextBox object
	 * @throws Exception
	 */
	private static TextBox getTextBox(Element mTextBoxElement) throws Exception {

		// MaxLength is optional; when present it must be a non-empty integer, and its sign is not
		// checked.
		TextBox mTextBox = new TextBox(Answer.AnswerType.TextBox, null, null, null, null, null);

		// Se obtiene el atributo del Nodo con la Action
		String mAction = mTextBoxElement.getAttribute("action");
		// Si el atributo Action es NULL se deja el string a NULL pues en este
		// caso sí se consiente un Action
		// vacío
		mTextBox.setmAction(mAction);
		// Se obtiene el atributo del Nodo con la DefaultValue
		String mDefaultValue = mTextBoxElement.getAttribute("defaultValue");
		// Si el atributo DefaultValue es NULL se deja el string a NULL pues en
		// este caso sí se consiente un
		// DefaultValue vacío
		mTextBox.setmDefaultValue(mDefaultValue);

		// A partir del nodo con el TextBox se obtiene toda su estructura en
		// forma de Lista de Nodos
		NodeList nl = mTextBoxElement.getChildNodes();
		if ((nl != null) && (nl.getLength() > 0)) {
			// Si existen varios Nodos en dicha lista se recorren uno a uno
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					Element mElement = (Element) nl.item(i);
					// Para cada Nodo se obtiene su etiqueta para saber de qué
					// Nodo se trata
					String name = mElement.getNodeName();
					if (name.equals("NextFormLayout")) {
						// En el caso de ser el Nodo del NextFormLayout se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							mTextBox.setmNextFormLayout(Integer.parseInt(value));
						}
					} else if (name.equals("MaxLength")) {
						// En el caso de ser el Nodo del MaxLength se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							if ((value != null) && (!value.equals(""))) {
								mTextBox.setmMaxLength(Integer.parseInt(value));
							} else {
								// Si el atributo MaxLength es NULL o
								// vacío se lanza una Exception
								// indicándolo
								throw new Exception("Error 037 - mTextBox no tiene MaxLength");
							}
						} else {
							// Si el Nodo MaxLength no tiene NodeValue se lanza una
							// Exception indicándolo
							throw new Exception("Error 036 - mTextBox no tiene MaxLength - ChildNodes");
						}
					} else {
						Log.e("ERROR", "TAG de XML desconocido: " + name);
					}
				}
			}
		}
		return mTextBox;
	}

	/**
	 * Metodo que crea el objeto Time a partir del Nodo de entrada
	 * 
	 * @param mTimeElement
	 *            con el Nodo que representa un Time
	 * @return Time object
	 */
	private static Time getTime(Element mTimeElement) {

		Time mTime = new Time(Answer.AnswerType.Time, null, null, null, null, null);

		// Se obtiene el atributo del Nodo con la Action
		String mAction = mTimeElement.getAttribute("action");
		// Si el atributo Action es NULL se deja el string a NULL pues en este
		// caso sí se consiente un Action
		// vacío
		mTime.setmAction(mAction);
		// Se obtiene el atributo del Nodo con la DefaultValue
		String mDefaultValue = mTimeElement.getAttribute("defaultValue");
		// Si el atributo DefaultValue es NULL se deja el string a NULL pues en
		// este caso sí se consiente un
		// DefaultValue vacío
		mTime.setmDefaultValue(mDefaultValue);
		// Se obtiene el atributo del Nodo con la FormatDateTime
		String mDateFormat = mTimeElement.getAttribute("formatDateTime");
		// Si el atributo FormatDateTime es NULL se deja el string a NULL pues en
		// este caso sí se consiente un
		// FormatDatetime vacío
		mTime.setmFormatDateTime(mDateFormat);

		// A partir del nodo con el Time se obtiene toda su estructura en forma
		// de Lista de Nodos
		NodeList nl = mTimeElement.getChildNodes();
		if ((nl != null) && (nl.getLength() > 0)) {
			// Si existen varios Nodos en dicha lista se recorren uno a uno
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					Element mElement = (Element) nl.item(i);
					// Para cada Nodo se obtiene su etiqueta para saber de qué
					// Nodo se trata
					String name = mElement.getNodeName();
					if (name.equals("NextFormLayout")) {
						// En el caso de ser el Nodo del NextFormLayout se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							mTime.setmNextFormLayout(Integer.parseInt(value));
						}
					} else {
						Log.e("ERROR", "TAG de XML desconocido: " + name);
					}
				}
			}
		}
		return mTime;
	}

	/**
	 * Metodo que crea el objeto ListItem a partir del Nodo de entrada
	 * 
	 * @param mListItemElement
	 *            con el Nodo que representa un ListItem
	 * @return ListItem object
	 * @throws Exception
	 */
	private static ListItem getListItem(Element mListItemElement) throws Exception {

		// Text and Value are required only if present: a ListItem without those tags is accepted
		// with them unset.
		ListItem mListItem = new ListItem(null, null, null, null, null);

		// A partir del nodo con el ListItem se obtiene toda su estructura en
		// forma de Lista de Nodos
		NodeList nl = mListItemElement.getChildNodes();
		if ((nl != null) && (nl.getLength() > 0)) {
			// Si existen varios Nodos en dicha lista se recorren uno a uno
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					Element mElement = (Element) nl.item(i);
					// Para cada Nodo se obtiene su etiqueta para saber de qué
					// Nodo se trata
					String name = mElement.getNodeName();
					if (name.equals("NextFormLayout")) {
						// En el caso de ser el Nodo del NextFormLayout se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							mListItem.setmNextFormLayout(Integer.parseInt(value));
						}
					} else if (name.equals("Text")) {
						// En el caso de ser el Nodo del Text se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							if ((value != null) && (!value.equals(""))) {
								mListItem.setmText(value);
							} else {
								// Si el atributo Text es NULL o
								// vacío se lanza una Exception
								// indicándolo
								throw new Exception("Error 026 - ListItem no tiene TEXT");
							}
						} else {
							// Si el Nodo no tiene NodeValue se lanza una
							// Exception indicándolo
							throw new Exception("Error 025 - ListItem no tiene TEXT - ChildNodes");
						}
					} else if (name.equals("Value")) {
						// En el caso de ser el Nodo del Value se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							String value = mElement.getFirstChild().getNodeValue();
							if ((value != null) && (!value.equals(""))) {
								mListItem.setmValue(value);
							} else {
								// Si el atributo Value es NULL o
								// vacío se lanza una Exception
								// indicándolo
								throw new Exception("Error 028 - ListItem no tiene VALUE");
							}
						} else {
							// Si el Nodo no tiene NodeValue se lanza una
							// Exception indicándolo
							throw new Exception("Error 027 - ListItem no tiene VALUE - ChildNodes");
						}
					} else if (name.equals("Checked")) {
						// En el caso de ser el Nodo del Checked se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							// Missing Checked or Selected leaves the constructor default; any text
							// other than "true" in any case means false.
							mListItem.setmCheked(Boolean.parseBoolean(mElement.getFirstChild().getNodeValue()));
						}
					} else if (name.equals("Selected")) {
						// En el caso de ser el Nodo del Selected se
						// obtiene su valor
						if (mElement.hasChildNodes()) {
							mListItem.setmSelected(Boolean.parseBoolean(mElement.getFirstChild().getNodeValue()));
						}
					}
				}
			}
		} else {
			// Si el ListItem no tiene nada se devuelve NULL
			return null;
		}
		return mListItem;
	}

	/**
	 * Items are built from the stored profile at parse time, so the list reflects whatever
	 * policies the profile holds when the Notify is parsed.
	 */
	private static Collection<? extends ListItem> createVehicleListItems() {
		ArrayList<ListItem> items = new ArrayList<ListItem>();
		// A profile and a policy list must exist; a null from either would throw here and abort
		// the parse.
		ProfileDbBean localProfileDbBean = ProfileDao.getProfile();
		List<PolicyDbBean> policies = localProfileDbBean.getPolicyList();
		for (PolicyDbBean policy : policies) {
			// Only policies whose kind matches POLICY_CAR in any letter case are listed; the kind
			// must be non-null.
			if (policy.getPolicyKind().equalsIgnoreCase("POLICY_CAR")) {
				String vehicleDesc = policy.getVehicleFullDescription();
				// The same description is passed in both string positions, and no NextFormLayout
				// is set on these items.
				items.add(new ListItem(null,vehicleDesc,vehicleDesc,null,null));
			}
		}
		return items;
	}

}
