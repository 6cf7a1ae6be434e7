/*
 * Lets the user view and edit a claim's date and time of loss through picker dialogs, and saves it
 * when the user leaves with the back key. onCreate seeds the date, time and zone fields from the
 * current clock. fillDetails then overwrites them from the claim loaded by BasicClaimController,
 * when one exists. The picker listeners update those shared fields and refresh the two text boxes.
 * writeResult turns the same fields into a timestamp string, converts it with DateConverter,
 * stores it on the claim and finishes the activity.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.DateConverter;
import com.dalnetix.android.smartclaims.app.claims.BasicClaimController;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class LossActivity extends Activity {
	private EditText mDateOfLoss;
	private EditText mTimeOfLoss;
	/**
	 * Date fields follow the Calendar convention: mMonth is zero-based (0 for January), which is
	 * why every formatting step adds 1 to it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Zone offset used when writing the timestamp; fillDetails sets it in minutes east of UTC,
	 * with daylight saving included.
	 */
	private int mOffset;
	/**
	 * Hour in 24-hour form (0 to 23), as read from HOUR_OF_DAY and as delivered by the time
	 * picker.
	 */
	private int hour;
	private int minute;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog; they only need to differ from each
	 * other.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 999;

	/**
	 * Controller used to load/save information on this page
	 */
	private BasicClaimController mController = null;

	private ClaimDbBean mClaim;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keep the keyboard hidden when the activity opens
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		this.setContentView(R.layout.loss_activity);

		SmartClaimsApplication.getApplication().setLanguage();

		// Created before fillDetails runs, because that method loads nothing when the controller
		// is null.
		mController = new BasicClaimController(this);

		// The date dialog box
		mDateOfLoss = (EditText)findViewById(R.id.date_loss);
		mDateOfLoss.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		mTimeOfLoss = (EditText)findViewById(R.id.time_loss);

		// The time field is optional in the layout; without it no time dialog can open, and the
		// time stays as loaded or as read from the clock.
		if(mTimeOfLoss != null){
			mTimeOfLoss.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDialog(TIME_DIALOG_ID);
				}
			});
		}


		// get the current date
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		mOffset = c.get(Calendar.ZONE_OFFSET);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);

		// Runs last so that a stored loss date replaces the clock defaults read above.
		fillDetails();
	}


	//método que retorna el resultado
	private void writeResult() {
		// The intent that started the activity is handed back as the result without changes.
		Intent intent = getIntent();

		// Update claim using data from the UI
		if(mController != null && mClaim!= null){
			// Save the complete date

			DateConverter dateConverter = DateConverter.getInstance();


			// Builds "yyyy-MM-dd HH:mm:00 " followed by the zone; for example, day 5 of month
			// index 2 at 9:07 gives the parts "-03-05" and "09:07:00".
			StringBuilder string1    = new StringBuilder();
			string1.append(mYear).append("-")
			.append(addZero((mMonth+1),2)).append("-")
			.append(addZero(mDay,2))
			.append(" ")
			.append(pad(hour))
			.append(":")
			.append(pad(minute))
			.append(":")
			.append("00 ");										

			// The offset in minutes is written as a +HHmm or -HHmm zone. For example, 60 minutes
			// gives "+0100" and -210 gives "-0330".
			string1.append(mOffset < 0 ? "-" : "+");
			string1.append(addZero(Math.abs(mOffset) / 60 * 100 + Math.abs(mOffset) % 60, 4));


			// DateConverter parses the text back into a calendar, which then replaces the claim's
			// loss date.
			GregorianCalendar gTemp = dateConverter.convert(string1.toString());

			mClaim.setLossDate(gTemp);

			// Persist
			mController.updateClaim(mClaim);
		}	

		// RESULT_OK is set even when no claim was loaded and nothing was saved.
		setResult(Activity.RESULT_OK, intent );
		finish();
	}


	/**
	 * Load previous values of the fields from the persistence
	 */
	private void fillDetails(){
		if(mController != null){
			// The claim id comes from the launching intent; if getClaim yields null, the clock
			// values read in onCreate stay in place.
			long id = mController.extractClaimIdSubmitted();
			mClaim = mController.getClaim(id);
			if(mClaim != null && mDateOfLoss != null){

				GregorianCalendar claim = mClaim.getLossDate();					

				mDay = claim.get(Calendar.DAY_OF_MONTH);
				mMonth = claim.get(Calendar.MONTH);
				mYear = claim.get(Calendar.YEAR);

				// Both offsets are in milliseconds, and their sum is the real offset at the stored
				// instant; for example, 3600000 + 3600000 becomes 120 minutes after the division
				// below.
				mOffset = claim.get(Calendar.ZONE_OFFSET) + claim.get(Calendar.DST_OFFSET);
				mOffset = (int)(mOffset / 1000 / 60);

				hour = claim.get(Calendar.HOUR_OF_DAY);
				minute = claim.get(Calendar.MINUTE);

				updateDate();
				updateTime();

			}
		}
	}

	/**
	 * Shows the date as dd/MM/yyyy, with day and month padded to two digits.
	 */
	private void updateDate() {
		// Show the date in the UI
		mDateOfLoss.setText(
				new StringBuilder().append(addZero(mDay,2)).append("/")
				.append(addZero((mMonth+1),2)).append("/").append(mYear));
	}

	private void updateTime(){
		if(mTimeOfLoss != null){
			// Show the time in the UI
			mTimeOfLoss.setText(
					new StringBuilder().append(pad(hour))
					.append(":")
					.append(pad(minute)));
		}
	}





	/**
	 * Listener used to tell when the date changed
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
		// Only updates the fields and the text box; nothing is persisted until writeResult runs.
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDate();
		}
	};


	private TimePickerDialog.OnTimeSetListener timePickerListener = 
			new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour   = selectedHour;
			minute = selectedMinute;

			updateTime();
		}
	};


	/**
	 * Left-pads the decimal form of number with zeros up to long1 characters, e.g. addZero(7, 2)
	 * gives "07" and addZero(130, 4) gives "0130"; longer values come back unchanged.
	 */
	private String addZero(int number, int long1){
		String ceros = "";
		String strNumero = String.valueOf(number);

		if(strNumero.length()<long1){

			for(int x = 0; x < long1-strNumero.length(); x++){
				ceros += "0";
			}
		}

		return ceros + strNumero;
	}

	/**
	 * Two-digit padding for clock values: 7 becomes "07", while 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key saves and finishes through writeResult; the super call still receives the
		// same key afterwards.
		if(event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode){

			writeResult();			

		}		

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Create the dialog for the date or the time
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// The picker opens on the current fields; managed dialogs are created once per id and
			// then reused.
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		case TIME_DIALOG_ID:
			// false selects the 12-hour picker, but the listener still receives an hour from 0 to
			// 23.
			return new TimePickerDialog(this, timePickerListener, hour, minute,
					false);

		default:
			return null;
		}

	}

}
