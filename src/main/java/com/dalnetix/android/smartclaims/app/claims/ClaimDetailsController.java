/*
 * Backs a claim details screen: it loads one claim by id into memory, answers the screen's display
 * queries from it, starts the sub-screens that edit each part of the claim, and builds the email
 * that submits it. Every mutating method changes the in-memory claim and then writes it back
 * through updateClaim, so findClaim must run before any setter or launcher. Methods that check for
 * a null claim return defaults or do nothing; the others need a loaded claim. Launchers pass the
 * claim's database id, and often its submitted state and timestamp, to the sub-screens, and
 * results come back to the host activity under the request codes given here. The two submit
 * methods gather attachment files as content URIs, pick recipients from configuration, the broker
 * or the repairer, and hand everything to a chooser for a mail app.
 */
package com.dalnetix.android.smartclaims.app.claims;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.SmartClaimsApplication;
import com.dalnetix.android.smartclaims.app.beans.BrokerDbBean;
import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.DamageDbBean;
import com.dalnetix.android.smartclaims.app.beans.EmergencyDbBean;
import com.dalnetix.android.smartclaims.app.beans.LocationDbBean;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.RepairerBean;
import com.dalnetix.android.smartclaims.app.beans.RoomDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.DateConverter;
import com.dalnetix.android.smartclaims.app.business.utils.FileContentProvider;
import com.dalnetix.android.smartclaims.app.business.utils.FilesUtil;
import com.dalnetix.android.smartclaims.app.business.utils.PhoneUtil;
import com.dalnetix.android.smartclaims.app.business.utils.PropertiesManager;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.claims.view.AccidentActivity;
import com.dalnetix.android.smartclaims.app.claims.view.AccidentDescriptionActivity;
import com.dalnetix.android.smartclaims.app.claims.view.BuildingOrHouseholdActivity;
import com.dalnetix.android.smartclaims.app.claims.view.CashOrRepairActivity;
import com.dalnetix.android.smartclaims.app.claims.view.CircumstancesActivity;
import com.dalnetix.android.smartclaims.app.claims.view.ClaimPhotoActivity;
import com.dalnetix.android.smartclaims.app.claims.view.DamagedPartsActivity;
import com.dalnetix.android.smartclaims.app.claims.view.EmergencyTipsActivity;
import com.dalnetix.android.smartclaims.app.claims.view.ItemChoiceActivity;
import com.dalnetix.android.smartclaims.app.claims.view.LossActivity;
import com.dalnetix.android.smartclaims.app.claims.view.MapSearchLocationActivity;
import com.dalnetix.android.smartclaims.app.claims.view.RecordActivity;
import com.dalnetix.android.smartclaims.app.claims.view.RoomSelectionActivity;
import com.dalnetix.android.smartclaims.app.claims.view.WitnessActivity;
import com.dalnetix.android.smartclaims.app.claims.view.be.DamagesVehicleActivity;
import com.dalnetix.android.smartclaims.app.dao.impl.BrokerDao;
import com.dalnetix.android.smartclaims.app.dao.impl.ClaimDao;
import com.dalnetix.android.smartclaims.app.dao.impl.PoiDao;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.repairer.RepairerMapActivity;
import com.dalnetix.android.smartclaims.app.support.view.RepairerChoiceActivity;
import com.dalnetix.android.smartclaims.app.updates.ContentFiles;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class ClaimDetailsController implements SmartClaimsConstants {

    /**
     * Claim being shown. It is null until findClaim loads one, and it is shared by every query,
     * setter and launcher below.
     */
    private ClaimDbBean mClaim;
    /**
     * Builds the HTML used both as the mail body and, when configured, as the mail.html
     * attachment.
     */
    private SubmitController mSubmitController;
    /**
     * Host screen used for strings, toasts and starting sub-screens; results return to its
     * onActivityResult under the request codes passed here.
     */
    private Activity mActivity;

    /**
     * Builds the mail subject from the localized subject text and the claim type title. For
     * country code ch the subject text comes first, giving "<subject>- (<type>) "; otherwise the
     * result is " (<type>) <subject>".
     */
    private String buildMailSubject() {

        StringBuilder builder = new StringBuilder();

        if ("ch".equals(SmartClaimsApplication.country_code)) {
            builder.append(mActivity.getString(R.string.subject_mail_android));
            builder.append("- (");
        } else {
            builder.append(" (");
        }

        String claimType = "";
        switch (getClaimType()) {
            case 1:
                claimType = mActivity.getString(R.string.motor_damage_claim_view_title);
                break;

            case 2:
                claimType = mActivity.getString(R.string.windscreen_claim_view_title);
                break;

            case 103:
                claimType = mActivity.getString(R.string.theft_claim_view_title);
                break;

            case 104:
                claimType = mActivity.getString(R.string.other_claim_view_title);
                break;

            // Types other than the four named cases index the property description array at type
            // minus 3, so type 5 reads entry 2. With no claim loaded the type is -1, so the index
            // is -4 and throws; the catch then leaves the type title empty.
            default:
                try {
                    String claimVehicleType[] = PropertiesManager.getStringArray(R.array.claims_property_array_description);
                    claimType = claimVehicleType[getClaimType() - 3];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        builder.append(claimType);
        builder.append(") ");

        if (!"ch".equals(SmartClaimsApplication.country_code)) {
            builder.append(mActivity.getString(R.string.subject_mail_android));
        }

        return builder.toString();
    }

    /**
     * Creates the submit controller at once; no claim is loaded until findClaim is called.
     */
    public ClaimDetailsController(Activity activity) {
        mActivity = activity;
        mSubmitController = new SubmitController(activity);
    }

    /**
     * Workshop selection stays enabled while no claim is loaded and turns off once the claim has
     * been submitted.
     */
    public boolean areWorkshopSelectionButtonClickable() {
        if (mClaim != null && mClaim.wasSubmitted()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Needs a loaded claim; unlike most queries here it does not check for null.
     */
    public boolean isAwayHome() {
        return mClaim.isAwayHome();
    }

    /**
     * Writes the change through updateClaim right away; needs a loaded claim.
     */
    public void setAwayHome(boolean value) {
        mClaim.setAwayHome(value);
        updateClaim(mClaim);
    }

    /**
     * Needs a loaded claim.
     */
    public boolean isInsuranceHolder() {
        return mClaim.isInsuranceHolder();
    }

    /**
     * False both when no claim is loaded and when the claim has no audio.
     */
    public boolean doesClaimHaveAudio() {
        if (mClaim == null || !mClaim.hasAudio()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Replaces the in-memory claim with the stored one for this id; call it before any other
     * method that uses the claim.
     */
    public void findClaim(long claimId) {
        mClaim = ClaimDao.getClaimFromId(claimId);
    }

    /**
     * Handles the result of the item choice screen. The chosen policy id is looked up in the
     * profile and stored on the claim. A missing key or policy leaves the claim as it is.
     */
    public void finishedItemChoiceActivity(Bundle bundle) {
        if (bundle.containsKey("policyId")) {
            long policyId = bundle.getLong("policyId", -1);
            PolicyDbBean policy = ProfileDao.getProfile().findPolicyFromId(policyId);

            if (mClaim != null && policy != null) {
                mClaim.setPolicy(policy);
                updateClaim(mClaim);
            }
        }
    }

    /**
     * Returns an empty string rather than null when there is no claim or no description.
     */
    public String getCircumstanceDescription() {
        StringBuilder builder = new StringBuilder();
        if (mClaim != null && mClaim.getCircumstanceDescription() != null) {
            builder.append(mClaim.getCircumstanceDescription());
        }
        return builder.toString();
    }

    /**
     * Returns -1 when no claim is loaded; this value also reaches buildMailSubject and the
     * repairer lookup.
     */
    public int getClaimType() {
        int claimType = -1;
        if (mClaim != null) {
            claimType = mClaim.getType();
        }
        return claimType;
    }


    /**
     * Zero when no claim is loaded.
     */
    public int getDamagesCount() {
        int damageCount = 0;
        if (mClaim != null) {
            damageCount = mClaim.getDamageCount();
        }
        return damageCount;
    }

    /**
     * Lists the distinct room kinds of the claim's rooms, comma-separated, in the order first
     * seen. Room kinds must be 0 to 8, the size of the flag array. Example: rooms of kinds 2, 0, 2
     * give the titles of kinds 2 and 0 as "title2,title0". With no rooms the no_room text is
     * returned, and with no claim an empty string.
     */
    public String getRoomKindSentence() {
        boolean[] locaux = {false, false, false, false, false, false, false, false, false};
        String prevSentence = "";
        String[] roomKindArray = PropertiesManager.getStringArray(R.array.kind_of_rooms_array_title);
        if (mClaim != null) {
            List<RoomDbBean> roomList = mClaim.getRooms();
            if (roomList == null || roomList.isEmpty()) {
                prevSentence = PropertiesManager.getString(R.string.no_room);
            } else {
                for (RoomDbBean room : roomList) {
                    int roomKind = room.getRoomKind();
                    // The flag keeps a kind that appears in several rooms from being listed twice.
                    if (!locaux[roomKind]) {
                        locaux[roomKind] = true;
                        prevSentence += roomKindArray[roomKind] + ",";
                    }
                }
                // Drops the trailing comma left by the loop.
                if (prevSentence.contains(",")) {
                    prevSentence = prevSentence.substring(0, prevSentence.length() - 1);
                }
            }
        }
        return prevSentence;
    }

    /**
     * Looks the repairer up in the sub-list for the current claim type, so a position only has
     * meaning together with that type. A null list or an out-of-range position gives null.
     */
    public RepairerBean getRepairer(int position) {
        List<RepairerBean> repairers = PoiDao.getRepairersSubList(getClaimType());
        if (repairers == null || position < 0 || position >= repairers.size()) {
            return null;
        }
        return repairers.get(position);
    }

    /**
     * Creates a MediaController for the claim's id and timestamp on each call and asks it for the
     * count; zero with no claim.
     */
    public int getPhotoNumber() {
        int pictureCount = 0;
        if (mClaim != null) {
            MediaController mediaController = new MediaController(mActivity, mClaim.getDbId(), mClaim.getTimestamp());
            pictureCount = mediaController.getPictureNumber();
        }
        return pictureCount;
    }

    public String getRepairerName() {
        String repairerName = "";
        if (mClaim != null && mClaim.getRepairer() != null) {
            repairerName = mClaim.getRepairer().getName();
        }
        return repairerName;
    }

    /**
     * Formats the loss date as two-digit day, month and year separated by slashes; empty with no
     * claim.
     */
    public String getDateOfLoss() {
        String dateStr = "";
        if (mClaim != null) {
            DateConverter dateConverter = DateConverter.getInstance();
            GregorianCalendar date = mClaim.getLossDate();
            dateStr = dateConverter.convert(date, "dd/MM/yy");
        }
        return dateStr;
    }

    public LocationDbBean getUserLocation() {
        LocationDbBean userLocation = null;
        if (mClaim != null) {
            userLocation = mClaim.getUserLocation();
        }
        return userLocation;
    }

    /**
     * Chooses between the on and off cash texts from the claim flag; empty with no claim.
     */
    public String getCashOrRepair() {
        String cashOrRepair = "";
        if (mClaim != null) {
            if (mClaim.isCash()) {
                cashOrRepair = mActivity.getString(R.string.txt_on_cash);
            } else {
                cashOrRepair = mActivity.getString(R.string.txt_off_cash);
            }
        }
        return cashOrRepair;
    }

    /**
     * Chooses between the on and off building texts from the claim flag; empty with no claim.
     */
    public String getBuildingOrHousehold() {
        String buildingOrHousehold = "";
        if (mClaim != null) {
            if (mClaim.ismIsBuilding()) {
                buildingOrHousehold = mActivity.getString(R.string.txt_on_building);
            } else {
                buildingOrHousehold = mActivity.getString(R.string.txt_off_building);
            }
        }
        return buildingOrHousehold;
    }

    /**
     * Never returns null: a missing claim, repairer or email all become an empty string, which the
     * submit methods read as no repairer recipient.
     */
    public String getRepairerEmail() {
        String email = null;
        if (mClaim != null && mClaim.getRepairer() != null) {
            email = mClaim.getRepairer().getEmail();
        }
        if (email == null) {
            email = "";
        }
        return email;
    }

    /**
     * Falls back to a fixed placeholder when there is no claim or no policy; getPropertyString
     * below does the same for properties.
     */
    public String getVehicleString() {
        String vehicleString = "no vehicule";
        if (mClaim != null && mClaim.getPolicy() != null) {
            vehicleString = mClaim.getPolicy().getVehicleFullDescription();
        }
        return vehicleString;
    }

    public String getPropertyString() {
        String propertyString = "no property";
        if (mClaim != null && mClaim.getPolicy() != null) {
            propertyString = mClaim.getPolicy().getPropertyFullDescription();
        }
        return propertyString;
    }

    /**
     * True only for a loaded claim that is not yet submitted.
     */
    public boolean isSubmitButtonClickable() {
        if (mClaim != null && !mClaim.wasSubmitted()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSubmitted() {
        if (mClaim != null) {
            return mClaim.wasSubmitted();
        } else {
            return false;
        }
    }

    /**
     * True only when the profile holds more than one policy of this kind and the claim is not
     * submitted; with a single policy there is nothing to choose. Needs a loaded claim.
     */
    public boolean isItemChoiceCellClickable(String policyKind) {
        int nbrPolicy = ProfileDao.getPolicyCount(policyKind);
        if (1 < nbrPolicy && !mClaim.wasSubmitted()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The launchers below start a sub-screen only when a claim is loaded and pass its database id
     * under claimId. They use a distinct request code when a result is expected.
     */
    public void launchThirdpartyActivity() {
        if (mClaim != null) {
            Intent intent = new Intent(mActivity, WitnessActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("claimId", mClaim.getDbId());
            intent.putExtras(bundle);
            mActivity.startActivityForResult(intent, 12);
        }
    }

    public void launchCashOrRepairActivity() {
        if (mClaim != null) {
            Intent intent = new Intent(mActivity, CashOrRepairActivity.class);

            Bundle bundle = new Bundle();
            bundle.putLong("claimId", mClaim.getDbId());
            // isLocked carries the claim's submitted state to the sub-screen.
            bundle.putBoolean("isLocked", mClaim.wasSubmitted());

            intent.putExtras(bundle);
            mActivity.startActivityForResult(intent, 10);
        }
    }

    public void launchBuildingOrHouseholdActivity() {
        if (mClaim != null) {
            Intent intent = new Intent(mActivity, BuildingOrHouseholdActivity.class);

            Bundle bundle = new Bundle();
            bundle.putLong("claimId", mClaim.getDbId());
            bundle.putBoolean("isLocked", mClaim.wasSubmitted());

            intent.putExtras(bundle);
            mActivity.startActivityForResult(intent, 17);
        }
    }

    public void launchDateofLossActivity() {
        if (mClaim != null) {
            Intent intent = new Intent(mActivity, LossActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("claimId", mClaim.getDbId());
            intent.putExtras(bundle);
            mActivity.startActivityForResult(intent, 11);
        }
    }

    public void launchLocation() {
        if (mClaim != null) {
            Intent intent = new Intent(mActivity, MapSearchLocationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("claimId", mClaim.getDbId());
            intent.putExtras(bundle);
            mActivity.startActivityForResult(intent, 18);
        }
    }

    /**
     * Also passes the timestamp, the same value that FilesUtil combines with the id in the claim
     * file names used here.
     */
    public void launchRoomSelectionActivity() {
        if (mClaim != null) {
            Intent intent = new Intent(mActivity, RoomSelectionActivity.class);

            Bundle bundle = new Bundle();
            bundle.putBoolean("isLocked", mClaim.wasSubmitted());
            bundle.putLong("claimId", mClaim.getDbId());
            bundle.putString("claimTimestamp", mClaim.getTimestamp());

            intent.putExtras(bundle);
            // A missing SD card only shows a warning; the screen is still started.
            if (!PhoneUtil.isSdPresent()) {
                Toast.makeText(mActivity, R.string.no_sd_card_sound, Toast.LENGTH_LONG).show();
            }
            mActivity.startActivityForResult(intent, 13);
        }
    }

    /**
     * Started without a result request, so nothing returns to the host's onActivityResult.
     */
    public void launchAccidentActivity() {
        if (mClaim != null) {
            Intent intent = new Intent(mActivity, AccidentActivity.class);
            intent.putExtra("claimId", mClaim.getDbId());
            mActivity.startActivity(intent);
        }
    }

    public void launchAccidentDescriptionActivity() {
        if (mClaim != null) {
            Intent intent = new Intent(mActivity, AccidentDescriptionActivity.class);
            intent.putExtra("claimId", mClaim.getDbId());
            mActivity.startActivity(intent);
        }
    }

    public void launchAccidentCircumstancesActivity() {
        if (mClaim != null) {
            Intent intent = new Intent(mActivity, CircumstancesActivity.class);
            intent.putExtra("claimId", mClaim.getDbId());
            if (!PhoneUtil.isSdPresent()) {
                Toast.makeText(mActivity, R.string.no_sd_card_sound, Toast.LENGTH_LONG).show();
            }
            mActivity.startActivity(intent);
        }
    }

    public void launchRecordCircumstancesActivity() {
        if (mClaim != null) {
            Intent intent = new Intent(mActivity, RecordActivity.class);

            Bundle bundle = new Bundle();
            bundle.putBoolean("isLocked", mClaim.wasSubmitted());
            bundle.putLong("claimId", mClaim.getDbId());
            bundle.putString("claimTimestamp", mClaim.getTimestamp());

            intent.putExtras(bundle);
            if (!PhoneUtil.isSdPresent()) {
                Toast.makeText(mActivity, R.string.no_sd_card_sound, Toast.LENGTH_LONG).show();
            }
            mActivity.startActivityForResult(intent, 4);
        }
    }

    public void launchDamagedPartsActivity() {
        if (mClaim != null) {
            Intent intent = new Intent(mActivity, DamagedPartsActivity.class);
            Bundle data = new Bundle();
            data.putLong("claimId", mClaim.getDbId());
            intent.putExtras(data);
            if (!PhoneUtil.isSdPresent()) {
                Toast.makeText(mActivity, R.string.no_sd_card_damage, Toast.LENGTH_LONG).show();
            }
            mActivity.startActivityForResult(intent, 2);
        }
    }

    public void launchVehicleDamagesActivity() {
        if (mClaim != null) {
            Intent intent = new Intent(mActivity, DamagesVehicleActivity.class);
            Bundle data = new Bundle();
            data.putLong("claimId", mClaim.getDbId());
            intent.putExtras(data);
            mActivity.startActivity(intent);
        }
    }

    public void launchPictureActivity() {
        if (mClaim != null) {
            Intent intent = new Intent(mActivity, ClaimPhotoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLocked", mClaim.wasSubmitted());
            bundle.putLong("claimId", mClaim.getDbId());
            bundle.putInt("claimType", mClaim.getType());
            bundle.putString("claimTimestamp", mClaim.getTimestamp());
            intent.putExtras(bundle);
            mActivity.startActivityForResult(intent, 7);
        }
    }

    /**
     * The intent is built first but started only when a claim is loaded. repairerFrom is fixed at
     * 1 for this caller, and the result returns under request code 5.
     */
    public void launchSelectWorkshopActivity() {
        Intent intent = new Intent(mActivity, RepairerMapActivity.class);
        if (mClaim != null) {
            intent.putExtra("repairerPosition", mClaim.getRepairerPosition());
            intent.putExtra("repairerSubmitted", mClaim.wasSubmitted());
            intent.putExtra("repairerType", mClaim.getType());
            intent.putExtra("repairerFrom", 1);
            mActivity.startActivityForResult(intent, 5);
        }
    }

    /**
     * Needs no claim and expects no result.
     */
    public void launchRepairerActivity() {
        Intent intent = new Intent(mActivity, RepairerChoiceActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Submits a motor claim by mail and needs a loaded claim. The attachments are either the
     * generated mail.html alone or, when that option is off, the damage image and whichever of
     * pictures 1 to 4 exist on disk. The circumstance audio is added in both cases.
     */
    public void launchCarSubmitActivity() {
        ArrayList<Uri> attachedFilesUris = new ArrayList<Uri>();

        if (ConfigProperties.EnableEmailBodyInHTMLAttachment) {
            // claim sent as an html attachment
            String htmlFileBytes = mSubmitController.buildCarHtmlFile(mClaim, "writeHtml");
            // The HTML is saved before its URI is added, since the receiving app reads the file
            // later through the content provider.
            FilesUtil.saveHtml(htmlFileBytes);
            attachedFilesUris.add(getContentFileUri("mail.html"));
        } else {
            // add damage image
            String damagesImageFileName = FilesUtil.getDamagesImageFileName(mClaim.getDbId(), mClaim.getTimestamp());
            if (FilesUtil.checkIfFileExist(damagesImageFileName)) {
                attachedFilesUris.add(getContentFileUri(damagesImageFileName));
            }
            // Only the first four pictures are attached; picture numbering starts at 1.
            for (int i = 1; i <= 4; i++) {
                String fileName = FilesUtil.buildPictureName(mClaim.getDbId(), i, mClaim.getTimestamp());
                if (FilesUtil.checkIfFileExist(fileName)) {
                    attachedFilesUris.add(getContentFileUri(fileName));
                }
            }
        }

        // add audio circumstance

        String audiopath = FilesUtil.getCircumstanceAudioFileName(mClaim.getDbId(), mClaim.getTimestamp());
        if (FilesUtil.checkIfFileExist(audiopath)) {
            attachedFilesUris.add(getContentFileUri(audiopath));
        }

        // This only warns; the mail is still prepared with whatever files exist.
        if (!PhoneUtil.isSdPresent()) {
            Toast.makeText(mActivity, R.string.no_sd_card_mail, Toast.LENGTH_LONG).show();
        }

        String[] destinataires;

        if (ConfigProperties.enable_broker_info) {
            int brokerId = mClaim.getPolicy().getBrokerId();
            // The policy stores its broker's database id. With broker info on, the broker's
            // address is the only recipient and the repairer is left off; without a broker (deleted
            // since) the claim address is.
            BrokerDbBean broker = BrokerDao.getBrokerFromId(brokerId);
            String[] destinataires2 =
                    {broker != null ? broker.getEmail() : ConfigProperties.claim_submission_email_address_car};
            destinataires = destinataires2;
        } else {
            // Without broker info the claim address always receives the mail. The repairer is
            // added as a second recipient when it has an email.
            if (getRepairerEmail() != null && !"".equals(getRepairerEmail())) {
                String[] destinataires2 =
                        {ConfigProperties.claim_submission_email_address_car, getRepairerEmail()};
                destinataires = destinataires2;
            } else {
                String[] destinataires3 =
                        {ConfigProperties.claim_submission_email_address_car};
                destinataires = destinataires3;
            }
        }

        // ACTION_SEND_MULTIPLE carries the list of attachment URIs, and
        // FLAG_GRANT_READ_URI_PERMISSION lets the chosen mail app read those content URIs. The
        // chooser's result returns under request code 16.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_EMAIL, destinataires);
        intent.putExtra(Intent.EXTRA_SUBJECT, buildMailSubject());
        // The body is the same builder's output in its writeBody mode, converted from HTML to
        // styled text.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mSubmitController.buildCarHtmlFile(mClaim, "writeBody")));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachedFilesUris);
        intent.setType("text/html");
        Intent mailer = Intent.createChooser(intent, mActivity.getText(R.string.submit_mail_chooser));
        mActivity.startActivityForResult(mailer, 16);
    }


    /**
     * Resolves the name to a content file, then appends its absolute path to the provider's base
     * URI. Attachments are therefore served through FileContentProvider rather than as file paths.
     */
    private static Uri getContentFileUri(String contentFileName) {
        String path = ContentFiles.getContentFile(contentFileName).getAbsolutePath();
        Uri uri = Uri.withAppendedPath(FileContentProvider.getContentURI(), path);
        return uri;
    }

    /**
     * Submits a property claim by mail and needs a loaded claim. It follows the motor flow, with
     * two differences: the non-HTML attachments also include one damage image for each of the nine
     * room kinds, when present, and the property address replaces the car address.
     */
    public void launchPropertySubmitActivity() {
        ArrayList<Uri> attachedFilesUris = new ArrayList<Uri>();
        if (!ConfigProperties.EnableEmailBodyInHTMLAttachment) {
            // add damage image
            String damagesImageFileName = FilesUtil.getDamagesImageFileName(mClaim.getDbId(), mClaim.getTimestamp());
            if (FilesUtil.checkIfFileExist(damagesImageFileName)) {
                attachedFilesUris.add(getContentFileUri(damagesImageFileName));
            }

            // add room damage images
            for (int i = 0; i < 9; i++) {
                addRoomDamageImageFile(attachedFilesUris, i);
            }

            // add 4 first pictures
            for (int i = 1; i <= 4; i++) {
                String fileName = FilesUtil.buildPictureName(mClaim.getDbId(), i, mClaim.getTimestamp());
                if (FilesUtil.checkIfFileExist(fileName)) {
                    attachedFilesUris.add(getContentFileUri(fileName));
                }
            }
        } else {
            String htmlFileBytes = mSubmitController.buildPropertyHtmlFile(mClaim, "writeHtml");
            FilesUtil.saveHtml(htmlFileBytes);
            attachedFilesUris.add(getContentFileUri("mail.html"));
        }

        // add audio circumstance
        String audiopath = FilesUtil.getCircumstanceAudioFileName(mClaim.getDbId(), mClaim.getTimestamp());

        if (FilesUtil.checkIfFileExist(audiopath)) {
            Uri audioUri = getContentFileUri(audiopath);
            attachedFilesUris.add(audioUri);
        }

        // Recipients follow launchCarSubmitActivity. With broker info, the broker's address or, if
        // the broker is missing, the property address is the only recipient; otherwise the
        // property address receives the mail, plus the repairer's email when there is one.
        if (mClaim != null) {
            if (!PhoneUtil.isSdPresent()) {
                Toast.makeText(mActivity, R.string.no_sd_card_mail, Toast.LENGTH_LONG).show();
            }

            String[] destinataires;
            if (ConfigProperties.enable_broker_info) {
                int brokerId = mClaim.getPolicy().getBrokerId();
                BrokerDbBean broker = BrokerDao.getBrokerFromId(brokerId);
                String[] destinataires2 =
                        {broker != null ? broker.getEmail() : ConfigProperties.claim_submission_email_address_property};
                destinataires = destinataires2;
            } else {
                if (getRepairerEmail() != null && !"".equals(getRepairerEmail())) {
                    String[] destinataires2 =
                            {ConfigProperties.claim_submission_email_address_property, getRepairerEmail()};
                    destinataires = destinataires2;
                } else {
                    String[] destinataires3 =
                            {ConfigProperties.claim_submission_email_address_property};
                    destinataires = destinataires3;
                }
            }


            Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachedFilesUris);
            intent.setType("text/html");
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, destinataires);
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, buildMailSubject());
            intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(mSubmitController.buildPropertyHtmlFile(mClaim, "writeBody")));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent mailer = Intent.createChooser(intent, mActivity.getText(R.string.submit_mail_chooser));
            mActivity.startActivityForResult(mailer, 16);
        }
    }

    /**
     * Names the room's damage image from the claim id, the timestamp and the room kind sentence at
     * indexRoom, so indexRoom must be a valid index of that array. The URI is added only if the
     * file exists.
     */
    private void addRoomDamageImageFile(ArrayList<Uri> attachedFiles, int indexRoom) {
        String roomKindStr[] = PropertiesManager.getStringArray(R.array.kind_of_rooms_array_sentence);
        String damageImageFileName = FilesUtil.getDamagesImageFileName(mClaim.getDbId(), mClaim.getTimestamp(), roomKindStr[indexRoom]);
        if (FilesUtil.checkIfFileExist(damageImageFileName)) {
            attachedFiles.add(getContentFileUri(damageImageFileName));
        }
    }

    /**
     * Sends the current policy's id and kind; the choice returns under request code 1, and
     * finishedItemChoiceActivity reads the chosen id from the same policyId key. Needs a loaded
     * claim with a policy.
     */
    public void launchItemChoiceActivity() {
        Intent intent = new Intent(mActivity, ItemChoiceActivity.class);
        PolicyDbBean policy = mClaim.getPolicy();
        long policyId = policy.getDbId();

        intent.putExtra("policyId", policyId);
        intent.putExtra("policyKind", policy.getPolicyKind());
        mActivity.startActivityForResult(intent, 1);
    }

    public void launchEmergencyTipsActivity() {
        if (mClaim != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("claimId", mClaim.getDbId());
            bundle.putBoolean("isLocked", mClaim.wasSubmitted());

            Intent intent = new Intent(mActivity, EmergencyTipsActivity.class);
            intent.putExtras(bundle);
            mActivity.startActivityForResult(intent, 15);
        }
    }

    /**
     * Marks the claim submitted or not and persists it; the log lines only report the first
     * emergency's title, or that there is none. Once submitted, the submit and workshop buttons
     * report not clickable, and the launchers pass isLocked as true.
     */
    public void setClaimSubmited(boolean val) {
        if (mClaim != null) {
            mClaim.setSubmitted(val);
            if (mClaim.getEmergencies() != null && !mClaim.getEmergencies().isEmpty()) {
            	EmergencyDbBean emer = (EmergencyDbBean) mClaim.getEmergencies().get(0);
                Log.i("tata", "" + emer.getTitle());
            } else {
                Log.i("tata", "pas d'urgences");
            }
            updateClaim(mClaim);
        }
    }

    /**
     * Replaces the whole damage list and persists it.
     */
    public void setDamages(List<DamageDbBean> damages) {
        if (mClaim != null) {
            mClaim.setDamages(damages);
            updateClaim(mClaim);
        }
    }

    public void setIfVehicleIsDrivable(boolean val) {
        if (mClaim != null) {
            mClaim.setVehicleDrivable(val);
            updateClaim(mClaim);
        }
    }

    public void setIsInsuranceHolder(boolean val) {
        if (mClaim != null) {
            mClaim.setInsuranceHolder(val);
            updateClaim(mClaim);
        }
    }

    /**
     * Sets the circumstance by its index and persists the claim.
     */
    public void updateCircumstance(int origin) {
        if (mClaim != null) {
            mClaim.setCircumstanceByIndex(origin);
            updateClaim(mClaim);
        }
    }

    /**
     * Single write path: every setter here calls it right after changing the in-memory claim.
     */
    public void updateClaim(ClaimDbBean claim) {
        ClaimDao.updateClaim(claim);
    }

    /**
     * Stores both the repairer and its position. An invalid position, or a type other than the
     * claim's (the 0 that clears the repairer), stores a null repairer and returns "".
     */
    public String updateRepairer(int repairerPosition, int claimType) {
        String repairerName = "";
        if (mClaim != null) {
            // Example: on a type 1 claim, updateRepairer(3, 1) stores the fourth entry of the type
            // 1 sub-list, while updateRepairer(3, 0) stores a null repairer but still records
            // position 3.
            RepairerBean repairer = claimType == getClaimType() ? getRepairer(repairerPosition) : null;
            mClaim.setRepairer(repairer);
            mClaim.setRepairerPosition(repairerPosition);
            if (repairer != null) {
                repairerName = repairer.getName();
            }
            updateClaim(mClaim);
        }
        return repairerName;
    }

    /**
     * Clears the name, phone and text to empty strings rather than null, and persists the claim.
     */
    public void resetThirdParty() {
        if (mClaim != null) {
            mClaim.setThirdPartyName("");
            mClaim.setThirdPartyPhone("");
            mClaim.setThirdPartyText("");
            updateClaim(mClaim);
        }
    }

    /**
     * False when no claim is loaded.
     */
    public boolean isVehicleDrivable() {
        boolean vehicleIsDrivable = false;
        if (mClaim != null) {
            vehicleIsDrivable = mClaim.isVehicleDrivable();
        }
        return vehicleIsDrivable;
    }

	/**
	 * Needs a loaded claim, as does getPolicy below.
	 */
	public int getRepairerPosition() {
		return mClaim.getRepairerPosition();
	}

	public PolicyDbBean getPolicy() {
		return mClaim.getPolicy();
	}

	/**
	 * Each yes/no setter below stores the answer and also sets its companion Set flag to true, so
	 * the matching Set getter can tell a stored false from a question never answered. Each change
	 * is persisted at once.
	 */
	public void setIfPoliceTalks(boolean value) {
		if (mClaim != null) {
			mClaim.setmPoliceTalks(value);
			mClaim.setmPoliceTalksSet(true);
			updateClaim(mClaim);
		}
	}

	public void setCausedBuNeighbours(boolean value) {
		if (mClaim != null) {
			mClaim.setCausedBuNeighbours(value);
			mClaim.setCausedBuNeighboursSet(true);
			updateClaim(mClaim);
		}
	}

	public void setThirdInvolved(boolean value) {
		if (mClaim != null) {
			mClaim.setThirdInvolved(value);
			mClaim.setThirdInvolvedSet(true);
			updateClaim(mClaim);
		}
	}

	public void setAfectedbyRay(boolean value) {
		if (mClaim != null) {
			mClaim.setAfectedbyRay(value);
			mClaim.setAfectedbyRaySet(true);
			updateClaim(mClaim);
			}
	}

	public void setStillHabitable(boolean value) {
		if(mClaim != null) {
			mClaim.setStillHabitable(value);
			mClaim.setStillHabitableSet(true);
			updateClaim(mClaim);
		}
	}
	
	public void setStillInssecure(boolean value) {
		if(mClaim != null) {
			mClaim.setStillInssecure(value);
			mClaim.setStillInssecureSet(true);
			updateClaim(mClaim);
		}
	}
	
	/**
	 * These getters and the Set getters below read the claim directly and need a loaded claim. A
	 * false answer only means "no" when the matching Set getter returns true.
	 */
	public boolean ismPoliceTalks() {
		return mClaim.ismPoliceTalks();
	}

	public boolean isCausedBuNeighbours() {
		return mClaim.isCausedBuNeighbours();
	}

	public boolean isThirdInvolved() {
		return mClaim.isThirdInvolved();
	}

	public boolean isAfectedbyRay() {
		return mClaim.isAfectedbyRay();
	}

	public boolean isStillHabitable() {
		return mClaim.isStillHabitable();
	}

	public boolean isStillInssecure() {
		return mClaim.isStillInssecure();
	}

	public boolean ismPoliceTalksSet() {
		return mClaim.ismPoliceTalksSet();
	}

	public boolean isCausedBuNeighboursSet() {
		return mClaim.isCausedBuNeighboursSet();
	}

	public boolean isThirdInvolvedSet() {
		return mClaim.isThirdInvolvedSet();
	}

	public boolean isAfectedbyRaySet() {
		return mClaim.isAfectedbyRaySet();
	}

	public boolean isStillHabitableSet() {
		return mClaim.isStillHabitableSet();
	}
	
	public boolean isStillInssecureSet() {
		return mClaim.isStillInssecureSet();
	}
}
