/*
 * Checkbox answer that adds the id of a next form layout to the base answer fields.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.parser;

/**
 * Check box answer of simple question.
 * 
 */
public class CheckBox extends Answer {

    private Integer mNextFormLayout;

    /**
     * The layout id is stored as passed and may be null; the type argument is not forced to
     * Checkbox.
     */
    public CheckBox(Answer.AnswerType type, Integer answerId, String defaultValue,
            String action, Integer formlayout) {
        super(type, answerId, defaultValue, action);
        this.mNextFormLayout = formlayout;
    }

    public Integer getmNextFormLayout() {
        return mNextFormLayout;
    }

    public void setmNextFormLayout(Integer mNextFormLayout) {
        this.mNextFormLayout = mNextFormLayout;
    }
}
