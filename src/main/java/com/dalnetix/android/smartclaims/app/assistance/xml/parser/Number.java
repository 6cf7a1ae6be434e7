/*
 * Numeric answer that adds optional minimum and maximum bounds and a next form layout id to the
 * base answer fields.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.parser;

/**
 * Number answer of simple question.
 * 
 * @see Answer
 * 
 */
public class Number extends Answer {

    /** The m min value. */
    private Double mMinValue;

    /** The m max value. */
    private Double mMaxValue;

    /** The m next form layout. */
    private Integer mNextFormLayout;

    /**
     * Bounds are stored as given; either may be null, and nothing here checks that the minimum
     * does not exceed the maximum.
     */
    public Number(AnswerType type, Integer answerId, String defaultValue, String action,
            Double minValue, Double maxValue, Integer formlayout) {
        super(type, answerId, defaultValue, action);
        this.mMinValue = minValue;
        this.mMaxValue = maxValue;
        this.mNextFormLayout = formlayout;
    }

    /**
     * Nothing here compares the default value string against these bounds.
     */
    public Double getmMinValue() {
        return mMinValue;
    }

    public void setmMinValue(Double mMinValue) {
        this.mMinValue = mMinValue;
    }

    public Double getmMaxValue() {
        return mMaxValue;
    }

    public void setmMaxValue(Double mMaxValue) {
        this.mMaxValue = mMaxValue;
    }

    public Integer getmNextFormLayout() {
        return mNextFormLayout;
    }

    public void setmNextFormLayout(Integer mNextFormLayout) {
        this.mNextFormLayout = mNextFormLayout;
    }

}
