/*
 * Starts an emergency assistance call: it reports the incident for one car policy to the
 * assistance web service, then dials the configured towing assistance number. makeECall picks the
 * policy from the caller, from the only car policy on the stored profile, or from a vehicle the
 * user taps in a dialog. When the profile is invalid or holds no car policy, it only dials.
 * sendInfo builds the request through UserProfileAdapter and InfoHelper and passes this object as
 * the listener, so the reply lands in onResponseReceived, which only logs it. The static
 * registerDevice separately registers the device and its GCM registration ID with the service.
 */
package com.dalnetix.android.smartclaims.app.assistance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.assistance.base.PropertiesHolder;
import com.dalnetix.android.smartclaims.app.assistance.user.IUserAdapter;
import com.dalnetix.android.smartclaims.app.assistance.util.Utils;
import com.dalnetix.android.smartclaims.app.assistance.webservice.AddIncidentService;
import com.dalnetix.android.smartclaims.app.assistance.webservice.CreateDeviceService;
import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.AppInfo;
import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.InfoHelper;
import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.KyrosInfo;
import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.UserInfo;
import com.dalnetix.android.smartclaims.app.assistance.webservice.reciver.ResponseListener;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.PhoneUtil;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

public class ECall implements ResponseListener, SmartClaimsConstants {

    private static final String TAG = "ECall";

    /**
     * Used to build the dialog, resolve strings, create the adapter and dial; the constructor
     * stores it as given.
     */
    private Context context;

    public ECall(Context context) {
        this.context = context;
    }

    public void makeECall(Location location) {
        makeECall(location, null);
    }

    /**
     * A non-null policy argument is used directly; otherwise car policies are looked up. Every
     * branch dials, but with several vehicles the dial happens only inside the dialog's click
     * handler, after a row is tapped.
     */
    public void makeECall(final Location location, PolicyDbBean policy) {
        Log.d(TAG, "makeECall");

        // An invalid or missing profile skips reporting and only dials, so getPolicyList below
        // always runs against a non-null profile.
        if (!checkValidProfile()) {
            Log.d(TAG, "Invalid profile");
            makeCall();
        } else if (policy != null) {
            sendInfo(location, policy);
            makeCall();
        } else {
            final List<PolicyDbBean> policies = getPolicyList();
            if (policies.isEmpty()) {
                Log.d(TAG, "No car policy");
                makeCall();
            } else if (policies.size() == 1) {
                policy = policies.get(0);
                sendInfo(location, policy);
                makeCall();
            } else {
                // carList is filled in the same order as policies, so the tapped row index maps
                // straight back to policies.get(item); with three car policies, tapping the second
                // row sends policies.get(1).
                final CharSequence[] carList = new CharSequence[policies.size()];
                for (int i = 0; i < policies.size(); i++) {
                    policy = policies.get(i);
                    carList[i] = policy.getVehicleFullDescription();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.assistance_select_vehicle);
                builder.setItems(carList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        sendInfo(location, policies.get(item));
                        makeCall();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Builds the app, user and case info and posts it to "/addIncident_v1". The reply comes back
     * in onResponseReceived. A null location (no fix) sends the incident without coordinates.
     */
    public void sendInfo(final Location location, PolicyDbBean policy) {

        AddIncidentService mService = new AddIncidentService(
                "/addIncident_v1");
        // With a null policy the adapter falls back to the profile's first car policy; its device
        // ID field, the vehicle registration, becomes the sentinel key below.
        IUserAdapter mUserAdapter = new UserProfileAdapter(context, policy);

        // Generate AppInfo
        AppInfo appInfo = InfoHelper.createAppInfo(context, PropertiesHolder.getInstance().getmProperties());

        // Generate userInfo
        UserInfo userInfo = InfoHelper.createuserInfo(mUserAdapter.getSentinelKey(), location);
        KyrosInfo kyrosInfo = InfoHelper.createKyrosInfo(mUserAdapter, "1", context, R.string.layout_assistance_button_emergency_call, null, "");
        // Coordinates are written as decimal strings through string concatenation, e.g. 40.4168
        // becomes "40.4168".
        if (location != null) {
            userInfo.setLatitude(location.getLatitude() + "");
            userInfo.setLongitude(location.getLongitude() + "");
        }

        mService.setIncident(appInfo, userInfo, kyrosInfo, this);
    }

    /**
     * makeECall calls this right after sendInfo returns, so placing the call never depends on the
     * service reply.
     */
    public void makeCall() {
        PhoneUtil.dialPhone(ConfigProperties.towing_assistance_phone_number, context);
    }

    /**
     * Keeps only policies whose kind equals POLICY_CAR ignoring case, in the profile's order; e.g.
     * kinds [X, policy_car, POLICY_CAR] yield the second and third policies. It needs a stored
     * profile, which makeECall has already checked.
     */
    private List<PolicyDbBean> getPolicyList() {
        List<PolicyDbBean> list = new ArrayList<PolicyDbBean>();
        List<PolicyDbBean> policies = ProfileDao.getProfile().getPolicyList();
        for (PolicyDbBean policy : policies) {
            if (policy.getPolicyKind().equalsIgnoreCase("POLICY_CAR")) {
                list.add(policy);
            }
        }
        return list;
    }

    /**
     * Takes the text between the first <out> and </out>. A reply such as <r><out>0</out></r>
     * yields "0" and logs OK, and any other value is logged as a warning. A reply without <out> is
     * replaced by the localized failure message, which is also logged as a warning. Nothing else
     * reacts to the outcome.
     */
    public void onResponseReceived(String response) {
        Log.d(TAG, "makeECall - onResponseReceived");
        final String responseEcall;

        if (response.indexOf("<out>") != -1) {
            responseEcall = response.substring(
                    response.indexOf("<out>") + "<out>".length(),
                    response.indexOf("</out>"));

        } else {
            responseEcall = context.getString(R.string.ask_assistance_failed_message);
        }

        if ("0".equals(responseEcall)) {
            Log.i(TAG, "makeECall response: OK");
        } else {
            Log.w(TAG, "makeECall response: " + responseEcall);
        }
    }

    /**
     * Null-safe: a missing profile counts as invalid.
     */
    private boolean checkValidProfile() {
        ProfileDbBean localProfileDbBean = ProfileDao.getProfile();
        return localProfileDbBean != null && localProfileDbBean.isValid();
    }

    /**
     * Registers only when all of these hold: a non-empty GCM registration ID, a valid stored
     * profile, and at least one car policy. The registration of the first such policy is sent;
     * otherwise it returns without doing anything.
     */
    public static void registerDevice(Context applicationContext) {
        String regId = GCMRegistrar.getRegistrationId(applicationContext);

        if (regId != null && !regId.equals("")) {
            ProfileDbBean profileBean = ProfileDao.getProfile();
            if (profileBean != null && profileBean.isValid()) {

                String vehicleRegistration = null;
                List<PolicyDbBean> listPolicy = profileBean.getPolicyList();
                for (PolicyDbBean policy : listPolicy) {

                    if (policy.getPolicyKind().equalsIgnoreCase("POLICY_CAR")) {
                        vehicleRegistration = policy.getVehicleRegistration();
                        break;
                    }
                }

                if (vehicleRegistration != null) {

                    ResponseListener responseListener =
                            new ResponseListener() {
                                private String mResponseEcall;

                                public void onResponseReceived(String response) {
                                    // Accepts either an <out> or a <CreateDeviceResult> element,
                                    // checked in that order; e.g.
                                    // <CreateDeviceResult>0</CreateDeviceResult> gives "0" and
                                    // logs success. The "fail" marker stands for a reply with
                                    // neither element.
                                    if (response.indexOf("<out>") != -1) {
                                        mResponseEcall = response.substring(
                                                response.indexOf("<out>") + "<out>".length(),
                                                response.indexOf("</out>"));

                                    } else if (response.indexOf("<CreateDeviceResult>") != -1) {
                                        mResponseEcall = response.substring(
                                                response.indexOf("<CreateDeviceResult>") + "<CreateDeviceResult>".length(),
                                                response.indexOf("</CreateDeviceResult>"));
                                    } else {
                                        mResponseEcall = "fail";
                                    }

                                    if (mResponseEcall.equals("fail")) {
                                        Log.w(TAG, "Sentinel registration failed!");
                                    } else if (mResponseEcall.equals("0")) {
                                        Log.i(TAG, "Sentinel registration OK");
                                    } else {
                                        Log.d(TAG, "Response Ecall: " + mResponseEcall);
                                    }
                                }
                            };

                    CreateDeviceService mService = new CreateDeviceService();
                    // The environment, country ID and app ID come from PropertiesHolder, and
                    // brand, model and OS release come from Build. The IMEI and GCM ID are also
                    // sent, and the reply goes to the listener above.
                    mService.createOrUpdateDevice(PropertiesHolder.getInstance().getmEnviroment(),
                            profileBean.getFirstName(),
                            profileBean.getLastName(),
                            "",
                            profileBean.getMobilePhone(),
                            vehicleRegistration,
                            Build.BRAND,
                            PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.app.countryid"),
                            "3",
                            "1",
                            Build.MODEL,
                            Build.VERSION.RELEASE,
                            PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.app.id"),
                            Utils.getIMEINumber(applicationContext),
                            regId,
                            responseListener);
                }
            }
        }
    }
}
