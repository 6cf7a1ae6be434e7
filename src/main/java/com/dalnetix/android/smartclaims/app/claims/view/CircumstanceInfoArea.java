/*
 * Panel shown under the selected circumstance, with third-party registration and insurer fields
 * and a voice-note recorder. Record and play clicks go to AudioController, which reports back
 * through onAudioStateChanged. That callback swaps icons, enables or disables the buttons, and
 * starts or cancels countdown timers that refresh the remaining-seconds label. setStyle chooses
 * which fields are visible and whether they can be edited.
 */
package com.dalnetix.android.smartclaims.app.claims.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.AudioController;

public class CircumstanceInfoArea extends LinearLayout implements AudioController.AudioControllerListener, SmartClaimsConstants {
	/**
	 * Values accepted by setStyle; any other value changes nothing.
	 */
	public static final int STYLE_DEFAULT = 0;
	public static final int STYLE_LOCKED = 1;
	public static final int STYLE_NO_THIRD_PARTY = 2;
	public static final int STYLE_NO_THIRD_PARTY_MULTI_LINE = 3;

	private EditText mThirdPartyInsuranceEdit;
	private EditText mThirdPartyIdEdit;
	private View mTopText;
	private TextView mRecordTime;
	private ImageView mRecordBtn;
	private ImageView mPlayPauseBtn;
	/**
	 * Recording limit in milliseconds from configuration; divided by 1000 wherever it is shown.
	 */
	private int mMaxDurationAudio;
	/**
	 * Both timers run for the full limit and tick every 500 ms.
	 */
	private CountDownTimer mRecordCountdown;
	private CountDownTimer mPlayCountdown;
	private Context mContext;
	/**
	 * Remembered so that returning to an idle audio state re-enables the record button only when
	 * unlocked.
	 */
	private boolean mIsLock;
	/**
	 * The layout's original label and hint, kept so that STYLE_DEFAULT can restore them after the
	 * multi-line style overwrote them.
	 */
	private CharSequence mTopTextLabel;
	private CharSequence mThirdPartyIdHint;

	/**
	 * The anonymous listener reads mAudioController at click time, and the constructor assigns it
	 * before any click can happen.
	 */
	private final View.OnClickListener onRecordClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mAudioController.toggleRecording();
		}
	};
	private final View.OnClickListener onPlayPauseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mAudioController.togglePlaying();
		}
	};
	private final AudioController mAudioController;

	public CircumstanceInfoArea(Context context) {
		super(context);
		mContext = context;

		inflate(context, R.layout.circumstance_info_area, this);

		mTopText = findViewById(R.id.top_text);

		mThirdPartyIdEdit = (EditText) findViewById(R.id.circumstance_vehicle_id);
		mThirdPartyInsuranceEdit = (EditText) findViewById(R.id.circumstance_assurance_name);
		mTopTextLabel = ((TextView) mTopText).getText();
		mThirdPartyIdHint = mThirdPartyIdEdit.getHint();

		mRecordBtn = (ImageView) findViewById(R.id.circumstance_record_btn);
		mRecordBtn.setOnClickListener(onRecordClickListener);
		mPlayPauseBtn = (ImageView) findViewById(R.id.circumstance_play_pause_btn);
		mPlayPauseBtn.setOnClickListener(onPlayPauseClickListener);
		mMaxDurationAudio = ConfigProperties.audio_recording_max_duration;

		mRecordTime = (TextView) findViewById(R.id.circumstance_record_countdown);
		// The label starts at the full limit, for example 60000 ms shows 60.
		updateRemainingTime(mMaxDurationAudio / 1000);

		// The panel registers itself to receive the controller's state changes.
		mAudioController = new AudioController(this, mMaxDurationAudio);

		mRecordCountdown = new CircumstanceInfoAreaTimer(this, mMaxDurationAudio, 500);
		mPlayCountdown = new CircumstanceInfoAreaTimer(this, mMaxDurationAudio, 500);

		// hide circumstances vocal message
		if (ConfigProperties.disable_circumstances_vocal_message) {
			findViewById(R.id.recorder).setVisibility(View.GONE);
		}
	}

	/**
	 * Locking while a recording is in progress disables nothing here. The later idle state
	 * disables the record button through mIsLock, but not the text fields.
	 */
	private void lock(final boolean b) {
		mIsLock = b;
		if (b) {
			// recording state
			if (AudioController.AUDIO_STATE_RECORDING != mAudioController.getState()) {
				mRecordBtn.setEnabled(false);
				mThirdPartyIdEdit.setEnabled(false);
				mThirdPartyInsuranceEdit.setEnabled(false);
			}
		} else {
			mThirdPartyIdEdit.setEnabled(true);
			mThirdPartyInsuranceEdit.setEnabled(true);
			mRecordBtn.setEnabled(true);
		}
	}

	private void updateRemainingTime(final int seconds) {
		// The resource string is used as a format pattern, with the seconds passed as a string.
		mRecordTime.setText(String.format(mContext.getString(R.string.second_string), String.valueOf(seconds)));
	}

	public String getInsurance() {
		return mThirdPartyInsuranceEdit.getText().toString();
	}

	public String getVehicleId() {
		return mThirdPartyIdEdit.getText().toString();
	}

	@Override
	public void onAudioStateChanged(int previousState, int state) {
		// Any state other than playing or recording resets buttons, timers and the label.
		switch (state) {
			case AudioController.AUDIO_STATE_PLAYING:
				// playing
				mPlayPauseBtn.setImageResource(R.drawable.pause_button_selector);
				mRecordBtn.setEnabled(false);

				// The countdown starts from the full recording limit, not from the clip's length.
				mPlayCountdown.start();
				break;
			case AudioController.AUDIO_STATE_RECORDING:
				// recording
				mRecordBtn.setImageResource(R.drawable.pause_button_selector);
				// Playback stays disabled until recording ends.
				mPlayPauseBtn.setEnabled(false);

				mRecordCountdown.start();
				break;
			default:
				mRecordCountdown.cancel();
				mPlayCountdown.cancel();
				updateRemainingTime(mMaxDurationAudio / 1000);
				mRecordBtn.setImageResource(R.drawable.record_button_selector);
				mPlayPauseBtn.setImageResource(R.drawable.play_button_selector);
				mPlayPauseBtn.setEnabled(true);
				// After playback or recording ends, the record button returns only when the panel
				// is unlocked.
				mRecordBtn.setEnabled(!mIsLock);

				break;
		}
	}

	public void release() {
		if (mAudioController != null) {
			mAudioController.release();
		}
	}

	public void setAudioFilePath(final String path) {
		if (mAudioController != null) {
			mAudioController.setAudioFilePath(path);
		}
	}

	public void setInsurance(final String insurance) {
		mThirdPartyInsuranceEdit.setText(insurance);
	}

	/**
	 * STYLE_NO_THIRD_PARTY does not call lock, so the previous lock state carries over.
	 */
	public void setStyle(final int style) {
		switch (style) {
			case STYLE_DEFAULT:
				((TextView) mTopText).setText(mTopTextLabel);
				mThirdPartyIdEdit.setHint(mThirdPartyIdHint);
				mThirdPartyIdEdit.setSingleLine(true);
				mTopText.setVisibility(View.VISIBLE);
				mThirdPartyInsuranceEdit.setVisibility(View.VISIBLE);
				mThirdPartyIdEdit.setVisibility(View.VISIBLE);
				lock(false);
				break;
			case STYLE_LOCKED:
				mTopText.setVisibility(View.VISIBLE);
				mThirdPartyInsuranceEdit.setVisibility(View.VISIBLE);
				mThirdPartyIdEdit.setVisibility(View.VISIBLE);
				lock(true);
				break;
			case STYLE_NO_THIRD_PARTY:
				mTopText.setVisibility(View.GONE);
				mThirdPartyInsuranceEdit.setVisibility(View.GONE);
				mThirdPartyIdEdit.setVisibility(View.GONE);
				break;
			case STYLE_NO_THIRD_PARTY_MULTI_LINE:
				((TextView) mTopText).setText("Note");
				mTopText.setVisibility(View.VISIBLE);
				mThirdPartyInsuranceEdit.setVisibility(View.GONE);
				mThirdPartyIdEdit.setHint("Additional Info");
				mThirdPartyIdEdit.setVisibility(View.VISIBLE);
				mThirdPartyIdEdit.setSingleLine(false);
				lock(false);
				break;
		}
	}

	public void setVehicleId(final String vehicleId) {
		mThirdPartyIdEdit.setText(vehicleId);
	}

	/**
	 * An inner class, so onTick can update the enclosing panel's label.
	 */
	class CircumstanceInfoAreaTimer extends CountDownTimer {

		CircumstanceInfoArea mlocalCircumstanceInfoArea;

		public CircumstanceInfoAreaTimer(CircumstanceInfoArea circumstanceInfoAreatmp, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			mlocalCircumstanceInfoArea = circumstanceInfoAreatmp;
		}

		public CircumstanceInfoAreaTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Nothing happens at the end; the label keeps its last tick until an audio state change
		 * resets it.
		 */
		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Rounds up to whole seconds: 59600 ms gives 59 + 1 = 60, and 400 ms gives 1, so the
			// label never shows 0 while still counting.
			int remain = (int) (millisUntilFinished / 1000) + 1;
			updateRemainingTime(remain);
		}

	}
}
