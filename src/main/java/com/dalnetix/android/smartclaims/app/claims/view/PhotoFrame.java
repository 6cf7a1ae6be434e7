package com.dalnetix.android.smartclaims.app.claims.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnetix.android.smartclaims.app.R;

/**
 * Custom view containing photos. Clicking one notifies the listener.
 */
public class PhotoFrame extends LinearLayout {

	/**
	 * Interface to implement to know when a photo has been selected.
	 */
	public interface IPhotoFrame {
		public void onPhotoSelected(int pictNumber);
	}

	/**
	 * Four frames. Each has a photo view and a placeholder text view, and only one of the pair is
	 * visible at a time.
	 */
	private ImageView mPict1Photo = null;
	private View mPict1Text = null;

	private ImageView mPict2Photo = null;
	private View mPict2Text = null;

	private ImageView mPict3Photo = null;
	private View mPict3Text = null;

	private ImageView mPict4Photo = null;
	private View mPict4Text = null;

	/**
	 * Each frame's text and photo share one listener that reports the 1-based frame number.
	 */
	private final View.OnClickListener onPict1ClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(mListener != null){
				mListener.onPhotoSelected(1);
			}
		}
	};

	private final View.OnClickListener onPict2ClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(mListener != null){
				mListener.onPhotoSelected(2);
			}
		}
	};

	private final View.OnClickListener onPict3ClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(mListener != null){
				mListener.onPhotoSelected(3);
			}
		}
	};

	private final View.OnClickListener onPict4ClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(mListener != null){
				mListener.onPhotoSelected(4);
			}
		}
	};

	public PhotoFrame(Context context, AttributeSet attrs){
		super(context,attrs);			
	}

	/**
	 * Link the views with the components of the layout
	 */
	@Override
	protected void onFinishInflate() {
		// Views are only found after inflation completes. All eight ids must exist in the layout.
		super.onFinishInflate();

		mPict1Text = findViewById(R.id.mycar_text);
		mPict1Text.setOnClickListener(onPict1ClickListener);

		mPict2Text = findViewById(R.id.other_car_text);
		mPict2Text.setOnClickListener(onPict2ClickListener);

		mPict3Text = findViewById(R.id.scene1_text);
		mPict3Text.setOnClickListener(onPict3ClickListener);

		mPict4Text = findViewById(R.id.scene2_text);
		mPict4Text.setOnClickListener(onPict4ClickListener);

		mPict1Photo = (ImageView)findViewById(R.id.mycar_photo);
		mPict1Photo.setOnClickListener(onPict1ClickListener);		

		mPict2Photo = (ImageView)findViewById(R.id.other_car_photo);
		mPict2Photo.setOnClickListener(onPict2ClickListener);

		mPict3Photo = (ImageView)findViewById(R.id.scene1_photo);
		mPict3Photo.setOnClickListener(onPict3ClickListener);

		mPict4Photo = (ImageView)findViewById(R.id.scene2_photo);
		mPict4Photo.setOnClickListener(onPict4ClickListener);

	}

	/**
	 * Listener used to handle external clicks
	 */
	private IPhotoFrame mListener = null;

	/**
	 * Add a listener to this component
	 * @param listener The listener to add
	 */
	public void setListener(IPhotoFrame listener){
		mListener = listener;
	}

	/**
	 * Set a photo in a frame. If param photo is null, the text is shown. If not null, the
	 * photo is shown.
	 * @param frame Index of the frame to set new photo
	 * @param photo Photo
	 */
	public void setPict(int frame, Bitmap photo){

		View text = null;
		ImageView pict = null;

		// Frames are numbered 1 to 4. Any other value leaves text and pict null and causes a
		// NullPointerException below.
		switch(frame){
		case 1:
			text = mPict1Text;
			pict = mPict1Photo;
			break;
		case 2:
			text = mPict2Text;
			pict = mPict2Photo;

			break;
		case 3:
			text = mPict3Text;
			pict = mPict3Photo;
			break;
		case 4:
			text = mPict4Text;
			pict = mPict4Photo;
			break;
		}

		if(photo != null){
			text.setVisibility(View.GONE);
			pict.setImageBitmap(photo);
			pict.setVisibility(View.VISIBLE);
		}
		else{
			pict.setVisibility(View.GONE);			
			text.setVisibility(View.VISIBLE);
		}

	}

}
