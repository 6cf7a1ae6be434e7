/*
 * Screen that lists the agent names found in the profile's policies and, when one is tapped, asks
 * for confirmation before the controller dials that agent. onCreate builds the popup and adds one
 * row per policy whose agent name is neither null nor empty. The click listener stores the tapped
 * row's position in the controller, and Yes then triggers the call. The rows must keep the same
 * filter and order as the controller's dialPhone, because it uses the stored position as an index
 * into its own filtered policy list.
 */
package com.dalnetix.android.smartclaims.app.support.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.components.Popup;
import com.dalnetix.android.smartclaims.app.support.AgentChoiceController;

import java.util.List;

/**
 * Agent Choice Activity.
 */
public class AgentChoiceActivity extends Activity {

  /** Agent List controller. */
  private AgentChoiceController mController;

  /** Popup confirmation for calling the agent. */
  private Popup popupConfirm;

  /** Call listener popup for confirmation. */
  private final DialogInterface.OnClickListener onClickListenerPopupConfirm = new DialogInterface.OnClickListener() {

    @Override
    public void onClick(final DialogInterface aDialog, final int aButton) {
      // Yes and No share this listener; only the positive button dials and dismisses the dialog
      // here.
      if (aButton == DialogInterface.BUTTON_POSITIVE) {
        mController.dialPhone();
        aDialog.dismiss();
      }
    }
  };

  /**
   * Click onto one cell.
   */
  View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(final View v) {
      // The index is only meaningful if the button's parent is the row view that was added to
      // agent_choice_list.
      LinearLayout buttonTarget = (LinearLayout) v.getParent();
      LinearLayout listTarget = (LinearLayout) buttonTarget.getParent();
      int count = listTarget.getChildCount();
      for (int i = 0; i < count; i++) {
        // Each pass stores the same value, which depends on the tapped row and not on i; tapping
        // the third row stores 2.
        int idCheckBoxTarget = listTarget.indexOfChild(buttonTarget);
        if (mController != null) {
          mController.setCurrentAgentIndex(idCheckBoxTarget);
        }
      }
      if (popupConfirm != null) {
        popupConfirm.show();
      }
    }
  };

  /**
   * This function creates the components of the call confirmation dialog box.
   */
  private void createPopup() {
    popupConfirm = new Popup(this);
    popupConfirm.setTitle(R.string.call_agent);
    popupConfirm.setText(R.string.support_alert_call_content);
    popupConfirm.setLeftButton(getString(R.string.yes), onClickListenerPopupConfirm);
    popupConfirm.setRightButton(getString(R.string.no), onClickListenerPopupConfirm);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.agent_choice_activity);
    mController = new AgentChoiceController(this);

    createPopup();
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    LinearLayout scrollList = (LinearLayout) findViewById(R.id.agent_choice_list);
    if (mController != null) {
      List<PolicyDbBean> policies = mController.getPolicyList();
      if (policies != null) {
        int count = policies.size();
        for (int i = 0; i < count; i++) {
          // This filter matches the one in the controller's dialPhone, so row n maps to the n-th
          // agent policy there.
          if (policies.get(i) != null && policies.get(i).getAgentName() != null
              && policies.get(i).getAgentName().compareTo("") != 0) {
            View p = inflater.inflate(R.layout.agent_choice_cell, null);
            TextView tv = (TextView) p.findViewById(R.id.agent_choice_text);
            tv.setText(policies.get(i).getAgentName());
            LinearLayout button = (LinearLayout) p.findViewById(R.id.agent_choice_button);
            if (button != null) {
              button.setOnClickListener(clickListener);
            }
            scrollList.addView(p);
          }
        }
      }
    }
  }
}
