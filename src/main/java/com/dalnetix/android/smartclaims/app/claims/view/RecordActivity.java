package com.dalnetix.android.smartclaims.app.claims.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.FilesUtil;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.AudioController;
import com.dalnetix.android.smartclaims.app.claims.BasicClaimController;

/**
 * 
 * Record activity class contains management of the circumstance record.
 * 
 *
 */
public class RecordActivity extends Activity implements AudioController.AudioControllerListener, SmartClaimsConstants {
	
	/**
	 * Record button.
	 */
	private Button mRecordBtn;	
	
	/**
	 * Play button.
	 */
	private Button mPlayPauseBtn;
	
	/**
	 * Record description.
	 */
	private TextView mRecordDescription;
	
	/**
	 * Record time.
	 */
	private TextView mRecordTime;
	
	/**
	 * Audio controller.
	 */
	private AudioController mAudioController;
	
	/**
	 * Basic claim controller.
	 */
	private BasicClaimController mController;
	
	/**
	 * Is locked.
	 */
	private boolean mIsLock = false;
	
	/**
	 * Maximum duration of the record.
	 */
	private int mMaxDurationAudio;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_activity);
		
		mController = new BasicClaimController(this);
		
		// Retrieve all UI components
		mRecordBtn = (Button)findViewById(R.id.left_button);
		mRecordBtn.setBackgroundResource(R.drawable.record_property_button_selector);
		mRecordBtn.setOnClickListener(onRecordClickListener);
		
		mPlayPauseBtn = (Button)findViewById(R.id.right_button);
		mPlayPauseBtn.setBackgroundResource(R.drawable.play_property_button_selector);
		mPlayPauseBtn.setOnClickListener(onPlayPauseClickListener);
		
		mMaxDurationAudio = ConfigProperties.audio_recording_max_duration;
		
		mRecordTime = (TextView) findViewById(R.id.circumstance_record_countdown);
		// The label starts at the full limit in whole seconds, for example 60000 ms shows 60, and
		// is reset to this value whenever audio leaves recording or playing.
		updateRemainingTime(mMaxDurationAudio/1000);
		
		mAudioController = new AudioController(this, mMaxDurationAudio);
		
		// Both timers run for the full configured duration and tick every 500 ms, so the label is
		// refreshed twice a second and never lags by a whole second.
		mRecordCountdown = new CircumstanceInfoAreaTimer(this, mMaxDurationAudio,
				500);
		
		mPlayCountdown = new CircumstanceInfoAreaTimer(this, mMaxDurationAudio,
				500);

		// Manage text & timer for the record
		mRecordDescription = (TextView) findViewById(R.id.txt_record_activity_up);
		mRecordDescription.setText(String.format(getString(R.string.txt_record_activity),String.valueOf(mMaxDurationAudio /1000)));
		
		fillDetails();
	}
	
	/**
	 * Fill the different TextView, Button, CheckBox and ListView
	 */
	private void fillDetails() {
		if (null != mController) {
			long mClaimId = mController.extractClaimIdSubmitted();
			String mClaimTimestamp = mController.extractClaimTimestampSubmitted();
					
			if (null != mAudioController) {
				// Set audio resource id
				String audioFileName = FilesUtil.getCircumstanceAudioFileName(mClaimId, mClaimTimestamp);
				mAudioController.setAudioFilePath(audioFileName);
			}

			// Set lock
			lock(mController.extractLockSubmitted());
		}
	}
	
	/**
	 * Manage lock of the button if the extra has lock parameter true.
	 * 
	 * @param lock
	 * 			  true if the button is locked.
	 */
	private void lock(boolean lock) {
		mIsLock = lock;
		
		// If we are not in locked state allow recording
		if (!mIsLock) {
			mRecordBtn.setEnabled(true);			
		}
		else {
			// Unless a record is in progress, disable the record button
			if (AudioController.AUDIO_STATE_RECORDING != mAudioController.getState()) {
				mRecordBtn.setEnabled(false);
			}
		}
	}
	
	/**
	 * Set and manage timer to display the record time.
	 * 
	 * @param remainingSecs
	 * 				number of seconds left.
	 */
	private void updateRemainingTime(int remainingSecs) {
		mRecordTime.setText(String.format(getString(R.string.second_string),String.valueOf(remainingSecs)));
	}
	
	/**
	 * Listener of the record button.
	 */
	private View.OnClickListener onRecordClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mAudioController.toggleRecording();
		}
	};
	
	/**
	 * Listener of the playing/pause button.
	 */
	private View.OnClickListener onPlayPauseClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mAudioController.togglePlaying();
		}
	};
	
	/**
	 * Manage countdown of the record.
	 *
	 */
	class CircumstanceInfoAreaTimer extends CountDownTimer {
		RecordActivity activity;
		
		public CircumstanceInfoAreaTimer(RecordActivity activity, long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.activity = activity;
		}
		
		public CircumstanceInfoAreaTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			
		}
	
		@Override
		public void onTick(long millisUntilFinished) {
			// Adding one rounds up so the label never shows 0 while time remains, for example
			// 59500 ms left shows 60 and 400 ms left shows 1.
			int remainingSecs = (int) (millisUntilFinished/1000) + 1;
			
			updateRemainingTime(remainingSecs);
		}
		
	}
	/**
	 * These fields are assigned in onCreate before any audio callback can fire, and
	 * onAudioStateChanged relies on them being non-null.
	 */
	private CircumstanceInfoAreaTimer mRecordCountdown;
	private CircumstanceInfoAreaTimer mPlayCountdown;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Intent i = getIntent();
				// The intent that started this activity is handed back unchanged with a cancelled
				// result, and the super call still runs after finish.
				setResult(RESULT_CANCELED, i);
				finish();
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/* (non-Javadoc)
	 * @see com.dalnetix.android.smartclaims.app.claims.AudioController.AudioControllerListener#onAudioStateChanged(int, int)
	 */
	@Override
	public void onAudioStateChanged(int oldState, int newState) {
		switch (newState) {
		// Any state other than recording or playing stops both countdowns, restores both icons and
		// re-enables play, while record follows the lock flag.
		default:
			mRecordCountdown.cancel();
			mPlayCountdown.cancel();
			updateRemainingTime(mMaxDurationAudio/1000);
			mRecordBtn.setBackgroundResource(R.drawable.record_property_button_selector);
			mPlayPauseBtn.setBackgroundResource(R.drawable.play_property_button_selector);
			mPlayPauseBtn.setEnabled(true);
			mRecordBtn.setEnabled((!mIsLock) ? true : false);
			break;
		// While recording, play is disabled so both timers cannot run together.
		case AudioController.AUDIO_STATE_RECORDING:
			mRecordBtn.setBackgroundResource(R.drawable.pause_property_button_selector);
			mPlayPauseBtn.setEnabled(false);
			mRecordCountdown.start();
			break;
		// While playing, record is disabled for the same reason, and its lock state is reapplied
		// once playback leaves this state.
		case AudioController.AUDIO_STATE_PLAYING:
			mPlayPauseBtn.setBackgroundResource(R.drawable.pause_property_button_selector);
			mRecordBtn.setEnabled(false);
			mPlayCountdown.start();
			break;
		}
	}
	
	/**
	 * Release the audio controller.
	 */
	public void release() {
		if (null != mAudioController) {
			mAudioController.release();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}
}
