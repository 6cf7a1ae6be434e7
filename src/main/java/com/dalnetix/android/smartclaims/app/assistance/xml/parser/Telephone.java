/*
 * Telephone answer that adds a next form layout id to the base answer fields.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.parser;

public class Telephone extends Answer {

    private Integer mNextFormLayout;

    /**
     * The layout id may be null and is stored without any checks.
     */
    public Telephone(AnswerType type, Integer answerId, String defaultValue, String action,
            Integer formlayout) {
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
