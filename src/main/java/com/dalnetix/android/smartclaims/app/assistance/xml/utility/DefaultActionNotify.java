/*
 * Fills a form widget with a default value taken from the answer's action. The action string names
 * a no-argument method declared on the runtime class, and setDefaultAction passes it to
 * invokeMethod and puts the result into the widget. A dropdown uses the result as a selection
 * index. Number, text box and telephone answers show it as text. Any other type, or a null or
 * empty action, leaves the widget unchanged.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.utility;

import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Answer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DefaultActionNotify implements IDefaultActionNotify {

	
	@Override
	public void setDefaultAction(Answer mAnswer, Object mField) {
		String action = mAnswer.getmAction();
		if(action != null && !action.equals("")){
			Log.d("HorizontalPager", " Action -> "+action);
			Answer.AnswerType mType = mAnswer.getmAnswerType();
			switch (mType) {
			case DropdownList:
					Spinner mSpinner = (Spinner)mField;
					String position = invokeMethod(action);
					// The result must parse as an int or parseInt throws; an empty result, which
					// invokeMethod returns on any caught failure, keeps the current selection.
					if(position != null && !position.equals(""))
						mSpinner.setSelection(Integer.parseInt(position));	
				break;
			case Number:
				EditText mNumber = (EditText)mField;
				mNumber.setText(invokeMethod(action));
				break;
			case TextBox:
				EditText mTextBox = (EditText)mField;
				mTextBox.setText(invokeMethod(action));
				break;
			case Telephone:
				EditText mTelephone = (EditText)mField;
				mTelephone.setText(invokeMethod(action));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public String invokeMethod(String method){
		
		String result = "";
		try {
			// getDeclaredMethod finds only methods declared on the runtime class itself with no
			// parameters, not inherited ones; an exception thrown inside the called method arrives
			// as InvocationTargetException and also yields the empty string.
			Method m = this.getClass().getDeclaredMethod(method);
			Object obj = m.invoke(this);
			if (obj == null)
				result="";
			else
				result = obj.toString();
		}catch (SecurityException e) {
			e.printStackTrace();
		}catch (NoSuchMethodException e) {
			e.printStackTrace();
		}		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch (IllegalAccessException e) {
			e.printStackTrace();
		}catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}
	

}
