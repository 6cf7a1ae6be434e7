/*
 * One choice inside a list-type answer, holding its display text, its value, two flags and an
 * optional next form layout id.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.parser;

public class ListItem {

    /** The m next form layout. */
    private Integer mNextFormLayout;

    /** The m text. */
    private String mText;

    /** The m value. */
    private String mValue;

    /** The m selected. */
    private Boolean mSelected;

    /** The m cheked. */
    private Boolean mCheked;

    /**
     * Leaves every field null until the setters fill them.
     */
    public ListItem() {

    }

    /**
     * Stores all five arguments unchanged; the two flags are independent and nothing here keeps
     * them consistent with each other.
     */
    public ListItem(Integer mNextFormLayout, String mText, String mValue, Boolean mSelected,
            Boolean mCheked) {
        super();
        this.mNextFormLayout = mNextFormLayout;
        this.mText = mText;
        this.mValue = mValue;
        this.mSelected = mSelected;
        this.mCheked = mCheked;
    }

    /**
     * May be null; it is stored without checking that such a layout exists.
     */
    public Integer getmNextFormLayout() {
        return mNextFormLayout;
    }

    public void setmNextFormLayout(Integer mNextFormLayout) {
        this.mNextFormLayout = mNextFormLayout;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    /**
     * The value string is kept apart from the display text, so two items may show the same text
     * but carry different values.
     */
    public String getmValue() {
        return mValue;
    }

    public void setmValue(String mValue) {
        this.mValue = mValue;
    }

    /**
     * Boxed flag; null is a third state next to true and false, and unboxing it directly throws
     * NullPointerException.
     */
    public Boolean getmSelected() {
        return mSelected;
    }

    public void setmSelected(Boolean mSelected) {
        this.mSelected = mSelected;
    }

    /**
     * Same rule as the selected flag: it may be null, so compare with Boolean.TRUE or check for
     * null before unboxing.
     */
    public Boolean getmCheked() {
        return mCheked;
    }

    public void setmCheked(Boolean mCheked) {
        this.mCheked = mCheked;
    }
}
