/*
 * Radio button list answer that adds a list of ListItem choices to the base answer fields.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.parser;

import java.util.ArrayList;

/**
 * Radio List answer of simple question.
 * 
 */
public class RadioButtonList extends Answer {

    /** The m list items. */
    private ArrayList<ListItem> mListItems;

    /**
     * Leaves the item list null until setmListItems is called, so check it before iterating.
     */
    public RadioButtonList(AnswerType type, Integer answerId, String defaultValue, String action) {
        super(type, answerId, defaultValue, action);
    }

    public RadioButtonList(AnswerType type, Integer answerId, String defaultValue, String action,
            ArrayList<ListItem> listitems) {
        super(type, answerId, defaultValue, action);
        // Keeps the caller's list reference itself, so later changes to that list show through
        // this answer.
        this.mListItems = listitems;
    }

    public ArrayList<ListItem> getmListItems() {
        return mListItems;
    }

    public void setmListItems(ArrayList<ListItem> mListItems) {
        this.mListItems = mListItems;
    }
}
