package com.dalnetix.android.smartclaims.app.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.FilesUtil;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;

/**
 * This activity shows a local file or an external URL in a WebView.
 *  
 * @see SmartClaimsConstants The Constants file.
 */
public class ViewFileActivity extends Activity implements SmartClaimsConstants {
	
	/** The Logger TAG associated to this Activity. */
	public static final String TAG = ViewFileActivity.class.getSimpleName();
	
	/** The WebView showing the file. */
	private WebView _webView;
	
	/** The Title of this sub view. */
	private TextView _title;
	
	/** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras nothing is shown: no layout is set, and the activity logs a warning and
        // closes.
        if (getIntent() != null && getIntent().getExtras() != null) {
        	setContentView(R.layout.useful_information_sub_activity);
        	_webView = (WebView) findViewById(R.id.web_view);
        	_title = (TextView) findViewById(R.id.sub_view_title);
        	
	        Bundle extras = getIntent().getExtras();
			String title = extras.getString("title");
			String file = extras.getString("fileName");
			
			if (FilesUtil.isExternalURL(file) || file.startsWith("file:")) {
				_webView.loadUrl(file);
			} else {
				_webView.loadUrl(String.format("file://%s", file));
			}
			
			// An empty title counts as missing. ViewTouchAutoSwitcher passes "" so the loaded
			// page's title is used instead.
			if (title == null || "".equals(title)) {
				// No title given: use the page title once loaded
				_webView.setWebViewClient(new WebViewClient() {
				  @Override
				  public void onPageFinished(WebView view, String url) {
					  _title.setText(view.getTitle());
				  }
				});
			} else {
				_title.setText(title);
			}
			
			WebSettings settings = _webView.getSettings();
			settings.setJavaScriptEnabled(true);
		} else {
			Log.w(TAG, "No Extras set");
			finish();
		}
    }
}
