/*
 * Loads feature flags, phone numbers, e-mail addresses and numeric limits from the
 * config.properties asset into public static fields that the rest of the app reads directly.
 * load() lazily creates the single instance, loadProperties() reads the asset into a Properties
 * object, and resetProperties() copies each key into the static field of the same name through the
 * getString, getInt and getBoolean helpers. Until load() has completed once, every field holds its
 * Java default: false, 0 or null. Calling load() again rereads the asset and reassigns every
 * field.
 */
package com.dalnetix.android.smartclaims.app.business.utils;

import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;

import java.io.InputStream;
import java.util.Properties;

/**
 * Not instantiated from outside; the static fields are what callers use, and the lone instance
 * only carries the Properties that the helpers read through cProps.
 */
public class ConfigProperties {

    /**
     * Properties file name
     */
    private static final String PROPERTIES_FILE_NAME = "config.properties";

    /**
     * Same instance of ConfigProperties
     */
    private static ConfigProperties cProps = null;

    /**
     * Reference to Properties file
     */
    private Properties properties;

    /**
     * These booleans are true only when the key's trimmed value matches a word in BOOLS_ARRAY
     * ignoring case; a missing key, an empty value or any other word such as "false" or "2" leaves
     * them false.
     */
    public static boolean enable_car_functionality;
    public static boolean enable_car_injuries_screen;
    public static boolean enable_property_functionality;
    public static boolean enable_property_injuries_screen;
    /**
     * Parsed by getInt, so a missing or non-numeric value gives 0, while "  4 " gives 4 because
     * getString trims first.
     */
    public static int maximum_number_of_repairers;
    public static boolean display_residence_checkbox;
    public static boolean display_damaged_rooms_details;
    public static boolean display_cash_or_repair;
    public static boolean display_date_loss_property;
    public static boolean display_date_loss_car;
    public static boolean display_third_party_data;
    public static boolean display_emergency_measures;
    public static boolean hide_repairer_phone_number;
    public static boolean enable_tips_accident;
    public static boolean enable_search_medical;
    public static boolean enable_search_agent;
    public static boolean enable_routes_in_maps;
    public static boolean show_google_places_tab;
    public static boolean enable_ipa_assistance;
    public static boolean enable_campaigns;
    public static boolean new_home_screen;
    /**
     * Also requires the device to report a camera feature, so a true value in the file still
     * yields false on a device without one.
     */
    public static boolean enable_qr_code;
    /**
     * Same getInt rule as above: 0 when the key is absent or not a whole number, so readers see 0
     * rather than an error.
     */
    public static int audio_recording_max_duration;
    public static boolean enable_vocal_message;
    public static boolean display_customer_tips;
    public static boolean EnableEmailBodyInHTMLAttachment;

    /**
     * Further booleans under the same getBoolean rule; each false when its key is missing.
     */
    public static boolean display_call_axa;
    public static boolean display_call_towing;
    public static boolean display_call_medical_emergency;
    public static boolean display_emergency_calls_button;
    public static boolean display_intermediate_screen;
    public static boolean enable_content_updates;

    /**
     * Strings hold the trimmed text of their key, or null when the key is absent, so callers must
     * expect null; a key present with no value gives an empty string.
     */
    public static String claim_submission_email_address_car;
    public static String claim_submission_email_address_property;
    public static String emergency_phone_number;
    public static String medical_emergency_phone_number;
    public static String axa_phone_number;
    public static String towing_assistance_phone_number;

    /**
     * Keys are looked up with exactly this capitalization, and Properties keys are case-sensitive,
     * so a line spelled "activateState" in the file would not set ActivateState.
     */
    public static boolean ActivateContactEmergencyAndPolice;
    public static boolean EnableLoadDirectlyToPropertyTips;

    public static boolean ActivateServiceCenter;
    public static boolean ActivateState;

    /**
     * Auto form flags read with getBoolean; each stays false when its key is missing from the
     * file.
     */
    public static boolean mandatory_auto_contractID;
    public static boolean mandatory_auto_city;
    public static boolean mandatory_auto_vehicleID;
    public static boolean mandatory_auto_make;
    public static boolean mandatory_auto_model;
    public static boolean mandatory_auto_fuel;
    public static boolean mandatory_auto_serviceCenterPhoneNumber;
    public static boolean mandatory_auto_agentName;
    public static boolean mandatory_auto_agentPhoneNumber;

    /**
     * Profile flags under the same getBoolean rule.
     */
    public static boolean mandatory_profile_firstName;
    public static boolean mandatory_profile_lastName;
    public static boolean mandatory_profile_mobileNumber;
    public static boolean mandatory_profile_homeNumber;
    public static boolean mandatory_profile_email;
    public static boolean mandatory_profile_address;
    public static boolean mandatory_profile_postalCode;
    public static boolean mandatory_profile_city;
    public static boolean mandatory_profile_country;

    /**
     * Property flags under the same getBoolean rule.
     */
    public static boolean mandatory_property_contractID;
    public static boolean mandatory_property_city;
    public static boolean mandatory_property_address;
    public static boolean mandatory_property_postalCode;
    public static boolean mandatory_property_country;
    public static boolean mandatory_property_serviceCenterPhoneNumber;
    public static boolean mandatory_property_agentName;
    public static boolean mandatory_property_agentPhoneNumber;

    public static boolean hide_profile_city;
    public static boolean hide_profile_country;
    public static boolean enable_search_centers;
    public static boolean disable_agent_in_profile;
    public static boolean profile_state_is_enabled;
    public static boolean disable_car_glass_claim_type;
    public static boolean disable_select_repairer;
    public static boolean only_3_photos;
    public static boolean profile_always_trusted;

    public static boolean display_third_party_data_car;
    public static boolean display_cash_or_repair_car;
    public static boolean disable_circumstances_vocal_message;

    public static boolean claim_call_emergency;

    public static boolean launch_contacts_in_map_mode_first;
    public static boolean display_workshopSelection;

    /**
     * One flag per place category, each read with getBoolean and false when absent.
     */
    public static boolean enable_place_hospitals;
    public static boolean enable_place_pharmacies;
    public static boolean enable_place_hotels;
    public static boolean enable_place_gasstations;
    public static boolean enable_place_police;
    public static boolean enable_place_postoffices;
    public static boolean enable_place_doctors;
    public static boolean enable_place_lodging;
    public static boolean enable_place_fireman;

    public static boolean new_circumstances_screen;
    public static boolean disable_attach_photos;
    public static boolean enable_broker_info;
    public static boolean claim_injuried_call_emergency;

    /**
     * Also read by CircumstanceUtils.getCircumstanceFromIndex to choose how images are assigned
     * when app_package does not contain "be".
     */
    public static boolean isCountryCH;

    /**
     * Phone numbers are kept as strings, so leading zeros or a plus sign stay as written; each is
     * null when its key is absent.
     */
    public static String phone_ambulance;
    public static String phone_ambulanceAbroad;

    public static String phone_policeCH;
    public static String phone_policeCHAbroad;

    public static String phone_serviceCenter;
    public static String phone_serviceCenterAbroad;

    public static String phone_breakdown;
    public static String phone_breakdownAbroad;

    public static String phone_glass;

    public static boolean enable_workshop_pre_assistance_call;
    public static boolean new_car_choice_screen;

    public static boolean hide_profile_phone;
    public static boolean hide_address_block;
    /**
     * Broker flags read with getBoolean, false when absent.
     */
    public static boolean mandatory_broker_firstName;
    public static boolean mandatory_broker_phone;
    public static boolean mandatory_broker_mail;
    public static boolean mandatory_broker_fsma;

    public static boolean display_location;
    public static boolean display_send_repairer;

    public static boolean display_switch_police_talks;

    /**
     * Default private constructor
     */
    private ConfigProperties() {
    }

    /**
     * Creates the instance only on the first call but reloads on every call, so a later call
     * rereads the asset and resets every field, sending ones whose keys have since vanished back
     * to false, 0 or null.
     */
    public static void load() {
        if (cProps == null) {
            cProps = new ConfigProperties();
        }

        // init values from file
        cProps.loadProperties();
    }

    /**
     * Any failure here, such as a missing asset or a null context, is caught as Throwable and only
     * printed, leaving every static field with the values it had before the call.
     */
    private void loadProperties() {
        try {

            // retrieve values from file ... and reset them in static variables

            Properties config = new Properties();
            // If getContext() returns null, the resulting exception is caught below and no field
            // is changed.
            AssetManager assetManager = SmartClaimsApplication.getContext().getAssets();

            InputStream is = assetManager.open(PROPERTIES_FILE_NAME);
            config.load(is);
            // Must be stored before resetProperties runs, because every helper reads
            // cProps.properties rather than the local config.
            cProps.properties = config;

            // Logs the whole key and value set at info level, including the configured phone
            // numbers and e-mail addresses.
            Log.i("ConfigProperties", cProps.properties.toString());

            // Called on cProps, which is the same object as this, since only load() reaches
            // loadProperties and it sets cProps first.
            cProps.resetProperties();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Reassigns every static field from the current properties; the order of assignments has no
     * effect because no assignment reads another field.
     */
    private void resetProperties() {

        enable_car_functionality = getBoolean("enable_car_functionality");
        enable_car_injuries_screen = getBoolean("enable_car_injuries_screen");
        maximum_number_of_repairers = getInt("maximum_number_of_repairers");
        enable_property_functionality = getBoolean("enable_property_functionality");
        enable_property_injuries_screen = getBoolean("enable_property_injuries_screen");
        enable_vocal_message = getBoolean("enable_vocal_message");
        display_residence_checkbox = getBoolean("display_residence_checkbox");
        display_damaged_rooms_details = getBoolean("display_damaged_rooms_details");
        display_cash_or_repair = getBoolean("display_cash_or_repair");
        display_date_loss_property = getBoolean("display_date_loss_property");
        display_date_loss_car = getBoolean("display_date_loss_car");
        display_third_party_data = getBoolean("display_third_party_data");
        display_emergency_measures = getBoolean("display_emergency_measures");
        hide_repairer_phone_number = getBoolean("hide_repairer_phone_number");
        enable_tips_accident = getBoolean("enable_tips_accident");
        enable_search_agent = getBoolean("enable_search_agent");
        enable_search_medical = getBoolean("enable_search_medical");
        enable_routes_in_maps = getBoolean("enable_routes_in_maps");
        show_google_places_tab = getBoolean("show_google_places_tab");
        enable_ipa_assistance = getBoolean("enable_ipa_assistance");
        enable_campaigns = getBoolean("enable_campaigns");
        new_home_screen = getBoolean("new_home_screen");
        // The && short-circuits, so the PackageManager is queried only when the key itself is
        // true.
        enable_qr_code = getBoolean("enable_qr_code") &&
                SmartClaimsApplication.getContext().getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA);
        display_call_axa = getBoolean("display_call_axa");
        display_emergency_calls_button = getBoolean("display_emergency_calls_button");
        display_intermediate_screen = getBoolean("display_intermediate_screen");
        display_customer_tips = getBoolean("display_customer_tips");
        audio_recording_max_duration = getInt("audio_recording_max_duration");
        EnableEmailBodyInHTMLAttachment = getBoolean("EnableEmailBodyInHTMLAttachment");

        display_call_towing = getBoolean("display_call_towing");
        display_call_medical_emergency = getBoolean("display_call_medical_emergency");

        profile_state_is_enabled = getBoolean("profile_state_is_enabled");

        ActivateContactEmergencyAndPolice = getBoolean("ActivateContactEmergencyAndPolice");

        EnableLoadDirectlyToPropertyTips = getBoolean("EnableLoadDirectlyToPropertyTips");

        ActivateServiceCenter = getBoolean("ActivateServiceCenter");
        ActivateState = getBoolean("ActivateState");
        enable_content_updates = getBoolean("enable_content_updates");

        claim_submission_email_address_car = getString("claim_submission_email_address_car");
        claim_submission_email_address_property = getString("claim_submission_email_address_property");
        emergency_phone_number = getString("emergency_phone_number");
        medical_emergency_phone_number = getString("medical_emergency_phone_number");
        axa_phone_number = getString("axa_phone_number");
        towing_assistance_phone_number = getString("towing_assistance_phone_number");

        mandatory_auto_contractID = getBoolean("mandatory_auto_contractID");
        mandatory_auto_city = getBoolean("mandatory_auto_city");
        mandatory_auto_vehicleID = getBoolean("mandatory_auto_vehicleID");
        mandatory_auto_make = getBoolean("mandatory_auto_make");
        mandatory_auto_model = getBoolean("mandatory_auto_model");
        mandatory_auto_fuel = getBoolean("mandatory_auto_fuel");
        mandatory_auto_serviceCenterPhoneNumber = getBoolean("mandatory_auto_serviceCenterPhoneNumber");
        mandatory_auto_agentName = getBoolean("mandatory_auto_agentName");
        mandatory_auto_agentPhoneNumber = getBoolean("mandatory_auto_agentPhoneNumber");

        mandatory_profile_firstName = getBoolean("mandatory_profile_firstName");
        mandatory_profile_lastName = getBoolean("mandatory_profile_lastName");
        mandatory_profile_mobileNumber = getBoolean("mandatory_profile_mobileNumber");
        mandatory_profile_homeNumber = getBoolean("mandatory_profile_homeNumber");
        mandatory_profile_email = getBoolean("mandatory_profile_email");
        mandatory_profile_address = getBoolean("mandatory_profile_address");
        mandatory_profile_postalCode = getBoolean("mandatory_profile_postalCode");
        mandatory_profile_city = getBoolean("mandatory_profile_city");
        mandatory_profile_country = getBoolean("mandatory_profile_country");

        mandatory_property_contractID = getBoolean("mandatory_property_contractID");
        mandatory_property_city = getBoolean("mandatory_property_city");
        mandatory_property_address = getBoolean("mandatory_property_address");
        mandatory_property_postalCode = getBoolean("mandatory_property_postalCode");
        mandatory_property_country = getBoolean("mandatory_property_country");
        mandatory_property_serviceCenterPhoneNumber = getBoolean("mandatory_property_serviceCenterPhoneNumber");
        mandatory_property_agentName = getBoolean("mandatory_property_agentName");
        mandatory_property_agentPhoneNumber = getBoolean("mandatory_property_agentPhoneNumber");

        hide_profile_city = getBoolean("hide_profile_city");
        hide_profile_country = getBoolean("hide_profile_country");
        enable_search_centers = getBoolean("enable_search_centers");
        disable_agent_in_profile = getBoolean("disable_agent_in_profile");
        disable_car_glass_claim_type = getBoolean("disable_car_glass_claim_type");
        disable_select_repairer = getBoolean("disable_select_repairer");
        only_3_photos = getBoolean("only_3_photos");
        profile_always_trusted = getBoolean("profile_always_trusted");
        disable_circumstances_vocal_message = getBoolean("disable_circumstances_vocal_message");
        new_circumstances_screen = getBoolean("new_circumstances_screen");

        launch_contacts_in_map_mode_first = getBoolean("launch_contacts_in_map_mode_first");
        enable_place_hospitals = getBoolean("enable_place_hospitals");
        enable_place_pharmacies = getBoolean("enable_place_pharmacies");
        enable_place_hotels = getBoolean("enable_place_hotels");
        enable_place_gasstations = getBoolean("enable_place_gasstations");
        enable_place_police = getBoolean("enable_place_police");
        enable_place_postoffices = getBoolean("enable_place_postoffices");
        enable_place_doctors = getBoolean("enable_place_doctors");
        enable_place_lodging = getBoolean("enable_place_lodging");

        display_workshopSelection = getBoolean("display_workshopSelection");

        claim_call_emergency = getBoolean("claim_call_emergency");
        claim_injuried_call_emergency = getBoolean("claim_injuried_call_emergency");

        disable_attach_photos = getBoolean("disable_attach_photos");
        display_cash_or_repair_car = getBoolean("display_cash_or_repair_car");
        display_third_party_data_car = getBoolean("display_third_party_data_car");

        phone_ambulance = getString("phone_ambulance");
        phone_ambulanceAbroad = getString("phone_ambulanceAbroad");
        phone_policeCH = getString("phone_policeCH");
        phone_policeCHAbroad = getString("phone_policeCHAbroad");
        phone_serviceCenter = getString("phone_serviceCenter");
        phone_serviceCenterAbroad = getString("phone_serviceCenterAbroad");
        phone_breakdown = getString("phone_breakdown");
        phone_breakdownAbroad = getString("phone_breakdownAbroad");
        phone_glass = getString("phone_glass");

        isCountryCH = getBoolean("isCountryCH");

        enable_workshop_pre_assistance_call = getBoolean("enable_workshop_pre_assistance_call");
        enable_broker_info = getBoolean("enable_broker_info");

        enable_place_fireman = getBoolean("enable_place_fireman");
        new_car_choice_screen = getBoolean("new_car_choice_screen");

        hide_profile_phone = getBoolean("hide_profile_phone");
        hide_address_block = getBoolean("hide_address_block");

        mandatory_broker_firstName = getBoolean("mandatory_broker_firstName");
        mandatory_broker_phone = getBoolean("mandatory_broker_phone");
        mandatory_broker_mail = getBoolean("mandatory_broker_mail");
        mandatory_broker_fsma = getBoolean("mandatory_broker_fsma");

        display_location = getBoolean("display_location");
        display_send_repairer = getBoolean("display_send_repairer");

        display_switch_police_talks = getBoolean("display_switch_police_talks");

    }

    /**
     * Returns the value with surrounding whitespace removed, so "  abc " becomes "abc", or null
     * when the key is absent.
     */
    private String getString(String key) {

        String value = cProps.properties.getProperty(key);
        if (value == null) {
            return null;
        }
        return value.trim();
    }

    /**
     * Any exception yields 0: the NumberFormatException from parseInt(null) for an absent key,
     * from text like "12a", or from a value outside int range such as "3000000000".
     */
    private int getInt(String key) {
        try {
            String value = getString(key);
            int res = Integer.parseInt(value);
            return res;
        } catch (Exception e) {
            // if any error, just return 0.
        }
        return 0;
    }

    /**
     * Accepted true words, matched case-insensitively, so "TRUE", "Y" and "On" all count.
     */
    private final static String[] BOOLS_ARRAY = {
            "true", "t", "yes", "y", "1", "on"
    };

    /**
     * Scans BOOLS_ARRAY and stops at the first match; equalsIgnoreCase with a null value returns
     * false for every entry, so a missing key gives false.
     */
    private boolean getBoolean(String key) {
        String value = getString(key);
        boolean res = false;
        for (String v : BOOLS_ARRAY) {
            if (v.equalsIgnoreCase(value)) {
                res = true;
                break;
            }
        }
        return res;
    }

}
