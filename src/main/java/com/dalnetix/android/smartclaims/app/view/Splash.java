/*
 * Shows a launch image chosen from the car and property feature flags, stores the screen density,
 * and then routes to the next screen. GCM registration comes first and runs only when IPA
 * assistance is enabled. With the new home screen, Splash starts the next activity at once and
 * finishes. Otherwise it waits for UpdateTask to report completion, then opens ScanOrLaterActivity
 * and finishes.
 */
package com.dalnetix.android.smartclaims.app.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalnetix.android.smartclaims.app.LocalizationUpdaterActivity;
import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.assistance.base.PropertiesHolder;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.profile.ScanOrLaterActivity;
import com.dalnetix.android.smartclaims.app.updates.UpdateTask;
import com.google.android.gcm.GCMRegistrar;

import java.util.Locale;

public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		registerGcmDevice();
		
		// Both flags on gives the combined image; car off gives the property image whatever the
		// property flag says; only property off gives the car image.
		int background = R.drawable.splashscreen_carproperty;
		if (!ConfigProperties.enable_car_functionality) {
			background = R.drawable.splashscreen_property;
		} else if (!ConfigProperties.enable_property_functionality) {
			background = R.drawable.splashscreen_car;
		}
		
		LinearLayout layout = new LinearLayout(this);
		ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(layoutParam);
		layout.setBackgroundResource(background);
		
		setContentView(layout);
			
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Stores the display density on the application object before any later screen starts.
		SmartClaimsApplication.getApplication().setScreenDensity(metrics.density);
		
		if(ConfigProperties.new_home_screen){
			// Packages whose name contains "be" get a language step. On first launch the flag is
			// cleared before LocalizationUpdaterActivity starts, so the next launch takes the else
			// branch.
			if(SmartClaimsApplication.app_package.contains("be")){
				if(SmartClaimsApplication.getApplication().isFirstTimeLaunch()){
					SmartClaimsApplication.getApplication().setFirstTimeLaunch(false);
					startActivity(new Intent(Splash.this, LocalizationUpdaterActivity.class));				
				}else{
					// The stored code maps to a Locale: fr, nl, de, es and it are recognised, and
					// any other code falls back to English, e.g. "pt" gives English.
					// updateConfiguration runs before HomeScreenActivity starts, so that screen
					// loads resources in the chosen language.
					String lang = SmartClaimsApplication.getApplication().getDefaultLanguage();  
					Configuration config = new Configuration();
					if(lang.equals("fr")){
						config.locale = Locale.FRENCH;
					}else if(lang.equals("nl")){
						config.locale = new Locale("nl");
					}else if(lang.equals("de")){
						config.locale = Locale.GERMAN;			
					}else if(lang.equals("es")){
						config.locale = new Locale("es");
					}else if(lang.equals("it")){
						config.locale = Locale.ITALIAN;			
					}else{
						config.locale = Locale.ENGLISH;			
					}

					getResources().updateConfiguration(config, null); 
					// putExtras copies the extras of the intent that launched Splash onto the home
					// screen intent.
					startActivity(new Intent(Splash.this, HomeScreenActivity.class).putExtras(getIntent()));
				}
			}else{
				startActivity(new Intent(Splash.this, HomeScreenActivity.class).putExtras(getIntent()));
			}
			// Finishing right after starting the next screen removes Splash from the back stack in
			// every new-home-screen branch.
			finish();
		}else{
		
			// Splash stays on screen until the listener fires, and it moves on whatever the
			// anyUpdate value is.
			UpdateTask.start(this, new UpdateTask.UpdateListener() {
	
				@Override
				public void onUpdateFinished(boolean anyUpdate) {
					startActivity(new Intent(Splash.this, ScanOrLaterActivity.class));
					finish();		
				}
			});
	
		}
		
	}
	
	public void registerGcmDevice(){
		if(ConfigProperties.enable_ipa_assistance){
			GCMRegistrar.checkDevice(this);
			// Registration is requested only when getRegistrationId returns an empty string; the
			// sender id is read from the push.gcm.projectid property.
			if(GCMRegistrar.getRegistrationId(this).equals("")){
				String senderId = PropertiesHolder.getInstance().getmProperties().getProperty("push.gcm.projectid");
				GCMRegistrar.register(this, senderId);
			}
		}
	}

}
