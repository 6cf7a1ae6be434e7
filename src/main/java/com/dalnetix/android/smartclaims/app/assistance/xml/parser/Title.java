/*
 * Title answer that adds no fields beyond the base answer.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.parser;

/**
 * Title answer of simple question.
 * 
 */
public class Title extends Answer {

    /**
     * Leaves every inherited field null.
     */
    public Title() {};

    public Title(AnswerType type, Integer answerId, String defaultValue, String action) {
        super(type, answerId, defaultValue, action);
    }
}
