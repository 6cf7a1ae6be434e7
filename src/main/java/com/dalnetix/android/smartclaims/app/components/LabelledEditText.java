package com.dalnetix.android.smartclaims.app.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;

public class LabelledEditText extends LinearLayout implements TextWatcher{

    public interface LabelledEditTextListener{

        public void onEmptyText(LabelledEditText editText,boolean isEmpty);

        public void onFocusChange();
    }

    private EditText mEditText = null;
    
    private LabelledEditTextListener mListener;
    
    private boolean mIsCompulsory = false;
    
    private boolean mIsEmpty = false;
    
    private TextView mLabelView = null;
 
    /**
     * Constructor.
     * @param context The Context to use.
     * @param attrs The attribute set for this component.
     */
    public LabelledEditText(final Context context,final AttributeSet attrs){
        super(context,attrs);
        // The layout is inflated as a child of this LinearLayout, which adds one level of nesting;
        // the label and edit text are found by id in onFinishInflate.
        final View v = View.inflate(context, R.layout.labelled_edit_text, null);
        addView(v);
    }

    @Override
    public void afterTextChanged(Editable s) {
    	//This is not used !
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
    	// This is not used!
    }
    
    /**
     * Does the bullet point has to be shown as compulsory (red) or non compulsory (blue)
     * @param value
     */
    public void setCompulsory(boolean value){
    	mIsCompulsory = value;
    }
    
    /**
     * The label field can be modified via this method
     * @param labelId
     */
    public void setLabel(int labelId){
    	
    	// mLabelView is only available after onFinishInflate, so calling this earlier throws a
    	// NullPointerException.
    	mLabelView.setText(labelId);
    }
    
    public void setHint(int hintId){
    	mEditText.setHint(hintId);
    }
    
    /**
     * Set the input for the text field
     * @param inputType The input type
     */
    public void setInputType(int inputType){
    	mEditText.setInputType(inputType);
    }
    
    /**
     * Update state values and listeners.
     * @param isEmpty Is the field empty or not?
     */
    private void setEmpty(boolean isEmpty){
		mIsEmpty = isEmpty;
    	
    	checkCompulsoryField();
    	
    	if(mListener != null){
    		mListener.onEmptyText(this, mIsEmpty);
    	}
    }
    
    /**
     * Check the text field according to the default settings
     * @return results
     */
    public boolean checkCompulsoryField(){
    	    	
    	boolean result = false;
    	
    	if(mIsCompulsory){

    		int color = R.color.blue;

			// Packages whose name contains "be" keep the label blue and always return false, even
			// when the field is empty.
			if(!SmartClaimsApplication.app_package.contains("be")){

				// Test emptyness of field and update label color
				if(0 == mEditText.getText().length()){
					// Only here does an empty compulsory field turn the label red and report true.
					color = R.color.red;
					result = true;
				}
			}
			
			mLabelView.setTextColor(getResources().getColor(color));
			
		}
    	
    	return result;
    }
    
    /**
     * Get the text from the view
     * @return the text of the component
     */
    public String getText(){
    	return mEditText.getText().toString();
    }
    
    /**
     * Enables or disables the text field
     */
    @Override
    public void setEnabled(boolean enabled) {
    	mEditText.setEnabled(enabled);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
		 mLabelView = ((TextView)findViewById(R.id.my_label));
		// mIsCompulsory is still false during inflation unless something set it earlier, so the
		// label normally starts blue.
		int color = R.color.blue;
		
		if(mIsCompulsory){
			color = R.color.red;
		}
		
		mLabelView.setTextColor(getResources().getColor(color));
		
		mEditText = (EditText)findViewById(R.id.my_edit);
		mEditText.setOnFocusChangeListener(mEditFocusListener);
		mEditText.addTextChangedListener(this);
		// Long click is turned off on the edit text, which removes the paste menu, and the field
		// is limited to a single line.
		mEditText.setLongClickable(false);
        mEditText.setSingleLine();
    }
    
    

    /**
     * Updates the empty state on every text change: an empty text sets it,
     * a filled text clears it.
     */
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
		if(s != null)
			{
			  // New text is empty
			  if(s.toString().length() == 0){
				  setEmpty(true);
			  }
			  // New text is filled
			  else {
				 // With non-empty text the flag is always cleared, whatever its previous value.
				 setEmpty(false);
			  }
        }
	}

	/**
	 * Set the listener
	 * @param listener
	 */
	public void setListener(LabelledEditTextListener listener){
		mListener = listener;
	}
	
	/**
	 * Set the text for the field
	 * @param textValue
	 */
	public void setText(String textValue){
		// Default value
		mIsEmpty = false;
		
		if(textValue != null){
			mEditText.setText(textValue);
			
			if(textValue.length() != 0){
				// A non-empty value sets mIsEmpty to true, which is the opposite of its name;
				// onTextChanged, triggered by setText above, has already updated the flag before
				// this overrides it.
				mIsEmpty = true;
			}
		}
	}
	
	 private final View.OnFocusChangeListener mEditFocusListener = new View.OnFocusChangeListener(){

	        @Override
	        public void onFocusChange(View v, boolean gainFocus){
	     
	        	// Trigger the listener only if one is available
	        	if(mListener != null){
	        		mListener.onFocusChange();
	        	}
	        }
	    };

}
