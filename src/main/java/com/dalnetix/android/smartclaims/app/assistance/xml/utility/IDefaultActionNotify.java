/*
 * Contract for filling a form widget from an answer's action and for calling a method by its name.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.utility;

import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Answer;

public interface IDefaultActionNotify {
	 void setDefaultAction(Answer mAnswer, Object mField);
	 String invokeMethod(String method);

}
