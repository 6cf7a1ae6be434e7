/*
 * Photo answer that adds a next form layout id and a photo count to the base answer fields.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.parser;

/**
 * Photo answer of simple question.
 * 
 */
public class Photo extends Answer {

    /** The m next form layout. */
    private Integer mNextFormLayout;

    /** The m num photos. */
    private Integer mNumPhotos;

    /**
     * Both extra values are stored as given and may be null; the photo count is not checked to be
     * positive.
     */
    public Photo(AnswerType type, Integer answerId, String defaultValue, String action,
            Integer formlayout, Integer numphotos) {
        super(type, answerId, defaultValue, action);
        this.mNextFormLayout = formlayout;
        this.mNumPhotos = numphotos;
    }

    public Integer getmNextFormLayout() {
        return mNextFormLayout;
    }

    public void setmNextFormLayout(Integer mNextFormLayout) {
        this.mNextFormLayout = mNextFormLayout;
    }

    /**
     * Returns the boxed count, so check for null before unboxing it.
     */
    public Integer getmNumPhotos() {
        return mNumPhotos;
    }

    public void setmNumPhotos(Integer mNumPhotos) {
        this.mNumPhotos = mNumPhotos;
    }
}
