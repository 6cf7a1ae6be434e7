package com.dalnetix.android.smartclaims.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.dalnetix.android.smartclaims.app.assistance.base.PropertiesHolder;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;
import com.dalnetix.android.smartclaims.app.view.AxaTabActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

/**
 * Application object: loads the configuration and the default content at start, and keeps the
 * settings shared by all screens (language, first launch, customer check, pre-release mode).
 */
public class SmartClaimsApplication extends Application {

	private static final String TAG = SmartClaimsApplication.class.getSimpleName();

	/** The preferences file, shared with the other screens. */
	private static final String PREFERENCES = "smartclaimspreferences";
	private static final String PREF_DEFAULT_LANGUAGE = "DefaultLanguage";
	private static final String PREF_FIRST_TIME_LAUNCH = "FirstTimeLaunch";
	private static final String PREF_NEED_CHECK_AXA_CUSTOMER = "NeedCheckAxaCustomer";
	private static final String PREF_PRE_RELEASE_MODE = "PreReleaseMode";

	/** The package name, for example "com.dalnetix.android.smartclaims.pt". */
	public static String app_package;
	/** The last segment of the package name, for example "pt". */
	public static String country_code;
	/** The two-letter code of the current language. */
	public static String language_code;
	/** The versionName of the package. */
	public static String app_version_name;

	private static SmartClaimsApplication sInstance;
	private static Context sContext;

	/** The tab screen currently shown, if any. */
	private WeakReference<AxaTabActivity> mTabActivity;

	private float mScreenDensity;

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first: static initialisers of other classes read the context.
		sInstance = this;
		sContext = getApplicationContext();

		app_package = getPackageName();
		// For a name without a dot lastIndexOf gives -1, and the whole package name is kept.
		country_code = app_package.substring(app_package.lastIndexOf('.') + 1);
		// The device language until setLanguage replaces it with the applied one.
		language_code = Locale.getDefault().getLanguage();
		try {
			app_version_name = getPackageManager().getPackageInfo(app_package, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Left empty rather than null when the package cannot be read.
			app_version_name = "";
		}

		mScreenDensity = getResources().getDisplayMetrics().density;

		// isNeedCheckAxaCustomer reads profile_always_trusted from it, so it has to be loaded
		// before any screen asks.
		ConfigProperties.load();
		loadAssistanceProperties();

		ContentFiles.checkInitialState();
	}

	/**
	 * Loads the assistance properties of the environment named by R.string.environment: "int"
	 * (2), "pro" (3), else "dev" (1).
	 */
	private void loadAssistanceProperties() {
		final String environment = getString(R.string.environment);
		int env;
		int rawId;
		if ("int".equals(environment)) {
			env = 2;
			rawId = R.raw.config_ipa_int;
		} else if ("pro".equals(environment)) {
			env = 3;
			rawId = R.raw.config_ipa_pro;
		} else {
			env = 1;
			rawId = R.raw.config_ipa_dev;
		}

		Properties props = new Properties();
		try {
			InputStream is = getResources().openRawResource(rawId);
			try {
				props.load(is);
			} finally {
				// Closed in finally, also when load throws.
				is.close();
			}
		} catch (IOException e) {
			// The properties are still handed over, empty or partly read, and the environment is
			// still set.
			Log.e(TAG, "Cannot load the assistance properties", e);
		}
		PropertiesHolder.getInstance().setmProperties(props);
		PropertiesHolder.getInstance().setmEnviroment(env);
	}

	public static SmartClaimsApplication getApplication() {
		return sInstance;
	}

	public static Context getContext() {
		return sContext;
	}

	private static SharedPreferences getPreferences() {
		// Needs sContext, so every static preference method throws NullPointerException before
		// onCreate has run.
		return sContext.getSharedPreferences(PREFERENCES, MODE_PRIVATE);
	}

	/**
	 * In pre-release mode the content updates come from the pre-release folder.
	 */
	public static boolean isPreReleaseMode() {
		return getPreferences().getBoolean(PREF_PRE_RELEASE_MODE, false);
	}

	public static void setPreReleaseMode(boolean preRelease) {
		// commit writes on the calling thread before returning.
		getPreferences().edit().putBoolean(PREF_PRE_RELEASE_MODE, preRelease).commit();
	}

	/**
	 * The language chosen in LocalizationUpdaterActivity; without a choice, the device language
	 * if it is one of R.array.app_languages, else "en". Never null.
	 */
	public String getDefaultLanguage() {
		// null marks that no choice was ever saved; a saved value is returned even if the language
		// list no longer offers it.
		String lang = getPreferences().getString(PREF_DEFAULT_LANGUAGE, null);
		if (lang == null) {
			lang = Locale.getDefault().getLanguage();
			// A device language that is not offered, for example "pt" when only en, fr and nl are
			// listed, falls back to "en".
			if (!Arrays.asList(getResources().getStringArray(R.array.app_languages)).contains(lang)) {
				lang = "en";
			}
		}
		return lang;
	}

	public void setDefaultLanguage(String lang) {
		getPreferences().edit().putString(PREF_DEFAULT_LANGUAGE, lang).commit();
	}

	/**
	 * Applies the default language to the resources; screens call it before setContentView.
	 */
	public void setLanguage() {
		String lang = getDefaultLanguage();
		Configuration config = new Configuration();
		// Only fr, nl, de, es and it get their own locale; any other code, even one listed in
		// R.array.app_languages, ends as English.
		if (lang.equals("fr")) {
			config.locale = Locale.FRENCH;
		} else if (lang.equals("nl")) {
			config.locale = new Locale("nl");
		} else if (lang.equals("de")) {
			config.locale = Locale.GERMAN;
		} else if (lang.equals("es")) {
			config.locale = new Locale("es");
		} else if (lang.equals("it")) {
			config.locale = Locale.ITALIAN;
		} else {
			config.locale = Locale.ENGLISH;
		}
		// Also moves the JVM default, so Locale.getDefault and locale-less formatting follow the
		// choice.
		Locale.setDefault(config.locale);
		// null metrics keeps the current display metrics.
		getResources().updateConfiguration(config, null);
		// Set from the locale actually applied, for example "en" for an unmapped choice.
		language_code = config.locale.getLanguage();
	}

	public void setTabActivity(AxaTabActivity tabActivity) {
		// Weak, so the application object does not keep a closed tab screen alive.
		mTabActivity = new WeakReference<AxaTabActivity>(tabActivity);
	}

	/**
	 * Shows the tab with the given tag in the tab screen.
	 * 
	 * @return false when no tab screen is open or it has no such tab; the caller then opens the
	 *         screen itself.
	 */
	public boolean displayTab(String tag) {
		AxaTabActivity tabActivity = mTabActivity == null ? null : mTabActivity.get();
		// The tab screen is asked only while it is still alive and not finishing.
		return tabActivity != null && !tabActivity.isFinishing() && tabActivity.displayTab(tag);
	}

	public float getScreenDensity() {
		return mScreenDensity;
	}

	public void setScreenDensity(float density) {
		mScreenDensity = density;
	}

	public boolean isFirstTimeLaunch() {
		// A missing key means the app has never been launched.
		return getPreferences().getBoolean(PREF_FIRST_TIME_LAUNCH, true);
	}

	public void setFirstTimeLaunch(boolean firstTime) {
		getPreferences().edit().putBoolean(PREF_FIRST_TIME_LAUNCH, firstTime).commit();
	}

	/**
	 * Whether the claims screen still has to ask if the user is a customer.
	 */
	public boolean isNeedCheckAxaCustomer() {
		// The default follows the configuration: when profiles are always trusted, no check is
		// asked until one is stored.
		return getPreferences().getBoolean(PREF_NEED_CHECK_AXA_CUSTOMER, !ConfigProperties.profile_always_trusted);
	}

	public void setNeedCheckAxaCustomer(boolean needCheck) {
		getPreferences().edit().putBoolean(PREF_NEED_CHECK_AXA_CUSTOMER, needCheck).commit();
	}
}
