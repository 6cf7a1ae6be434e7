/*
 * A list cell for one broker: once inflated, it looks up its icon, label, detail and click-area
 * child views by id and lets callers fill them and attach a numeric id. Callers must use the
 * setters only after onFinishInflate has run, because the text and icon setters write into views
 * that it looks up.
 */
package com.dalnetix.android.smartclaims.app.broker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.components.GenericCell;

/**
 * Generic cell for broker
 *
 */
public class BrokerCell extends GenericCell {



    private TextView mLabel = null;
    private TextView mDetail = null;
    private ImageView mIcon;

    private View mClickArea = null;

    /**
     * Caller-assigned identifier; the cell stores it but never reads it itself.
     */
    private long mId;

    /**
     * Child views are not available yet here; they are resolved in onFinishInflate.
     */
    public BrokerCell(final Context context, final AttributeSet attrs) {
        super(context, R.id.cell_separator, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Initialize fields
        mIcon = (ImageView)findViewById(R.id.broker_icon);
        mLabel = (TextView)findViewById(R.id.broker_label);
        mDetail = (TextView)findViewById(R.id.broker_detail);

        // setOnClickListener forwards to this view, so a layout without this id leaves clicks
        // unroutable.
        mClickArea = findViewById(R.id.broker_cell);


    }

    /**
     * the click listener
     *
     * @param listener
     *            listener on the click area of the cell
     */
    public void setOnClickListener(final OnClickListener listener) {
        // Overrides View's method so the listener goes on the inner click area rather than on the
        // whole cell.
        mClickArea.setOnClickListener(listener);
    }

    public TextView getmLabel() {
        return mLabel;
    }

    /**
     * The String overloads change the displayed text, while the view-typed overloads below replace
     * the stored reference.
     */
    public void setmLabel(String mLabel) {
        this.mLabel.setText(mLabel);
    }

    public TextView getmDetail() {
        return mDetail;
    }

    public void setmDetail(String mDetail) {
        this.mDetail.setText(mDetail);
    }

    public View getmClickArea() {
        return mClickArea;
    }

    public void setmClickArea(View mClickArea) {
        this.mClickArea = mClickArea;
    }

    public long getmId() {
        return mId;
    }

    public void setmId(long mId) {
        this.mId = mId;
    }

    public ImageView getmIcon() {
        return mIcon;
    }

    public void setmIcon(int id) {
        this.mIcon.setImageResource(id);
    }

    /**
     * Only the reference is swapped: the new TextView is not added to the layout, but later
     * setmLabel(String) calls write into it.
     */
    public void setmLabel(TextView mLabel) {
        this.mLabel = mLabel;
    }

    public void setmDetail(TextView mDetail) {
        this.mDetail = mDetail;
    }

    public void setmIcon(ImageView mIcon) {
        this.mIcon = mIcon;
    }





}
