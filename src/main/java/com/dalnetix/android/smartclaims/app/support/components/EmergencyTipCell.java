package com.dalnetix.android.smartclaims.app.support.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.EmergencyDbBean;
import com.dalnetix.android.smartclaims.app.components.GenericCell;

/**
 * Emergency Tip Cell Layout.
 * 
 */
public class EmergencyTipCell extends GenericCell {

  /** Cell Text identifier. */
  private TextView mTextView = null;
  /** Cell Clickable Area. */
  private View mClickArea = null;
  /** Cell image area. */
  private ImageView mImageView;
  /** Cell current emergency. */
  private EmergencyDbBean mEmergencyDbBean = new EmergencyDbBean(0, false, null);

  /**
   * Default Constructor.
   * 
   * @param context
   *          calling context
   * @param attrs
   *          XML parameters
   */
  public EmergencyTipCell(final Context context, final AttributeSet attrs) {

    super(context, R.id.useful_information_cell_separator, attrs);
  }

  /**
   * Retrieve the text inside the cell.
   * 
   * @return text
   */
  public String getText() {
    // The views are null until onFinishInflate, so this and the other view accessors only work
    // after inflation.
    return mTextView.getText().toString();
  }

  /**
   * Set the visibility of the image.
   * 
   * @param aVisible
   *          image visibility
   */
  public void setVisibilityImage(final boolean aVisible) {
    // INVISIBLE keeps the image's space in the layout, so the text does not move when it is
    // hidden.
    mImageView.setVisibility(aVisible ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Emergency getter.
   * 
   * @return current emergency
   */
  public EmergencyDbBean getEmergencyDbBean() {
    return mEmergencyDbBean;
  }

  /**
   * Emergency setter.
   * 
   * @param aEmergency
   *          current emergency
   */
  public void setEmergencyDbBean(final EmergencyDbBean aEmergency) {
    this.mEmergencyDbBean = aEmergency;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    mClickArea = this.findViewById(R.id.button_useful_information_cell);
    mTextView = (TextView) this.findViewById(R.id.useful_information_cell_text);
    // The chevron is looked up without a this prefix; it is the same call on this view.
    mImageView = (ImageView) findViewById(R.id.cell_chevron);
  }

  @Override
  public void setOnClickListener(final View.OnClickListener l) {
    // Clicks go to the inner click area only, not the whole cell. Calling this before inflation
    // throws NullPointerException.
    mClickArea.setOnClickListener(l);
  }

  /**
   * Sets the text inside the cell.
   * 
   * @param text
   *          the new text
   */
  public void setText(final String text) {
    mTextView.setText(text);
  }

}
