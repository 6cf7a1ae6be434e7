package com.dalnetix.android.smartclaims.app.assistance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.util.Log;
import android.widget.ImageView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.assistance.webservice.AddIncidentService;
import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.AppInfo;
import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.InfoHelper;
import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.KyrosInfo;
import com.dalnetix.android.smartclaims.app.assistance.webservice.kyros.UserInfo;
import com.dalnetix.android.smartclaims.app.assistance.webservice.reciver.ResponseListener;
import com.dalnetix.android.smartclaims.app.assistance.xml.NotifyActivity;
import com.dalnetix.android.smartclaims.app.assistance.xml.response.Question;
import com.dalnetix.android.smartclaims.app.assistance.xml.utility.IDefaultActionNotify;
import com.dalnetix.android.smartclaims.app.assistance.xml.utility.PhotoLayoutGenerator;

/**
 * The assistance request form (raw resource "assistance_request_form"). The answers go to the
 * assistance service as a concierge incident, with the position and the vehicle the user chose.
 * Started by Assistance.launchAssistance.
 */
public class AssistanceNotifyActivity extends NotifyActivity implements ResponseListener {

    private static final String TAG = "AssistanceNotify";

    /** Location (Parcelable) the request is sent with. */
    public static final String EXTRA_LOCATION = "location";
    /** Full description of the car named by the caller, or null. */
    public static final String EXTRA_SELECTED_VEHICLE = "selectedVehicle";

    /** QuestionId of the form's vehicle question, whose values are vehicle descriptions. */
    private static final int VEHICLE_QUESTION_ID = 1;

    private ProgressDialog mSendingDialog;

    @Override
    protected String getFormularyName() {
        return "assistance_request_form";
    }

    @Override
    protected String getFormularyResourceType() {
        return "raw";
    }

    /**
     * A ProfileActionNotify itself, not a subclass: the actions are looked up among the methods
     * declared on the runtime class only.
     */
    @Override
    protected IDefaultActionNotify getDefaultActionNotify() {
        return new ProfileActionNotify();
    }

    /**
     * Sends the answers (xml, already escaped) with the profile data of the chosen car.
     */
    @Override
    public void onSendNotify(String xml) {
        // null when the caller had no position.
        Location location = (Location) getIntent().getParcelableExtra(EXTRA_LOCATION);
        // The car picked in the form wins over the one the caller named.
        String selectedVehicle = getAnsweredVehicle();
        if (selectedVehicle == null) {
            selectedVehicle = getIntent().getStringExtra(EXTRA_SELECTED_VEHICLE);
        }

        UserProfileAdapter mUserAdapter = new UserProfileAdapter(this, selectedVehicle);
        AppInfo appInfo = InfoHelper.createAppInfo(this, mProps);
        UserInfo userInfo = InfoHelper.createuserInfo(mUserAdapter.getSentinelKey(), location);
        KyrosInfo kyrosInfo = InfoHelper.createKyrosInfo(mUserAdapter, KyrosInfo.INCIDENT_TYPE_CONCIERGE, this,
                R.string.layout_assistance_button_concierge_a_claim, mResponseQuestions, xml);

        // The helpers give null for missing settings or an empty vehicle registration.
        if (appInfo == null || userInfo == null || kyrosInfo == null) {
            Log.w(TAG, "Incident data incomplete, nothing sent");
            // Reached before any dialog or request: the caller gets RESULT_CANCELED and the user
            // the failure message.
            showResult(false);
            return;
        }
        if (location != null) {
            // The + "" gives Double.toString text: 50.85 becomes "50.85", while 0.0001 becomes
            // "1.0E-4".
            userInfo.setLatitude(location.getLatitude() + "");
            userInfo.setLongitude(location.getLongitude() + "");
        }

        // Kept in a field so onResponseReceived can dismiss it; indeterminate, with no percentage.
        mSendingDialog = ProgressDialog.show(this, null, getString(R.string.layout_assistance_popup_claim_being_sent), true);
        // The reply comes back through onResponseReceived, since this activity is the listener.
        new AddIncidentService("/addIncident_v1").setIncident(appInfo, userInfo, kyrosInfo, this);
    }

    /**
     * Value of the answer to the vehicle question, or null if the form has not got one.
     */
    private String getAnsweredVehicle() {
        // The first vehicle question with an answer wins, and only its first answer is read.
        for (Question question : mResponseQuestions.getmQuestions()) {
            // The null check comes first because comparing with an int unboxes the id.
            if (question.getmQuestionId() != null && question.getmQuestionId() == VEHICLE_QUESTION_ID
                    && question.getmAnswers() != null && !question.getmAnswers().isEmpty()) {
                return question.getmAnswers().get(0).getmValue();
            }
        }
        return null;
    }

    /**
     * "0" between "<out>" and "</out>" means the service took the request; anything else, or an
     * empty reply after a failed connection, is a failure.
     */
    @Override
    public void onResponseReceived(String response) {
        Log.d(TAG, "onResponseReceived");
        if (mSendingDialog != null) {
            mSendingDialog.dismiss();
        }
        String result = null;
        // Only the first "<out>" and "</out>" count. "<out>0</out>" gives "0"; "<out> 0 </out>" is
        // a failure, since nothing is trimmed; the empty reply gives -1 and so null.
        int start = response.indexOf("<out>");
        int end = response.indexOf("</out>");
        // end > start also rejects a "</out>" placed before "<out>".
        if (start != -1 && end > start) {
            result = response.substring(start + "<out>".length(), end);
        }
        Log.d(TAG, "Assistance response: " + result);
        showResult("0".equals(result));
    }

    /**
     * Sets the result for the caller and tells the user; the form closes when the message is
     * confirmed.
     */
    private void showResult(boolean ok) {
        // The launch intent goes back as the result data, so the caller gets its own extras again.
        setResult(ok ? RESULT_OK : RESULT_CANCELED, getIntent());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.layout_assistance_popup_result_title);
        builder.setMessage(ok ? R.string.layout_assistance_popup_result_ok : R.string.layout_assistance_popup_result_ko);
        // Not cancelable: only OK closes it, so every result is followed by finish.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Camera result of a photo answer: the picture is shown in the slot that was tapped and its
     * path is kept on the slot for the answer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super first, so the base form still handles its own results.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PhotoLayoutGenerator.CAMERA_RESULT && resultCode == RESULT_OK
                && mPhotoSeleccionadaActualmente != null) {
            String path = mPhotoSeleccionadaActualmente.getmImagenSeleccionada();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Camera pictures are far larger than the slot.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // A missing or unreadable file gives null; the slot then keeps its old picture and
            // path.
            if (bitmap != null) {
                ImageView imageView = mPhotoSeleccionadaActualmente.getmImageView();
                imageView.setImageBitmap(bitmap);
                imageView.setTag(R.string.ImagePath, path);
            }
        }
    }
}
