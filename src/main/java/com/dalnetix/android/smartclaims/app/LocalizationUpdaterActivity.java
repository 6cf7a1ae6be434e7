package com.dalnetix.android.smartclaims.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalnetix.android.smartclaims.app.view.HomeScreenActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Lets the user choose the application language among those of R.array.app_languages. The choice
 * is saved and applied, then the home screen is opened again in that language.
 */
public class LocalizationUpdaterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before setContentView so the rows are inflated in the saved language, not the
		// device one.
		SmartClaimsApplication.getApplication().setLanguage();
		setContentView(R.layout.main);

		List<String> languages = Arrays.asList(getResources().getStringArray(R.array.app_languages));
		setupLanguage(languages, "en", R.id.lang_english, R.id.lang_english_separator);
		setupLanguage(languages, "fr", R.id.lang_french, R.id.lang_french_separator);
		setupLanguage(languages, "nl", R.id.lang_dutch, R.id.lang_dutch_separator);
	}

	/**
	 * Shows the row of the language only if the application offers it; a tap on it selects it.
	 */
	private void setupLanguage(List<String> languages, final String lang, int rowId, int separatorId) {
		View row = findViewById(rowId);
		if (languages.contains(lang)) {
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectLanguage(lang);
				}
			});
		} else {
			// A language missing from R.array.app_languages is hidden with its separator, so no
			// empty divider is left between the remaining rows.
			row.setVisibility(View.GONE);
			findViewById(separatorId).setVisibility(View.GONE);
		}
	}

	private void selectLanguage(String lang) {
		// Saved first, because setLanguage reads the choice back through getDefaultLanguage.
		SmartClaimsApplication.getApplication().setDefaultLanguage(lang);
		SmartClaimsApplication.getApplication().setLanguage();

		Intent intent = new Intent(this, HomeScreenActivity.class);
		// Closes the screens above an existing home screen in the task, so none still in the old
		// language is returned to.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
