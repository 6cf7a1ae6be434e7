/*
 * Collects everything entered for one claim: the policy, circumstance, dates, up to four picture
 * strings, locations, repairer, damage, room and emergency lists, and many yes/no answers. Most
 * yes/no answers come in pairs of a value and a matching Set flag. The two are separate fields and
 * no setter updates the other, so callers record both. The circumstance is stored as a
 * CircumstanceBean but is read and written by index through CircumstanceUtils, keyed by mType. The
 * audio check combines the inherited database id with the claim date's millisecond timestamp, so
 * its result depends on both.
 */
package com.dalnetix.android.smartclaims.app.beans;

import com.dalnetix.android.smartclaims.app.business.utils.CircumstanceUtils;
import com.dalnetix.android.smartclaims.app.business.utils.FilesUtil;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class ClaimDbBean extends DbBean {
	
	/**
	 * Claim kinds stored in mType, with motor as the default. CircumstanceUtils receives the type
	 * with every index lookup.
	 */
	public static final int CLAIM_TYPE_MOTOR = 1;
	public static final int CLAIM_TYPE_GLASS = 2;
	
	private PolicyDbBean mPolicy = null;

	private boolean awayHome = false;
	/**
	 * Starts as an empty circumstance with a null description and image -1. setCircumstanceByIndex
	 * replaces it with whatever CircumstanceUtils returns, which is why the getters below check
	 * for null.
	 */
	private CircumstanceBean mClaimCircumstance = new CircumstanceBean();
	private String mAccidentDescription;
	private boolean mIsSomeoneInjured = false;
	private String mPict1 = null;
	private String mPict2 = null;
	private String mPict3 = null;
	private String mPict4 = null;
	private GregorianCalendar mDate = null;
	private GregorianCalendar mLossDate = null;

	private boolean mWasSubmitted = false;
	private int mType = CLAIM_TYPE_MOTOR;
	private LocationDbBean mLocation = null;
	/**
	 * Non-null by default, but setRepairer stores any value, null included.
	 */
	private RepairerBean mRepairer = new RepairerBean();
	/**
	 * These three lists are null until a setter supplies one. The setters keep the caller's list
	 * itself, while the getters hand back copies.
	 */
	private List<DamageDbBean> mDamages = null;
	private List<RoomDbBean> mRooms;
	private List<EmergencyDbBean> mEmergencies;

	/**
	 * Defaults to drivable while mVehicleDrivableSet stays false, so read the Set flag to tell a
	 * default from a real answer.
	 */
	private boolean mVehicleDrivable = true;
	private boolean mVehicleDrivableSet;

	private String mThirdVehicleRegistration = null;
	private String mThirdInsuranceName = null;
	private String mThirdInsuranceNumber = null;
	
	/**
	 * Stays -1 until setRepairerPosition is called; nothing here checks it against mRepairer.
	 */
	private int mRepairerPosition = -1;
	private boolean mInsuranceHolder = false;
	private boolean mInsuranceHolderSet;

	/**
	 * Returns null both when no circumstance is held and when the held one has no description.
	 */
	public String getCircumstanceDescription() {
		String circumstanceDescription = null;
		if (mClaimCircumstance != null) {
			circumstanceDescription = mClaimCircumstance.getDescription();
		}

		return circumstanceDescription;
	}

	/**
	 * Returns -1 when no circumstance is held, the same value an empty CircumstanceBean reports,
	 * so -1 covers both cases.
	 */
	public int getCircumstanceImageId() {
		int circumstanceImageId = -1;
		if (mClaimCircumstance != null) {
			circumstanceImageId = mClaimCircumstance.getImageId();
		}
		return circumstanceImageId;
	}

	/**
	 * Resolves the index against the current mType. If the type changed after the circumstance was
	 * chosen, the lookup runs under the new type.
	 */
	public int getCircumstanceIndex() {
		return CircumstanceUtils.getCircumstanceIndex(mClaimCircumstance,
				mType);
	}

	/**
	 * Returns zero when the list was never set as well as when it is empty.
	 */
	public int getDamageCount() {
		int damageCount = 0;
		if (mDamages != null) {
			damageCount = mDamages.size();
		}

		return damageCount;
	}

	/**
	 * Returns null if the list is unset. Otherwise it returns a new list holding the same element
	 * objects: adding or removing entries in the result leaves the claim's list unchanged, but
	 * editing an element also edits it for the claim. Use setDamages to replace the stored list.
	 */
	public List<DamageDbBean> getDamages() {
		List<DamageDbBean> result = null;

		if (mDamages != null) {
			//Clone is done to allow modification on element
			result = new ArrayList<DamageDbBean>(mDamages);
		}

		return result;
	}
	
	/**
	 * Follows the same copy and null rules as getDamages.
	 */
	public List<RoomDbBean> getRooms() {
		List<RoomDbBean> result = null;
		
		if(mRooms != null){
			//Clone is done to allow modification on element
			result = new ArrayList<RoomDbBean>(mRooms);
		}
		return result;
	}
	
	/**
	 * Follows the same copy and null rules as getDamages.
	 */
	public List<EmergencyDbBean> getEmergencies() {
		List<EmergencyDbBean> result = null;
		
		if(mEmergencies != null){
			//Clone is done to allow modification on element
			result = new ArrayList<EmergencyDbBean>(mEmergencies);
		}
		return result;
	}

	public GregorianCalendar getDate() {
		return mDate;
	}
	
	public GregorianCalendar getLossDate() {
		return mLossDate;
	}

	/**
	 * Turns the claim date into epoch milliseconds as decimal text. For example, a date 1500 ms
	 * after the epoch gives "1500". Without a date it gives an empty string, not null.
	 */
	public String getTimestamp() {
		String timestampStr = "";
		if (mDate != null) {
			timestampStr = String.valueOf(mDate.getTimeInMillis());
		}

		return timestampStr;
	}

	public String getPict3() {
		return mPict3;
	}

	public LocationDbBean getLocationBean() {
		return mLocation;
	}

	public String getPict1() {
		return mPict1;
	}

	public String getPict2() {
		return mPict2;
	}

	public PolicyDbBean getPolicy() {
		return mPolicy;
	}

	public RepairerBean getRepairer() {
		return mRepairer;
	}

	public int getRepairerPosition() {
		return mRepairerPosition;
	}

	public String getPict4() {
		return mPict4;
	}

	public String getThirdInsuranceName() {
		return mThirdInsuranceName;
	}

	public String getThirdInsuranceNumber() {
		return mThirdInsuranceNumber;
	}

	public String getThirdVehicleRegistration() {
		return mThirdVehicleRegistration;
	}
	
	public String getAccidentDescription() {
		return mAccidentDescription;
	}

	public int getType() {
		return mType;
	}
	
	//AWAY HOME DIALOG------------------------------------------------------------------------------------------
	public boolean isAwayHome() {
		return awayHome;
	}
	public void setAwayHome(boolean awayHome) {
		this.awayHome = awayHome;
	}
	//-----------------------------------------------------------------------------------------------------------

	public boolean hasAudio() {
		// Builds the circumstance audio name from the database id and getTimestamp, then asks
		// whether that file exists. With no date, the timestamp part is empty; an unsaved claim
		// passes id -1.
		return FilesUtil.checkIfFileExist(FilesUtil.getCircumstanceAudioFileName(getDbId(),getTimestamp()));
	}

	public boolean isVehicleDrivable() {
		return mVehicleDrivable;
	}

	public boolean isVehicleDrivableSet() {
		return mVehicleDrivableSet;
	}

	public boolean isInsuranceHolder() {
		return mInsuranceHolder;
	}

	public void setInsuranceHolder(boolean insuranceHolder) {
		mInsuranceHolder = insuranceHolder;
	}
	
	public boolean isInsuranceHolderSet() {
		return mInsuranceHolderSet;
	}

	public void setInsuranceHolderSet(boolean insuranceHolderSet) {
		mInsuranceHolderSet = insuranceHolderSet;
	}

	/**
	 * Uses the current mType to pick the list, so set the type before choosing a circumstance. The
	 * returned bean is stored as is.
	 */
	public void setCircumstanceByIndex(int index) {
		mClaimCircumstance = CircumstanceUtils.getCircumstanceFromIndex(index,
				mType);
	}

	/**
	 * Stores the given list itself, not a copy, so later changes the caller makes to that list
	 * show up here.
	 */
	public void setDamages(List<DamageDbBean> damages) {
		mDamages = damages;
	}
	
	public void setRooms(List<RoomDbBean> rooms) {
		mRooms = rooms;
	}
	
	public void setEmergencies(List<EmergencyDbBean> emergencies) {
		mEmergencies = emergencies;
	}

	public void setDate(GregorianCalendar date) {
		mDate = date;
	}
	
	public void setLossDate(GregorianCalendar lossDate) {
		mLossDate = lossDate;
	}

	public void setPict2(String pict2) {
		mPict2 = pict2;
	}

	public void setLocationBean(LocationDbBean location) {
		mLocation = location;
	}

	public void setPict1(String pict1) {
		mPict1 = pict1;
	}

	public void setPict3(String pict3) {
		mPict3 = pict3;
	}

	/**
	 * Writes the field that werePeopleInjured reads, under a different name.
	 */
	public void setPeopleInjured(boolean peopleInjured) {
		mIsSomeoneInjured = peopleInjured;
	}

	public void setPolicy(PolicyDbBean policy) {
		mPolicy = policy;
	}

	public void setRepairer(RepairerBean repairer) {
		mRepairer = repairer;
	}

	public void setRepairerPosition(int repairerPosition) {
		mRepairerPosition = repairerPosition;
	}

	public void setPict4(String pict4) {
		mPict4 = pict4;
	}

	/**
	 * Sets the flag that wasSubmitted reads.
	 */
	public void setSubmitted(boolean submitted) {
		mWasSubmitted = submitted;
	}

	public void setThirdInsuranceName(String thirdInsuranceName) {
		mThirdInsuranceName = thirdInsuranceName;
	}

	public void setThirdInsuranceNumber(String thirdInsuranceNumber) {
		mThirdInsuranceNumber = thirdInsuranceNumber;
	}

	public void setThirdVehicleRegistration(String thirdVehicleRegistration) {
		mThirdVehicleRegistration = thirdVehicleRegistration;
	}

	public void setAccidentDescription(String accidentDescription) {
		this.mAccidentDescription = accidentDescription;
	}
	
	public void setType(int type) {
		mType = type;
	}

	public void setVehicleDrivable(boolean vehicleDrivable) {
		mVehicleDrivable = vehicleDrivable;
	}
	
	public void setVehicleDrivableSet(boolean vehicleDrivableSet) {
		mVehicleDrivableSet = vehicleDrivableSet;
	}

	public boolean wasSubmitted() {
		return mWasSubmitted;
	}

	public boolean werePeopleInjured() {
		return mIsSomeoneInjured;
	}

//-------------------------------------------------------------------------------------------------
	private String mThirdPartyName;
	private String mThirdPartyPhone;
	private String mThirdPartyText;
	private String mThirdPartyCity;
	private String mThirdPartyAddress;
	private String mThirdPartyPostalCode;
	
	public String getThirdPartyName() {
		return mThirdPartyName;
	}
	
	public void setThirdPartyName(String name) {
		this.mThirdPartyName = name;
	}
	
	public String getThirdPartyPhone() {
		return mThirdPartyPhone;
	}
	
	public void setThirdPartyPhone(String phone) {
		this.mThirdPartyPhone = phone;
	}
	
	public String getThirdPartyText() {
		return mThirdPartyText;
	}
	
	public void setThirdPartyText(String text) {
		this.mThirdPartyText = text;
	}
	
	/**
	 * The accessors in this block keep the m prefix in their names, such as getmThirdPartyCity,
	 * unlike the third-party accessors above. Callers must use these exact names.
	 */
	public String getmThirdPartyCity() {
		return mThirdPartyCity;
	}
	
	public void setmThirdPartyCity(String thirdPartyCity) {
		this.mThirdPartyCity = thirdPartyCity;
	}
	
	public String getmThirdPartyAddress() {
		return mThirdPartyAddress;
	}

	public void setmThirdPartyAddress(String thirdPartyAddress) {
		this.mThirdPartyAddress = thirdPartyAddress;
	}
	
	public String getmThirdPartyPostalCode() {
		return mThirdPartyPostalCode;
	}

	public void setmThirdPartyPostalCode(String thirdPartyPostalCode) {
		this.mThirdPartyPostalCode = thirdPartyPostalCode;
	}

	private boolean mIsCash;
	public boolean isCash() {
		return mIsCash;
	}

	public void setIsCash(boolean isCash) {
		this.mIsCash = isCash;
	}
	// Theft fields
	
	private boolean mIsResidence = true;
	private boolean mIsBuilding;
	
	
	/**
	 * Residence defaults to true and building to false; neither has a Set flag.
	 */
	public void setIsResidence(boolean isResidence) {
		this.mIsResidence = isResidence;
	}
	public boolean isResidence() {
		return mIsResidence;
	}
	public boolean ismIsBuilding() {
		return mIsBuilding;
	}
	public void setmIsBuilding(boolean mIsBuilding) {
		this.mIsBuilding = mIsBuilding;
	}
	
	// final screen
	private boolean mPoliceTalks = new Boolean(false);
	/**
	 * Like mPoliceTalks above, each Boolean object is unboxed into a primitive false when stored.
	 */
	private boolean mOtherImplied = new Boolean(false);
	private boolean mBigDamages = new Boolean(false);
	
	public boolean ismPoliceTalks() {
		return mPoliceTalks;
	}
	public void setmPoliceTalks(boolean mPoliceTalks) {
		this.mPoliceTalks = mPoliceTalks;
	}
	public boolean ismOtherImplied() {
		return mOtherImplied;
	}
	public void setmOtherImplied(boolean mOtherImplied) {
		this.mOtherImplied = mOtherImplied;
	}
	public boolean ismBigDamages() {
		return mBigDamages;
	}
	public void setmBigDamages(boolean mBigDamages) {
		this.mBigDamages = mBigDamages;
	}
	
	/**
	 * Set flags for the three answers above, all false until set. Their setters never touch the
	 * answer fields.
	 */
	private boolean mPoliceTalksSet;
	private boolean mOtherImpliedSet;
	private boolean mBigDamagesSet;
	
	public boolean ismPoliceTalksSet() {
		return mPoliceTalksSet;
	}
	public void setmPoliceTalksSet(boolean mPoliceTalksSet) {
		this.mPoliceTalksSet = mPoliceTalksSet;
	}
	public boolean ismOtherImpliedSet() {
		return mOtherImpliedSet;
	}
	public void setmOtherImpliedSet(boolean mOtherImpliedSet) {
		this.mOtherImpliedSet = mOtherImpliedSet;
	}
	public boolean ismBigDamagesSet() {
		return mBigDamagesSet;
	}
	public void setmBigDamagesSet(boolean mBigDamagesSet) {
		this.mBigDamagesSet = mBigDamagesSet;
	}
	
	/**
	 * A second location kept apart from mLocation; getLocationBean and getUserLocation return
	 * different fields.
	 */
	private LocationDbBean userLocation;
	
	{
		// This initializer runs after the field initializers written above it and before any
		// constructor body. The values it writes match those defaults, so changing a default
		// above, such as awayHome, has no effect unless this block changes too.
		awayHome = false;
		mPoliceTalks = false;
		mOtherImplied = false;
		mBigDamages = false;
		userLocation = null;
	}

	public LocationDbBean getUserLocation() {
		return userLocation;
	}
	public void setUserLocation(LocationDbBean userLocation) {
		this.userLocation = userLocation;
	}
	
	// Water questions
	private boolean isCausedBuNeighbours;
	/**
	 * All five water answers start false, and their Set flags follow below.
	 */
	private boolean isThirdInvolved;
	private boolean isAfectedbyRay;
	private boolean isStillInssecure;
	private boolean isStillHabitable;
	
	public boolean isCausedBuNeighbours() {
		return isCausedBuNeighbours;
	}
	public void setCausedBuNeighbours(boolean isCausedBuNeighbours) {
		this.isCausedBuNeighbours = isCausedBuNeighbours;
	}
	public boolean isThirdInvolved() {
		return isThirdInvolved;
	}
	public void setThirdInvolved(boolean isThirdInvolved) {
		this.isThirdInvolved = isThirdInvolved;
	}
	public boolean isAfectedbyRay() {
		return isAfectedbyRay;
	}
	public void setAfectedbyRay(boolean isAfectedbyRay) {
		this.isAfectedbyRay = isAfectedbyRay;
	}
	public boolean isStillInssecure() {
		return isStillInssecure;
	}
	public void setStillInssecure(boolean isStillInssecure) {
		this.isStillInssecure = isStillInssecure;
	}
	public boolean isStillHabitable() {
		return isStillHabitable;
	}
	public void setStillHabitable(boolean isStillHabitable) {
		this.isStillHabitable = isStillHabitable;
	}
	
	/**
	 * These flags pair with the five answers above, and each pair is written separately.
	 */
	private boolean isCausedBuNeighboursSet;
	private boolean isThirdInvolvedSet;
	private boolean isAfectedbyRaySet;
	private boolean isStillInssecureSet;
	private boolean isStillHabitableSet;
	
	public boolean isCausedBuNeighboursSet() {
		return isCausedBuNeighboursSet;
	}
	public void setCausedBuNeighboursSet(boolean isCausedBuNeighboursSet) {
		this.isCausedBuNeighboursSet = isCausedBuNeighboursSet;
	}
	public boolean isThirdInvolvedSet() {
		return isThirdInvolvedSet;
	}
	public void setThirdInvolvedSet(boolean isThirdInvolvedSet) {
		this.isThirdInvolvedSet = isThirdInvolvedSet;
	}
	public boolean isAfectedbyRaySet() {
		return isAfectedbyRaySet;
	}
	public void setAfectedbyRaySet(boolean isAfectedbyRaySet) {
		this.isAfectedbyRaySet = isAfectedbyRaySet;
	}
	public boolean isStillInssecureSet() {
		return isStillInssecureSet;
	}
	public void setStillInssecureSet(boolean isStillInssecureSet) {
		this.isStillInssecureSet = isStillInssecureSet;
	}
	public boolean isStillHabitableSet() {
		return isStillHabitableSet;
	}
	public void setStillHabitableSet(boolean isStillHabitableSet) {
		this.isStillHabitableSet = isStillHabitableSet;
	}
	
	/**
	 * The repairer request answer and its Set flag both start false.
	 */
	private boolean sendRepairer;
	private boolean sendRepairerSet;
	
	public boolean isSendRepairer() {
		return sendRepairer;
	}
	public void setSendRepairer(boolean sendRepairer) {
		this.sendRepairer = sendRepairer;
	}
	public boolean isSendRepairerSet() {
		return sendRepairerSet;
	}
	public void setSendRepairerSet(boolean sendRepairerSet) {
		this.sendRepairerSet = sendRepairerSet;
	}

	@Override
	public String toString() {
		// Prints only the date followed by a closing parenthesis; a missing date gives "null)".
		return getDate() + ")";
	}
//-------------------------------------------------------------------------------------------------
}
