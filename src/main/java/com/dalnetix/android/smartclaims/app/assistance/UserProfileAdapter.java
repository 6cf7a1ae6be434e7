/*
 * Copies the stored profile and one car policy into a keyed UserProfile when constructed. It then
 * hands those values to the assistance web-service code as case fields, an XML case document, a
 * sentinel key and numbered column values. The two constructors that do the work resolve the
 * contact phone the same way and fill the same five fields. They differ only in how a car policy
 * is chosen when none is given. Later reads come from this snapshot rather than ProfileDao, so
 * profile changes after construction are not reflected.
 */
package com.dalnetix.android.smartclaims.app.assistance;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.assistance.user.IUserAdapter;
import com.dalnetix.android.smartclaims.app.assistance.user.UserField;
import com.dalnetix.android.smartclaims.app.assistance.user.UserProfile;
import com.dalnetix.android.smartclaims.app.assistance.util.Utils;
import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.util.CaseField;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;

import java.util.ArrayList;
import java.util.List;

public class UserProfileAdapter implements IUserAdapter, SmartClaimsConstants {
    /**
     * Keys into userProfile; each constructor adds a field under all five of them.
     */
    public static final String USER_PROFILE_NAME = "user.profile.data.name";
    public static final String USER_PROFILE_CONTACT = "user.profile.data.contact";
    public static final String USER_PROFILE_VEHICLE = "user.profile.data.vehicle";
    public static final String USER_PROFILE_DEVICEID = "user.profile.data.deviceId";
    public static final String USER_PROFILE_SURNAME = "user.profile.data.surname";

    private UserProfile userProfile;
    private Context context;

    /**
     * Delegates to the three-argument constructor with no policy, so selectedVehicle steers which
     * car policy is used.
     */
    public UserProfileAdapter(Context context, String selectedVehicle){
        this(context, null, selectedVehicle);
    }

    /**
     * Needs a stored profile. The phone is the mobile number unless it is null or blank, in which
     * case the home number is used; e.g. mobile "  " and home "123" gives "123". A null policy
     * becomes the first car policy, and with no car policy at all, vehicle and device ID are empty
     * strings.
     */
    public UserProfileAdapter(Context context, PolicyDbBean policy) {
        this.context = context;

        ProfileDbBean profile = ProfileDao.getProfile();
        String phone = profile.getMobilePhone();
        if (phone == null || "".equals(phone.trim())) {
            phone = profile.getHomePhone();
        }
        if (policy == null) {
            List<PolicyDbBean> policies = profile.getPolicyList();
            for (PolicyDbBean p : policies) {
                if (p.getPolicyKind().equalsIgnoreCase("POLICY_CAR")) {
                    policy = p;
                    break;
                }
            }
        }
        final String vehicle = policy == null ? "" : policy.getVehicleFullDescription();
        final String deviceId = policy == null ? "" : policy.getVehicleRegistration();
        userProfile = new UserProfile();
        userProfile.addUserField(USER_PROFILE_NAME, R.string.layout_profile_text_firstname, profile.getFirstName());
        userProfile.addUserField(USER_PROFILE_SURNAME, R.string.layout_profile_text_lastname, profile.getLastName());
        userProfile.addUserField(USER_PROFILE_CONTACT, R.string.layout_profile_text_contact, phone);
        userProfile.addUserField(USER_PROFILE_VEHICLE, R.string.layout_profile_text_vehicle, vehicle);
        // The device ID field holds the vehicle registration and reuses the vehicle label
        // resource.
        userProfile.addUserField(USER_PROFILE_DEVICEID, R.string.layout_profile_text_vehicle, deviceId);
    }

    public UserProfileAdapter(Context context, PolicyDbBean policy, String selectedVehicle) {
        this.context = context;

        ProfileDbBean profile = ProfileDao.getProfile();
        String phone = profile.getMobilePhone();
        if (phone == null || "".equals(phone.trim())) {
            phone = profile.getHomePhone();
        }
        // Each car policy is taken in turn. The loop stops at the first whose full description
        // equals selectedVehicle, or at the first car policy if selectedVehicle is null. With car
        // policies A, B, C: "B" gives B, null gives A, and an unmatched name leaves the last one,
        // C. A non-null policy argument means selectedVehicle is ignored.
        if (policy == null) {
            List<PolicyDbBean> policies = profile.getPolicyList();
            for (PolicyDbBean p : policies) {
                if (p.getPolicyKind().equalsIgnoreCase("POLICY_CAR")) {
                    policy = p;
                    if (selectedVehicle == null || p.getVehicleFullDescription().equals(selectedVehicle)) {
                        break;
                    }
                }
            }
        }

        final String vehicle = policy == null ? "" : policy.getVehicleFullDescription();
        final String deviceId = policy == null ? "" : policy.getVehicleRegistration();
        userProfile = new UserProfile();
        userProfile.addUserField(USER_PROFILE_NAME, R.string.layout_profile_text_firstname, profile.getFirstName());
        userProfile.addUserField(USER_PROFILE_SURNAME, R.string.layout_profile_text_lastname, profile.getLastName());
        userProfile.addUserField(USER_PROFILE_CONTACT, R.string.layout_profile_text_contact, phone);
        userProfile.addUserField(USER_PROFILE_VEHICLE, R.string.layout_profile_text_vehicle, vehicle);
        userProfile.addUserField(USER_PROFILE_DEVICEID, R.string.layout_profile_text_vehicle, deviceId);
    }

    /**
     * Returns the vehicle registration stored under the device ID key, or an empty string when no
     * car policy was found.
     */
    public String getSentinelKey() {
        return userProfile.getByKey(USER_PROFILE_DEVICEID).getValue();
    }

    /**
     * Builds three case fields with labels localized through context and fixed indices: name 0,
     * vehicle 1, contact 2.
     */
    public List<CaseField> getCaseFields(String isoCode) {
        List<CaseField> lCaseFields = new ArrayList<CaseField>();
        UserField keyfield = userProfile.getByKey(USER_PROFILE_NAME);
        lCaseFields.add(new CaseField(keyfield.getRealString(context), 0, keyfield.getValue()));
        keyfield = userProfile.getByKey(USER_PROFILE_VEHICLE);
        lCaseFields.add(new CaseField(keyfield.getRealString(context), 1, keyfield.getValue()));
        keyfield = userProfile.getByKey(USER_PROFILE_CONTACT);
        lCaseFields.add(new CaseField(keyfield.getRealString(context), 2, keyfield.getValue()));

        return lCaseFields;
    }

    /**
     * This order sets the attributeid in getXMLCase: name 0, contact 1, vehicle 2.
     */
    private static final String[] listPreferences = {
            USER_PROFILE_NAME,
            USER_PROFILE_CONTACT,
            USER_PROFILE_VEHICLE
    };

    /**
     * Wraps the caller's question XML between two blocks. The first is a phone block with the
     * contact number and an empty imei element. The second is a userdata block holding the
     * listPreferences fields under a language element with the given code. The whole string then
     * goes through Utils.normalizeXML.
     */
    public String getXMLCase(String xmlResponseQuestion, String code) {
        StringBuilder xml = new StringBuilder();
        UserField tmp;

        xml.append("<xmlCase version=\"1.0\">");
        xml.append("<phone>");
        xml.append("<imei></imei>");
        xml.append("<phonecontact>" + userProfile.getByKey(USER_PROFILE_CONTACT).getValue() + "</phonecontact>");
        xml.append("</phone>");
        xml.append(xmlResponseQuestion);
        xml.append("<userdescription>");
        xml.append("<userdata>");

        Resources res = this.context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        xml.append("<language code=\"" + code + "\">");
        res.updateConfiguration(conf, dm);

        for (int k = 0; k < listPreferences.length; k++) {
            tmp = userProfile.getByKey(listPreferences[k]);
            // Example: a first name X produces <field name="(localized first-name label)"
            // attributeid="0">X</field>.
            xml.append("<field name=\"" + tmp.getRealString(this.context) + "\" attributeid=\"" + k + "\">" + tmp.getValue() + "</field>");
        }
        xml.append("</language>");
        xml.append("</userdata>");
        xml.append("</userdescription>");
        xml.append("</xmlCase>");
        // Restore default locale
        res.updateConfiguration(conf, dm);
        return Utils.normalizeXML(xml.toString());
    }

    /**
     * The column getters read the snapshot: 02 is the contact phone, 03 the first name, 04 the
     * surname and 05 the vehicle. 07 is always null, 08 comes from Utils, and 09 and 10 come from
     * Build.
     */
    public String getColumn02() {
        return userProfile.getByKey(USER_PROFILE_CONTACT).getValue();
    }

    public String getColumn03() {
        return userProfile.getByKey(USER_PROFILE_NAME).getValue();
    }

    public String getColumn04() {
        return userProfile.getByKey(USER_PROFILE_SURNAME).getValue();
    }

    public String getColumn05() {
        return userProfile.getByKey(USER_PROFILE_VEHICLE).getValue();
    }

    public String getColumn07() {
        return null;
    }

    public String getColumn08() {
        return Utils.getLocaleCreationDate(context);
    }

    public String getColumn09() {
        return Build.BRAND;
    }

    public String getColumn10() {
        return Build.VERSION.RELEASE;
    }

}
