/*
 * Shows a confirm-call dialog for a domestic or abroad number and dials it when the user confirms.
 * The previous screen picks the number's kind through the "PHONE_TYPE" extra. onCreate builds all
 * eight dialogs up front, and each pairs a title string with one ConfigProperties number.
 * showPopup then picks one dialog from two inputs: the tapped view's tag ("in" or "out") and the
 * stored phone type. createPopups must therefore run before any showPopup call.
 */
package com.dalnetix.android.smartclaims.app.support.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.business.utils.PhoneUtil;
import com.dalnetix.android.smartclaims.app.components.Popup;
import com.dalnetix.android.smartclaims.app.view.AXAActivity;

/**
 * 
 *         Contact Step 2 screen
 * 
 */
public class ContactStep2Activity extends AXAActivity {
    private static final String TAG = "ContactActivity";
    private String phoneType;
    /**
     * popup1 to popup8 come in pairs, one pair per phone type: odd numbers serve the "in" tag and
     * even numbers serve the "out" tag in showPopup.
     */
    private Popup popup1;
    private Popup popup2;
    private Popup popup3;
    private Popup popup4;
    private Popup popup5;
    private Popup popup6;
    private Popup popup7;
    private Popup popup8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.contact_step2_activity);
        // Read once here. showPopup compares it against AMBULANCE, POLICE, SERVICE_CENTER and
        // BREAKDOWN, and any other value makes a tap show no dialog.
        this.phoneType = this.getIntent().getStringExtra("PHONE_TYPE");
        // Built in onCreate so every popup field is set before the user can tap a view that
        // reaches showPopup.
        this.createPopups();
    }

    /**
     * @see com.dalnetix.android.smartclaims.app.view.AXAActivity#layoutWithLocation()
     */
    @Override
    public boolean layoutWithLocation() {
        return true;
    }

    /**
     * Each listener acts only on DialogInterface.BUTTON_POSITIVE. Any other choice code falls
     * through without dialling.
     */
    private void createPopups() {
        this.popup1 = this.createPopup(this, R.string.contact_ambulance_ch, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int choice) {
                if (choice == DialogInterface.BUTTON_POSITIVE) {
                    // The activity is passed as the context that PhoneUtil uses to place the call.
                    PhoneUtil.dialPhone(ConfigProperties.phone_ambulance, ContactStep2Activity.this);
                }
            }
        });
        this.popup2 = this.createPopup(this, R.string.contact_ambulance_ch_abroad, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int choice) {
                if (choice == DialogInterface.BUTTON_POSITIVE) {
                    PhoneUtil.dialPhone(ConfigProperties.phone_ambulanceAbroad, ContactStep2Activity.this);
                }
            }
        });
        this.popup3 = this.createPopup(this, R.string.contact_police_ch, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int choice) {
                if (choice == DialogInterface.BUTTON_POSITIVE) {
                    PhoneUtil.dialPhone(ConfigProperties.phone_policeCH, ContactStep2Activity.this);
                }
            }
        });
        this.popup4 = this.createPopup(this, R.string.contact_police_ch_abroad, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int choice) {
                if (choice == DialogInterface.BUTTON_POSITIVE) {
                    PhoneUtil.dialPhone(ConfigProperties.phone_policeCHAbroad, ContactStep2Activity.this);
                }
            }
        });
        this.popup5 = this.createPopup(this, R.string.contact_service_center, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int choice) {
                if (choice == DialogInterface.BUTTON_POSITIVE) {
                    PhoneUtil.dialPhone(ConfigProperties.phone_serviceCenter, ContactStep2Activity.this);
                }
            }
        });
        this.popup6 = this.createPopup(this, R.string.contact_service_center_abroad, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int choice) {
                if (choice == DialogInterface.BUTTON_POSITIVE) {
                    PhoneUtil.dialPhone(ConfigProperties.phone_serviceCenterAbroad, ContactStep2Activity.this);
                }
            }
        });
        this.popup7 = this.createPopup(this, R.string.contact_breakdown, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int choice) {
                if (choice == DialogInterface.BUTTON_POSITIVE) {
                    PhoneUtil.dialPhone(ConfigProperties.phone_breakdown, ContactStep2Activity.this);
                }
            }
        });
        this.popup8 = this.createPopup(this, R.string.contact_breakdown_abroad, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int choice) {
                if (choice == DialogInterface.BUTTON_POSITIVE) {
                    PhoneUtil.dialPhone(ConfigProperties.phone_breakdownAbroad, ContactStep2Activity.this);
                }
            }
        });

    }

    /**
     * Create confirm call popup
     * 
     * @param context
     *            context
     * @param title
     *            title
     * @param listener
     *            listener
     * @return popup
     */
    private Popup createPopup(Context context, int title, DialogInterface.OnClickListener listener) {
        // Every call dialog shares the same body text and differs only by title. Yes and No report
        // to the same listener, which tells them apart by the choice code it receives.
        Popup view = new Popup(context);
        view.setTitle(title);
        view.setText(R.string.support_alert_call_content);
        view.setLeftButton(this.getString(R.string.yes), listener);
        view.setRightButton(this.getString(R.string.no), listener);
        return view;
    }

    /**
     * Display up popup
     * 
     * @param view
     *            view
     */
    public void showPopup(View view) {

        // Worked example: tag "out" with phone type "POLICE" shows popup4, and confirming dials
        // ConfigProperties.phone_policeCHAbroad. A tag other than "in" or "out" shows nothing.
        if (view.getTag().equals("in")) {
            if (this.phoneType.equals("AMBULANCE")) {
                this.popup1.show();
            }
            else if (this.phoneType.equals("POLICE")) {
                this.popup3.show();
            }
            else if (this.phoneType.equals("SERVICE_CENTER")) {
                this.popup5.show();
            }
            else if (this.phoneType.equals("BREAKDOWN")) {
                this.popup7.show();
            }
        }
        else if (view.getTag().equals("out")) {
            if (this.phoneType.equals("AMBULANCE")) {
                this.popup2.show();
            }
            else if (this.phoneType.equals("POLICE")) {
                this.popup4.show();
            }
            else if (this.phoneType.equals("SERVICE_CENTER")) {
                this.popup6.show();
            }
            else if (this.phoneType.equals("BREAKDOWN")) {
                this.popup8.show();
            }
        }
    }

}
