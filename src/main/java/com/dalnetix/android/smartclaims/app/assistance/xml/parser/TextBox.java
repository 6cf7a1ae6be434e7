/*
 * Free-text answer that adds a maximum length and a next form layout id to the base answer fields.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.parser;

public class TextBox extends Answer {

    private Integer mMaxLength;

    private Integer mNextFormLayout;

    /**
     * Leaves both the maximum length and the layout id null.
     */
    public TextBox(AnswerType type, Integer answerId, String defaultValue, String action) {
        super(type, answerId, defaultValue, action);
    }

    /**
     * The length is stored as given; nothing here checks it against the length of the default
     * value.
     */
    public TextBox(AnswerType type, Integer answerId, String defaultValue, String action,
            Integer maxlength, Integer formlayout) {
        super(type, answerId, defaultValue, action);
        this.mMaxLength = maxlength;
        this.mNextFormLayout = formlayout;
    }

    /**
     * Returns the boxed length, which may be null, so check it before unboxing.
     */
    public Integer getmMaxLength() {
        return mMaxLength;
    }

    public void setmMaxLength(Integer mMaxLength) {
        this.mMaxLength = mMaxLength;
    }

    public Integer getmNextFormLayout() {
        return mNextFormLayout;
    }

    public void setmNextFormLayout(Integer mNextFormLayout) {
        this.mNextFormLayout = mNextFormLayout;
    }
}
