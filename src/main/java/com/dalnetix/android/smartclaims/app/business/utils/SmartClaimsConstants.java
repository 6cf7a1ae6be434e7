package com.dalnetix.android.smartclaims.app.business.utils;

/**
 * Generic constants for the smartclaims application
 */
public interface SmartClaimsConstants {

    /** The smartClaims preferences */
    public static final String AXA_SMARTCLAIM_PREFERENCES = "smartclaimspreferences";
    /** The fragment tag used to show the app tips tab */
    public static final String TIPS_TAB_TAG = "TIPS_TAB";
    /** The fragment tag used to show the claims tab */
    public static final String CLAIMS_TAB_TAG = "CLAIMS_TAB";
    /** The fragment tag used to show the profile tab */
    public static final String PROFILE_TAB_TAG = "PROFILE_TAB";
    /** The fragment tag used to show the contact tab */
    public static final String CONTACT_TAB_TAG = "CONTACT_TAB";
    /** The fragment tag used to show the places tab */
    public static final String PLACES_TAB_TAG = "PLACES_TAB";

    /** An id for the app tips tab */
    public static final byte TAB_TIPS = 1;
    /** An id for the claims tab */
    public static final byte TAB_CLAIMS = 2;
    /** An id for the profile tab */
    public static final byte TAB_PROFILE = 3;
    /** An id for the contact tab */
    public static final byte TAB_CONTACT = 4;
    /** An id for the places tab */
    public static final byte TAB_PLACES = 5;

    /**
     * On-screen date pattern with a two-digit year, e.g. 5 March 2024 is shown as "05/03/24".
     */
    public static final String DISPLAY_DATE_FORMAT = "dd/MM/yy";
    /**
     * Database date pattern. It keeps the seconds and a numeric zone offset, so a stored value
     * parses back to the same instant.
     */
    public static final String DB_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss Z";
    /**
     * Pattern for dates written into outgoing mail, with the full four-digit year.
     */
    public static final String MAIL_DATE_FORMAT = "dd/MM/yyyy";
    /**
     * Policy kind values. ClaimsController compares them with getPolicyKind() and with the type
     * passed to newClaimButtonClicked, so they must match exactly.
     */
    public static final String POLICY_CAR = "POLICY_CAR";
    public static final String POLICY_PROPERTY = "POLICY_PROPERTY";
    /** The quality of compression used to store images.
     *  This is a value between 0 and 100 */
    public static final int IMAGE_STORING_COMPRESSION_LEVEL = 90;
    /** The name of the html mail body file */
    public static final String MAIL_NAME_HTML = "mail.html";
    /** The name of the car logo file */
    public static final String MAIL_NAME_LOGO_CAR = "logo_car.png";
    /** The name of the property logo file */
    public static final String MAIL_NAME_LOGO_PROPERTY = "logo_property.png";
    /**
     * Target pixel sizes for stored pictures and their thumbnails.
     */
    public static final int TARGET_PICTURE_SIZE = 2048;
    public static final int TARGET_THUMBNAIL_SIZE = 256;
    /**
     * Claim type codes compared with getType(). The numbers are not grouped by car or property:
     * car types are 1, 2, 103 and 104. Test membership by name rather than by numeric range.
     */
    public static final int CLAIM_TYPE_PROPERTY_GLASS = 7;
    public static final int CLAIM_TYPE_PROPERTY_ROBBERY = 8;
    public static final int CLAIM_TYPE_PROPERTY_OTHER = 9;
    public static final int CLAIM_TYPE_PROPERTY_STORM = 10;
    public static final int CLAIM_TYPE_CAR_MOTOR = 1;
    public static final int CLAIM_TYPE_CAR_GLASS = 2;
    public static final int CLAIM_TYPE_PROPERTY_WATER = 3;
    public static final int CLAIM_TYPE_PROPERTY_NATURAL = 4;
    public static final int CLAIM_TYPE_PROPERTY_ELECTRIC = 5;
    public static final int CLAIM_TYPE_PROPERTY_FIRE = 6;
    public static final int CLAIM_TYPE_CAR_ROBBERY = 103;
    public static final int CLAIM_TYPE_CAR_OTHER = 104;

    /** An extras key used when sending a email mail body file path */
    public static final String MAIL_WRITE_HTML = "writeHtml";
    /** An extras key used when sending a email mail body file path */
    public static final String MAIL_WRITE_BODY = "writeBody";

    /**
     * Request codes for activity results. A result handler must compare against the same constant
     * that was used to start the activity.
     */
    public static final int REQUEST_CODE_ITEM_CHOICE_ACTIVITY = 1;
    public static final int REQUEST_CODE_DAMAGE_PART_ACTIVITY = 2;
    public static final int REQUEST_CODE_POLICY_ACTIVITY = 3;
    public static final int REQUEST_CODE_CIRCUMSTANCES_ACTIVITY = 4;
    public static final int REQUEST_CODE_REPAIRER_MAP_ACTIVITY = 5;
    public static final int REQUEST_CODE_REPAIRER_DETAILS_ACTIVITY = 6;
    public static final int REQUEST_CODE_PHOTO_ACTIVITY = 7;
    public static final int REQUEST_CODE_TAKE_PICTURE = 8;
    public static final int REQUEST_CODE_IMAGE_SELECTION = 9;
    public static final int REQUEST_CODE_CASHREPAIR_SELECTION = 10;
    public static final int REQUEST_CODE_LOSS_SELECTION = 11;
    public static final int REQUEST_CODE_WITNESS_SELECTION = 12;
    public static final int REQUEST_CODE_ROOM_SELECTION_SELECTION = 13;
    public static final int REQUEST_CODE_ROOMS_DAMAGED_SELECTION = 14;
    public static final int REQUEST_CODE_ITEM_EMERGENCY_ACTIVITY = 15;
    public static final int REQUEST_CODE_ASK_ASSISTANCE = 15;
    public static final int REQUEST_CODE_SUBMIT_CLAIM = 16;
    public static final int REQUEST_CODE_BUILDINGHOUSEHOLD_SELECTION = 17;
    public static final int REQUEST_CODE_SET_LOCATION_POINT = 18;

	/**
	 * Intent extras keys. The sender and the receiver must use the same constant.
	 */
	public static final String KEY_EXTRAS_POLICY_KIND = "policyKind";
	public static final String KEY_EXTRAS_POLICY_ID = "policyId";

    public static final String KEY_EXTRAS_POLICE_TALKS = "isPoliceTalks";
    public static final String KEY_EXTRAS_DATE_LOSS = "dateLoss";
    public static final String KEY_EXTRAS_OTHER_IMPLIED = "isOtherImplied";
    public static final String KEY_EXTRAS_REPAIRER_TYPE = "repairerType";
    public static final String KEY_EXTRAS_REPAIRER_SUBMITTED = "repairerSubmitted";
    public static final String KEY_EXTRAS_REPAIRER_FROM = "repairerFrom";
    public static final String KEY_EXTRAS_REPAIRER_POSITION = "repairerPosition";
    public static final String KEY_EXTRAS_WITCH_ROOM = "witchRoom";
    public static final String KEY_EXTRAS_CONTRACT_TYPE = "contractType";
    public static final String KEY_EXTRAS_IS_CASH = "isCash";
    public static final String KEY_EXTRAS_INSURANCE_HOLDER = "isInsuranceHolder";
    public static final String KEY_EXTRAS_AWAY_HOME = "awayHome";
    public static final String KEY_EXTRAS_WITNESS_TEXT = "witnessText";
    public static final String KEY_EXTRAS_WITNESS_NAME = "witnessName";
    public static final String KEY_EXTRAS_WITNESS_PHONE = "witnessPhone";
    public static final String KEY_EXTRAS_CIRCUMSTANCES_INDEX = "circumstanceIndex";
    public static final String KEY_EXTRAS_USEFUL_PATH = "pathInfo";
    public static final String KEY_EXTRAS_BROKER_ID = "brokerId";

    public static final String KEY_EXTRAS_VIEW_FILE_TITLE = "title";
    public static final String KEY_EXTRAS_VIEW_FILE_NAME = "fileName";
    public static final String KEY_EXTRAS_IS_BUILDING = "isBuilding";

    /**
     * This key has the same string as KEY_EXTRAS_POLICY_ID, and the two claim type keys below are
     * also equal, so each pair addresses one extra in a bundle.
     */
    public static final String KEY_EXTRAS_VEHICLE_CHOICE_POLICY_ID = "policyId";
    public static final String KEY_EXTRAS_VEHICLE_CHOICE_CLAIM_TYPE = "claimType";
    public static final String KEY_EXTRAS_IS_LOCKED = "isLocked";
    public static final String KEY_EXTRAS_CLAIM_ID = "claimId";
    public static final String KEY_EXTRAS_CLAIM_TYPE = "claimType";
    public static final String KEY_EXTRAS_CLAIM_TIMESTAMP = "claimTimestamp";
    public static final String KEY_EXTRAS_BIG_DAMAGES = "hasBigDamages";

    /**
     * Delay in milliseconds.
     */
    public static final int HALF_SECOND_DELAY = 500;



}
