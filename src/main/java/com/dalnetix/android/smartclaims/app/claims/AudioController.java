package com.dalnetix.android.smartclaims.app.claims;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import com.dalnetix.android.smartclaims.app.updates.ContentFiles;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class is used for audio play back and recording.
 * 
 */
public class AudioController {

	/** Indicates an error with the audio player */
	public static final int AUDIO_STATE_ERROR = 0xFF;

	/** Indicates the audio player is being played back */
	public static final int AUDIO_STATE_PLAYING = 1;

	/** Indicates the button is used to record sound */
	public static final int AUDIO_STATE_RECORDING = 2;

	/** Indicates the button is stopped */
	public static final int AUDIO_STATE_STOPPED = 3;

	/**
	 * Starts as stopped. setState notifies the listener only on a real change, so a first stop
	 * does nothing.
	 */
	private int mCurrentState = AUDIO_STATE_STOPPED;

	/**
	 * Kept in step with mCurrentState by setState. The toggle methods read these flags so playing
	 * and recording never run together.
	 */
	private boolean mIsPlaying = false;
	
	private boolean mIsRecording = false;

	private final AudioControllerListener mListener;

	private final MediaPlayer mMediaPlayer;

	private final MediaRecorder mMediaRecorder;

	private String mFilePath;

	/**
	 * Passed to MediaRecorder.setMaxDuration when recording starts.
	 */
	private int mMaxDuration = -1;

	/**
	 * OnError listener for the media recorder
	 */
	private final MediaRecorder.OnErrorListener onRecordErrorListener = new MediaRecorder.OnErrorListener() {

		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			// -1 is neither a named state nor AUDIO_STATE_ERROR, so setState takes its default
			// branch: both engines are reset and both flags cleared.
			setState(-1);
		}
	};

	/**
	 * OnInfo listener for the media recorder
	 */
	private final MediaRecorder.OnInfoListener onRecordInfoListener = new MediaRecorder.OnInfoListener() {

		@Override
		public void onInfo(MediaRecorder mr, int what, int extra) {

			// Reaching the duration or size limit ends the recording as a normal stop.
			switch (what) {
			case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
			case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
				setState(AUDIO_STATE_STOPPED);
				break;
			// These info codes are ignored and leave the state unchanged.
			case 802:
			case 803:
				break;

			default:
				setState(-1);
				break;
			}
		}
	};

	/**
	 * OnError listener for the media player.
	 */
	private final MediaPlayer.OnErrorListener onPlayErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			setState(-1);
			// Returning false lets MediaPlayer go on to call the completion listener, which then
			// moves the state to stopped.
			return false;
		}
	};

	/**
	 * OnCompletion listener for the media player.
	 */
	private final MediaPlayer.OnCompletionListener onPlayCompleteListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			setState(AUDIO_STATE_STOPPED);
		}
	};

	public AudioController(AudioControllerListener listener, int maxDuration) {

		mListener = listener;

		mMaxDuration = maxDuration;

		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.setOnErrorListener(onRecordErrorListener);
		mMediaRecorder.setOnInfoListener(onRecordInfoListener);

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnErrorListener(onPlayErrorListener);
		mMediaPlayer.setOnCompletionListener(onPlayCompleteListener);
	}

	/**
	 * The listener receives the old state and then the new one, before the field changes. A
	 * repeated state does not notify again, but a repeated stop or error still resets the engines.
	 */
	private void setState(int state) {

		if (mCurrentState != state) {

			if (mListener != null) {
				mListener.onAudioStateChanged(mCurrentState, state);
			}
			mCurrentState = state;

			switch (state) {

			case AUDIO_STATE_PLAYING:
				mIsPlaying = true;
				break;
				
			case AUDIO_STATE_RECORDING:
				mIsRecording = true;
				break;

			case AUDIO_STATE_STOPPED:
			case AUDIO_STATE_ERROR:
			default:
				// Reset returns both engines to idle so they can be configured again on the next
				// start.
				mMediaRecorder.reset();
				mMediaPlayer.reset();
				mIsRecording = false;
				mIsPlaying = false;
				break;
			}
		} else if (state != AUDIO_STATE_PLAYING && state != AUDIO_STATE_RECORDING) {
			// Return both engines to idle even when the state does not change.
			mMediaRecorder.reset();
			mMediaPlayer.reset();
		}
	}

	private void startPlaying() throws IllegalArgumentException,
			IllegalStateException, IOException {

		if (mFilePath == null) {
			throw new IllegalArgumentException("No audio file path specified");

		} else {

			// The stored path is resolved through ContentFiles on every start.
			String filePath = ContentFiles.getContentFile(mFilePath)
					.getAbsolutePath();

			try (FileInputStream fis = new FileInputStream(filePath)) {
				mMediaPlayer.setDataSource(fis.getFD());
			}

			mMediaPlayer.prepare();
			mMediaPlayer.start();

			setState(AUDIO_STATE_PLAYING);
		}
	}

	private void startRecording() throws IllegalArgumentException, IOException {

		// Recording needs mounted external storage. Without it, toggleRecording turns this
		// IOException into the error state.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted.");
		}

		if (mFilePath == null) {
			throw new IllegalArgumentException("No audio file path specified");

		} else {

			String filePath = ContentFiles.getContentFile(mFilePath)
					.getAbsolutePath();

			// MediaRecorder needs this order: source, output format, encoder, output file, then
			// prepare and start.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			
			// Opening the stream creates or truncates the target file before recording.
			FileOutputStream fos = new FileOutputStream(filePath);
			try {
				mMediaRecorder.setOutputFile(fos.getFD());

				mMediaRecorder.setMaxDuration(mMaxDuration);

				mMediaRecorder.prepare();
			} finally {
				fos.close();
			}
			mMediaRecorder.start();

			setState(AUDIO_STATE_RECORDING);
		}
	}

	private void stopPlaying() {
		mMediaPlayer.stop();
		mMediaPlayer.reset();
		setState(AUDIO_STATE_STOPPED);
	}

	private void stopRecording() {
		if (mMediaRecorder != null) {
			// After stop the recorder must be reset before reuse; setState does that.
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				setState(-1);
				return;
			}
			setState(AUDIO_STATE_STOPPED);
		}
	}

	public int getState() {
		return mCurrentState;
	}

	/**
	 * Called to release the controller ( and all of its resources )
	 */
	public void release() {

		// Stop any audio if playing
		if (AUDIO_STATE_PLAYING == mCurrentState) {
			// Playback and recording are stopped before the engines are released.
			stopPlaying();
		}

		// Stop any pending audio recording before the recorder is released
		if (mIsRecording) {
			stopRecording();
		}

		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
		}
	}

	public void setAudioFilePath(String path) {
		mFilePath = path;
	}

	public void togglePlaying() {

		// Ignored while recording. toggleRecording likewise ignores requests during playback.
		if (!mIsRecording) {

			if (mIsPlaying) {
				stopPlaying();

			} else {
				try {
					startPlaying();
				} catch (IllegalArgumentException | IllegalStateException
						| IOException e) {
					setState(-1);
				}
			}
		}
	}

	public void toggleRecording() {

		if (!mIsPlaying) {

			if (mIsRecording) {
				stopRecording();

			} else {
				
				try {
					startRecording();

				} catch (IllegalArgumentException | IOException e) {
					setState(-1);
				}
			}
		}
	}

	/**
	 * Receives every state change as an old state and a new state; -1 is one possible value.
	 */
	public static interface AudioControllerListener {
		public void onAudioStateChanged(int oldState, int newState);
	}
}
