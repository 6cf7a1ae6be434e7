package com.dalnetix.android.smartclaims.app.support;

import android.content.Context;

import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.PhoneUtil;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Agent choice controller.
 * 
 */
public class AgentChoiceController {

  /** Calling context. */
  private Context mContext;
  /** Agent index in profile. */
  private int mAgentIndex = -1;

  /**
   * Default constructor.
   * 
   * @param aCtx
   *          calling context
   */
  public AgentChoiceController(final Context aCtx) {
    mContext = aCtx;
  }

  /**
   * This function begins a call to the service center agent telephone.
   */
  public void dialPhoneServiceCenter() {
    List<PolicyDbBean> policies = getPolicyList();
    List<PolicyDbBean> validPolicies = new ArrayList<PolicyDbBean>();
    List<String> numbers = new ArrayList<String>();
    if (policies != null) {
      int count = policies.size();
      for (int i = 0; i < count; i++) {
        // Policies that are null, have a null or empty service center phone, or repeat a number
        // already listed are skipped and do not count toward the index: ContactActivity shows one
        // cell per distinct number, in this order.
        if (policies.get(i) != null && policies.get(i).getServiceCenterPhone() != null
            && policies.get(i).getServiceCenterPhone().compareTo("") != 0
            && !numbers.contains(policies.get(i).getServiceCenterPhone())) {
          validPolicies.add(policies.get(i));
          numbers.add(policies.get(i).getServiceCenterPhone());
        }
      }
      // validPolicies is never null here; only the empty check matters.
      if (validPolicies != null && !validPolicies.isEmpty()) {
        // mAgentIndex is the tapped cell's position among the service center cells, which
        // follow this list. At -1, the value before any choice, get() throws.
        PolicyDbBean validPolicy = validPolicies.get(mAgentIndex);
        if (validPolicy != null && validPolicy.getServiceCenterPhone() != null) {
          String number = validPolicy.getServiceCenterPhone();
          PhoneUtil.dialPhone(number, mContext);
        }
      }
    }
  }

  /**
   * This function begins a call to the agent telephone.
   */
  public void dialPhone() {

    List<PolicyDbBean> policies = getPolicyList();
    List<PolicyDbBean> validPolicies = new ArrayList<PolicyDbBean>();
    if (policies != null) {
      int count = policies.size();
      for (int i = 0; i < count; i++) {
        // This filter matches the one used to build the rows in AgentChoiceActivity, so
        // mAgentIndex picks the same policy the user tapped.
        if (policies.get(i) != null && policies.get(i).getAgentName() != null
            && policies.get(i).getAgentName().compareTo("") != 0) {
          validPolicies.add(policies.get(i));
        }
      }
      if (validPolicies != null && !validPolicies.isEmpty()) {
        // Throws IndexOutOfBoundsException if no agent was chosen (index -1) or the index is past
        // the filtered list.
        PolicyDbBean policy = validPolicies.get(mAgentIndex);
        if (policy != null && policy.getAgentNumber() != null) {
          String number = policy.getAgentNumber();
          PhoneUtil.dialPhone(number, mContext);
        }
      }
    }

  }

  /**
   * This function returns the policy list of the user.
   * 
   * @return the policies
   */
  public List<PolicyDbBean> getPolicyList() {
    List<PolicyDbBean> listPolicy = null;

    // Returns null when there is no profile; callers must check for null.
    ProfileDbBean oProfile = ProfileDao.getProfile();

    if (oProfile != null) {
      listPolicy = oProfile.getPolicyList();
    }
    return listPolicy;
  }

  /**
   * Set current agent index.
   * 
   * @param aIndex
   *          agent index
   */
  public void setCurrentAgentIndex(final int aIndex) {
    mAgentIndex = aIndex;
  }
}
