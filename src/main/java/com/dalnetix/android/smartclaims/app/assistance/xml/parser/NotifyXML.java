package com.dalnetix.android.smartclaims.app.assistance.xml.parser;

/**
 * The Class NotifyXML.
 */
public class NotifyXML {

    /** The Constant NOTIFY_FORMCONFIGURATION. */
    public static final String NOTIFY_FORMCONFIGURATION = "FormConfiguration";

    /** The Constant NOTIFY_FORMCONFIGURATION_REFERENCE. */
    public static final String NOTIFY_FORMCONFIGURATION_REFERENCE = "reference_id";

    /** TAG: FORM LAYOUT. */
    public static final String NOTIFY_FORMLAYOUT = "FormLayout";

    /** The Constant NOTIFY_FORMLAYOUT_ID. */
    public static final String NOTIFY_FORMLAYOUT_ID = "FormLayoutId";

    /** The Constant NOTIFY_FORMLAYOUT_NEXTFORM_DEFAULT. */
    public static final String NOTIFY_FORMLAYOUT_NEXTFORM_DEFAULT = "NextFormLayout";

    /** TAG: FORM QUESTION. */
    public static final String NOTIFY_FORMQUESTION = "FormQuestion";

    /** The Constant NOTIFY_FORMQUESTION_ORDER. */
    public static final String NOTIFY_FORMQUESTION_ORDER = "order";

    /** The Constant NOTIFY_FORMQUESTION_ID. */
    public static final String NOTIFY_FORMQUESTION_ID = "QuestionId";

    /** The Constant NOTIFY_FORMQUESTION_TEXT. */
    public static final String NOTIFY_FORMQUESTION_TEXT = "Text";

    /** The Constant NOTIFY_FORMQUESTION_REQUIRED. */
    public static final String NOTIFY_FORMQUESTION_REQUIRED = "ResponseRequired";

    /** The Constant NOTIFY_FORMQUESTION_NEXTFORMLAYOUT. */
    public static final String NOTIFY_FORMQUESTION_NEXTFORMLAYOUT = "NextFormLayout";

    /** The Constant NOTIFY_PROFILE_VEHICLE_LIST. */
    public static final String NOTIFY_PROFILE_VEHICLE_LIST = "ProfileVehicleList";

    /** The Constant Answer type. */

    /** The Constant NOTIFY_CHECKBOX. */
    public static final String NOTIFY_CHECKBOX = "CheckBox";

    /** The Constant NOTIFY_CHECKBOXLIST. */
    public static final String NOTIFY_CHECKBOXLIST = "CheckBoxList";

    /** The Constant NOTIFY_DATE. */
    public static final String NOTIFY_DATE = "Date";

    /** The Constant NOTIFY_DATETIME. */
    public static final String NOTIFY_DATETIME = "DateTime";

    /** The Constant NOTIFY_DROPDOWNLIST. */
    public static final String NOTIFY_DROPDOWNLIST = "DropdownList";

    /** The Constant NOTIFY_NUMBER. */
    public static final String NOTIFY_NUMBER = "Number";

    /** The Constant NOTIFY_RADIOBUTTONLIST. */
    public static final String NOTIFY_RADIOBUTTONLIST = "RadioButtonList";

    /** The Constant NOTIFY_TELEPHONE. */
    public static final String NOTIFY_TELEPHONE = "Telephone";

    /** The Constant NOTIFY_TEXTBOX. */
    public static final String NOTIFY_TEXTBOX = "TextBox";

    /** The Constant NOTIFY_TIME. */
    public static final String NOTIFY_TIME = "Time";

    /** The Constant NOTIFY_PHOTO. */
    public static final String NOTIFY_PHOTO = "Photo";

    /** The Constant NOTIFY_PHOTO_NUM. */
    public static final String NOTIFY_PHOTO_NUM = "NumPhotos";

    /** The Constant NOTIFY_TITLE. */
    public static final String NOTIFY_TITLE = "Title";

    /** The Constant Answer Tags. */

    /** The Constant NOTIFY_ANSWER. */
    public static final String NOTIFY_ANSWER = "Answer";

    /** The Constant NOTIFY_ANSWER_ID. */
    public static final String NOTIFY_ANSWER_ID = "AnswerId";

    /** The Constant NOTIFY_ANSWER_DEFAULT_VALUE. */
    public static final String NOTIFY_ANSWER_DEFAULT_VALUE = "defaultValue";

    /** The Constant NOTIFY_ANSWER_ACTION. */
    public static final String NOTIFY_ANSWER_ACTION = "action";

    /** The Constant NOTIFY_ANSWER_NEXTFORM. */
    public static final String NOTIFY_ANSWER_NEXTFORM = "NextFormLayout";

    /** The Constant NOTIFY_DATE_FORMAT_DATETIME. */
    public static final String NOTIFY_DATE_FORMAT_DATETIME = "formatDateTime";

    /** The Constant NOTIFY_NUMBER_MIN. */
    public static final String NOTIFY_NUMBER_MIN = "MinValue";

    /** The Constant NOTIFY_NUMBER_MAX. */
    public static final String NOTIFY_NUMBER_MAX = "MaxValue";

    /** The Constant NOTIFY_TEXTBOX_LENGTH. */
    public static final String NOTIFY_TEXTBOX_LENGTH = "MaxLength";

    /** The Constant NOTIFY_LISTITEM_. An Answer could be composed by List of items. */
    public static final String NOTIFY_LISTITEM = "ListItem";

    /** The Constant NOTIFY_LISTITEM_NEXTFORM. */
    public static final String NOTIFY_LISTITEM_NEXTFORM = "NextFormLayout";

    /** The Constant NOTIFY_LISTITEM_TEXT. */
    public static final String NOTIFY_LISTITEM_TEXT = "Text";

    /** The Constant NOTIFY_LISTITEM_VALUE. */
    public static final String NOTIFY_LISTITEM_VALUE = "Value";

    /** The Constant NOTIFY_LISTITEM_SELECTED. */
    public static final String NOTIFY_LISTITEM_SELECTED = "Selected";

    /** The Constant NOTIFY_LISTITEM_CHECKED. */
    public static final String NOTIFY_LISTITEM_CHECKED = "Checked";
}
