/*
 * Keeps one chosen date and time and shows them in two TextViews. The constructor seeds the fields
 * with the current date and time and writes both displays. onCreateDialog builds a date or time
 * picker from the fields by id, and onPrepareDialog resets an existing picker to them. The picker
 * listeners store the user's choice and refresh the display given to the constructor.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.utility;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class PickerGenerator {

	
	/**
	 * Dialog ids that onCreateDialog and onPrepareDialog accept; any other id gives a null dialog
	 * or no change.
	 */
	public static final int    TIME_DIALOG_ID = 0;
    public static final int    DATE_DIALOG_ID = 1;
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private TimePickerDialog.OnTimeSetListener mTimeSetListener;
    private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
    private Activity activity;
    private TextView mDateDisplay;
    private TextView mTimeDisplay;
	
	
    
	public PickerGenerator(Activity pActivity, TextView  mDateDisplay, TextView mTimeDisplay) {
		super();
		this.activity = pActivity;
		this.mDateDisplay = mDateDisplay;
		this.mTimeDisplay = mTimeDisplay;
		

		mDateSetListener = new DatePickerDialog.OnDateSetListener() {
	            @Override
	            public void onDateSet(DatePicker view, int year, 
	                                  int monthOfYear, int dayOfMonth) {
	                mYear = year;
	                mMonth = monthOfYear;
	                mDay = dayOfMonth;
	                // Refers to the field rather than the constructor parameter that has the same
	                // name.
	                updateDateDisplay(PickerGenerator.this.mDateDisplay);
	            }
	        };
	     mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
					            @Override
					            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					                mHour = hourOfDay;
					                mMinute = minute;
					                updateTimeDisplay(PickerGenerator.this.mTimeDisplay);
					            }
					        };
		final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
	    updateDateDisplay(mDateDisplay);
		updateTimeDisplay(mTimeDisplay);

		
	}
    
	public Dialog onCreateDialog(int id) {
        Dialog mdialog = null;
        switch (id) {
        case TIME_DIALOG_ID:
        		// The false argument selects a 12-hour picker, although mHour is stored as 0 to
        		// 23.
        		mdialog = new TimePickerDialog(activity,
                mTimeSetListener, mHour, mMinute, false);
            break;
        case DATE_DIALOG_ID:
        	mdialog = new DatePickerDialog(activity,
						                mDateSetListener,
						                mYear, mMonth, mDay);
        break;
        }
        return mdialog;
	}
	
	/**
	 * A reused dialog is reset to the stored fields, so a picker reopened after a choice shows
	 * that choice and not its earlier values.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case TIME_DIALOG_ID:
            ((TimePickerDialog) dialog).updateTime(
            		mHour, mMinute);
            break;
        case DATE_DIALOG_ID:
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
            break;
        }
	}

	/**
	 * Updates the date in the TextView
	 * @param mDateDisplay The TextView that shows the date
	 */
	public void updateDateDisplay(TextView mDateDisplay) {
		// A null display is skipped, so a caller can pass null for a display it does not need. Day
		// and month are not padded: mDay 5 and mMonth 2 produce 5/3/ followed by the year.
		if(mDateDisplay != null)
			mDateDisplay.setText(
		            new StringBuilder()
		                    // Month is 0 based so add 1
		                    .append(mDay).append("/")
		                    .append(mMonth + 1).append("/")
		                    .append(mYear));
	}
	/**
	 * Updates the time in the TextView
	 * @param mTimeDisplay The TextView that shows the time
	 */
	public void updateTimeDisplay(TextView mTimeDisplay) {
		if(mTimeDisplay != null)
			mTimeDisplay.setText(
		            new StringBuilder().append(pad(mHour)).append(":")
		                    .append(pad(mMinute)));
	}

	private static String pad(int c) {
		
		// Pads single digits only: 7 becomes 07 and 12 stays 12, so hour 9 and minute 5 show as
		// 09:05.
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}


}
