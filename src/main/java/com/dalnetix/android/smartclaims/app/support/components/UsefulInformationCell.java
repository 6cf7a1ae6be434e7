package com.dalnetix.android.smartclaims.app.support.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.components.GenericCell;

/**
 * Information cell on useful information view.
 * 
 */
public class UsefulInformationCell extends GenericCell {

  /** Cell Text identifier. */
  private TextView mTextView = null;
  /** Cell Clickable Area. */
  private View mClickArea = null;
  /** Topic information url. */
  private String mToppicInformationURL = null;

  /**
   * Default user info cell constructor.
   * 
   * @param context
   *          calling context
   * @param attrs
   *          parameter list from xml
   */
  public UsefulInformationCell(final Context context, final AttributeSet attrs) {
    super(context, R.id.useful_information_cell_separator, attrs);
  }

  /**
   * Retrieve the text inside the cell.
   * 
   * @return text
   */
  public String getText() {
    return mTextView.getText().toString();
  }

  /**
   * This function returns the URL of the topic information.
   * 
   * @return topic information URL
   */
  public String getToppicInformationURL() {
    return mToppicInformationURL;
  }

  @Override
  protected void onFinishInflate() {
    // The child views must be looked up after super has finished inflating, or they are not there
    // yet.
    super.onFinishInflate();
    mClickArea = this.findViewById(R.id.button_useful_information_cell);
    mTextView = (TextView) this.findViewById(R.id.useful_information_cell_text);
  }

  @Override
  public void setOnClickListener(final View.OnClickListener aListener) {
    // The listener goes on the inner button, not the cell itself, so touches outside that area do
    // nothing. Calling this before inflation throws NullPointerException.
    mClickArea.setOnClickListener(aListener);
  }

  /**
   * Sets the text inside the cell.
   * 
   * @param aText
   *          the new text
   */
  public void setText(final String aText) {
    mTextView.setText(aText);
  }

  /**
   * This function sets the topic information URL.
   * 
   * @param aUrl
   *          information url
   */
  public void setToppicInformationURL(final String aUrl) {
    // Only stored here; the cell does nothing with the URL itself.
    mToppicInformationURL = aUrl;
  }

}
