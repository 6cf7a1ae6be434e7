/*
 * Models one question of a response: its id, display order, text, answers and the screen it came
 * from. getXML nests the TextQuestion XML and then each answer's XML, in list order, inside a
 * Question element.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.response;

import java.util.ArrayList;

public class Question {
	private Integer mQuestionId;
	private Integer mOrder;
	private TextQuestion mTextQuestion;
	private ArrayList<ResponseAnswer> mAnswers;
	/**
	 * The constructor does not set this field; it is assigned later, and
	 * ResponseQuestions.deleteQuestion matches on it.
	 */
	private Integer mPantallaId;

	public Question(Integer mQuestionId, Integer mOrder,
			TextQuestion mTextQuestion, ArrayList<ResponseAnswer> mAnswers) {
		super();
		this.mQuestionId = mQuestionId;
		this.mOrder = mOrder;
		this.mTextQuestion = mTextQuestion;
		this.mAnswers = mAnswers;
	}

	
	
	public Integer getmPantallaId() {
		return mPantallaId;
	}

	public void setmPantallaId(Integer mPantallaId) {
		this.mPantallaId = mPantallaId;
	}

	public Integer getmQuestionId() {
		return mQuestionId;
	}

	public void setmQuestionId(Integer mQuestionId) {
		this.mQuestionId = mQuestionId;
	}

	public Integer getmOrder() {
		return mOrder;
	}

	public void setmOrder(Integer mOrder) {
		this.mOrder = mOrder;
	}

	public TextQuestion getmTextQuestion() {
		return mTextQuestion;
	}

	public void setmTextQuestion(TextQuestion mTextQuestion) {
		this.mTextQuestion = mTextQuestion;
	}

	public ArrayList<ResponseAnswer> getmAnswers() {
		return mAnswers;
	}

	public void setmAnswers(ArrayList<ResponseAnswer> mAnswers) {
		this.mAnswers = mAnswers;
	}

	/**
	 * The text question and the answer list must both be set first, because both are dereferenced
	 * here. An empty answer list gives an empty Answers element.
	 */
	public String getXML() {
		
		StringBuilder xml = new StringBuilder();
		xml.append("<Question>");
		xml.append("<QuestionId>");
		xml.append(getmQuestionId());
		xml.append("</QuestionId>");
		xml.append("<Order>");
		xml.append(getmOrder());
		xml.append("</Order>");
		xml.append(mTextQuestion.getXML());
		xml.append("<Answers>");
		for (ResponseAnswer mRa : mAnswers) {
			xml.append(mRa.getXML());
		}
		xml.append("</Answers>");
		xml.append("</Question>");
		
		return xml.toString();

	}
}
