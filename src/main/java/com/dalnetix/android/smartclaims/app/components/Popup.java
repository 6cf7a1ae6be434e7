package com.dalnetix.android.smartclaims.app.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 
 * A pop up window with a message and two buttons. The buttons are optional.
 * 
 */
public class Popup {
	
	/**
	 * Android based alert dialog builder.
	 */
	private AlertDialog.Builder builder;

	/**
	 * The listener of the alert dialog.
	 */
	private PopupListener mListener = null;
	
	/**
	 * Internal button listener that routes events to the listener implementing
	 * PopupListener.
	 */
	private final DialogInterface.OnClickListener onButtonClickListener = 
		new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			if ( null != mListener ) {
				// The left button is registered as the positive button, so a positive click goes
				// to onLeftButtonClick; every other button goes to onRightButtonClick.
				if ( DialogInterface.BUTTON_POSITIVE == which) {	
					mListener.onLeftButtonClick(dialog);
				} else {
					mListener.onRightButtonClick(dialog);
				}
			}
		}
	};
		
	/**
	 * Pop up default constructor.
	 */
	public Popup(final Context context) {

		builder = new AlertDialog.Builder(context);
	}
	
	/**
	 * Set the text of the left button using a String.
	 * 
	 * @param text
	 *            the text of the left button
	 */
	public void 
	setLeftButton(final String text) 
	{
		
		// The left button maps to the dialog's positive button.
		builder.setPositiveButton(text, onButtonClickListener);
	}
	
	/**
	 * Set the text of the left button using a String and define its 
	 * own dialog event listener.
	 * 
	 * @param text
	 *            the text of the left button
	 */
	public void setLeftButton(String text, 
			                  final DialogInterface.OnClickListener onClickListener) 
	{
		
		// A listener passed here bypasses the PopupListener routing.
		builder.setPositiveButton(text, onClickListener);
	}
	
	/**
	 * Popup listener setter. 
	 * 
	 * @param listener
	 * 			listener
	 */
	public void setListener(PopupListener listener) {
		
		mListener = listener;
	}

	/**
	 * Set the text of the right button using a string.
	 * 
	 * @param text
	 *            the text of the right button
	 */
	public void 
	setRightButton(final String text) 
	{

		// The right button maps to the dialog's negative button.
		builder.setNegativeButton(text, onButtonClickListener);
	}
	
	/**
	 * Set text of the right button and define the listener to the events of the 
	 * dialog.
	 * 
	 * @param text
	 *            the text of the right button
	 */
	public void setRightButton(String text, 
			final DialogInterface.OnClickListener onClicListener) {
		
		builder.setNegativeButton(text, onClicListener);
	}

	/**
	 * Set the message of the pop up using a string ressource.
	 * 
	 * @param ressourceId
	 *            string ressource
	 */
	public void 
	setText(final int ressourceId) 
	{ 

		builder.setMessage(ressourceId);
	} 

	/**
	 * Set the title of the pop up using a string ressource.
	 * 
	 * @param ressourceId
	 *            string ressource
	 */
	public void 
	setTitle(final int ressourceId) 
	{ 

		builder.setTitle(ressourceId);
	} 
	
	/**
	 * Shows the popup on the screen.
	 */
	public void 
	show() 
	{

		// The builder is kept, so each call shows a new dialog built from the current settings.
		builder.show();
	}
	
	/**
	 * Listener for the PopUp events.
	 */
	public interface PopupListener {
		
		/**
		 * When the left button is clicked this method is called if a listener
		 * has been defined. 
		 * 
		 * @param dialog
		 * 			the dialog reference
		 */
		public void onLeftButtonClick(DialogInterface dialog);
		
		/**
		 * When the right button is clicked this method is called if a listener
		 * has been defined. 
		 * 
		 * @param dialog
		 * 			the dialog reference
		 */
		public void onRightButtonClick(DialogInterface dialog);
	}
}
