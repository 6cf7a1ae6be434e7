package com.dalnetix.android.smartclaims.app.assistance.xml.utility;

import android.widget.ImageView;

/**
 * Pairs the path a camera image is written to with the ImageView that should show it.
 */
public class PhotoNotify {
	
	private String mImagenSeleccionada;
	private ImageView mImageView;
	
	/**
	 * Either value may be replaced later through the setters.
	 */
	public PhotoNotify(String mImagenSeleccionada, ImageView mImageView) {
		super();
		this.mImagenSeleccionada = mImagenSeleccionada;
		this.mImageView = mImageView;
	}
	
	/**
	 * @return the mImagenSeleccionada
	 */
	public String getmImagenSeleccionada() {
		return mImagenSeleccionada;
	}
	/**
	 * @param mImagenSeleccionada the mImagenSeleccionada to set
	 */
	public void setmImagenSeleccionada(String mImagenSeleccionada) {
		this.mImagenSeleccionada = mImagenSeleccionada;
	}
	/**
	 * @return the mImageView
	 */
	public ImageView getmImageView() {
		return mImageView;
	}
	/**
	 * @param mImageView the mImageView to set
	 */
	public void setmImageView(ImageView mImageView) {
		this.mImageView = mImageView;
	}
	
	

}
