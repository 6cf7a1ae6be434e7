/*
 * Holds the questions collected for one reference id and serialises them as one XML document,
 * which getXML escapes as a whole. getCaseFields flattens the same questions into CaseField
 * entries. deleteQuestion removes one screen's questions by the id each Question carries.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.response;

import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.util.CaseField;

import java.util.ArrayList;
import java.util.List;

public class ResponseQuestions {

	private String mReferenceID;
	private ArrayList<Question> mQuestions;

	public ResponseQuestions() {
		super();
		// Starts with an empty list, so builders can append without a null check.
		mQuestions = new ArrayList<Question>();
	}

	public String getmReferenceID() {
		return mReferenceID;
	}

	public void setmReferenceID(String mReferenceID) {
		this.mReferenceID = mReferenceID;
	}

	public ArrayList<Question> getmQuestions() {
		return mQuestions;
	}

	public void setmQuestions(ArrayList<Question> mQuestions) {
		this.mQuestions = mQuestions;
	}

	/**
	 * Emits one CaseField per answer, tagged with the question text and the question's index in
	 * the list. An answer with a label uses the label, and otherwise its raw value. For example, a
	 * question with three checked items yields three fields with the same index.
	 */
	public List<CaseField> getCaseFields() {
		List<CaseField> mFields = new ArrayList<CaseField>();
		int i = 0;
		int qCount = mQuestions.size();

		for (i = 0; i < qCount; i++) {
			Question q = mQuestions.get(i);

			ArrayList<ResponseAnswer> mRA = q.getmAnswers();
			for (ResponseAnswer mRa : mRA) {
				String value = null;
				if (mRa.getmAnswerQuestion() == null) {
					value = mRa.getmValue();
				} else {
					value = mRa.getmAnswerQuestion().getLanguage();
				}

				mFields.add(new CaseField(q.getmTextQuestion()
						.getLanguage(), i, value));
			}
		}

		return mFields;
	}

	public String getXML() {

		StringBuilder xml = new StringBuilder();
		xml.append("<ResponseQuestions>");
		xml.append("<ReferenceId>");
		xml.append(getmReferenceID());
		xml.append("</ReferenceId>");
		xml.append("<Questions>");
		for (Question mq : mQuestions) {
			xml.append(mq.getXML());
		}
		xml.append("</Questions>");
		xml.append("</ResponseQuestions>");

		// The finished document is escaped as a whole, so it can travel as text inside another XML
		// message. For example, "<Order>" becomes "&lt;Order&gt;".
		return normalizeXML(xml.toString());

	}

	/**
	 * Builds a new list of the questions whose screen id differs, treating two nulls as equal, so
	 * a null argument removes only questions with no screen id. A caller still holding the old
	 * list from getmQuestions keeps its old contents.
	 */
	public void deleteQuestion(Integer mFormLayoutID) {
		Question mq;
		ArrayList<Question> mQs = new ArrayList<Question>();
		for (Question mq1 : mQuestions) {
			mq = (Question) mq1;
			Integer mId = mq.getmPantallaId();
			if (mId == null ? mFormLayoutID != null : !mId.equals(mFormLayoutID)) {
				mQs.add(mq);
			}
		}

		mQuestions = mQs;

	}

	private String normalizeXML(String xml) {
		String xmlNormalize = xml;
		// "&" is escaped first, so the entities of the answers survive the outer parse.
		xmlNormalize = xmlNormalize.replaceAll("&", "&amp;");
		xmlNormalize = xmlNormalize.replaceAll("<", "&lt;");
		xmlNormalize = xmlNormalize.replaceAll(">", "&gt;");
		xmlNormalize = xmlNormalize.replaceAll("â‚¬", "&#128;");
		return xmlNormalize;
	}
}
