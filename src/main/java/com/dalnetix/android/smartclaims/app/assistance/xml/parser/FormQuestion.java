/*
 * A single question on a form layout: its position, id, text, whether an answer is required, an
 * optional next layout id, and the Answer control that collects the reply. Values are held as
 * given, with no checks.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.parser;

/**
 * A formLayout is composed by several formQuestions.
 * 
 * @see FormQuestion
 */
public class FormQuestion {

    /** The m order. */
    private Integer mOrder;

    /** The m question id. */
    private Integer mQuestionId;

    /** The m text. */
    private String mText;

    /** The m response required. */
    private Boolean mResponseRequired;

    /** The m next form layout. */
    private Integer mNextFormLayout;

    /** The m answer. */
    private Answer mAnswer;

    /**
     * Leaves every field null, so all getters return null until the setters are called.
     */
    public FormQuestion() {

    }

    /**
     * Stores the arguments unchanged; the order value is not checked against other questions on
     * the same layout.
     */
    public FormQuestion(Integer mOrder, Integer mQuestionId, String mText,
            Boolean mResponseRequired, Integer mNextFormLayout, Answer mAnswer) {
        super();
        this.mOrder = mOrder;
        this.mQuestionId = mQuestionId;
        this.mText = mText;
        this.mResponseRequired = mResponseRequired;
        this.mNextFormLayout = mNextFormLayout;
        this.mAnswer = mAnswer;
    }

    public Integer getmOrder() {
        return this.mOrder;
    }

    public void setmOrder(Integer mOrder) {
        this.mOrder = mOrder;
    }

    public Integer getmQuestionId() {
        return this.mQuestionId;
    }

    public void setmQuestionId(Integer mQuestionId) {
        this.mQuestionId = mQuestionId;
    }

    public String getmText() {
        return this.mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    /**
     * Returns the wrapper Boolean, which may be null; unboxing it straight into a boolean would
     * then throw NullPointerException.
     */
    public Boolean getmResponseRequired() {
        return this.mResponseRequired;
    }

    public void setmResponseRequired(Boolean mResponseRequired) {
        this.mResponseRequired = mResponseRequired;
    }

    /**
     * Held separately from any next layout id carried by the Answer subclass, and nothing here
     * relates the two.
     */
    public Integer getmNextFormLayout() {
        return this.mNextFormLayout;
    }

    public void setmNextFormLayout(Integer mNextFormLayout) {
        this.mNextFormLayout = mNextFormLayout;
    }

    /**
     * May hold any Answer subclass; the subclass is fixed by whoever constructed it, and the
     * stored AnswerType is not checked to agree with it.
     */
    public Answer getmAnswer() {
        return this.mAnswer;
    }

    public void setmAnswer(Answer mAnswer) {
        this.mAnswer = mAnswer;
    }
}
