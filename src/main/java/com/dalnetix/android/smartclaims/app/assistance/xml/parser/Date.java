/*
 * Date answer that adds a next form layout id and a format string to the base answer fields.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.parser;

public class Date extends Answer {

    /**
     * May be null; it is stored without checking that such a layout exists.
     */
    private Integer mNextFormLayout;

    /**
     * Held as plain text; no formatting or parsing is done with it here.
     */
    private String mFormatDateTime;

    public Date(AnswerType type, Integer answerId, String defaultValue, String action,
            Integer formlayout, String formatDateTime) {
        super(type, answerId, defaultValue, action);
        this.mNextFormLayout = formlayout;
        this.mFormatDateTime = formatDateTime;
    }

    public Integer getmNextFormLayout() {
        return mNextFormLayout;
    }

    public void setmNextFormLayout(Integer mNextFormLayout) {
        this.mNextFormLayout = mNextFormLayout;
    }

    public String getmFormatDateTime() {
        return mFormatDateTime;
    }

    public void setmFormatDateTime(String mFormatDateTime) {
        this.mFormatDateTime = mFormatDateTime;
    }
}
