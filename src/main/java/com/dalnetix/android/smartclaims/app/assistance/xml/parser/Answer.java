/*
 * Base data holder for one answer control of a form question: its kind, numeric id, default value
 * text and action string. The specific answer classes extend it with fields for their kind and
 * pass these four values up through the four-argument constructor. Nothing here parses, validates
 * or renders.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.parser;

/**
 * @see AnswerType
 * 
 */
public class Answer {

    /**
     * Type of the answer.
     * 
     */
    public static enum AnswerType {
        /**
         * The value stored on an Answer comes from the caller and is never checked against the
         * subclass that holds it.
         */
        Checkbox, CheckBoxList, Date, DateTime, DropdownList, Number, RadioButtonList, TextBox, Time, Telephone, Title, Photo
    }

    /** The m answer type. */
    private AnswerType mAnswerType;

    /** The m answer id. */
    private Integer mAnswerId;

    /** The m default value. */
    private String mDefaultValue;

    /** The m action. */
    private String mAction;

    /**
     * Leaves every field null, so the setters must fill them.
     */
    public Answer() {
    }

    /**
     * Stores all four values exactly as given; any of them may be null.
     */
    public Answer(AnswerType answerType, Integer answerId, String defaultValue, String action) {
        this.mAnswerType = answerType;
        this.mAnswerId = answerId;
        this.mDefaultValue = defaultValue;
        this.mAction = action;
    }

    public AnswerType getmAnswerType() {
        return mAnswerType;
    }

    public void setmAnswerType(AnswerType mAnswerType) {
        this.mAnswerType = mAnswerType;
    }

    public Integer getmAnswerId() {
        return mAnswerId;
    }

    public void setmAnswerId(Integer mAnswerId) {
        this.mAnswerId = mAnswerId;
    }

    public String getmDefaultValue() {
        return mDefaultValue;
    }

    public void setmDefaultValue(String mDefaultValue) {
        this.mDefaultValue = mDefaultValue;
    }

    public String getmAction() {
        return mAction;
    }

    public void setmAction(String mAction) {
        this.mAction = mAction;
    }
}
