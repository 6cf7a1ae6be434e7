/*
 * Checks that the required fields of a generated form have answers. validationView takes the
 * form's top view, finds the LinearLayout holding one row per question, and hands it to
 * validateScreen, which visits the rows in order. Each row is a LinearLayout tagged with a Boolean
 * required flag and an answer type, with its label TextView at child 0 and its input at child 1.
 * For a required row a per-type check runs, and on failure it writes the shared mErrormessage,
 * which validateScreen shows in a toast before stopping at that row.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.utility;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Answer;

import java.text.MessageFormat;

public class FormLayoutValidator {

	private Activity mActivity;
	/**
	 * Written only by a check that fails and shown right after by validateScreen, so between calls
	 * it keeps the last failure's label and message.
	 */
	private String mErrormessage;

	public FormLayoutValidator(Activity mActivity) {
		super();
		this.mActivity = mActivity;
	}
	
	/**
	 * The top view must be a ScrollView or LinearLayout whose first child is the LinearLayout of
	 * rows; a null view or a missing first child returns false, and any other view type fails the
	 * cast.
	 */
	public boolean validationView(View mFormLayout){
		
		boolean ret = true;
		if(mFormLayout != null){
			LinearLayout mLinearRoot;
			if(mFormLayout instanceof ScrollView)
				mLinearRoot = (LinearLayout) ((ScrollView)mFormLayout).getChildAt(0);
			else
				mLinearRoot = (LinearLayout) ((LinearLayout) mFormLayout).getChildAt(0);
			
			if(mLinearRoot != null){
				ret = validateScreen(ret,mLinearRoot);
			}else{
				ret = false;
			}
			
	    	
		}else{
			ret=false;
		}
		return ret;
		
	}

	private boolean validateScreen(boolean ret, LinearLayout mLinearRoot) {
		for(int i=0;i<mLinearRoot.getChildCount();i++){
	    			LinearLayout mLinearElement = (LinearLayout) mLinearRoot.getChildAt(i);
	    			// Every row needs this tag set to a Boolean; rows tagged false are skipped and
	    			// leave ret as it was.
	    			Boolean responseRequired = (Boolean) mLinearElement.getTag(R.string.requiredField);
	    			if(responseRequired){
		    			Answer.AnswerType mAt = (Answer.AnswerType) mLinearElement.getTag(R.string.TypeElement);
		    			// Date, DateTime, Time, DropdownList and Photo checks always pass, and
		    			// Telephone reuses the text box check. Any other type keeps the previous
		    			// ret, which is true because the loop returns on the first false.
		    			switch (mAt) {
						case Checkbox:
							ret = checkCheckBoxAnswer(mLinearElement);
							break;
						case CheckBoxList:
							ret=checkCheckBoxList(mLinearElement);
							break;
						case Date:
							ret=checkDateAnswer(mLinearElement);
							break;
						case DateTime:
							ret=checkDateTimeAnswer(mLinearElement);
							break;
						case DropdownList:
							ret=checkDropdownlistAnswer(mLinearElement);
							break;
						case Number:
							ret=checkNumberAnswer(mLinearElement);
							break;
						case RadioButtonList:
							ret=checkRadioButtonListAnswer(mLinearElement);
							break;
						case TextBox:
							ret=checkTextBoxAnswer(mLinearElement);
							break;
						case Time:
							ret=checkTimeAnswer(mLinearElement);
							break;
						case Telephone:
							ret=checkTextBoxAnswer(mLinearElement);
							break;
						case Photo:
							ret=checkPhotoAnswer(mLinearElement);
							break;
						default:
							break;
						}
			    		// Returning here leaves later rows unchecked, so one toast appears, for
			    		// the topmost failing required row.
			    		if(!ret){
			    			Toast.makeText(mActivity, mErrormessage, Toast.LENGTH_SHORT).show();
			    			return ret;
			    		}
	    			}
	    		}
		
		return ret;
	}

	private boolean checkTimeAnswer(LinearLayout mLinearElement) {
		return true;
	}

	private boolean checkTextBoxAnswer(LinearLayout mLinearElement) {
		boolean ret=true;
		EditText mEdittext =(EditText) mLinearElement.getChildAt(1);
		// Only an exactly empty string fails, so a single space counts as an answer.
		if(mEdittext.getText().toString().equals("")){
			ret=false;
			TextView mText = (TextView)mLinearElement.getChildAt(0);
			mErrormessage = new StringBuilder().append(mText.getText().toString()).append('\n')
    				.append(mActivity.getString(R.string.layout_notify_error_no_empty)).toString();
		}
		return ret;
	}

	private boolean checkNumberAnswer(LinearLayout mLinearElement) {
		boolean ret=true;
		EditText mEdittext =(EditText) mLinearElement.getChildAt(1);
		String mResponse = mEdittext.getText().toString();
		if(mResponse.equals("")){
			ret=false;
			TextView mText = (TextView)mLinearElement.getChildAt(0);
			mErrormessage = new StringBuilder().append(mText.getText().toString()).append('\n')
    				.append(mActivity.getString(R.string.layout_notify_error_no_empty)).toString();
		}else{
			// A non-numeric entry fails the range check; min and max tags must be set as Double on the
			// EditText, or the comparison throws on unboxing.
			Double value;
			try {
				value = Double.parseDouble(mResponse);
			} catch (NumberFormatException e) {
				value = null;
			}
			Double max = (Double) mEdittext.getTag(R.string.MaxValueNumber);
			Double min = (Double) mEdittext.getTag(R.string.MinValueNumber);
			// Bounds are inclusive: with min 1.0 and max 10.0 the entry 10 passes, while 12 or abc
			// fails and the message names both bounds.
			if(value == null || !(min <= value && value <= max) ){
				ret=false;
				TextView mText = (TextView)mLinearElement.getChildAt(0);
				// min and max fill the first and second MessageFormat arguments of the resource
				// string.
				String message = MessageFormat.format(mActivity.getString(R.string.layout_notify_error_must_between),min,max);
				mErrormessage = new StringBuilder().append(mText.getText().toString()).append('\n')
						.append(message).toString();
			}
		}
		return ret;
	}

	private boolean checkDateTimeAnswer(LinearLayout mLinearElement) {
		return true;
	}

	private boolean checkDateAnswer(LinearLayout mLinearElement) {
		return true;
	}

	private boolean checkCheckBoxAnswer(LinearLayout mLinearElement) {
		
		boolean ret = true;
		
		CheckBox mCheckButton =(CheckBox) mLinearElement.getChildAt(1);
		if(mCheckButton.isChecked()){
			ret = true;
			
		}else{
			ret = false;
			TextView mText = (TextView)mLinearElement.getChildAt(0);
			mErrormessage = new StringBuilder().append(mText.getText().toString()).append('\n')
    				.append(mActivity.getString(R.string.layout_notify_error_need_check)).toString();
		}
		return ret;
	}
	
	private boolean checkCheckBoxList(LinearLayout mLinearElement) {
		
		boolean ret = true;
		
		ListView mList =(ListView) mLinearElement.getChildAt(1);
		SparseBooleanArray mArray = mList.getCheckedItemPositions();
		// indexOfValue(true) is -1 when no position is checked, so at least one checked item is
		// required.
		if(mArray.indexOfValue(true) >= 0){
			ret = true;
		}else{
			ret = false;
			TextView mText = (TextView)mLinearElement.getChildAt(0);
			mErrormessage = new StringBuilder().append(mText.getText().toString()).append('\n')
    				.append(mActivity.getString(R.string.layout_notify_error_need_select_one)).toString();
		}
		return ret;
	}

	private boolean checkDropdownlistAnswer(LinearLayout mLinearElement) {
		return true;
	}

	private boolean checkRadioButtonListAnswer(LinearLayout mLinearElement) {
		boolean ret = true;
		
		ListView mList =(ListView) mLinearElement.getChildAt(1);
		SparseBooleanArray mArray = mList.getCheckedItemPositions();
		// Passes only when the checked-positions array holds exactly one entry.
		if(mArray.size() == 1){
			ret = true;
		}else{
			ret = false;
			TextView mText = (TextView)mLinearElement.getChildAt(0);
			mErrormessage = new StringBuilder().append(mText.getText().toString()).append('\n')
    				.append(mActivity.getString(R.string.layout_notify_error_need_select)).toString();
		}
		return ret;
	}

	private boolean checkPhotoAnswer(LinearLayout mLinearElement) {
		return true;
	}

}
