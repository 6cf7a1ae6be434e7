/*
 * Lays out a fixed two-line contact bubble: after the normal LinearLayout pass, each child is
 * placed at hard-coded dp coordinates, scaled by the screen density captured in the constructor.
 */
package com.dalnetix.android.smartclaims.app.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalnetix.android.smartclaims.app.R;

public class ContactBubbleView extends LinearLayout {
	
	private float _density;

	public ContactBubbleView(Context context, AttributeSet attrs) {
    	super(context, attrs);

    	_density = getResources().getDisplayMetrics().density;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	 
		super.onLayout(changed, l, t, r, b);
		
	    // Runs after super.onLayout, so these positions replace the ones LinearLayout just
	    // assigned.
	    layout(R.id.first_line, 	0, 	5, 	301, 	45);
	    layout(R.id.name, 			15, 10, 	250,	42);
	    layout(R.id.plus,			260,0, 	289,	42);
	    
	    layout(R.id.second_line,	0,	40,	301,	80);
	    layout(R.id.address,		15,	8,	275,	43);
	}
	
	// positions the child view using coordinates given in dp
	private void layout(int viewID, float l, float t, float r, float b) {
		
		// Converts dp to pixels; with density 2.0, the name's left edge of 15 dp becomes 30 px,
		// and the int casts below truncate.
		l *= _density;
		t *= _density;
		r *= _density;
		b *= _density;
		
		findViewById(viewID).layout((int)l, (int)t, (int)r, (int)b);
	}
}
