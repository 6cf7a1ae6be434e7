package com.dalnetix.android.smartclaims.app.assistance.user;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * This class define each one of the fields used within the user complete profile.
 * Service will use these information to complete the request.
 *
 */
public class UserField {

	/**
	 * Identifier of the field
	 */
	private String key;
	/**
	 * The id of the resource string this
	 * value is linked to. It help us in 
	 * multi languages app version for example.
	 */
	private int resourceString;
	/**
	 * The appropriate value for this field.
	 */
	private String value;
	
	/**
	 * Constructor for initializing any new field
	 * @param key
	 * 		Identify the field
	 * @param resourceString
	 * 		Link the value of the field
	 * 	@param value
	 * 		Its corresponding value.
	 */
	public UserField(String key, int resourceString, String value) {
		super();
		this.key = key;
		this.resourceString = resourceString;
		this.value = value;
	}

	/**
	 * The key of the field
	 * @return
	 * 		The key of the field
	 */
	public String getKey() {
		return key;
	}

	/**
	 * The key of the field
	 * @param key
	 * 		The key of the field
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * The resource string id of the field
	 * @return
	 * 		The resource string id of the field
	 */
	public int getResourceString() {
		return resourceString;
	}

	/**
	 * The resource string id of the field
	 * @param resourceString
	 * 		The resource string id of the field
	 */
	public void setResourceString(int resourceString) {
		this.resourceString = resourceString;
	}

	/**
	 * The value of the field
	 * @return
	 * 		The value of the field
	 */
	public String getValue() {
		return value;
	}

	/**
	 * The value of the field
	 * @param value
	 * 		The value of the field
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * This method help us to obtain the information represented
	 * by this object but in a readable way contrary to the {@link #value}
	 * which gives some codes. It helps us in multi languages app version 
	 * for example.
	 * @param ctx
	 * 		Context used to resolve the resource string.
	 * @return
	 * 		The corresponding readable information
	 */
	public String getRealString(Context ctx){
		 return ctx.getString(getResourceString());
	}
	
	/**
	 * This method help us to obtain the information represented
	 * by this object but in a readable way contrary to the {@link #value}
	 * which gives some codes. It helps us in multi languages app version 
	 * for example.
	 * @param ctx
	 * 		Context used to resolve the resource string.
	 * @param locale
	 * 		The given locale
	 * @return
	 * 		The corresponding readable information
	 */
	public String getRealString(Context ctx, Locale locale){
		Locale backup = null;
		Resources res = ctx.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        backup = conf.locale;
        // The configuration object is changed in place, so the locale of the whole Resources
        // instance changes, not just this lookup.
        conf.locale = locale;
        // Resource strings are resolved with the applied configuration, so the new locale has to
        // be pushed before getString is called.
        res.updateConfiguration(conf, dm);
        // The resource id must exist or getString throws; the caller then returns with the
        // Resources still on the temporary locale.
        String ret = ctx.getString(getResourceString());
        // The previous locale is put back and applied again so the rest of the app keeps its own
        // language. Nothing here guards against another thread using the same Resources while the
        // temporary locale is active.
        conf.locale = backup;
        res.updateConfiguration(conf, dm);
        return ret;
	}
	
}
