/*
 * Turns an XML form definition read from an input stream into a FormConfiguration of screens,
 * questions and typed answers. parser checks the root's reference_id, then hands every element
 * child of the root to getFormLayout, which calls getFormQuestion for each FormQuestion child;
 * that in turn calls getAnswer, which picks one answer builder by child tag name. List answers
 * collect ListItem children through getListItem, and a ProfileVehicleList tag pulls in one item
 * per car policy from the stored profile. Missing required values abort with an Exception whose
 * message carries a numbered code, while unknown tags are logged or ignored.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.parser;

import android.util.Log;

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

public class FormularyXmlParser implements SmartClaimsConstants{

	/**
	 * Built once in the constructor and filled by parser, so a second parser call on the same
	 * instance sets the reference id and layout list on this same object again and returns it
	 * rather than a new one.
	 */
	private FormConfiguration mFormConfig = null;

	public FormularyXmlParser(){
		mFormConfig = new FormConfiguration();
	}

	/**
	 * Runs the stages in a fixed order: configure the factory, build a DocumentBuilder, parse the
	 * whole stream into a DOM, read reference_id, then convert the root's children. A failure
	 * stops at its stage with codes 001 to 007; a NumberFormatException from a non-numeric value
	 * in a helper passes through unwrapped.
	 */
	public FormConfiguration parser(InputStream myInput) throws Exception {

		ArrayList<FormLayout> mFormLayouts = new ArrayList<FormLayout>();

		// A new factory is made per call with default settings, so it is not namespace aware and
		// getNodeName returns qualified names; a prefixed tag such as "f:FormQuestion" would match
		// none of the names compared below.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;

		//No resolver entidades externas; si el parser no soporta estas opciones se sigue sin ellas
		try {
			// Both features sit in one try, so if the factory rejects the first one the second is
			// never attempted.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			Log.w("PARSER", "No se pueden desactivar las entidades externas");
		}

		//Usamos el factory y creamos una instancia del DocumentBuilder.
		try {
			builder = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new ParserConfigurationException("Error 001 - Problema al crear newDocumentBuilder()");
		}

		Document document = null;

		//lo parseamos o analizamos
		try {
			document = builder.parse(myInput);
		} catch (SAXException e) {
			// Only this stage keeps the underlying exception as the cause; Error 001 and Error 003
			// are built from a message alone.
			throw new SAXException("Error 002 - Problema al realizar el parser global del fichero", e);
		} catch (IOException e) {
			throw new IOException("Error 003 - Problema IOException");
		}

		Element nodoStart = document.getDocumentElement();

		if (nodoStart == null) {
			throw new Exception("Error 004 - El XML est\u00e2\u02c6\u0161\u00c2\u00b0 vacio");
		} 

		// Per DOM, getAttribute returns an empty string rather than null for an absent attribute,
		// so the empty-string test is what rejects a root without reference_id.
		String mReferenceId = nodoStart.getAttribute("reference_id");
		if (mReferenceId == null || mReferenceId.equals("")) {
			throw new Exception("Error 005 - El Notify no tiene ReferenceID");
		} else {
			mFormConfig.setmReferenceId(mReferenceId);
		}

		NodeList nl = nodoStart.getChildNodes();

		// getChildNodes counts text nodes too, so Error 006 only fires when the root has no child
		// nodes at all: <root reference_id="7"/> throws, but a root holding only whitespace passes
		// and yields an empty layout list.
		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				// Only element children of the root are read as layouts. Whitespace, comment or
				// text nodes between layouts are skipped. The same rule holds for every parsing
				// loop below.
				if (!(nl.item(i) instanceof Element)) { continue; }
				Element mFormLayoutElement = (Element) nl.item(i);

				FormLayout mFormLayout = getFormLayout(mFormLayoutElement);

				if (mFormLayout == null) {
					// i counts every child node, text included, so with indented XML the first
					// layout usually reports position 1, not 0.
					throw new Exception("Error 007 - FormLayout at Position: " + i + " is NULL");
				} else {
					mFormLayouts.add(mFormLayout);
				}
			}
		} else {
			throw new Exception("Error 006 - No hay pantallas en el Notify");
		}

		// Layouts are kept in the document order of the root's element children.
		this.mFormConfig.setmLayoutsList(mFormLayouts);

		return mFormConfig;
	}

	/**
	 * Reads one layout element; any element name under the root is accepted as a layout.
	 * FormLayoutId and NextFormLayout are optional as tags, and FormLayoutId only throws when the
	 * tag is present but empty. Questions are appended in document order. An element with no child
	 * nodes, such as <Screen/>, comes back with every field as constructed, since the question
	 * list is only set when children exist.
	 */
	private FormLayout getFormLayout(Element mFormLayoutElement) throws Exception {

		FormLayout mFormLayout = new FormLayout(null, null, null);
		ArrayList<FormQuestion> mFormQuestionList = new ArrayList<FormQuestion>();
		Element mElement;

		NodeList nl = mFormLayoutElement.getChildNodes();

		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				if (!(nl.item(i) instanceof Element)) { continue; }
				mElement = (Element) nl.item(i);
				String name = mElement.getNodeName();
				String value = null;

				if (name.equals("FormLayoutId")) {
					if (mElement.hasChildNodes()) {
						// Only the first child node is read and parseInt does not trim, so
						// <FormLayoutId> 3 </FormLayoutId> throws NumberFormatException while
						// <FormLayoutId>3</FormLayoutId> yields 3. The same first-child rule holds
						// for every text value read in this class.
						value = mElement.getFirstChild().getNodeValue();
						if (value == null || value.equals("")) {
							throw new Exception("Error 009 - FormLayout no tiene FormLayoutID");
						}
						mFormLayout.setmFormLayoutId(Integer.parseInt(value));
					} else {
						throw new Exception("Error 008 - FormLayout no tiene FormLayoutID - ChildNodes");
					}
				} else if (name.equals("NextFormLayout")){
					// value starts as null, so both a tag without a text child and empty text
					// leave the layout's next screen as null.
					if (mElement.hasChildNodes()) {
						value = mElement.getFirstChild().getNodeValue();
					}
					if (value == null || value.equals("")) {
						mFormLayout.setmNextFormLayout(null);
					} else {
						mFormLayout.setmNextFormLayout(Integer.parseInt(value));
					}
				} else if (name.equals("FormQuestion")) {
					FormQuestion mFormQuestion = getFormQuestion(mElement);
					// getFormQuestion returns null only when the question element has no child
					// nodes, e.g. <FormQuestion order="2"/>.
					if (mFormQuestion == null) {
						throw new Exception("Error 012 - FormQuestion null");
					} else {
						mFormQuestionList.add(mFormQuestion);
					}
				} else {
					// Unknown tags here are logged at debug level and skipped, not rejected.
					Log.d("PARSER", "Campo desconocido en el FormLayout: " + name);
				}
			}

			mFormLayout.setmFormQuestionList(mFormQuestionList);
		}

		return mFormLayout;
	}

	/**
	 * The order attribute is checked before the children, so <FormQuestion/> fails with Error 013
	 * and <FormQuestion order="2"/> returns null. QuestionId, ResponseRequired and Answer throw
	 * only when present but empty; an absent tag leaves the field as constructed.
	 */
	private FormQuestion getFormQuestion(Element mFormQuestionElement) throws Exception {
		FormQuestion mFormQuestion = new FormQuestion(null, null, null, null, null, null);
		Element mElement;

		String mOrder = mFormQuestionElement.getAttribute("order");
		if (mOrder == null || mOrder.equals("")) {
			throw new Exception("Error 013 - FormQuestion no tiene Order");
		} else {
			// order must be a plain integer; "2.0" or " 2" throws NumberFormatException.
			mFormQuestion.setmOrder(Integer.parseInt(mOrder));
		}

		NodeList nl = mFormQuestionElement.getChildNodes();

		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				if (!(nl.item(i) instanceof Element)) { continue; }
				mElement = (Element) nl.item(i);
				String name = mElement.getNodeName();
				String value;

				if (name.equals("QuestionId")) {
					if (mElement.hasChildNodes()) {
						value = mElement.getFirstChild().getNodeValue();
						if (value == null || value.equals("")) {
							throw new Exception("Error 015 - FormQuestion no tiene FormQuestionID");
						}
						mFormQuestion.setmQuestionId(Integer.parseInt(value));
					} else {
						throw new Exception("Error 014 - FormQuestion no tiene FormQuestionID - ChildNodes");
					}
				} else if (name.equals("Text")) {
					// A present Text tag always leaves a non-null text, empty when it has no
					// content; a question with no Text tag keeps whatever construction gave it.
					if (mElement.hasChildNodes()) {
						value = mElement.getFirstChild().getNodeValue();
						if (value == null || value.equals("")) {
							mFormQuestion.setmText("");
						} else {
							mFormQuestion.setmText(value);
						}
					} else {
						mFormQuestion.setmText("");
					}
				} else if (name.equals("ResponseRequired")) {
					if (mElement.hasChildNodes()) {
						value = mElement.getFirstChild().getNodeValue();
						if (value == null || value.equals("")) {
							throw new Exception("Error 019 - FormQuestion no tiene Text");
						}
						// Boolean.parseBoolean gives true only for "true" in any letter case;
						// "yes", "1" or "TRUE " with a trailing space all give false without an
						// error.
						mFormQuestion.setmResponseRequired(Boolean.parseBoolean(value));
					} else {
						throw new Exception("Error 018 - FormQuestion no tiene Required - ChildNodes");
					}
				} else if (name.equals("NextFormLayout")){
					// Unlike the layout-level tag, an empty value is not mapped to null here; text
					// that is not a number throws NumberFormatException, and a childless tag
					// leaves the field untouched.
					if (mElement.hasChildNodes()) {
						value = mElement.getFirstChild().getNodeValue();
						if (value != null) {
							mFormQuestion.setmNextFormLayout(Integer.parseInt(value));
						}
					}
				} else if (name.equals("Answer")) {
					if (mElement.hasChildNodes()) {
						// getAnswer returns Object, so the cast relies on each builder producing
						// an Answer subtype; null means no recognised answer tag was found.
						Answer mAnswer = (Answer) getAnswer(mElement);
						if (mAnswer == null) {
							throw new Exception("Error 023 - Answer null");
						}
						mFormQuestion.setmAnswer(mAnswer);
					} else {
						throw new Exception("Error 022 - FormQuestion no tiene Answer - ChildNodes");
					}
				} else {
					Log.d("PARSER", "Campo desconocido en el FormQuestion: " + name);
				}
			}
		} else {
			mFormQuestion = null;
		}

		return mFormQuestion;
	}

	/**
	 * Returns the answer built from the last recognised type tag among the children; later type
	 * tags replace earlier ones and unrecognised tags are ignored without logging. AnswerId is
	 * held in a local and copied onto the answer when its type tag is met, so it must come first:
	 * <AnswerId>5</AnswerId><TextBox/> gives id 5, while <TextBox/><AnswerId>5</AnswerId> gives a
	 * TextBox with id null.
	 */
	private Object getAnswer(Element aAnswerElement) throws Exception {

		Answer mAnswer = null;
		Element mElement;
		Integer mAnswerID = null;

		NodeList nl = aAnswerElement.getChildNodes();

		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				if (!(nl.item(i) instanceof Element)) { continue; }
				mElement = (Element) nl.item(i);
				String name = mElement.getNodeName();

				if (name.equals("AnswerId")) {
					if (mElement.hasChildNodes()) {
						String value = mElement.getFirstChild().getNodeValue();
						if (value == null || value.equals("")) {
							// Codes 022 and 023 here repeat the numbers used by getFormQuestion,
							// so the message text, not the code, tells the two cases apart.
							throw new Exception("Error 023 - Answer no tiene AnswerID");
						}
						mAnswerID = Integer.parseInt(value);
					} else {
						throw new Exception("Error 022 - Answer no tiene AnswerID - ChildNodes");
					}
				} else if (name.equals("CheckBox")) {
					CheckBox mCheckBox = getCheckBox(mElement);
					mCheckBox.setmAnswerId(mAnswerID);
					mAnswer = mCheckBox;
				} else if (name.equals("CheckBoxList")) {
					CheckBoxList mCheckBoxList = getCheckBoxList(mElement);
					mCheckBoxList.setmAnswerId(mAnswerID);
					mAnswer = mCheckBoxList;
				} else if (name.equals("Date")) {
					Date mDate = getDate(mElement);
					mDate.setmAnswerId(mAnswerID);
					mAnswer = mDate;
				} else	if (name.equals("DateTime")) {
					DateTime mDateTime = getDateTime(mElement);
					mDateTime.setmAnswerId(mAnswerID);
					mAnswer = mDateTime;
				} else	if (name.equals("DropdownList")) {
					DropdownList mDropdownList = getDropdownList(mElement);
					mDropdownList.setmAnswerId(mAnswerID);
					mAnswer = mDropdownList;
				} else if (name.equals("Number")) {
					Number mNumber = getNumber(mElement);
					mNumber.setmAnswerId(mAnswerID);
					mAnswer = mNumber;
				} else if (name.equals("Photo")) {
					Photo mPhoto = getPhoto(mElement);
					mPhoto.setmAnswerId(mAnswerID);
					mAnswer = mPhoto;
				} else if (name.equals("RadioButtonList")) {
					RadioButtonList mRadioButtonList = getRadioButtonList(mElement);
					mRadioButtonList.setmAnswerId(mAnswerID);
					mAnswer = mRadioButtonList;
				} else if (name.equals("Telephone")) {
					Telephone mTelephone = getTelephone(mElement);
					mTelephone.setmAnswerId(mAnswerID);
					mAnswer = mTelephone;
				} else if (name.equals("TextBox")) {
					TextBox mTextBox = getTextBox(mElement);
					mTextBox.setmAnswerId(mAnswerID);
					mAnswer = mTextBox;
				} else if (name.equals("Time")) {
					Time mTime = getTime(mElement);
					mTime.setmAnswerId(mAnswerID);
					mAnswer = mTime;
				} else if (name.equals("Title")) {
					// Title is built directly; the Title tag's own attributes and children are not
					// read.
					Title mTitle = new Title(Answer.AnswerType.Title, null, null, null);
					mTitle.setmAnswerId(mAnswerID);
					mAnswer = mTitle;
				}
			}
		}

		return mAnswer;
	}

	/**
	 * action and defaultValue are copied as returned by getAttribute, so an absent one is stored
	 * as an empty string. Only NextFormLayout is understood among the children; others are logged
	 * at error level. getDate, getDateTime, getTelephone and getTime repeat this shape.
	 */
	private CheckBox getCheckBox(Element mCheckBoxElement) {
		CheckBox mCheckBox = new CheckBox(Answer.AnswerType.Checkbox, null, null, null, null);
		Element mElement;

		String mAction = mCheckBoxElement.getAttribute("action");
		mCheckBox.setmAction(mAction);

		String mDefaultValue = mCheckBoxElement.getAttribute("defaultValue");
		mCheckBox.setmDefaultValue(mDefaultValue);

		NodeList nl = mCheckBoxElement.getChildNodes();

		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				if (!(nl.item(i) instanceof Element)) { continue; }
				mElement = (Element) nl.item(i);
				String name = mElement.getNodeName();

				if (name.equals("NextFormLayout")){
					if (mElement.hasChildNodes()) {
						// No empty check before parseInt, so text that is not a plain integer
						// throws NumberFormatException and aborts the whole parse.
						mCheckBox.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));
					}
				}  else {
					Log.e("ERROR", "TAG de XML desconocido: " + name);
				}
			}
		}

		return mCheckBox;
	}

	/**
	 * Only ListItem children count; anything else, including ProfileVehicleList, is skipped
	 * silently, unlike getDropdownList and getRadioButtonList.
	 */
	private CheckBoxList getCheckBoxList(Element mCheckBoxListElement) throws Exception {
		CheckBoxList mCheckBoxList = new CheckBoxList(Answer.AnswerType.CheckBoxList, null, null, null, null);
		ArrayList<ListItem> mAListItems = new  ArrayList<ListItem>();

		Element mElement;

		String mAction = mCheckBoxListElement.getAttribute("action");
		mCheckBoxList.setmAction(mAction);

		NodeList nl = mCheckBoxListElement.getChildNodes();

		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				if (!(nl.item(i) instanceof Element)) { continue; }
				mElement = (Element) nl.item(i);
				if (mElement.getNodeName().equals("ListItem")) {
					ListItem mListItem = getListItem(mElement);
					// getListItem returns null for an item element with no child nodes, e.g.
					// <ListItem/>.
					if (mListItem == null) {
						throw new Exception("Error 029 - mCheckBoxList - mListItem null");
					}
					mAListItems.add(mListItem);
				}
			}
			// The list is set only when the element has child nodes, so <CheckBoxList/> keeps the
			// list given at construction, while a list element holding only whitespace gets an
			// empty list.
			mCheckBoxList.setmListItems(mAListItems);
		}

		return mCheckBoxList;
	}

	private Date getDate(Element mDateElement) {
		Date mDate = new Date(Answer.AnswerType.Date, null, null, null, null, null);
		Element mElement;

		String mAction = mDateElement.getAttribute("action");
		mDate.setmAction(mAction);

		String mDefaultValue = mDateElement.getAttribute("defaultValue");
		mDate.setmDefaultValue(mDefaultValue);

		// The format pattern is stored as raw text; nothing here checks it against defaultValue or
		// parses a date.
		String mDateFormat = mDateElement.getAttribute("formatDateTime");
		mDate.setmFormatDateTime(mDateFormat);

		NodeList nl = mDateElement.getChildNodes();

		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				if (!(nl.item(i) instanceof Element)) { continue; }
				mElement = (Element) nl.item(i);
				String name = mElement.getNodeName();

				if (name.equals("NextFormLayout")){
					if (mElement.hasChildNodes()) {
						mDate.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));
					}
				} else {
					Log.e("ERROR", "TAG de XML desconocido: " + name);
				}
			}
		}

		return mDate;
	}

	private DateTime getDateTime(Element mDateTimeElement) {
		DateTime mDateTime = new DateTime(Answer.AnswerType.DateTime, null, null, null, null, null);
		Element mElement;

		String mAction = mDateTimeElement.getAttribute("action");
		mDateTime.setmAction(mAction);

		String mDefaultValue = mDateTimeElement.getAttribute("defaultValue");
		mDateTime.setmDefaultValue(mDefaultValue);

		String mDateFormat = mDateTimeElement.getAttribute("formatDateTime");
		mDateTime.setmFormatDateTime(mDateFormat);

		NodeList nl = mDateTimeElement.getChildNodes();

		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				if (!(nl.item(i) instanceof Element)) { continue; }
				mElement = (Element) nl.item(i);
				String name = mElement.getNodeName();

				if (name.equals("NextFormLayout")){
					if (mElement.hasChildNodes()) {
						mDateTime.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));
					}
				} else {
					Log.e("ERROR", "TAG de XML desconocido: " + name);
				}
			}
		}

		return mDateTime;
	}

	/**
	 * Builds the item list from ListItem and ProfileVehicleList tags in document order; other tags
	 * are skipped silently.
	 */
	private DropdownList getDropdownList(Element mDropdownListElement) throws Exception {
		DropdownList mDropdownList = new DropdownList(Answer.AnswerType.DropdownList, null, null, null);
		ArrayList<ListItem> mAListItems = new  ArrayList<ListItem>();

		Element mElement;

		String mAction = mDropdownListElement.getAttribute("action");
		mDropdownList.setmAction(mAction);

		NodeList nl = mDropdownListElement.getChildNodes();

		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				if (!(nl.item(i) instanceof Element)) { continue; }
				mElement = (Element) nl.item(i);
				String name = mElement.getNodeName();
				if (name.equals("ListItem")) {
					ListItem mListItem = getListItem(mElement);
					if (mListItem == null) {
						throw new Exception("Error 024 - mDropdownList - mListItem null");
					} else {
						mAListItems.add(mListItem);
					}
				} else if (name.equals("ProfileVehicleList")) {
					// Vehicle items are inserted where the tag appears: ListItem A, then
					// ProfileVehicleList with two car policies, then ListItem B gives [A, car 1,
					// car 2, B]. Each ProfileVehicleList tag reads the profile again, so two such
					// tags add the cars twice.
					mAListItems.addAll(createVehicleListItems());
				}
			}
			mDropdownList.setmListItems(mAListItems);
		}

		return mDropdownList;
	}

	/**
	 * MaxValue and MinValue are optional tags but throw when present and empty. Double.parseDouble
	 * trims surrounding whitespace, so " 10 " gives 10.0 here, unlike the integer fields, and
	 * "1e3" gives 1000.0. The two bounds are stored independently and not compared with each
	 * other.
	 */
	private Number getNumber(Element mNumberElement) throws Exception {
		Number mNumber = new Number(Answer.AnswerType.Number, null, null, null, null, null, null);
		Element mElement;

		String mAction = mNumberElement.getAttribute("action");
		mNumber.setmAction(mAction);

		String mDefaultValue = mNumberElement.getAttribute("defaultValue");
		mNumber.setmDefaultValue(mDefaultValue);

		NodeList nl = mNumberElement.getChildNodes();

		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				if (!(nl.item(i) instanceof Element)) { continue; }
				mElement = (Element) nl.item(i);
				String name = mElement.getNodeName();
				String value;

				if (name.equals("NextFormLayout")){
					if (mElement.hasChildNodes()) {
						mNumber.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));
					}
				} else if (name.equals("MaxValue")) {
					if (mElement.hasChildNodes()) {
						value = mElement.getFirstChild().getNodeValue();
						if (value == null || value.equals("")) {
							throw new Exception("Error 031 - mNumber no tiene NumberMAX");
						}
						mNumber.setmMaxValue(Double.parseDouble(value));
					} else {
						throw new Exception("Error 030 - mNumber no tiene NumberMAX - ChildNodes");
					}
				} else if (name.equals("MinValue")) {
					if (mElement.hasChildNodes()) {
						value = mElement.getFirstChild().getNodeValue();
						if (value == null || value.equals("")) {
							throw new Exception("Error 033 - mNumber no tiene NumberMIN");
						}
						mNumber.setmMinValue(Double.parseDouble(value));
					} else {
						throw new Exception("Error 032 - mNumber no tiene NumberMIN - ChildNodes");
					}
				} else {
					Log.e("ERROR", "TAG de XML desconocido: " + name);
				}
			}
		}

		return mNumber;
	}

	/**
	 * NumPhotos follows the same present-but-empty rule and must be an integer such as "3"; "3.0"
	 * throws NumberFormatException.
	 */
	private Photo getPhoto(Element mPhotoElement) throws Exception {
		Photo mPhoto = new Photo(Answer.AnswerType.Photo, null, null, null, null, null);
		Element mElement;

		String mAction = mPhotoElement.getAttribute("action");
		mPhoto.setmAction(mAction);

		String mDefaultValue = mPhotoElement.getAttribute("defaultValue");
		mPhoto.setmDefaultValue(mDefaultValue);

		NodeList nl = mPhotoElement.getChildNodes();

		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				if (!(nl.item(i) instanceof Element)) { continue; }
				mElement = (Element) nl.item(i);
				String name = mElement.getNodeName();
				String value;

				if (name.equals("NextFormLayout")){
					if (mElement.hasChildNodes()) {
						mPhoto.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));
					}
				} else if (name.equals("NumPhotos")) {
					if (mElement.hasChildNodes()) {
						value = mElement.getFirstChild().getNodeValue();
						if (value == null || value.equals("")) {
							throw new Exception("Error 035 - mPhoto no tiene PhotoNum");
						}
						mPhoto.setmNumPhotos(Integer.parseInt(value));
					} else {
						throw new Exception("Error 034 - mPhoto no tiene PhotoNum - ChildNodes");
					}
				} else {
					Log.e("ERROR", "TAG de XML desconocido: " + name);
				}
			}
		}

		return mPhoto;
	}

	/**
	 * Same structure as getDropdownList, including the vehicle expansion, but builds a
	 * RadioButtonList; its null-item error reuses code 024.
	 */
	private RadioButtonList getRadioButtonList(Element mRadioButtonListElement) throws Exception {
		RadioButtonList mRadioButtonList = new RadioButtonList(Answer.AnswerType.RadioButtonList, null, null, null, null);
		ArrayList<ListItem> mAListItems = new  ArrayList<ListItem>();

		Element mElement;

		String mAction = mRadioButtonListElement.getAttribute("action");
		mRadioButtonList.setmAction(mAction);

		NodeList nl = mRadioButtonListElement.getChildNodes();

		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				if (!(nl.item(i) instanceof Element)) { continue; }
				mElement = (Element) nl.item(i);
				String name = mElement.getNodeName();
				if (name.equals("ListItem")) {
					ListItem mListItem = getListItem(mElement);
					if (mListItem == null) {
						throw new Exception("Error 024 - mRadioButtonList - mListItem null");
					} else {
						mAListItems.add(mListItem);
					}
				} else if (name.equals("ProfileVehicleList")) {
					mAListItems.addAll(createVehicleListItems());
				}
			}
			mRadioButtonList.setmListItems(mAListItems);
		}

		return mRadioButtonList;
	}

	private Telephone getTelephone(Element mTelephoneElement) {
		Telephone mTelephone = new Telephone(Answer.AnswerType.Telephone, null, null, null, null);
		Element mElement;

		String mAction = mTelephoneElement.getAttribute("action");
		mTelephone.setmAction(mAction);

		String mDefaultValue = mTelephoneElement.getAttribute("defaultValue");
		mTelephone.setmDefaultValue(mDefaultValue);

		NodeList nl = mTelephoneElement.getChildNodes();

		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				if (!(nl.item(i) instanceof Element)) { continue; }
				mElement = (Element) nl.item(i);

				String name = mElement.getNodeName();

				if (name.equals("NextFormLayout")){
					if (mElement.hasChildNodes()) {
						mTelephone.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));
					}
				} else {
					Log.e("ERROR", "TAG de XML desconocido: " + name);
				}
			}
		}

		return mTelephone;
	}

	/**
	 * MaxLength is an optional tag that throws when present and empty; it goes through parseInt,
	 * so the value must be a plain integer without spaces.
	 */
	private TextBox getTextBox(Element mTextBoxElement) throws Exception {
		TextBox mTextBox = new TextBox(Answer.AnswerType.TextBox, null, null, null, null, null);
		Element mElement;

		String mAction = mTextBoxElement.getAttribute("action");
		mTextBox.setmAction(mAction);

		String mDefaultValue = mTextBoxElement.getAttribute("defaultValue");
		mTextBox.setmDefaultValue(mDefaultValue);

		NodeList nl = mTextBoxElement.getChildNodes();

		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				if (!(nl.item(i) instanceof Element)) { continue; }
				mElement = (Element) nl.item(i);

				String name = mElement.getNodeName();

				if (name.equals("NextFormLayout")){
					if (mElement.hasChildNodes()) {
						mTextBox.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));
					}
				} else if (name.equals("MaxLength")) {
					if (mElement.hasChildNodes()) {
						String value = mElement.getFirstChild().getNodeValue();
						if (value == null || value.equals("")) {
							throw new Exception("Error 037 - mTextBox no tiene MaxLength");
						}
						mTextBox.setmMaxLength(Integer.parseInt(value));
					} else {
						throw new Exception("Error 036 - mTextBox no tiene MaxLength - ChildNodes");
					}
				} else {
					Log.e("ERROR", "TAG de XML desconocido: " + name);
				}
			}
		}

		return mTextBox;
	}

	private Time getTime(Element mTimeElement) {
		Time mTime = new Time(Answer.AnswerType.Time, null, null, null, null, null);
		Element mElement;

		String mAction = mTimeElement.getAttribute("action");
		mTime.setmAction(mAction);

		String mDefaultValue = mTimeElement.getAttribute("defaultValue");
		mTime.setmDefaultValue(mDefaultValue);

		String mDateFormat = mTimeElement.getAttribute("formatDateTime");
		mTime.setmFormatDateTime(mDateFormat);

		NodeList nl = mTimeElement.getChildNodes();

		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				if (!(nl.item(i) instanceof Element)) { continue; }
				mElement = (Element) nl.item(i);

				String name = mElement.getNodeName();

				if (name.equals("NextFormLayout")){
					if (mElement.hasChildNodes()) {
						mTime.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));
					}
				} else {
					Log.e("ERROR", "TAG de XML desconocido: " + name);
				}
			}
		}

		return mTime;
	}

	/**
	 * Returns null when the item element has no child nodes, which each list builder turns into
	 * its own error. Text and Value throw when present but empty; an item lacking either tag is
	 * still returned with that field as constructed. Checked and Selected use parseBoolean, so any
	 * text other than "true" in any case gives false, and unknown tags are ignored without
	 * logging.
	 */
	private ListItem getListItem(Element mListItemElement) throws Exception {
		ListItem mListItem = new ListItem(null, null, null, null, null);
		Element mElement;

		NodeList nl = mListItemElement.getChildNodes();

		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				if (!(nl.item(i) instanceof Element)) { continue; }
				mElement = (Element) nl.item(i);

				String name = mElement.getNodeName();
				String value;

				if (name.equals("NextFormLayout")){
					if (mElement.hasChildNodes()) {
						mListItem.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));
					}
				} else if (name.equals("Text")) {
					if (mElement.hasChildNodes()) {
						value = mElement.getFirstChild().getNodeValue();
						if (value == null || value.equals("")) {
							throw new Exception("Error 026 - ListItem no tiene TEXT");
						}
						mListItem.setmText(value);
					} else {
						throw new Exception("Error 025 - ListItem no tiene TEXT - ChildNodes");
					}
				} else if (name.equals("Value")) {
					if (mElement.hasChildNodes()) {
						value = mElement.getFirstChild().getNodeValue();
						if (value == null || value.equals("")) {
							throw new Exception("Error 028 - ListItem no tiene VALUE");
						}
						mListItem.setmValue(value);
					} else {
						throw new Exception("Error 027 - ListItem no tiene VALUE - ChildNodes");
					}
				} else if (name.equals("Checked")) {
					if (mElement.hasChildNodes()) {
						mListItem.setmCheked(Boolean.parseBoolean(mElement.getFirstChild().getNodeValue()));
					}
				} else if (name.equals("Selected")) {
					if (mElement.hasChildNodes()) {
						mListItem.setmSelected(Boolean.parseBoolean(mElement.getFirstChild().getNodeValue()));
					}
				}
			}
		} else {
			return null;
		}

		return mListItem;
	}

	/**
	 * Static and independent of the XML: loads the stored profile through ProfileDao and walks its
	 * policies in list order. Only policies whose kind equals "POLICY_CAR", compared ignoring
	 * case, produce an item; with no such policy the result is empty and the list answer gets no
	 * vehicle entries.
	 */
	private static Collection<? extends ListItem> createVehicleListItems() {
		ArrayList<ListItem> items = new ArrayList<ListItem>();

		ProfileDbBean localProfileDbBean = ProfileDao.getProfile();

		List<PolicyDbBean> policies = localProfileDbBean.getPolicyList();

		for (PolicyDbBean policy : policies) {
			if (policy.getPolicyKind().equalsIgnoreCase("POLICY_CAR")) {
				String vehicleDesc = policy.getVehicleFullDescription();
				// The vehicle's full description is passed as both the second and third
				// constructor arguments, with the other three left null.
				items.add(new ListItem(null, vehicleDesc, vehicleDesc, null, null));
			}
		}

		return items;
	}

}
