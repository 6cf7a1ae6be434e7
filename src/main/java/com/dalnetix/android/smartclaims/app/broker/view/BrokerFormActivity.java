/*
 * A form for creating or editing a broker's first name, email, phone and FSMA number. onCreate
 * sets up the four LabelledEditText fields, making each compulsory or not from ConfigProperties,
 * and registers the activity as their listener. If the intent carries "brokerId", the controller
 * loads that broker into the fields. Every empty-text or focus callback re-runs
 * checkCompulsoryFields through updateDoneButton; this enables the validate button only when no
 * field is in error and greys out or re-enables the mail, blank-mail and call rows. Validating
 * copies the fields into the controller's bean, saves it, returns the saved id under "brokerId"
 * and finishes.
 */
package com.dalnetix.android.smartclaims.app.broker.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.BrokerDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.broker.BrokerController;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;
import com.dalnetix.android.smartclaims.app.components.LabelledEditText;
import com.dalnetix.android.smartclaims.app.components.Popup;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;
import com.dalnetix.android.smartclaims.app.validator.EmailValidator;

/**
 * BrokerFormActivity
 *
 */
public class BrokerFormActivity extends Activity implements LabelledEditText.LabelledEditTextListener, SmartClaimsConstants {

    /**
     * the firstName
     */
    private LabelledEditText mFirstName;
    /**
     * the mail
     */
    private LabelledEditText mEmail;
    /**
     * the fsma
     */
    private LabelledEditText mFSMA;
    /**
     * the phone
     */
    private LabelledEditText mPhone;
    /**
     * the validation button
     */
    private Button mValidButton;
    /**
     * the broker controller
     */
    private BrokerController mController;
    /**
     * popup call
     */
    private Popup popupCall;
    /**
     * information about compulsory inputs
     */
    boolean firstNameError = false, emailError = false, fsmaError = false, phoneError = false;


    /**
     * checkCompulsoryFields
     * return true if the form is not completed
     *
     * @return true if the form is not completed
     */
    private boolean checkCompulsoryFields() {
        // The error flags are fields, so a null field keeps the flag from the previous call; the
        // method returns the OR of all four.
        if (mFirstName != null) {
            firstNameError = mFirstName.checkCompulsoryField();
        }
        if (mEmail != null) {
            emailError = mEmail.checkCompulsoryField();
            // Format is checked only after the compulsory check passes and the text is non-empty.
            // For example, an optional email left empty gives emailError false, while "abc" fails
            // the validator and gives emailError true.
            if (!emailError && !"".equals(mEmail.getText())) {
                //format email
                EmailValidator email = new EmailValidator();
                emailError = !email.validate(mEmail.getText());
            }
            // The mail rows stay disabled when the email is in error, is empty, or there is no
            // profile valid under isValidNoPolicies. The profile is re-queried on every call.
            if (emailError || "".equals(mEmail.getText()) || !checkIfvalidProfileAvailable()) {
                ((LinearLayout) findViewById(R.id.broker_mail)).setClickable(false);
                ((TextView) findViewById(R.id.broker_mail_txt)).setTextColor(Color.LTGRAY);
                ((LinearLayout) findViewById(R.id.broker_blankMail)).setClickable(false);
                ((TextView) findViewById(R.id.broker_blankMail_txt)).setTextColor(Color.LTGRAY);

            } else {
                // This is the second profile query; the first one returned true to reach this
                // branch, so the rows are enabled unless the stored profile changed in between.
                if (checkIfvalidProfileAvailable()) {
                    ((LinearLayout) findViewById(R.id.broker_mail)).setClickable(true);
                    ((TextView) findViewById(R.id.broker_mail_txt)).setTextColor(Color.BLACK);
                    ((LinearLayout) findViewById(R.id.broker_blankMail)).setClickable(true);
                    ((TextView) findViewById(R.id.broker_blankMail_txt)).setTextColor(Color.BLACK);

                }
            }
        }

        if (mFSMA != null) {
            fsmaError = mFSMA.checkCompulsoryField();
        }
        // The call row depends only on whether the phone text is empty, not on phoneError.
        if (mPhone != null) {
            phoneError = mPhone.checkCompulsoryField();
            if ("".equals(mPhone.getText())) {
                ((LinearLayout) findViewById(R.id.broker_call)).setClickable(false);
                ((TextView) findViewById(R.id.broker_call_txt)).setTextColor(Color.LTGRAY);
            } else {
                ((LinearLayout) findViewById(R.id.broker_call)).setClickable(true);
                ((TextView) findViewById(R.id.broker_call_txt)).setTextColor(Color.BLACK);
            }
        }
        // True means at least one field is in error; the row states set above are not part of the
        // result.
        return (firstNameError || emailError || fsmaError || phoneError);
    }

    /**
     * find broker bean
     */
    private void findBrokerBean() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Without the extra, nothing is loaded and the form starts empty for a new broker.
            if (bundle != null && bundle.containsKey("brokerId")) {
                // loadData must run before getBroker so that the bean returned belongs to this id.
                mController.loadData(bundle.getLong("brokerId"));
                updateFromBroker(mController.getBroker());
            }
        }
    }

    /**
     * create a popup asking whether to call the broker
     * 
     * @param context
     * @param order
     * @param pListener
     * @return a alert dialog
     */
    private Popup createPopup(final Context context, final int order, final DialogInterface.OnClickListener pListener) {
        // The same listener serves both buttons and tells them apart by the "which" argument.
        Popup alertDialog = new Popup(context);
        alertDialog.setText(R.string.popup_call_broker);    

        alertDialog.setLeftButton(getString(R.string.yes), pListener);
        alertDialog.setRightButton(getString(R.string.no), pListener);
        return alertDialog;
    }

    /**
     * build pop up for calling the broker
     * 
     */
    private void managePopup() {

        // A new popup is built on every call-row tap, just before it is shown.
        popupCall = createPopup(this, 0,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog,
                            final int which) {
                        // Only the positive (yes) button acts; every other button value does
                        // nothing.
                        switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:

                            // open the dialer with the broker's phone number
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ mPhone.getText())));
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // Cancel : do nothing
                        default:
                            break;
                        }

                    }
                });
    }

    /**
     * manageValidButton
     *
     */
    private void manageValidButton() {
        // listeners on buttons
        if (mValidButton != null) {
            mValidButton
                    .setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // saveData persists the broker before the result is set, so the caller
                            // receives the stored id.
                            Bundle bundle = saveData();
                            Intent i = new Intent();
                            i.putExtras(bundle);
                            setResult(Activity.RESULT_OK, i);
                            finish();
                        }
                    });
        }
        // One check runs at startup so that the button and action rows reflect the data loaded by
        // findBrokerBean.
        onFocusChange();
    }

    /**
     * saveData
     *
     * @return bundle for intent
     */
    private Bundle saveData() {
        Bundle bundle = new Bundle();
        if (mController != null) {
            updateFromView(mController.getBroker());
            // The id returned by the controller uses the same "brokerId" key that findBrokerBean
            // reads.
            bundle.putLong("brokerId", mController.saveData());
        }
        return bundle;
    }

    /**
     * updateDoneButton
     *
     */
    private void updateDoneButton() {
        // The button is disabled first and re-enabled only when the check reports no error.
        mValidButton.setEnabled(false);
        if (!checkCompulsoryFields()) {
            mValidButton.setEnabled(true);
        }

    }


    /**
     * update the bean from the view
     *
     * @param pBroker : the bean to populate
     */
    private void updateFromView(BrokerDbBean pBroker) {
        if (pBroker != null) {
            if (mFirstName != null) {
                pBroker.setFirstName(mFirstName.getText());
            }
            if (mEmail != null) {
                pBroker.setEmail(mEmail.getText());
            }
            if (mPhone != null) {
                pBroker.setPhoneNumber(mPhone.getText());
            }
            if (mFSMA != null) {
                pBroker.setFsma(mFSMA.getText());
            }
            // This call only refreshes the error flags and row states; its return value is not
            // used.
            checkCompulsoryFields();
        }
    }

    /**
     * update view
     *
     * @param pBroker the bean
     */
    private void updateFromBroker(BrokerDbBean pBroker) {
        if (pBroker != null) {
            if (mFirstName != null) {
                mFirstName.setText(pBroker.getFirstName());
            }
            if (mPhone != null) {
                mPhone.setText(pBroker.getPhoneNumber());
            }
            if (mEmail != null) {
                mEmail.setText(pBroker.getEmail());
            }
            if (mFSMA != null) {
                mFSMA.setText(pBroker.getFsma());
            }
            // After loading a broker, this updates the action rows to match the loaded email and
            // phone.
            checkCompulsoryFields();
        }
    }

    /**
     * onCreate
     * (non-Javadoc)
     *
     * @param savedInstanceState
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broker_info_add_activity);

        // components
        mFirstName = (LabelledEditText) findViewById(R.id.broker_firstname);
        // Which fields are required is decided by ConfigProperties, outside this class;
        // checkCompulsoryField uses this flag.
        mFirstName.setCompulsory(ConfigProperties.mandatory_broker_firstName);
        mFirstName.setLabel(R.string.broker_firstname);
        mFirstName.setListener(this);

        mPhone = (LabelledEditText) findViewById(R.id.broker_home);
        mPhone.setCompulsory(ConfigProperties.mandatory_broker_phone);
        mPhone.setLabel(R.string.broker_phone);
        //numeric
        mPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPhone.setListener(this);

        mEmail = (LabelledEditText) findViewById(R.id.broker_email);
        mEmail.setCompulsory(ConfigProperties.mandatory_broker_mail);
        mEmail.setLabel(R.string.broker_mail);
        //mail
        mEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEmail.setListener(this);


        mFSMA = (LabelledEditText) findViewById(R.id.broker_fsma);
        mFSMA.setCompulsory(ConfigProperties.mandatory_broker_fsma);
        mFSMA.setLabel(R.string.broker_fsma);
        //numeric
        mFSMA.setInputType(InputType.TYPE_CLASS_NUMBER);
        mFSMA.setListener(this);

        mValidButton = (Button) findViewById(R.id.policy_valid_button);
        // The button starts disabled until the first updateDoneButton call evaluates the fields.
        mValidButton.setEnabled(false);

        // controller instantiation
        mController = new BrokerController(this);
        // This runs before findBrokerBean, so the database step happens before any broker is
        // loaded.
        mController.checkUpgradeDb();
        //load the broker passed in the intent, if any, and fill the fields
        findBrokerBean();

        // management event on disable button
        manageValidButton();
    }

    /**
     * onEmptyText
     *
     * @param editText : the field
     * @param emptyText
     */
    public void onEmptyText(LabelledEditText editText, boolean emptyText) {
        // The emptyText flag is not consulted; any emptiness change triggers the full check.
        updateDoneButton();
    }

   

    @Override
	protected void onResume() {
		super.onResume();
		// The mail rows are updated only when checkCompulsoryFields next runs, not by this call.
		checkIfvalidProfileAvailable();
	}

	/**
     * onFocusChange
     *
     * @see com.dalnetix.android.smartclaims.app.components.LabelledEditText.LabelledEditTextListener#onFocusChange()
     */
    public void onFocusChange() {
        updateDoneButton();
    }

    /**
     * showPopup
     *
     * @param v
     */
    public void showPopup(final View v) {

        // The view's tag selects the action and must be set, because a null tag throws
        // NullPointerException here.
        if(v.getTag().equals("mail")){
            //format email
            EmailValidator email = new EmailValidator();
            // The address is validated again on tap, so an invalid one silently sends nothing;
            // false requests the regular mail with the form values.
            if(email.validate(mEmail.getText()))
                //send the mail to the broker
                mController.sendMail(false, mFirstName.getText(), mPhone.getText(), mEmail.getText(), mFSMA.getText());
        }
        else if(v.getTag().equals("blankMail")){
            //format email
            EmailValidator email = new EmailValidator();
            // True requests the blank mail; the form values are passed either way.
            if(email.validate(mEmail.getText()))
                //send a blank mail to the broker
                mController.sendMail(true, mFirstName.getText(), mPhone.getText(), mEmail.getText(), mFSMA.getText());
        }
        else if(v.getTag().equals("call")){
            managePopup();
            // Show the dialog
            popupCall.show();
        }


    }

    /**
     * check if profile is valid and ready for sending notification
     * @return true if the profile exists and is valid
     */
    private boolean checkIfvalidProfileAvailable(){
        // A null profile makes the result false; otherwise the result equals isValidNoPolicies.
        ProfileDbBean profile = ProfileDao.getProfile();
        boolean correct = false;
        if (profile != null) {

            if (profile.isValidNoPolicies() == false) {
                correct = false;
            } else {
            	correct = true;
            }
        }
		return correct;
    }
    
}
