package com.dalnetix.android.smartclaims.app.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 *Generic LinearLayout cell which is used to build something like an adapter
 */
public abstract class GenericCell extends LinearLayout{

    /**
     * A reference to the int identifying the bar separator instance in the sub class.
     */
    private int mSeparatorId =0;

    /**
     * Separator instance
     */
    private View mSeparator;

    /**
     * Instantiate the views
     * @param context The context
     * @param separatorId The id of the separator item that the subclass includes.
     * @param attrs The passed attributes
     */
    public GenericCell(Context context,int separatorId, AttributeSet attrs){
        super(context,attrs);
        // Only the id is kept here; the view cannot be looked up until the children are inflated
        // in onFinishInflate.
        mSeparatorId = separatorId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setClickable(true);
        // This stays null if the subclass layout has no view with this id, and showSeparator then
        // does nothing.
        mSeparator = findViewById(mSeparatorId);
    }

    /**
     * Show or hide the separator at the bottom of the view.
     * @param id View.Visibility.
     */
    public void showSeparator(int id){
        // Accepts View.VISIBLE, INVISIBLE or GONE.
        if(mSeparator != null){
            mSeparator.setVisibility(id);
        }
    }
}
