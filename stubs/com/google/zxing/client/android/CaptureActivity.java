// Stand-in for the ZXing Barcode Scanner app's CaptureActivity (com.google.zxing.client.android),
// not served by any registry: there is no camera to scan with, so the code's text is typed in and
// returned as the scan result.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A screen with a text field and an OK button; OK returns the text as a QR code scan.
 */
public class CaptureActivity extends Activity {

	private EditText mText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		mText = new EditText(this);
		layout.addView(mText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent("com.google.zxing.client.android.SCAN");
				result.putExtra("SCAN_RESULT", mText.getText().toString());
				// Always QR_CODE here, unlike ZXing, which reports the format of the code it
				// actually decoded.
				result.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
				setResult(RESULT_OK, result);
				finish();
			}
		});
		layout.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
	}
}
