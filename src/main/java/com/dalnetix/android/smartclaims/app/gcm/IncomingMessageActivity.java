package com.dalnetix.android.smartclaims.app.gcm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;

/**
 * Shows the subject and text of a push message; opened from the notification posted by
 * {@link GCMIntentService}.
 */
public class IncomingMessageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incoming_message_activity);

		((TextView) findViewById(R.id.subject)).setText(getIntent().getStringExtra("subject"));
		((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra("message"));
	}
}
