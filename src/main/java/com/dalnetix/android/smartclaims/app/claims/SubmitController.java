/*
 * Builds an HTML document describing a car or property claim by joining fragments from small
 * section builders: profile, policy, location, repairer and rooms. Each field goes through
 * buildField, which escapes the value but not the title and drops the whole field when the title
 * is empty; sections are separated by horizontal rules. When the request string is exactly
 * "writeHtml", images from the file system are decoded, re-encoded as PNG and embedded inline as
 * Base64 data URIs: the damage-zone image, one image per room kind and up to four photos. Many
 * fields depend on static ConfigProperties flags and on substring tests of the application package
 * name. The property path fills the mKindRooms field before setRoomDetailsDamage reads it.
 */
package com.dalnetix.android.smartclaims.app.claims;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.beans.BrokerDbBean;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.EmergencyDbBean;
import com.dalnetix.android.smartclaims.app.beans.LocationDbBean;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.beans.RepairerBean;
import com.dalnetix.android.smartclaims.app.beans.RoomDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.Base64;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.DateConverter;
import com.dalnetix.android.smartclaims.app.business.utils.FilesUtil;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.dao.impl.BrokerDao;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.List;

/**
 * An instance holds only the context, which the logo methods use, and the room-title array, which
 * buildPropertyHtmlFile reloads on every call, so the same instance can build several documents
 * one after another.
 */
public class SubmitController implements SmartClaimsConstants{

    /**
     * HTML fragments used by every section: a field is a bold title with a colon, then a space,
     * the value, a space and a line break, and sections are closed by a horizontal rule.
     */
    private static final String beginBold = "<b>";

    private static final String endBold = "</b>";

    private static final String space = " ";

    private static final String colon = ":";

    private static final String newLine = "<br>";

    private static final String line = "<hr/>";

    /**
     * Read only by saveLogo and savePropertyLogo to reach the drawable resources; the HTML
     * builders never use it.
     */
    private Context mContext;

    /**
     * The array containing rooms names.
     */
    private String[] mKindRooms;

    /**
     * Only stores the context; no resources are read and no files are touched until a build or
     * logo method is called.
     */
    public SubmitController(final Context pContext){

        mContext = pContext;

    }

    /**
     * Function used to build a string containing the field title and his value.
     *
     * @param pTitleId
     *                 field title resource id.
     * @param pValue
     *                 field value.
     *
     * @return
     *         field title + field content.
     */
    private String buildField(final int pTitleId, final String pValue){
        // Resolves the title through PropertiesManager and delegates to the string overload, so a
        // title resource that resolves to an empty string removes the field.
        return buildField(PropertiesManager.getString(pTitleId),pValue);
    }

    /**
     * Function used to build a string containing the field title and his value.
     *
     * @param pTitleId
     *                 field title resource id.
     * @param pValueId
     *                 field value resource id.
     *
     * @return
     *         field title + field content.
     */
    private String buildField(final int pTitleId, final int pValueId){
        // Both title and value come from resources; the car layout uses it for fixed claim-type
        // labels, and the resolved value is still HTML-escaped by the string overload.
        return buildField(PropertiesManager.getString(pTitleId),PropertiesManager.getString(pValueId));
    }

    /**
     * Function used to build a string containing the field title and his value.
     *
     * @param pTitle
     *               field title.
     * @param pValue
     *               field value.
     *
     * @return
     *         field title + field content.
     */
    private String buildField(final String pTitle, final String pValue){
        // For title "Name" and value "A&B" the result is <b>Name:</b> A&amp;B <br>, that is, bold
        // title with colon, a space, the escaped value, a space and a line break.
        final StringBuilder mStringBuilder = new StringBuilder();
        // A null or empty title suppresses the whole field and the method returns an empty string,
        // even when a value is present.
        if(pTitle != null && !"".equals(pTitle)){
            mStringBuilder.append(beginBold)
                          .append(pTitle)
                          .append(colon)
                          .append(endBold)
                          .append(space);
            // A null value still prints the title with nothing after it, so callers that want an
            // absent field to disappear entirely test the value before calling.
            if(pValue == null){
                mStringBuilder.append("");
            }
            else{
                // Only the value is escaped with TextUtils.htmlEncode; the title is inserted as
                // is, so any markup in a label string would be rendered.
                mStringBuilder.append(TextUtils.htmlEncode(pValue));
            }
            mStringBuilder.append(space)
                          .append(newLine);
        }
        return mStringBuilder.toString();
    }

    /**
     * Method for building the location part of the HTML content.
     *
     * @param pClaimDbBean
     *                     the current claim.
     *
     * @return
     *          the formatted string for the location part.
     */
    private String buildLocationPart(final ClaimDbBean pClaimDbBean){

        final StringBuilder mStringBuilder = new StringBuilder();

        // Two possible sources: the user's own location takes precedence over the claim's stored
        // location, and when both are null the section is an empty string.
        final LocationDbBean mLocationBean = pClaimDbBean.getLocationBean();
        final LocationDbBean mUserLocationBean = pClaimDbBean.getUserLocation();

        // contains is a plain substring test on the package name, so any package whose name
        // includes "es" or "be" anywhere takes this path; it writes the same fields as the branch
        // below and returns at once.
        if((SmartClaimsApplication.app_package.contains("es") || SmartClaimsApplication.app_package.contains("be")) && mUserLocationBean != null){
            mStringBuilder.append(buildField(R.string.localisation_latitude,
                                             Double.toString(mUserLocationBean.getLatitude().doubleValue())))
                          .append(buildField(R.string.localisation_longitude,
                                             Double.toString(mUserLocationBean.getLongitude().doubleValue())));
            // For the user location the address is optional and skipped when null or empty, unlike
            // the stored-location branch, which always prints it.
            if(mUserLocationBean.getAddress() != null && !"".equals(mUserLocationBean.getAddress())){
                mStringBuilder.append(buildField(R.string.localisation_address,
                                                 mUserLocationBean.getAddress()));
            }
            // The second field under the address title holds a map query URL whose query is
            // latitude and longitude joined by a comma, for example 50.85 and 4.35 give
            // q=50.85,4.35; Double.toString keeps the full precision of both values.
            mStringBuilder.append(buildField(R.string.localisation_address,
                                             new StringBuilder().append("https://maps.google.com/?q=")
                                                                .append(Double.toString(mUserLocationBean.getLatitude().doubleValue()))
                                                                .append(",")
                                                                .append(Double.toString(mUserLocationBean.getLongitude().doubleValue()))
                                                                .toString()))
                          .append(line);

            // Returning here keeps the code below from appending the same block a second time.
            return mStringBuilder.toString();
        }
        // Reached when the package test fails; the output for a user location is identical to the
        // branch above.
        if(mUserLocationBean != null){
            mStringBuilder.append(buildField(R.string.localisation_latitude,
                    Double.toString(mUserLocationBean.getLatitude().doubleValue())))
                    .append(buildField(R.string.localisation_longitude,
                            Double.toString(mUserLocationBean.getLongitude().doubleValue())));
            if(mUserLocationBean.getAddress() != null && !"".equals(mUserLocationBean.getAddress())){
                mStringBuilder.append(buildField(R.string.localisation_address,
                        mUserLocationBean.getAddress()));
            }
            mStringBuilder.append(buildField(R.string.localisation_address,
                    new StringBuilder().append("https://maps.google.com/?q=")
                            .append(Double.toString(mUserLocationBean.getLatitude().doubleValue()))
                            .append(",")
                            .append(Double.toString(mUserLocationBean.getLongitude().doubleValue()))
                            .toString()))
                    .append(line);

        }
        else if(mLocationBean != null){
            // Only the stored location shows its date, formatted dd/MM/yyyy, and it prints the
            // address even when null, leaving the title with no value.
            mStringBuilder.append(buildField(R.string.localisation_timestamp,
                                             DateConverter.getInstance()
                                                          .convert(mLocationBean.getDate(),
                                                                   "dd/MM/yyyy")))
                          .append(buildField(R.string.localisation_latitude,
                                             Double.toString(mLocationBean.getLatitude().doubleValue())))
                          .append(buildField(R.string.localisation_longitude,
                                             Double.toString(mLocationBean.getLongitude().doubleValue())))
                          .append(buildField(R.string.localisation_address,
                                             mLocationBean.getAddress()))
                          .append(buildField(R.string.localisation_address,
                                             new StringBuilder().append("https://maps.google.com/?q=")
                                                                .append(Double.toString(mLocationBean.getLatitude().doubleValue()))
                                                                .append(",")
                                                                .append(Double.toString(mLocationBean.getLongitude().doubleValue()))
                                                                .toString()))
                          .append(line);
        }

        return mStringBuilder.toString();
    }

    /**
     * Method for building the policy part of the HTML content for Car claims.
     *
     * @param pClaimDbBean
     *                     the current claim.
     *
     * @return
     *          the formatted string for the policy part.
     */
    private String buildPolicyPart(final ClaimDbBean pClaimDbBean){

        final StringBuilder mStringBuilder = new StringBuilder();

        // With no policy on the claim the whole section, broker block included, is an empty
        // string.
        final PolicyDbBean mPolicyDbBean = pClaimDbBean.getPolicy();
        if(mPolicyDbBean != null){
            // Each vehicle field is printed only when non-null and non-empty, whereas the agent
            // fields below appear whenever enabled, even with null values.
            if(mPolicyDbBean.getPolicyNumber() != null && !"".equals(mPolicyDbBean.getPolicyNumber())){
                mStringBuilder.append(buildField(R.string.contract_car_id,mPolicyDbBean.getPolicyNumber()));
            }
            if(mPolicyDbBean.getVehicleMake() != null && !"".equals(mPolicyDbBean.getVehicleMake())){
                mStringBuilder.append(buildField(R.string.make,mPolicyDbBean.getVehicleMake()));
            }
            if(mPolicyDbBean.getVehicleModel() != null && !"".equals(mPolicyDbBean.getVehicleModel())){
                mStringBuilder.append(buildField(R.string.model,mPolicyDbBean.getVehicleModel()));
            }
            if(mPolicyDbBean.getVehicleRegistration() != null && !"".equals(mPolicyDbBean.getVehicleRegistration())){
                mStringBuilder.append(buildField(R.string.vehicle_id,mPolicyDbBean.getVehicleRegistration()));
            }
            if(mPolicyDbBean.getVehicleFuel() != null && !"".equals(mPolicyDbBean.getVehicleFuel())){
                mStringBuilder.append(buildField(R.string.vehicle_fuel,mPolicyDbBean.getVehicleFuel()));
            }
            // The flag is negative: agent name and phone appear unless disable_agent_in_profile is
            // true.
            if(!ConfigProperties.disable_agent_in_profile){
                mStringBuilder.append(buildField(R.string.agent_name,mPolicyDbBean.getAgentName()))
                              .append(buildField(R.string.agent_phone_number,mPolicyDbBean.getAgentNumber()));
            }

            // The rule closes the policy fields before the optional broker block, which appends
            // its own rule even when no broker matches.
            mStringBuilder.append(line);

            if(ConfigProperties.enable_broker_info){
                /*
                 * adding broker information
                 */
                final List<BrokerDbBean> mBrokerList = BrokerDao.getBrokerList();
                // Every stored broker is scanned; each broker that matches adds a block of four
                // fields, and none matching adds nothing but the closing rule.
                for(final BrokerDbBean mDbBean : mBrokerList){
                    // A broker matches when its database id is the policy's broker id.
                    if(mDbBean.getDbId() == mPolicyDbBean.getBrokerId()){
                        mStringBuilder.append(buildField(R.string.broker_firstname,mDbBean.getFirstName()))
                                      .append(buildField(R.string.broker_phone,mDbBean.getPhoneNumber()))
                                      .append(buildField(R.string.broker_fsma,mDbBean.getFsma()))
                                      .append(buildField(R.string.broker_mail,mDbBean.getEmail()));
                    }

                }
                mStringBuilder.append(line);
            }
        }

        return mStringBuilder.toString();
    }

    /**
     * Method for building the policy part of the HTML content for Property claims.
     *
     * @param pClaimDbBean
     *                     the current claim.
     *
     * @return
     *          the formatted string for the policy part.
     */
    private String buildPolicyPartProperty(final ClaimDbBean pClaimDbBean){

        final StringBuilder mStringBuilder = new StringBuilder();

        final PolicyDbBean mPolicyDbBean = pClaimDbBean.getPolicy();
        // The property variant shows the property address, postal code and city instead of vehicle
        // data, each only when non-empty.
        if(mPolicyDbBean != null){
            if(mPolicyDbBean.getPolicyNumber() != null && !"".equals(mPolicyDbBean.getPolicyNumber())){
                mStringBuilder.append(buildField(R.string.contract_property_id,mPolicyDbBean.getPolicyNumber()));
            }
            if(mPolicyDbBean.getPropertyAddress() != null && !"".equals(mPolicyDbBean.getPropertyAddress())){
                mStringBuilder.append(buildField(R.string.address,mPolicyDbBean.getPropertyAddress()));
            }
            if(mPolicyDbBean.getPropertyPostalCode() != null && !"".equals(mPolicyDbBean.getPropertyPostalCode())){
                mStringBuilder.append(buildField(R.string.postal_code,mPolicyDbBean.getPropertyPostalCode()));
            }
            if(mPolicyDbBean.getPropertyCity() != null && !"".equals(mPolicyDbBean.getPropertyCity())){
                mStringBuilder.append(buildField(R.string.city,mPolicyDbBean.getPropertyCity()));
            }
            if(!ConfigProperties.disable_agent_in_profile){
                mStringBuilder.append(buildField(R.string.agent_name,mPolicyDbBean.getAgentName()))
                              .append(buildField(R.string.agent_phone_number,mPolicyDbBean.getAgentNumber()));
            }
            // The service-centre phone is added whenever ActivateServiceCenter is set, even if the
            // policy has no such number.
            if(ConfigProperties.ActivateServiceCenter){
                mStringBuilder.append(buildField(R.string.serviceCenterPhoneNumber,mPolicyDbBean.getServiceCenterPhone()));
            }

            mStringBuilder.append(line);
        }
        // Unlike the car version, the broker block sits after the policy block and repeats the
        // null test, so a claim without a policy also gets no broker block.
        if(ConfigProperties.enable_broker_info && mPolicyDbBean != null){
            /*
             * adding broker information
             */
            final List<BrokerDbBean> mBrokerList = BrokerDao.getBrokerList();
            for(final BrokerDbBean mDbBean : mBrokerList){
                // Brokers are matched the same way as for car claims: database id equals policy
                // broker id.
                if(mDbBean.getDbId() == mPolicyDbBean.getBrokerId()){
                    mStringBuilder.append(buildField(R.string.broker_firstname,mDbBean.getFirstName()))
                                  .append(buildField(R.string.broker_phone,mDbBean.getPhoneNumber()))
                                  .append(buildField(R.string.broker_fsma,mDbBean.getFsma()))
                                  .append(buildField(R.string.broker_mail,mDbBean.getEmail()));
                }

            }
            mStringBuilder.append(line);
        }

        return mStringBuilder.toString();
    }

    /**
     * Method for building the profile part of the HTML content.
     *
     * @return
     *          the formatted string for the profile part.
     */
    private String buildProfilePart(){

        final StringBuilder mStringBuilder = new StringBuilder();

        // Reads the single stored profile from ProfileDao; without one the section is empty and
        // the document starts directly with the policy part.
        final ProfileDbBean mProfileDbBean = ProfileDao.getProfile();
        if(mProfileDbBean != null){
            // First name, last name and mail are always printed, showing only their titles when
            // null; street, postal code and the two phones appear only when non-empty.
            mStringBuilder.append(buildField(R.string.first_name,mProfileDbBean.getFirstName()))
                          .append(buildField(R.string.last_name,mProfileDbBean.getLastName()))
                          .append(buildField(R.string.e_mail,mProfileDbBean.getMail()));
            if(mProfileDbBean.getStreet() != null && !"".equals(mProfileDbBean.getStreet())){
                mStringBuilder.append(buildField(R.string.street,mProfileDbBean.getStreet()));
            }
            if(mProfileDbBean.getPostalCode() != null && !"".equals(mProfileDbBean.getPostalCode())){
                mStringBuilder.append(buildField(R.string.postal_code,mProfileDbBean.getPostalCode()));
            }
            // City and country are governed by the hide flags rather than by emptiness, so an
            // empty city still prints its title.
            if(!ConfigProperties.hide_profile_city){
                mStringBuilder.append(buildField(R.string.city,mProfileDbBean.getCity()));
            }
            if(!ConfigProperties.hide_profile_country){
                mStringBuilder.append(buildField(R.string.country,mProfileDbBean.getCountry()));
            }
            if(mProfileDbBean.getHomePhone() != null && !"".equals(mProfileDbBean.getHomePhone())){
                mStringBuilder.append(buildField(R.string.phone_number1,mProfileDbBean.getHomePhone()));
            }
            if(mProfileDbBean.getMobilePhone() != null && !"".equals(mProfileDbBean.getMobilePhone())){
                mStringBuilder.append(buildField(R.string.phone_number2,mProfileDbBean.getMobilePhone()));
            }
            mStringBuilder.append(line);
        }

        return mStringBuilder.toString();
    }

    /**
     * Method for building the repairer part of the HTML content.
     *
     * @param pClaimDbBean
     *                     the current claim.
     *
     * @return
     *          the formatted string for the repairer part.
     */
    private String buildRepairerPart(final ClaimDbBean pClaimDbBean){

        // When repairer selection is disabled the section is empty whatever the claim holds.
        if(ConfigProperties.disable_select_repairer){
            return "";
        }

        final StringBuilder mStringBuilder = new StringBuilder();

        final RepairerBean mRepairer = pClaimDbBean.getRepairer();
        if(mRepairer != null){
            // Once a repairer exists all five fields are printed; no rule is appended here because
            // the caller chooses the separator.
            mStringBuilder.append(buildField(R.string.supplier_id,mRepairer.getRepairerId()))
                          .append(buildField(R.string.supplier_name,mRepairer.getName()))
                          .append(buildField(R.string.supplier_phone,mRepairer.getPhoneNumber()))
                          .append(buildField(R.string.supplier_address,mRepairer.getAddress()))
                          .append(buildField(R.string.supplier_city,mRepairer.getCity()));
        }

        return mStringBuilder.toString();
    }

    /**
     * Method for building the HTML file for CAR claim type.
     *
     * @param pClaimDbBean
     *                     the current claim.
     * @param pRequestFrom
     *                     the type of html content needed; "writeHtml" also embeds the images.
     *
     * @return
     *          formatted string displaying the informal content for CAR claim type.
     */
    public String buildCarHtmlFile(final ClaimDbBean pClaimDbBean, final String pRequestFrom){

        // Only the exact string "writeHtml" turns on image embedding; any other value, null
        // included, builds a text-only version.
        final boolean isWriteHtml = "writeHtml".equals(pRequestFrom);

        final StringBuilder mStringBuilder = new StringBuilder();
        // Fixed header declaring UTF-8; every path closes the document with the body and html end
        // tags.
        mStringBuilder.append("<html><head><meta http-equiv=Content-Type content=\"text/html; charset=UTF-8\"><title></title></head><body>" );

        //
        //Profile part
        mStringBuilder.append(buildProfilePart());

        // With a null claim the document still holds the profile section and is then closed.
        if(pClaimDbBean != null){
            //
            //Policy part
            mStringBuilder.append(buildPolicyPart(pClaimDbBean));

            // Substring test on the package name selects the layout: this one shows a claim-type
            // title, location, loss date, circumstances, third-party and witness data and Y/N
            // answers, with the damage image last; the other starts with the claim date and puts
            // the damage image right after the location.
            if (SmartClaimsApplication.app_package.contains("be")) {
                // Type codes select the title label: 1 motor damage, 2 windscreen, 103 theft, 104
                // other; any other code prints no title field.
                if (pClaimDbBean.getType() == 1) {
                    mStringBuilder.append(buildField(R.string.new_claim_title,
                            R.string.motor_damage_claim_view_title));
                }
                else if(pClaimDbBean.getType() == 2){
                        mStringBuilder.append(buildField(R.string.new_claim_title,
                                R.string.windscreen_claim_view_title));
                }
                else if(pClaimDbBean.getType() == 103){
                    mStringBuilder.append(buildField(R.string.new_claim_title,
                            R.string.theft_claim_view_title));
                }
                else if(pClaimDbBean.getType() == 104){
                    mStringBuilder.append(buildField(R.string.new_claim_title,
                            R.string.other_claim_view_title));
                }
                // A raw newline is only whitespace in HTML; the visible breaks come from the line
                // break inside each field.
                mStringBuilder.append("\n");
                /*
                 * Location part
                 */
                mStringBuilder.append(buildLocationPart(pClaimDbBean));
                /*
                 * adding date of loss
                 */
                if (ConfigProperties.display_date_loss_car){
                    // The loss date is formatted dd/MM/yyyy through the shared DateConverter
                    // instance and is shown only when display_date_loss_car is set.
                    final String mLossDate = DateConverter.getInstance().convert(pClaimDbBean.getLossDate(), "dd/MM/yyyy");
                    mStringBuilder.append(buildField(R.string.date_loss, mLossDate));
                }
                /*
                 * adding circumstance information
                 */
                if (pClaimDbBean.getCircumstanceDescription() != null) {
                    // Printed whenever the description is non-null, so an empty description still
                    // shows its title.
                    mStringBuilder.append(buildField(R.string.collision_type, pClaimDbBean.getCircumstanceDescription()));
                }
                /*
                 * display third party info when a circumstance is selected
                 */
                if (pClaimDbBean.getCircumstanceIndex() != 0) {
                    // Entered only for a non-zero circumstance index; each third-party value is
                    // printed only when non-null, and its trailing newline becomes part of the
                    // escaped value.
                    if (pClaimDbBean.getThirdVehicleRegistration() != null) {
                        mStringBuilder.append(buildField(R.string.third_party_vehicle_plate_number, pClaimDbBean.getThirdVehicleRegistration()+"\n"));
                    }
                    if (pClaimDbBean.getThirdInsuranceName() != null) {
                        mStringBuilder.append(buildField(R.string.third_party_insurance_name, pClaimDbBean.getThirdInsuranceName()+"\n"));
                    }
                    if (pClaimDbBean.getThirdInsuranceNumber() != null) {
                        mStringBuilder.append(buildField(R.string.third_party_insurance_number, pClaimDbBean.getThirdInsuranceNumber()+"\n"));
                    }
                }
                /*
                 * adding accident descriptive text
                 */
                if (pClaimDbBean.getAccidentDescription() != null) {
                    mStringBuilder.append(buildField(R.string.claim_table_description_cell_title, pClaimDbBean.getAccidentDescription()));
                }

                // In this layout booleans are written as literal Y or N, not the localized yes and
                // no strings used by the other layout.
                mStringBuilder.append(buildField(R.string.switch_car_circumstances_police_talks, pClaimDbBean.ismPoliceTalks() ? "Y" : "N")+"\n");

                mStringBuilder.append(buildField(R.string.switch_car_circumstances_other_vehicle, pClaimDbBean.ismOtherImplied() ? "Y" : "N")+"\n");

                mStringBuilder.append(buildField(R.string.switch_car_driver_policyholder, pClaimDbBean.isInsuranceHolder() ? "Y" : "N")+"\n");
                /*
                  Witness part
                 */
                if (pClaimDbBean.getThirdPartyName() != null && !"".equals(pClaimDbBean.getThirdPartyName())){
                    // Witness name, phone and text each appear only when non-null and non-empty.
                    mStringBuilder.append(buildField(R.string.witness_name,pClaimDbBean.getThirdPartyName()));
                }
                if (pClaimDbBean.getThirdPartyPhone() != null && !"".equals(pClaimDbBean.getThirdPartyPhone())){
                    mStringBuilder.append(buildField(R.string.witness_phone,pClaimDbBean.getThirdPartyPhone()));
                }
                if (pClaimDbBean.getThirdPartyText() != null && !"".equals(pClaimDbBean.getThirdPartyText())){
                    mStringBuilder.append(buildField(R.string.witness_text,pClaimDbBean.getThirdPartyText()));
                }

                // The drivable and big-damage answers print Y, or N followed by a newline that is
                // part of the escaped value.
                mStringBuilder.append(
                        buildField(R.string.switch_car_still_drivable, pClaimDbBean.isVehicleDrivable() ? "Y" : "N\n"));

                mStringBuilder.append(
                        buildField(R.string.switch_car_big_damages, pClaimDbBean.ismBigDamages() ? "Y" : "N\n"));

                /*
                 * Adding the vehicle's damage picture
                 */
                if (isWriteHtml) {
                    // The damage image name is derived from the claim's database id and timestamp;
                    // existence is checked through FilesUtil, the file is read through
                    // ContentFiles, and an undecodable file adds nothing.
                    final String mDamageFileName = FilesUtil.getDamagesImageFileName(pClaimDbBean.getDbId(),pClaimDbBean.getTimestamp());
                    if(FilesUtil.checkIfFileExist(mDamageFileName)){
                        // Unlike the photos, the damage image is embedded at its decoded size
                        // without resizing.
                        final Bitmap mBitmapPreview = BitmapFactory.decodeFile(ContentFiles.getContentFile(mDamageFileName).getAbsolutePath());
                        if(mBitmapPreview != null){
                            mStringBuilder.append(addImageToString(mBitmapPreview));
                        }
                    }
                }
            }
        else {
                /*
                 * adding date of the claim
                 */
                mStringBuilder.append(buildField(R.string.date,
                        DateConverter.getInstance().convert(pClaimDbBean.getDate(), "dd/MM/yyyy")));
                /*
                 * Location part
                 */
                mStringBuilder.append(buildLocationPart(pClaimDbBean));
                /*
                 * full vehicle damage zone image saved on filesystem
                 */
                if (isWriteHtml) {
                    // Same damage-image lookup as in the other layout, placed here directly after
                    // the location section.
                    final String mDamageFileName = FilesUtil.getDamagesImageFileName(pClaimDbBean.getDbId(),pClaimDbBean.getTimestamp());
                    if(FilesUtil.checkIfFileExist(mDamageFileName)){
                        final Bitmap mBitmapPreview = BitmapFactory.decodeFile(ContentFiles.getContentFile(mDamageFileName).getAbsolutePath());
                        if(mBitmapPreview != null){
                            mStringBuilder.append(addImageToString(mBitmapPreview));
                        }
                    }
                }
                /*
                 * adding circumstance information
                 */
                if (pClaimDbBean.getCircumstanceDescription() != null) {
                    mStringBuilder.append(buildField(R.string.collision_type, pClaimDbBean.getCircumstanceDescription()));
                }
                /*
                 * adding date of loss
                 */
                if (ConfigProperties.display_date_loss_car){
                    // Same loss-date field as in the other layout, here placed after the
                    // circumstance description.
                    final String mLossDate = DateConverter.getInstance().convert(pClaimDbBean.getLossDate(), "dd/MM/yyyy");
                    mStringBuilder.append(buildField(R.string.date_loss, mLossDate));
                }
                /*
                 * adding police talk switch
                 */
                if (ConfigProperties.display_switch_police_talks){
                    // This layout renders the police-talk answer with the localized yes or no and
                    // prints it whenever display_switch_police_talks is on.
                    mStringBuilder.append(buildField(R.string.switch_home_police_talks, pClaimDbBean.ismPoliceTalks() ? PropertiesManager.getString(R.string.yes) : PropertiesManager.getString(R.string.no)));
                }
                /*
                 * display third party info when a circumstance is selected
                 */
                if (pClaimDbBean.getCircumstanceIndex() != 0) {
                    if (pClaimDbBean.getThirdVehicleRegistration() != null) {
                        // Here the third-party values are passed without a trailing newline.
                        mStringBuilder.append(buildField(R.string.third_party_vehicle_plate_number, pClaimDbBean.getThirdVehicleRegistration()));
                    }
                    if (pClaimDbBean.getThirdInsuranceName() != null) {
                        mStringBuilder.append(buildField(R.string.third_party_insurance_name, pClaimDbBean.getThirdInsuranceName()));
                    }
                    if (pClaimDbBean.getThirdInsuranceNumber() != null) {
                        mStringBuilder.append(buildField(R.string.third_party_insurance_number, pClaimDbBean.getThirdInsuranceNumber()));
                    }
                }
                /*
                 * adding accident descriptive text
                 */
                if (pClaimDbBean.getAccidentDescription() != null) {
                    mStringBuilder.append(buildField(R.string.claim_table_description_cell_title, pClaimDbBean.getAccidentDescription()));
                }
                /*
                 * repairer info
                 */
                if (ConfigProperties.display_workshopSelection && pClaimDbBean.isVehicleDrivable()) {
                    // Shown only when workshop selection is displayed and the vehicle is drivable,
                    // so the drivable field always reads yes; the repairer block follows, closed
                    // by a rule for writeHtml and by a line break otherwise.
                    mStringBuilder.append(buildField(R.string.vehicle_drivable,PropertiesManager.getString(R.string.yes)));
                    mStringBuilder.append(buildRepairerPart(pClaimDbBean))
                                  .append(isWriteHtml ? line : newLine);
                }
                /*
                 * adding police talks switch
                 */
                if (ConfigProperties.display_switch_police_talks && pClaimDbBean.ismPoliceTalksSet() && pClaimDbBean.ismPoliceTalks()){
                    // Adds a further police-talk field under the same flag, limited to an answer
                    // that was set and is true.
                    mStringBuilder.append(buildField(R.string.switch_home_police_talks,PropertiesManager.getString(R.string.yes)));
                }
            }
        }

        /*
         * add photos array saved on filesystem
         */
        if (pClaimDbBean != null && isWriteHtml) {
            // Photo slots 1 to 4 are tried in order; a missing slot is skipped, so the embedded
            // photos stay in slot order without gaps.
            for (int ii = 1; ii < 5; ii++) {
                final String mPictureName = FilesUtil.buildPictureName(pClaimDbBean.getDbId(), ii, pClaimDbBean.getTimestamp());
                if(FilesUtil.checkIfFileExist(mPictureName)){
                    // The existence test uses the picture name while decoding uses the full path,
                    // both built from the same id, slot and timestamp.
                    Bitmap mBitmap = BitmapFactory.decodeFile(FilesUtil.buildPicturePath(pClaimDbBean.getDbId(), ii, pClaimDbBean.getTimestamp()));
                    // Every picture is scaled to exactly 800x600 without keeping its aspect ratio.
                    // A photo that fails to decode returns null and is skipped.
                    mBitmap = mBitmap == null ? null : getResizedBitmap(mBitmap,800,600);
                    if(mBitmap != null){
                        mStringBuilder.append(addImageToString(mBitmap));
                    }
                }
            }
        }

        // Closing tags are added on every path, including a null claim.
        mStringBuilder.append("</body></html>");

        return mStringBuilder.toString();
    }

    /**
     * Method for building the HTML file for PROPERTY claim type.
     *
     * @param pClaimDbBean
     *                     the current claim.
     * @param pRequestFrom
     *                     the type of html content needed; "writeHtml" also embeds the images.
     *
     * @return
     *          formatted string displaying the informal content for PROPERTY claim type.
     */
    public String buildPropertyHtmlFile(final ClaimDbBean pClaimDbBean, final String pRequestFrom){

        // Same request-type rule as the car builder: only "writeHtml" embeds images.
        final boolean isWriteHtml = "writeHtml".equals(pRequestFrom);

        final StringBuilder mStringBuilder = new StringBuilder();
        mStringBuilder.append("<html><head><meta http-equiv=Content-Type content=\"text/html; charset=UTF-8\"><title></title></head><body>" );

        //
        //Profile part
        mStringBuilder.append(buildProfilePart());

        if(pClaimDbBean != null){
            // One DateConverter instance serves the loss-date conversion in this section.
            final DateConverter mDateConverter = DateConverter.getInstance();
            //
            //Policy part
            mStringBuilder.append(buildPolicyPartProperty(pClaimDbBean));
            /*
             * location part
             */
            mStringBuilder.append(buildLocationPart(pClaimDbBean));
            /*
             * type of damage
             */
            mStringBuilder.append(buildField(R.string.type_damage,getTypeOfDamage(pClaimDbBean.getType())));
            /*
             * adding date of loss
             */
            if (ConfigProperties.display_date_loss_property){
                // Shown only when display_date_loss_property is set, formatted dd/MM/yyyy; the
                // damage type above comes from getTypeOfDamage and is empty for unknown codes.
                final String mLossDate = mDateConverter.convert(pClaimDbBean.getLossDate(), "dd/MM/yyyy");
                mStringBuilder.append(buildField(R.string.date_loss, mLossDate));
            }

            // This rule closes the policy, location, damage-type and loss-date group before the
            // package-specific answers.
            mStringBuilder.append(line);
            // For packages whose name contains "be", six property answers follow as literal Y or
            // N, in a fixed order.
            if (SmartClaimsApplication.app_package.contains("be")) {
                mStringBuilder.append(buildField(R.string.switch_home_police_talks, pClaimDbBean.ismPoliceTalks() ? "Y" : "N"));

                mStringBuilder.append(buildField(R.string.switch_home_neighbours, pClaimDbBean.isCausedBuNeighbours() ? "Y" : "N"));

                mStringBuilder.append(buildField(R.string.switch_home_third_involved, pClaimDbBean.isThirdInvolved() ? "Y" : "N"));

                mStringBuilder.append(buildField(R.string.switch_home_ray, pClaimDbBean.isAfectedbyRay() ? "Y" : "N"));

                mStringBuilder.append(buildField(R.string.switch_home_habitable, pClaimDbBean.isStillHabitable() ? "Y" : "N"));

                mStringBuilder.append(buildField(R.string.switch_home_securise, pClaimDbBean.isStillInssecure() ? "Y" : "N"));
            }
            /*
             * full damage zone image saved on filesystem
             */
            if (isWriteHtml) {
                // Same damage-zone image lookup as for cars, embedded without resizing and only
                // for writeHtml.
                final String mFileName = FilesUtil.getDamagesImageFileName(pClaimDbBean.getDbId(),pClaimDbBean.getTimestamp());
                if(FilesUtil.checkIfFileExist(mFileName)){
                    final Bitmap mBitmapPreview = BitmapFactory.decodeFile(ContentFiles.getContentFile(mFileName).getAbsolutePath());
                    if(mBitmapPreview != null){
                        final String imgString = addImageToString(mBitmapPreview);
                        mStringBuilder.append(imgString);
                    }
                }
            }
            /*
             * display is residence
             */
            if(ConfigProperties.display_residence_checkbox){
                // The label asks whether the property is not a residence, so the answer is
                // inverted: isResidence true prints no and false prints yes.
                mStringBuilder.append(buildField(R.string.property_is_not_residence,PropertiesManager.getString(pClaimDbBean.isResidence() ? R.string.no : R.string.yes)));
            }
            /*
             * rooms
             */
            final String[] strDamaged = PropertiesManager.getStringArray(R.array.kind_of_rooms_array_sentence);
            // mKindRooms must be loaded before setRoomDetailsDamage runs, because that method
            // looks up the room title in this field by room kind; strDamaged is a parallel array
            // whose entry names each room kind's image file.
            mKindRooms = PropertiesManager.getStringArray(R.array.kind_of_rooms_array_title);
            // The claim is already known to be non-null inside the enclosing block, so this test
            // always passes.
            if (pClaimDbBean != null) {

                final List<RoomDbBean> mList = pClaimDbBean.getRooms();

                if (mList != null && !mList.isEmpty()) {

                    final Iterator<RoomDbBean> mIterator = mList.iterator();
                    int kind = 0;
                    // Marks which room kinds have been printed, so only the first room of each
                    // kind appears; room kinds must be 0 to 8. Rooms of kinds 2, 5, 2 produce two
                    // sections, for kinds 2 and 5.
                    final boolean[] roomKinds = new boolean[9];
                    RoomDbBean mDbBean;
                    while (mIterator.hasNext()) {
                        mDbBean = mIterator.next();
                        kind = mDbBean.getRoomKind();
                        if (!roomKinds[kind]) {
                            roomKinds[kind] = true;
                            mStringBuilder.append(setRoomDetailsDamage(mDbBean));
                            // The room image is decoded even for text-only builds but appended
                            // only for writeHtml; a missing or undecodable file gives null and
                            // nothing is added.
                            final String imgString = addRoomDamageImageFile(pClaimDbBean, strDamaged[kind]);
                            if (imgString != null && isWriteHtml) {
                                mStringBuilder.append(imgString);
                            }
                            // Each printed room kind is closed by its own rule, with or without an
                            // image.
                            mStringBuilder.append(line);
                        }
                    }
                }
            }
            /*
             * telling if it necessary to send a repairer
             */
            if (ConfigProperties.display_send_repairer && pClaimDbBean.isSendRepairerSet()){
                // Only an answer the user actually set is shown, as the localized yes or no.
                if (pClaimDbBean.isSendRepairer()){
                    mStringBuilder.append(buildField(R.string.switch_send_repairer,PropertiesManager.getString(R.string.yes)));
                } else {
                    mStringBuilder.append(buildField(R.string.switch_send_repairer,PropertiesManager.getString(R.string.no)));
                }
            }
            /*
             * who will pay
             */
            if (ConfigProperties.display_cash_or_repair){
                // Defaults to the off label and switches to the on label when isCash is true,
                // followed by a rule.
                String mcash = PropertiesManager.getString(R.string.txt_off_cash);
                if (pClaimDbBean.isCash()){
                    mcash = PropertiesManager.getString(R.string.txt_on_cash);
                }
                mStringBuilder.append(buildField(PropertiesManager.getString(R.string.cash_or_repair),mcash))
                              .append(line);
            }
            /*
             * witness part
             */
            if(ConfigProperties.display_third_party_data){
                // Witness values are tested only for null here, so an empty string still prints
                // its title; the closing rule is added whenever the section is enabled, even with
                // no witness data.
                if (pClaimDbBean.getThirdPartyName() != null){
                    mStringBuilder.append(buildField(PropertiesManager.getString(R.string.witness_name),
                                                     pClaimDbBean.getThirdPartyName()));
                }
                if (pClaimDbBean.getThirdPartyPhone() != null){
                    mStringBuilder.append(buildField(PropertiesManager.getString(R.string.witness_phone),
                                                     pClaimDbBean.getThirdPartyPhone()));
                }
                if (pClaimDbBean.getThirdPartyText() != null){
                    mStringBuilder.append(buildField(PropertiesManager.getString(R.string.witness_text),
                                                     pClaimDbBean.getThirdPartyText()));
                }
                mStringBuilder.append(line);
            }
            /*
             * emergency measurements
             */
            if(ConfigProperties.display_emergency_measures){
                // index starts at -1 and is pre-incremented, so the loop visits 0 to size minus 1.
                // The list is read again on each step and each element is cast to EmergencyDbBean.
                // For two measures with only the first checked, the output is the bold heading,
                // then a break, title1 : yes, a break, title2 : no.
                int index = -1;
                final int emergenciesNumber = pClaimDbBean.getEmergencies().size();
                final StringBuilder mEmergencyBuilder = new StringBuilder();
                mEmergencyBuilder.append(beginBold);
                mEmergencyBuilder.append(PropertiesManager.getString(R.string.emergency_measures_view_title));
                mEmergencyBuilder.append(colon);
                mEmergencyBuilder.append(endBold);
                while(++index < emergenciesNumber){
                    if (((EmergencyDbBean) pClaimDbBean.getEmergencies().get(index)).isChecked()){
                        mEmergencyBuilder.append(newLine)
                                         .append(((EmergencyDbBean) pClaimDbBean.getEmergencies()
                                                             .get(index))
                                                             .getTitle())
                                         .append(" : ")
                                         .append(PropertiesManager.getString(R.string.yes));
                    }
                    else {
                        mEmergencyBuilder.append(newLine)
                                         .append(((EmergencyDbBean) pClaimDbBean.getEmergencies()
                                                             .get(index))
                                                             .getTitle())
                                         .append(" : ")
                                         .append(PropertiesManager.getString(R.string.no));
                    }
                }
                mStringBuilder.append(mEmergencyBuilder.toString())
                              .append(line);
            }
        }

        /*
         * add photos array saved on filesystem
         */
        if (pClaimDbBean != null && isWriteHtml) {
            // Same four photo slots as the car builder, each resized to 800 by 600 before
            // embedding.
            for (int ii = 1; ii < 5; ii++) {
                //generate picture name here
                if(FilesUtil.checkIfFileExist(FilesUtil.buildPictureName(pClaimDbBean.getDbId(), ii, pClaimDbBean.getTimestamp()))){
                    Bitmap mBitmap = BitmapFactory.decodeFile(FilesUtil.buildPicturePath(pClaimDbBean.getDbId(), ii, pClaimDbBean.getTimestamp()));
                    mBitmap = mBitmap == null ? null : getResizedBitmap(mBitmap,800,600);
                    if(mBitmap != null){
                        final String imgString = addImageToString(mBitmap);
                        mStringBuilder.append(imgString);
                    }
                }
            }
        }

        // Only the image-bearing version ends with an extra rule before the closing tags.
        if (isWriteHtml) {
            mStringBuilder.append(line);
        }

        mStringBuilder.append("</body></html>");

        return mStringBuilder.toString();
    }

    /**
     * Scales each axis separately to exactly newWidth by newHeight, so aspect ratio is not kept:
     * 1600x1200 gets factors 0.5 and 0.5, 1000x1000 gets 0.8 and 0.6, and both end at 800x600.
     * Passing false to createBitmap turns off filtering while scaling.
     */
    public Bitmap getResizedBitmap(final Bitmap bm, final int newWidth, final int newHeight) {
        final int width = bm.getWidth();
        final int height = bm.getHeight();
        // The float cast keeps the division fractional; integer division would yield 0 for any
        // downscale and 1 or more only for exact upscales.
        final float scaleWidth = ((float) newWidth) / width;
        final float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        final Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        final Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /**
     *  Methods for using the room's damages image in building of the HTML content.
     *
     * @param pClaimDbBean
     *                     the current claim.
     * @param pDamageSide
     *                     the room name used in the damage image file name.
     *
     * @return
     *          formatted string displaying an html image using the image content.
     */
    private String addRoomDamageImageFile(final ClaimDbBean pClaimDbBean, final String pDamageSide)
    {

        // The three-argument overload adds the room sentence to the file name, keeping each room
        // kind's image apart from the claim's main damage image.
        final String mFileName = FilesUtil.getDamagesImageFileName(pClaimDbBean.getDbId(),pClaimDbBean.getTimestamp(), pDamageSide);

        if(FilesUtil.checkIfFileExist(mFileName)){
            final Bitmap mBitmapPreview = BitmapFactory.decodeFile(ContentFiles.getContentFile(mFileName).getAbsolutePath());
            if(mBitmapPreview != null){
                return addImageToString(mBitmapPreview);
            }
        }
        // null tells the caller there is nothing to embed; the caller also tests the request type
        // before appending.
        return null;
    }

    /**
     *  Methods for embedding the image content as an inline HTML image.
     *
     * @param pBitmap
     *                the bitmap to add;
     *
     * @return
     *          the HTML string that represents that image.
     */
    private String addImageToString(final Bitmap pBitmap){

        // Every bitmap is re-encoded as PNG, whatever its source format, to match the image/png
        // media type declared in the data URI below.
        final byte[] mByteArray = createByteArrayFromBitmap(pBitmap);
        final String imageDataBytes = Base64.encodeBytes(mByteArray);

        final StringBuilder mStringBuilder = new StringBuilder();

        // The image travels inline as a data URI, so the HTML needs no separate image files; each
        // image gets its own paragraph.
        mStringBuilder.append("<p>")
                      .append(beginBold)
                      .append("<img src='data:image/png;base64,")
                      .append(imageDataBytes)
                      .append("'>")
                      .append(endBold)
                      .append("</p>");

        return mStringBuilder.toString();
    }

    /**
     *  Internal method for building the byte array used to encode this image later on.
     *
     * @param pBitmap
     *                the bitmap to be converted to a byte array.
     *
     * @return
     *          the byte array corresponding to the bitmap.
     */
    private byte[] createByteArrayFromBitmap(final Bitmap pBitmap){

        final ByteArrayOutputStream mByteStream = new ByteArrayOutputStream();
        // Android ignores the quality value for lossless PNG, so 100 has no effect; the whole
        // encoded image is held in memory until converted to Base64.
        pBitmap.compress(Bitmap.CompressFormat.PNG, 100, mByteStream);

        return mByteStream.toByteArray();
    }

    /**
     * Decodes the car logo drawable from the context's resources and writes it through FilesUtil
     * as logo_car.png, PNG format, quality 90.
     */
    public void saveLogo() {

        final BitmapFactory.Options mBitmapFactoryOptions = new BitmapFactory.Options();
        mBitmapFactoryOptions.inSampleSize = 5;

        final Bitmap mBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.logo);

        FilesUtil.saveBitmap(mBitmap, "logo_car.png", Bitmap.CompressFormat.PNG, 90);
    }

    /**
     * Same steps as saveLogo for the property logo drawable, written as logo_property.png.
     */
    public void savePropertyLogo() {

        final BitmapFactory.Options mBitmapFactoryOptions = new BitmapFactory.Options();
        mBitmapFactoryOptions.inSampleSize = 5;

        final Bitmap mBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                 R.drawable.mail_logo_property);

        FilesUtil.saveBitmap(mBitmap, "logo_property.png", Bitmap.CompressFormat.PNG,90);
    }

    /**
     * Method for setting room's full details about the damage in that room.
     *
     * @param pRoomDbBean
     *                    the current room. See {@link RoomDbBean}
     *
     * @return
     *          formatted string displaying the informal content about damage's room kind
     *          and its details.
     */
    private StringBuilder setRoomDetailsDamage(final RoomDbBean pRoomDbBean) {

        // Returns the builder itself, which the caller appends as a CharSequence.
        final StringBuilder mStringBuilder = new StringBuilder();

        /*
         * adding room type
         */
        mStringBuilder.append(buildField(R.string.impacted_room_type,mKindRooms[pRoomDbBean.getRoomKind()]));

        // The room type is always printed, looked up in mKindRooms by room kind; the damaged-items
        // answer, room count and explanation depend on display_damaged_rooms_details.
        if (ConfigProperties.display_damaged_rooms_details) {
            /*
             * adding damaged item in room switch
             */
            String mValue = PropertiesManager.getString(pRoomDbBean.getRoomIsItemDamaged() ? R.string.yes : R.string.no);

            mStringBuilder.append(buildField(R.string.rooms_checkbox_text_items_damaged,mValue));
            /*
             * number of the same type of rooms damaged
             */
            mValue = pRoomDbBean.getNumSameRoomsDamaged();
            // A count of "0" is left out; any other value, null included, prints the field, a null
            // showing only its title.
            if(!"0".equals(mValue)){
                mStringBuilder.append(buildField(R.string.number_of_rooms,mValue));
            }
            /*
             * damage room detailed description
             */
            mValue = pRoomDbBean.getTextExplanation();
            // An empty explanation is left out; a null one passes this test and prints its title
            // alone.
            if(!"".equals(mValue)){
                mStringBuilder.append(buildField(R.string.rooms_spinner_text_items_damaged,mValue));
            }
        }

        return mStringBuilder;
    }

    /**
     * Internal method used for getting the "type of damage".
     *
     * @param pClaimType
     *                   the damage code allowing the application to identify the type of damage.
     *
     * @return
     *          the corresponding damage description.
     */
    private String getTypeOfDamage(final int pClaimType){
        // Property claim types are offset by 3 against the description array: type 3 maps to index
        // 0, type 5 to index 2.
        final int mType = pClaimType - 3;

        String mTypeOfDamage = "";
        final String[] mTypeArray = PropertiesManager.getStringArray(R.array.claims_property_array_description);
        // The length test guards the upper bound; a type below 3 gives a negative index whose
        // exception is caught and printed, so the result stays the empty string.
        if (mTypeArray.length > mType){
            try {
                mTypeOfDamage = mTypeArray[mType];
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return mTypeOfDamage;
    }
}
