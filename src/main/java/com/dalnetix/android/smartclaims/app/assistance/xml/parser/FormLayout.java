/*
 * One page of a form: its own id, the id of a default next layout, and the ordered questions shown
 * on it. FormConfiguration finds a page by comparing against getmFormLayoutId.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.parser;

import java.util.ArrayList;

/**
 * A Form Layout is composed by several form question.
 * 
 * @see FormLayout
 */
public class FormLayout {

    /** The m form layout id. */
    private Integer mFormLayoutId;

    /** The m next form layout. */
    private Integer mNextFormLayout;

    /** The m form question list. */
    private ArrayList<FormQuestion> mFormQuestionList;

    /**
     * Leaves all fields null, so the id and question list must be set before the getters that
     * unbox or dereference them.
     */
    public FormLayout() {}

    public FormLayout(Integer mFormLayoutId, Integer mNextFormLayout,
            ArrayList<FormQuestion> mFormQuestionList) {
        super();
        this.mFormLayoutId = mFormLayoutId;
        this.mNextFormLayout = mNextFormLayout;
        this.mFormQuestionList = mFormQuestionList;
    }

    /**
     * Returns a primitive int by unboxing, so a null id throws NullPointerException here rather
     * than returning null.
     */
    public int getmFormLayoutId() {
        return this.mFormLayoutId;
    }

    public void setmFormLayoutId(Integer mFormLayoutId) {
        this.mFormLayoutId = mFormLayoutId;
    }

    public Integer getmNextFormLayout() {
        return mNextFormLayout;
    }

    public void setmNextFormLayout(Integer mNextFormLayout) {
        this.mNextFormLayout = mNextFormLayout;
    }

    public ArrayList<FormQuestion> getmFormQuestionList() {
        return mFormQuestionList;
    }

    public void setmFormQuestionList(ArrayList<FormQuestion> mFormQuestionList) {
        this.mFormQuestionList = mFormQuestionList;
    }

    /**
     * Counts the questions in the list; it throws when the list was never set, and returns 0 for
     * an empty list.
     */
    public int getNumFormQuestions() {
        return this.mFormQuestionList.size();
    }
}
