/*
 * Checkbox list answer that adds a list of ListItem choices to the base answer fields.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.parser;

import java.util.ArrayList;

/**
 * Check box list answer of simple question.
 * 
 */
public class CheckBoxList extends Answer {

    /**
     * Stays null when the four-argument constructor is used, so check it before iterating.
     */
    private ArrayList<ListItem> mListItems;

    public CheckBoxList(AnswerType type, Integer answerId, String defaultValue, String action) {
        super(type, answerId, defaultValue, action);
    }

    public CheckBoxList(AnswerType type, Integer answerId, String defaultValue, String action,
            ArrayList<ListItem> listItems) {
        super(type, answerId, defaultValue, action);
        // Keeps the caller's list reference itself, so later changes to that list show through
        // this answer.
        this.mListItems = listItems;
    }

    public ArrayList<ListItem> getmListItems() {
        return mListItems;
    }

    public void setmListItems(ArrayList<ListItem> mListItems) {
        this.mListItems = mListItems;
    }
}
