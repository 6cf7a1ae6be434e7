/*
 * A whole form: a reference id string plus the list of FormLayout pages it is built from. Layouts
 * are looked up by their numeric id with a linear scan over that list.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.parser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents a form, composed by a list of form layouts.
 * 
 */
public class FormConfiguration {

    /** The m reference id. */
    private String mReferenceId;

    /** The m layouts list. */
    private ArrayList<FormLayout> mLayoutsList;

    /**
     * Leaves both fields null; getFormLayoutById then throws until a layout list is set.
     */
    public FormConfiguration() {}

    public FormConfiguration(String referenceId, ArrayList<FormLayout> layoutsList) {
        this.mReferenceId = referenceId;
        this.mLayoutsList = layoutsList;
    }

    public String getmReferenceId() {
        return mReferenceId;
    }

    public void setmReferenceId(String mReferenceId) {
        this.mReferenceId = mReferenceId;
    }

    public ArrayList<FormLayout> getmLayoutsList() {
        return mLayoutsList;
    }

    public void setmLayoutsList(ArrayList<FormLayout> mLayoutsList) {
        this.mLayoutsList = mLayoutsList;
    }

    /**
     * Walks the list in order and returns the first layout whose id equals the argument, or null
     * when none does. Each visited layout must have a non-null id, because getmFormLayoutId
     * unboxes it.
     */
    public FormLayout getFormLayoutById(int id) {
        FormLayout mFormLayout;
        Iterator<FormLayout> iterator = mLayoutsList.iterator();
        while (iterator.hasNext()) {
            mFormLayout = iterator.next();
            // With layout ids [3, 5, 5] and id 5, the second layout is returned and the third is
            // never reached.
            if (mFormLayout.getmFormLayoutId() == id) {
                return mFormLayout;
            }
        }
        return null;
    }

}
