/*
 * Maps claim beans to and from a single SQLite "Claim" table, and coordinates the child tables
 * that hang off each claim through its row id. Writes go through convert(ClaimDbBean), which
 * flattens a bean into ContentValues. Reads go through convert(Cursor), which rebuilds a bean from
 * the cursor's current row and then pulls in its policy and child records. The policy kind decides
 * which children a claim has: "POLICY_CAR" claims use damages, location, user location and
 * repairer, and any other kind uses rooms and emergencies; insert, update and convert(Cursor) all
 * follow this split. The claim row must exist, and its id must be set on the bean, before any
 * child row is written, because every child adapter is keyed by that id; the class itself holds
 * only static constants.
 */
package com.dalnetix.android.smartclaims.app.dao.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalnetix.android.smartclaims.app.beans.ClaimDbBean;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.RepairerBean;
import com.dalnetix.android.smartclaims.app.business.utils.DateConverter;
import com.dalnetix.android.smartclaims.app.business.utils.SmartClaimsConstants;

import java.util.GregorianCalendar;

/**
 * Claim Database Adapter
 */
public class ClaimDbAdapter implements SmartClaimsConstants {

    /**
     * Table name shared by the schema, every query, update and delete here, and the drop in
     * onUpgrade.
     */
    private static final String DATABASE_TABLE_CLAIM = "Claim";
    public static final long NO_ID = 255;
    /**
     * These names are used both in CREATE_TABLE_CLAIM and in the two convert methods. Renaming one
     * leaves tables created earlier with the old name: convert(Cursor) would then skip that field,
     * because its index lookup returns -1, and writes would name a column that is not there.
     */
    public static final String KEY_LOCATION_ID = "locationId";
    public static final String KEY_PICT_1 = "pict1";
    public static final String KEY_PICT_2 = "pict2";
    public static final String KEY_PICT_3 = "pict3";
    public static final String KEY_PICT_4 = "pict4";
    public static final String KEY_DATE = "claimDate";
    public static final String KEY_WAS_SUBMITTED = "wasSubmitted";
    public static final String KEY_POLICY_ID = "policyId";
    public static final String KEY_TYPE = "claimType";
    /**
     * The column is named circumstanceImageId but holds getCircumstanceIndex(), and the reader
     * passes it to setCircumstanceByIndex.
     */
    public static final String KEY_CIRCUMSTANCE_INDEX = "circumstanceImageId";
    public static final String KEY_REPAIRER_ID = "repairerId";
    public static final String KEY_THIRD_VEHICLE_REGISTRATION = "thirdVehicleRegistration";
    public static final String KEY_THIRD_INSURANCE_NAME = "thirdInsuranceName";
    public static final String KEY_VEHICLE_DRIVABLE = "vehicleDrivable";
    /**
     * Value columns such as KEY_VEHICLE_DRIVABLE have a companion *_SET column. Both are written
     * with String.valueOf and read with Boolean.valueOf, so a row where either column is NULL
     * reads back as false for that field.
     */
    public static final String KEY_VEHICLE_DRIVABLE_SET = "vehicleDrivableSet";
    /**
     * Holds isCash() as "true" or "false"; the column has no third value for the repair side.
     */
    public static final String KEY_CASH_OR_REPAIR = "cashOrRepair";
    public static final String KEY_THIRD_PARTY_NAME = "thirdPartyName";
    public static final String KEY_THIRD_PARTY_PHONE = "thirdPartyPhone";
    public static final String KEY_THIRD_PARTY_TEXT = "thirdPartyText";
    public static final String KEY_HAS_INJURED = "hasInjured";
    public static final String KEY_LOSS_DATE = "lossDate";
    public static final String KEY_IS_NOT_RESIDENCE = "isResidence";
    public static final String KEY_IS_AWAY_HOME = "isAwayHome";
    /**
     * Holds ismIsBuilding() as text and is read back through setmIsBuilding.
     */
    public static final String KEY_BUILDING_OR_HOUSEHOLD = "buildingOrHousehold";
    public static final String KEY_INSURANCE_HOLDER = "isInsuranceHolder";
    public static final String KEY_POLICE_TALKS = "isPoliceTalks";
    public static final String KEY_POLICE_TALKS_SET = "isPoliceTalksSet";
    public static final String KEY_OTHER_IMPLIED = "isOtherImplied";
    public static final String KEY_OTHER_IMPLIED_SET = "isOtherImpliedSet";
    public static final String KEY_BIG_DAMAGES = "hasBigDamages";
    public static final String KEY_BIG_DAMAGES_SET = "hasBigDamagesSet";
    public static final String KEY_CAUSED_BY_NEIGHBOURS = "causedByNeighbours";
    public static final String KEY_CAUSED_BY_NEIGHBOURS_SET = "causedByNeighboursSet";
    public static final String KEY_THIRD_INVOLVED = "thirdInvolved";
    public static final String KEY_THIRD_INVOLVED_SET = "thirdInvolvedSet";
    public static final String KEY_AFFECTED_BY_RAY = "affectedByRay";
    public static final String KEY_AFFECTED_BY_RAY_SET = "affectedByRaySet";
    public static final String KEY_STILL_HABITABLE = "stillHabitable";
    public static final String KEY_STILL_HABITABLE_SET = "stillHabitableSet";
    public static final String KEY_STILL_INSECURE = "stillInsecure";
    public static final String KEY_STILL_INSECURE_SET = "stillInsecureSet";
    public static final String KEY_ACCIDENT_DESCRIPTION = "accidentDescription";
    public static final String KEY_THIRD_INSURANCE_NUMBER = "thirdInsuranceNumber";
    public static final String KEY_THIRD_PARTY_ADDRESS = "thirdPartyAddress";
    public static final String KEY_THIRD_PARTY_CITY = "thirdPartyCity";
    public static final String KEY_THIRD_PARTY_POSTAL_CODE = "thirdPartyPostalCode";
    public static final String KEY_SEND_REPAIRER_SET = "sendRepairerSet";
    public static final String KEY_SEND_REPAIRER = "sendRepairer";

    /**
     * Every column except _id is declared BLOB, which gives it no type affinity in SQLite, so each
     * value keeps the storage class it was written with: strings from String.valueOf stay TEXT and
     * numeric values stay numeric. AUTOINCREMENT on _id means SQLite never hands out an id again
     * once it was used, even after that row is deleted. "repairerPosition" has no constant, so the
     * same literal in both convert methods must stay identical to the one here.
     */
    private static final String CREATE_TABLE_CLAIM = "CREATE TABLE " + DATABASE_TABLE_CLAIM + " ("
            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_POLICY_ID + " BLOB NULL, "
            + KEY_LOCATION_ID + " BLOB NULL, "
            + KEY_REPAIRER_ID + " BLOB NULL, "
            + KEY_CIRCUMSTANCE_INDEX + " BLOB NULL, "
            + KEY_HAS_INJURED + " BLOB NULL, "
            + KEY_PICT_1 + " BLOB NULL, "
            + KEY_PICT_2 + " BLOB NULL, "
            + KEY_PICT_3 + " BLOB NULL, "
            + KEY_PICT_4 + " BLOB NULL, "
            + KEY_DATE + " BLOB NULL, "
            + KEY_WAS_SUBMITTED + " BLOB NULL, "
            + KEY_TYPE + " BLOB NULL, "
            + KEY_THIRD_VEHICLE_REGISTRATION + " BLOB NULL, "
            + KEY_THIRD_INSURANCE_NAME + " BLOB NULL, "
            + KEY_VEHICLE_DRIVABLE + " BLOB NULL, "
            + KEY_VEHICLE_DRIVABLE_SET + " BLOB NULL, "
            + "repairerPosition" + " BLOB NULL, "
            + KEY_CASH_OR_REPAIR + " BLOB NULL, "
            + KEY_THIRD_PARTY_NAME + " BLOB NULL, "
            + KEY_THIRD_PARTY_PHONE + " BLOB NULL, "
            + KEY_THIRD_PARTY_TEXT + " BLOB NULL, "
            + KEY_LOSS_DATE + " BLOB NULL, "
            + KEY_IS_NOT_RESIDENCE + " BLOB NULL, "
            + KEY_ACCIDENT_DESCRIPTION + " BLOB NULL, "
            + KEY_THIRD_INSURANCE_NUMBER + " BLOB NULL, "
            + KEY_IS_AWAY_HOME + " BLOB NULL, "
            + KEY_INSURANCE_HOLDER + " BLOB NULL, "
            + KEY_POLICE_TALKS + " BLOB NULL, "
            + KEY_OTHER_IMPLIED + " BLOB NULL, "
            + KEY_BIG_DAMAGES + " BLOB NULL, "
            + KEY_POLICE_TALKS_SET + " BLOB NULL, "
            + KEY_OTHER_IMPLIED_SET + " BLOB NULL, "
            + KEY_BIG_DAMAGES_SET + " BLOB NULL, "
            + KEY_CAUSED_BY_NEIGHBOURS + " BLOB NULL, "
            + KEY_THIRD_INVOLVED + " BLOB NULL, "
            + KEY_AFFECTED_BY_RAY + " BLOB NULL, "
            + KEY_STILL_HABITABLE + " BLOB NULL, "
            + KEY_STILL_INSECURE + " BLOB NULL, "
            + KEY_CAUSED_BY_NEIGHBOURS_SET + " BLOB NULL, "
            + KEY_THIRD_INVOLVED_SET + " BLOB NULL, "
            + KEY_AFFECTED_BY_RAY_SET + " BLOB NULL, "
            + KEY_STILL_HABITABLE_SET + " BLOB NULL, "
            + KEY_STILL_INSECURE_SET + " BLOB NULL, "
            + KEY_THIRD_PARTY_ADDRESS + " BLOB NULL, "
            + KEY_THIRD_PARTY_CITY + " BLOB NULL, "
            + KEY_THIRD_PARTY_POSTAL_CODE + " BLOB NULL, "
            + KEY_SEND_REPAIRER + " BLOB NULL, "
            + KEY_SEND_REPAIRER_SET + " BLOB NULL, "
            + KEY_BUILDING_OR_HOUSEHOLD + " BLOB NULL)";

    /**
     * Deletes by primary key, so the count is 0 when no row has this id and 1 otherwise; deleteRow
     * uses that count to decide whether to touch the child tables. The claim must not be null,
     * since its id is read at once.
     */
    private static int deleteClaim(ClaimDbBean claim) {
        // The id is passed as a bound argument and compared with the integer primary key.
        String[] whereArgs = new String[]{Long.toString(claim.getDbId())};

        return DbAdapter.getWritableDatabase().delete(DATABASE_TABLE_CLAIM,
                "_id=?", whereArgs);
    }

    /**
     * Delegates to the damage adapter with the claim id as key. Like the rooms and emergencies
     * helpers below, it has no null guard, and deleteRow ignores the count it returns.
     */
    private static int deleteDamages(final ClaimDbBean claim) {
        return DamageDbAdapter.deleteRow(claim.getDbId());
    }

    private static int deleteRooms(final ClaimDbBean claim) {
        return RoomDbAdapter.deleteRow(claim.getDbId());
    }

    private static int deleteEmergencies(final ClaimDbBean claim) {
        return EmergencyDbAdapter.deleteRow(claim.getDbId());
    }

    /**
     * Returns -1 for a null claim without touching any table. Otherwise it returns whatever count
     * the location adapter reports for rows keyed by this claim id; the user-location and repairer
     * helpers below follow the same shape.
     */
    private static int deleteLocation(final ClaimDbBean claim) {
        int returnValue = -1;
        if (null != claim) {
            returnValue = LocationDbAdapter.deleteRow(claim.getDbId());
        }
        return returnValue;
    }

    private static int deleteUserLocation(final ClaimDbBean claim) {
        int returnValue = -1;
        if (null != claim) {
            returnValue = UserLocationDbAdapter.deleteRow(claim.getDbId());
        }
        return returnValue;
    }

    private static int deleteRepairer(final ClaimDbBean claim) {
        int returnValue = -1;
        if (null != claim) {
            returnValue = RepairerDbAdapter.deleteRow(claim.getDbId());
        }
        return returnValue;
    }

    /**
     * Runs a separate policy query for the given id and converts it; the cursor is closed in
     * finally whether the conversion returns or throws. convert(Cursor) calls this once per claim,
     * so converting n claims costs n extra queries.
     */
    private static PolicyDbBean getPolicyFromId(final long policyId) {
        Cursor cursor = null;

        try {
            cursor = PolicyDbAdapter.fetch(policyId);
            return PolicyDbAdapter.convert(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * convert(claim) is built before the id is written back. A bean that already carries a
     * positive id is therefore inserted under that explicit _id, and a clash with an existing row
     * makes SQLiteDatabase.insert return -1. The returned row id, or -1, is set on the bean
     * because the store helpers that insert() calls next key every child row by claim.getDbId().
     * Example: a new bean with id 0 sends no _id, SQLite assigns 7, and the damages are then
     * stored under 7.
     */
    private static long insertClaim(final ClaimDbBean claim) {
        final SQLiteDatabase db = DbAdapter.getWritableDatabase();
        final long returnValue = db.insert(DATABASE_TABLE_CLAIM, null, convert(claim));
        claim.setDbId(returnValue);
        return returnValue;
    }

    /**
     * Replaces the bean's damage list with the rows stored under its id. Every loader needs the
     * bean's id to be set first, which convert(Cursor) does by reading _id, when the cursor has
     * that column, before its load branch.
     */
    private static void loadDamages(ClaimDbBean claim) {
        if (null != claim) {
            claim.setDamages(DamageDbAdapter.createDamageList(claim.getDbId()));
        }
    }

    /**
     * Non-car counterpart of loadDamages; convert(Cursor) calls it together with loadEmergencies.
     */
    private static void loadRooms(ClaimDbBean claim) {
        if (null != claim) {
            claim.setRooms(RoomDbAdapter.createRoomList(claim.getDbId()));
        }
    }

    private static void loadEmergencies(ClaimDbBean claim) {
        if (null != claim) {
            claim.setEmergencies(EmergencyDbAdapter.createEmergencyList(claim.getDbId()));
        }
    }

    /**
     * Fetches the location keyed by the claim id and converts it onto the bean; the cursor is
     * closed in finally whether the conversion returns or throws.
     */
    private static void loadLocation(ClaimDbBean claim) {
        if (null != claim) {
            Cursor cursor = null;
            try {
                cursor = LocationDbAdapter.fetch(claim.getDbId());
                claim.setLocationBean(LocationDbAdapter.convert(cursor));
            } finally {
                cursor.close();
            }

        }
    }

    /**
     * Same pattern for the user location. A row written through storeUserLocation's fallback comes
     * back here with the claim location's values.
     */
    private static void loadUserLocation(final ClaimDbBean claim) {
        if (null != claim) {
            Cursor cursor = null;
            try {
                cursor = UserLocationDbAdapter.fetch(claim.getDbId());
                claim.setUserLocation(UserLocationDbAdapter.convert(cursor));
            } finally {
                cursor.close();
            }

        }
    }

    /**
     * Unlike the two location loaders, an exception thrown while converting the repairer is
     * printed and swallowed. The claim still loads, keeping whatever repairer value the bean held
     * before.
     */
    private static void loadRepairer(final ClaimDbBean claim) {
        if (null != claim) {
            Cursor cursor = null;
            try {
                cursor = RepairerDbAdapter.fetch(claim.getDbId());
                claim.setRepairer(RepairerDbAdapter.convert(cursor));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }

        }
    }

    /**
     * Inserts the claim's damages under its id. Only insert() calls this, after insertClaim has
     * returned an id other than -1, and only for car policies.
     */
    private static void storeDamages(final ClaimDbBean claim) {
        if (null != claim) {
            DamageDbAdapter.insertDamageList(claim.getDbId(), claim.getDamages());
        }
    }

    /**
     * Non-car counterpart of storeDamages, keyed by the same claim id.
     */
    private static void storeRooms(final ClaimDbBean claim) {
        if (null != claim) {
            RoomDbAdapter.insertRoomList(claim.getDbId(), claim.getRooms());
        }
    }

    private static void storeEmergencies(final ClaimDbBean claim) {
        if (null != claim) {
            EmergencyDbAdapter.insertEmergencyList(claim.getDbId(), claim.getEmergencies());
        }
    }

    /**
     * Writes the claim location under the claim id, handing the adapter the location bean as it
     * is, including when it is null.
     */
    private static void storeLocation(ClaimDbBean claim) {
        if (null != claim) {
            LocationDbAdapter.insertLocation(claim.getDbId(), claim.getLocationBean());
        }
    }

    /**
     * When no separate user location was set, the claim location is stored in its place, so
     * loadUserLocation later finds the claim location's values in the user-location table.
     */
    private static void storeUserLocation(ClaimDbBean claim) {
        if (null != claim) {
            if (null != claim.getUserLocation()) {
                UserLocationDbAdapter.insertLocation(claim.getDbId(), claim.getUserLocation());
            } else {
                UserLocationDbAdapter.insertLocation(claim.getDbId(), claim.getLocationBean());
            }
        }
    }

    /**
     * Passes the repairer to its adapter without looking at its name; updateRepairer, by contrast,
     * skips repairers that have none.
     */
    private static void storeRepairer(ClaimDbBean claim) {
        if (null != claim) {
            RepairerDbAdapter.insertRepairer(claim.getDbId(), claim.getRepairer());
        }
    }

    /**
     * Rewrites every column of the row whose _id matches the bean's id. convert also puts _id when
     * it is positive, which sets the column to the value it already has. Returns the row count: 0
     * when no such row exists, for example when the bean was never inserted.
     */
    private static int updateClaim(ClaimDbBean claim) {
        String[] whereArgs = new String[]{Long.toString(claim.getDbId())};
        final SQLiteDatabase db = DbAdapter.getWritableDatabase();
        final int retour = db.update(DATABASE_TABLE_CLAIM, convert(claim), "_id=?", whereArgs);

        return retour;
    }

    /**
     * Hands the whole damage list to the damage adapter under the claim id; update() ignores the
     * count it returns.
     */
    private static int updateDamages(ClaimDbBean claim) {
        return DamageDbAdapter.update(claim.getDbId(), claim.getDamages());
    }

    private static int updateRooms(ClaimDbBean claim) {
        return RoomDbAdapter.update(claim.getDbId(), claim.getRooms());
    }

    private static int updateEmergencies(ClaimDbBean claim) {
        return EmergencyDbAdapter.update(claim.getDbId(), claim.getEmergencies());
    }

    /**
     * Returns -1 and skips the write when the claim or its location is null. A bean whose location
     * was cleared therefore leaves any stored location row as it was.
     */
    private static int updateLocation(ClaimDbBean claim) {
        int returnValue = -1;
        if (null != claim && null != claim.getLocationBean()) {
            returnValue = LocationDbAdapter.update(claim.getDbId(), claim.getLocationBean());
        }
        return returnValue;
    }

    /**
     * Same guard for the user location. Unlike storeUserLocation, there is no fallback to the
     * claim location, so a null user location leaves the stored row untouched.
     */
    private static int updateUserLocation(ClaimDbBean claim) {
        int returnValue = -1;
        if (null != claim && null != claim.getUserLocation()) {
            returnValue = UserLocationDbAdapter.update(claim.getDbId(), claim.getUserLocation());
        }
        return returnValue;
    }

    /**
     * Only a repairer with a non-null name is written. No repairer, or a repairer whose name is
     * null, returns -1 and leaves the stored repairer row as it was.
     */
    private static int updateRepairer(ClaimDbBean claim) {
        int returnValue = -1;
        if (null != claim && null != claim.getRepairer()) {
            RepairerBean repairer = claim.getRepairer();
            if (null != repairer.getName()) {
                returnValue = RepairerDbAdapter.update(claim.getDbId(), repairer);
            }
        }
        return returnValue;
    }

    /**
     * Converts a {@link ClaimDbBean} in {@link ContentValues}.
     *
     * @return a {@link ContentValues} using {@link ClaimDbBean}
     */
    public static ContentValues convert(ClaimDbBean claimBean) {
        // Stays null for a null bean; for any other bean every column is filled, and only _id is
        // conditional.
        ContentValues initialValues = null;
        if (null != claimBean) {
            initialValues = new ContentValues();
            // Only a positive id is written. A new bean with id 0 or below leaves _id out so
            // SQLite assigns the next one, while a stored bean with id 12 writes _id = 12, which
            // on update matches the row being changed.
            if (0L < claimBean.getDbId()) {
                final Long longValue = claimBean.getDbId();
                initialValues.put("_id", longValue);
            }
            // Stores only the policy's id; convert(Cursor) fetches the policy again by this id.
            // The bean must have a policy, or this line throws.
            initialValues.put(KEY_POLICY_ID, claimBean.getPolicy().getDbId());
            initialValues.put(KEY_CIRCUMSTANCE_INDEX, claimBean.getCircumstanceIndex());
            // Booleans are stored as the text "true" or "false". convert(Cursor) reads them back
            // with Boolean.valueOf, which gives true only for "true" (ignoring case) and false for
            // anything else, NULL included.
            initialValues.put(KEY_HAS_INJURED, String.valueOf(claimBean.werePeopleInjured()));
            initialValues.put(KEY_PICT_1, claimBean.getPict1());
            initialValues.put(KEY_PICT_2, claimBean.getPict2());
            initialValues.put(KEY_PICT_3, claimBean.getPict3());
            initialValues.put(KEY_PICT_4, claimBean.getPict4());
            // Dates are stored as text formatted with this pattern, and that text is what
            // convert(Cursor) later hands to the one-argument DateConverter.convert to rebuild the
            // calendar.
            initialValues.put(KEY_DATE, DateConverter.getInstance().convert(claimBean.getDate(), "yyyy-MM-dd HH:mm:ss Z"));
            initialValues.put(KEY_WAS_SUBMITTED, String.valueOf(claimBean.wasSubmitted()));
            initialValues.put(KEY_TYPE, claimBean.getType());
            initialValues.put(KEY_THIRD_VEHICLE_REGISTRATION, claimBean.getThirdVehicleRegistration());
            initialValues.put(KEY_ACCIDENT_DESCRIPTION, claimBean.getAccidentDescription());
            initialValues.put(KEY_THIRD_INSURANCE_NAME, claimBean.getThirdInsuranceName());
            initialValues.put(KEY_THIRD_INSURANCE_NUMBER, claimBean.getThirdInsuranceNumber());
            initialValues.put(KEY_VEHICLE_DRIVABLE, String.valueOf(claimBean.isVehicleDrivable()));
            initialValues.put(KEY_VEHICLE_DRIVABLE_SET, String.valueOf(claimBean.isVehicleDrivableSet()));
            // The position is stored as text but read back with getInt, which parses a numeric
            // string such as "3" back to 3.
            initialValues.put("repairerPosition", String.valueOf(claimBean.getRepairerPosition()));
            initialValues.put(KEY_CASH_OR_REPAIR, String.valueOf(claimBean.isCash()));
            initialValues.put(KEY_THIRD_PARTY_NAME, claimBean.getThirdPartyName());
            initialValues.put(KEY_THIRD_PARTY_PHONE, claimBean.getThirdPartyPhone());
            initialValues.put(KEY_THIRD_PARTY_TEXT, claimBean.getThirdPartyText());
            // Same pattern as the claim date, so both dates read back the same way.
            initialValues.put(KEY_LOSS_DATE, DateConverter.getInstance().convert(claimBean.getLossDate(), "yyyy-MM-dd HH:mm:ss Z"));
            // The column constant is KEY_IS_NOT_RESIDENCE, but the value comes from isResidence()
            // unchanged, and the reader passes it to setIsResidence, so the round trip keeps the
            // same meaning.
            initialValues.put(KEY_IS_NOT_RESIDENCE, String.valueOf(claimBean.isResidence()));
            initialValues.put(KEY_IS_AWAY_HOME, String.valueOf(claimBean.isAwayHome()));
            initialValues.put(KEY_BUILDING_OR_HOUSEHOLD, String.valueOf(claimBean.ismIsBuilding()));
            initialValues.put(KEY_INSURANCE_HOLDER, String.valueOf(claimBean.isInsuranceHolder()));
            initialValues.put(KEY_POLICE_TALKS, String.valueOf(claimBean.ismPoliceTalks()));
            initialValues.put(KEY_OTHER_IMPLIED, String.valueOf(claimBean.ismOtherImplied()));
            initialValues.put(KEY_BIG_DAMAGES, String.valueOf(claimBean.ismBigDamages()));
            initialValues.put(KEY_POLICE_TALKS_SET, String.valueOf(claimBean.ismPoliceTalksSet()));
            initialValues.put(KEY_OTHER_IMPLIED_SET, String.valueOf(claimBean.ismOtherImpliedSet()));
            initialValues.put(KEY_BIG_DAMAGES_SET, String.valueOf(claimBean.ismBigDamagesSet()));
            initialValues.put(KEY_CAUSED_BY_NEIGHBOURS, String.valueOf(claimBean.isCausedBuNeighbours()));
            initialValues.put(KEY_THIRD_INVOLVED, String.valueOf(claimBean.isThirdInvolved()));
            initialValues.put(KEY_AFFECTED_BY_RAY, String.valueOf(claimBean.isAfectedbyRay()));
            initialValues.put(KEY_STILL_HABITABLE, String.valueOf(claimBean.isStillHabitable()));
            initialValues.put(KEY_STILL_INSECURE, String.valueOf(claimBean.isStillInssecure()));
            initialValues.put(KEY_CAUSED_BY_NEIGHBOURS_SET, String.valueOf(claimBean.isCausedBuNeighboursSet()));
            initialValues.put(KEY_THIRD_INVOLVED_SET, String.valueOf(claimBean.isThirdInvolvedSet()));
            initialValues.put(KEY_AFFECTED_BY_RAY_SET, String.valueOf(claimBean.isAfectedbyRaySet()));
            initialValues.put(KEY_STILL_HABITABLE_SET, String.valueOf(claimBean.isStillHabitableSet()));
            initialValues.put(KEY_STILL_INSECURE_SET, String.valueOf(claimBean.isStillInssecureSet()));
            // A null address, city or postal code is stored as NULL, and convert(Cursor) will hand
            // back null.
            initialValues.put(KEY_THIRD_PARTY_ADDRESS, claimBean.getmThirdPartyAddress());
            initialValues.put(KEY_THIRD_PARTY_CITY, claimBean.getmThirdPartyCity());
            initialValues.put(KEY_THIRD_PARTY_POSTAL_CODE, claimBean.getmThirdPartyPostalCode());
            // The send-repairer pair follows the same text encoding as the other flag pairs.
            initialValues.put(KEY_SEND_REPAIRER, String.valueOf(claimBean.isSendRepairer()));
            initialValues.put(KEY_SEND_REPAIRER_SET, String.valueOf(claimBean.isSendRepairerSet()));

        }

        return initialValues;
    }

    /**
     * Converts a {@link Cursor} in {@link ClaimDbBean}.
     *
     * @return a converted Object
     */
    public static ClaimDbBean convert(Cursor cursor) {
        ClaimDbBean returnedBean = null;

        // A null cursor, or one with no rows such as fetch() on an empty table, yields null. Only
        // the row the cursor is positioned on is read: fetch() moves to the first row, and a
        // caller reading several claims moves the cursor itself between calls.
        if (null != cursor && cursor.getCount() > 0) {
            returnedBean = new ClaimDbBean();
            int columnIndex;

            // The policy is read first because the load branch at the end depends on its kind. A
            // cursor without this column, or a deleted policy, leaves the policy unset.
            if (cursor.getColumnIndex(KEY_POLICY_ID) != -1) {
                // getPolicyFromId runs its own query on a separate cursor, so this cursor keeps
                // its position.
                columnIndex = cursor.getColumnIndex(KEY_POLICY_ID);
                final long policyId = cursor.getLong(columnIndex);

                final PolicyDbBean policyBean = getPolicyFromId(policyId);
                returnedBean.setPolicy(policyBean);
            }
            // Must be set before the load branch below, because every loader keys its query on the
            // bean's id. A cursor without _id leaves the bean's default id, and the loaders look
            // that id up instead.
            if (cursor.getColumnIndex("_id") != -1) {
                columnIndex = cursor.getColumnIndex("_id");
                long id = cursor.getLong(columnIndex);
                returnedBean.setDbId(id);
            }
            if (cursor.getColumnIndex(KEY_HAS_INJURED) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_HAS_INJURED);
                final boolean wasSubmitted = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setPeopleInjured(wasSubmitted);
            }
            if (cursor.getColumnIndex(KEY_PICT_1) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_PICT_1);
                final String pict = cursor.getString(columnIndex);
                returnedBean.setPict1(pict);
            }
            if (cursor.getColumnIndex(KEY_PICT_2) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_PICT_2);
                final String pict = cursor.getString(columnIndex);
                returnedBean.setPict2(pict);
            }
            if (cursor.getColumnIndex(KEY_PICT_3) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_PICT_3);
                final String pict = cursor.getString(columnIndex);
                returnedBean.setPict3(pict);
            }
            if (cursor.getColumnIndex(KEY_PICT_4) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_PICT_4);
                final String pict = cursor.getString(columnIndex);
                returnedBean.setPict4(pict);
            }
            if (cursor.getColumnIndex(KEY_DATE) != -1) {
                DateConverter dateConverter = DateConverter.getInstance();
                columnIndex = cursor.getColumnIndex(KEY_DATE);
                final String date = cursor.getString(columnIndex);
                // The text read here is what convert(ClaimDbBean) wrote with the full pattern; the
                // one-argument converter turns it back into a calendar.
                GregorianCalendar returnedDate = dateConverter.convert(date);
                returnedBean.setDate(returnedDate);
            }
            if (cursor.getColumnIndex(KEY_WAS_SUBMITTED) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_WAS_SUBMITTED);
                final boolean wasSubmitted = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setSubmitted(wasSubmitted);
            }
            if (cursor.getColumnIndex(KEY_TYPE) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_TYPE);
                final int typeValue = cursor.getInt(columnIndex);
                returnedBean.setType(typeValue);
            }
            // The index goes through setCircumstanceByIndex, the read-side counterpart of
            // getCircumstanceIndex().
            if (cursor.getColumnIndex(KEY_CIRCUMSTANCE_INDEX) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_CIRCUMSTANCE_INDEX);
                final int circumstanceValue = cursor.getInt(columnIndex);
                returnedBean.setCircumstanceByIndex(circumstanceValue);
            }
            if (cursor.getColumnIndex(KEY_THIRD_VEHICLE_REGISTRATION) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_THIRD_VEHICLE_REGISTRATION);
                final String thirdRegistration = cursor.getString(columnIndex);
                returnedBean.setThirdVehicleRegistration(thirdRegistration);
            }
            if (cursor.getColumnIndex(KEY_ACCIDENT_DESCRIPTION) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_ACCIDENT_DESCRIPTION);
                final String description = cursor.getString(columnIndex);
                returnedBean.setAccidentDescription(description);
            }
            if (cursor.getColumnIndex(KEY_THIRD_INSURANCE_NAME) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_THIRD_INSURANCE_NAME);
                final String thirdInsuranceName = cursor.getString(columnIndex);
                returnedBean.setThirdInsuranceName(thirdInsuranceName);
            }
            if (cursor.getColumnIndex(KEY_THIRD_INSURANCE_NUMBER) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_THIRD_INSURANCE_NUMBER);
                final String thirdInsuranceNumber = cursor.getString(columnIndex);
                returnedBean.setThirdInsuranceNumber(thirdInsuranceNumber);
            }
            if (cursor.getColumnIndex(KEY_VEHICLE_DRIVABLE) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_VEHICLE_DRIVABLE);
                final boolean isVehicleDrivable = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setVehicleDrivable(isVehicleDrivable);
            }
            if (cursor.getColumnIndex(KEY_VEHICLE_DRIVABLE_SET) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_VEHICLE_DRIVABLE_SET);
                final boolean isVehicleDrivableSet = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setVehicleDrivableSet(isVehicleDrivableSet);
            }
            if (cursor.getColumnIndex("repairerPosition") != -1) {
                columnIndex = cursor.getColumnIndex("repairerPosition");
                final int isRepairerPositionSet = cursor.getInt(columnIndex);
                returnedBean.setRepairerPosition(isRepairerPositionSet);
            }
            if (cursor.getColumnIndex(KEY_CASH_OR_REPAIR) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_CASH_OR_REPAIR);
                final boolean isCash = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setIsCash(isCash);
            }
            if (cursor.getColumnIndex(KEY_THIRD_PARTY_NAME) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_THIRD_PARTY_NAME);
                final String thirdPartyName = cursor.getString(columnIndex);
                returnedBean.setThirdPartyName(thirdPartyName);
            }
            if (cursor.getColumnIndex(KEY_THIRD_PARTY_PHONE) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_THIRD_PARTY_PHONE);
                final String thirdPartyPhone = cursor.getString(columnIndex);
                returnedBean.setThirdPartyPhone(thirdPartyPhone);
            }
            if (cursor.getColumnIndex(KEY_THIRD_PARTY_TEXT) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_THIRD_PARTY_TEXT);
                final String thirdPartyText = cursor.getString(columnIndex);
                returnedBean.setThirdPartyText(thirdPartyText);
            }
            if (cursor.getColumnIndex(KEY_LOSS_DATE) != -1) {
                DateConverter dateConverter = DateConverter.getInstance();
                columnIndex = cursor.getColumnIndex(KEY_LOSS_DATE);
                final String date = cursor.getString(columnIndex);
                GregorianCalendar returnedDate = dateConverter.convert(date);
                returnedBean.setLossDate(returnedDate);
            }
            if (cursor.getColumnIndex(KEY_IS_NOT_RESIDENCE) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_IS_NOT_RESIDENCE);
                final boolean isResidence = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setIsResidence(isResidence);
            }
            if (cursor.getColumnIndex(KEY_IS_AWAY_HOME) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_IS_AWAY_HOME);
                final boolean isAwayHome = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setAwayHome(isAwayHome);
            }
            if (cursor.getColumnIndex(KEY_BUILDING_OR_HOUSEHOLD) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_BUILDING_OR_HOUSEHOLD);
                final boolean isBuilding = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setmIsBuilding(isBuilding);
            }
            if (cursor.getColumnIndex(KEY_INSURANCE_HOLDER) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_INSURANCE_HOLDER);
                final boolean isInsuranceHolder = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setInsuranceHolder(isInsuranceHolder);
            }
            if (cursor.getColumnIndex(KEY_POLICE_TALKS) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_POLICE_TALKS);
                final boolean isPoliceTalks = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setmPoliceTalks(isPoliceTalks);
            }
            if (cursor.getColumnIndex(KEY_OTHER_IMPLIED) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_OTHER_IMPLIED);
                final boolean isOtherImplied = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setmOtherImplied(isOtherImplied);
            }
            if (cursor.getColumnIndex(KEY_BIG_DAMAGES) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_BIG_DAMAGES);
                final boolean hasBigDamages = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setmBigDamages(hasBigDamages);
            }
            if (cursor.getColumnIndex(KEY_POLICE_TALKS_SET) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_POLICE_TALKS_SET);
                final boolean isPoliceTalksSet = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setmPoliceTalksSet(isPoliceTalksSet);
            }
            if (cursor.getColumnIndex(KEY_OTHER_IMPLIED_SET) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_OTHER_IMPLIED_SET);
                final boolean isOtherImpliedSet = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setmOtherImpliedSet(isOtherImpliedSet);
            }
            if (cursor.getColumnIndex(KEY_BIG_DAMAGES_SET) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_BIG_DAMAGES_SET);
                final boolean hasBigDamagesSet = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setmBigDamagesSet(hasBigDamagesSet);
            }
            if (cursor.getColumnIndex(KEY_CAUSED_BY_NEIGHBOURS) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_CAUSED_BY_NEIGHBOURS);
                final boolean isCausedByNeighvbour = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setCausedBuNeighbours(isCausedByNeighvbour);
            }
            if (cursor.getColumnIndex(KEY_THIRD_INVOLVED) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_THIRD_INVOLVED);
                final boolean isThirdInvolved = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setThirdInvolved(isThirdInvolved);
            }
            if (cursor.getColumnIndex(KEY_AFFECTED_BY_RAY) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_AFFECTED_BY_RAY);
                final boolean isAffectedByRay = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setAfectedbyRay(isAffectedByRay);
            }
            if (cursor.getColumnIndex(KEY_STILL_HABITABLE) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_STILL_HABITABLE);
                final boolean isStillHabitable = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setStillHabitable(isStillHabitable);
            }
            if (cursor.getColumnIndex(KEY_STILL_INSECURE) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_STILL_INSECURE);
                final boolean isStillInsecure = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setStillInssecure(isStillInsecure);
            }
            if (cursor.getColumnIndex(KEY_CAUSED_BY_NEIGHBOURS_SET) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_CAUSED_BY_NEIGHBOURS_SET);
                final boolean isCausedByNeighvbourSet = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setCausedBuNeighboursSet(isCausedByNeighvbourSet);
            }
            if (cursor.getColumnIndex(KEY_THIRD_INVOLVED_SET) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_THIRD_INVOLVED_SET);
                final boolean isThirdInvolvedSet = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setThirdInvolvedSet(isThirdInvolvedSet);
            }
            if (cursor.getColumnIndex(KEY_AFFECTED_BY_RAY_SET) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_AFFECTED_BY_RAY_SET);
                final boolean isAffectedByRaySet = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setAfectedbyRaySet(isAffectedByRaySet);
            }
            if (cursor.getColumnIndex(KEY_STILL_HABITABLE_SET) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_STILL_HABITABLE_SET);
                final boolean isStillHabitableSet = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setStillHabitableSet(isStillHabitableSet);
            }
            if (cursor.getColumnIndex(KEY_STILL_INSECURE_SET) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_STILL_INSECURE_SET);
                final boolean isStillInsecureSet = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setStillInssecureSet(isStillInsecureSet);
            }
            if (cursor.getColumnIndex(KEY_THIRD_PARTY_ADDRESS) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_THIRD_PARTY_ADDRESS);
                final String thirdPartyAddress = cursor.getString(columnIndex);
                returnedBean.setmThirdPartyAddress(thirdPartyAddress);
            }
            if (cursor.getColumnIndex(KEY_THIRD_PARTY_CITY) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_THIRD_PARTY_CITY);
                final String thirdPartyCity = cursor.getString(columnIndex);
                returnedBean.setmThirdPartyCity(thirdPartyCity);
            }
            if (cursor.getColumnIndex(KEY_THIRD_PARTY_POSTAL_CODE) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_THIRD_PARTY_POSTAL_CODE);
                final String thirdPartyPostalCode = cursor.getString(columnIndex);
                returnedBean.setmThirdPartyPostalCode(thirdPartyPostalCode);
            }
            if (cursor.getColumnIndex(KEY_SEND_REPAIRER) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_SEND_REPAIRER);
                final boolean isSendRepairer = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setSendRepairer(isSendRepairer);
            }
            if (cursor.getColumnIndex(KEY_SEND_REPAIRER_SET) != -1) {
                columnIndex = cursor.getColumnIndex(KEY_SEND_REPAIRER_SET);
                final boolean isSendRepairerSet = Boolean.valueOf(cursor.getString(columnIndex));
                returnedBean.setSendRepairerSet(isSendRepairerSet);
            }
            if (returnedBean.getPolicy() == null) {
                // The policy was deleted: nothing more to load, ClaimDao.getClaims leaves it out.
            } else if (returnedBean.getPolicy().getPolicyKind().equals("POLICY_CAR")) {
                loadDamages(returnedBean);
                loadLocation(returnedBean);
                loadUserLocation(returnedBean);
                loadRepairer(returnedBean);
            } else {
                loadRooms(returnedBean);
                loadEmergencies(returnedBean);
            }
        }

        return returnedBean;
    }

    /**
     * Deletes the claim row first and removes children only when a row was actually deleted, so a
     * second call for the same claim deletes nothing and returns 0. All six child tables are
     * cleared whatever the policy kind, so this path never reads the policy. Returns the claim row
     * count, 0 or 1, and drops the child counts.
     */
    public static int deleteRow(ClaimDbBean claim) {
        final int retour = deleteClaim(claim);
        if (retour > 0) {
            deleteDamages(claim);
            deleteLocation(claim);
            deleteUserLocation(claim);
            deleteRepairer(claim);
            deleteRooms(claim);
            deleteEmergencies(claim);
        }
        return retour;
    }

    /**
     * Fetches all the {@link ClaimDbBean}s in {@link Cursor}.
     *
     * @return a {@link Cursor} with all the information of the {@link ClaimDbBean}s
     */
    public static Cursor fetch() {
        // Selects every column of every claim row, unordered, so convert(Cursor) finds all of its
        // columns. The cursor is moved to its first row so convert(Cursor) can read it at once; on
        // an empty table it stays before the first row, and convert returns null from its count
        // check. The caller owns the cursor and must close it.
        final SQLiteDatabase db = DbAdapter.getReadableDatabase();
        final Cursor returnedCursor = db.query(DATABASE_TABLE_CLAIM, null, null, null, null, null, null);

        if (null != returnedCursor) {
            returnedCursor.moveToFirst();
        }
        return returnedCursor;
    }

    public static Cursor fetch(long itemId) {
        final SQLiteDatabase db = DbAdapter.getReadableDatabase();
        // The id is a long, so the selection reads like "_id=7", and at most one row matches
        // because _id is the primary key.
        final Cursor returnedCursor = db.query(DATABASE_TABLE_CLAIM, null, "_id=" + itemId, null, null, null, null);

        if (null != returnedCursor) {
            returnedCursor.moveToFirst();
        }
        return returnedCursor;
    }

    /**
     * Children are stored only when the claim insert succeeded, because they are keyed by the id
     * it produced. When it returns -1, the bean's id is already -1 and nothing else is written.
     */
    public static long insert(ClaimDbBean item) {
        final long retour = insertClaim(item);
        if (-1 != retour) {
            // The policy must be set here, as convert(ClaimDbBean) already required inside
            // insertClaim. Its kind chooses the child tables exactly as convert(Cursor) does when
            // reading them back.
            if (item.getPolicy().getPolicyKind().equals("POLICY_CAR")) {
                storeDamages(item);
                storeLocation(item);
                storeUserLocation(item);
                storeRepairer(item);
            } else {
                storeRooms(item);
                storeEmergencies(item);
            }
        }

        return retour;
    }

    /**
     * Runs the CREATE statement on the given database; the statement has no IF NOT EXISTS, so the
     * table must not exist yet.
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_CLAIM);
    }

    /**
     * Both version numbers are ignored: any call drops the claim table and recreates it empty, so
     * every stored claim row is lost.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVerison) {
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CLAIM);
        db.execSQL(CREATE_TABLE_CLAIM);
    }

    /**
     * The claim row is updated first, and its row count is returned widened to long. The child
     * updates run even when that count is 0, and their own results are ignored.
     */
    public static long update(ClaimDbBean claimDb) {
        final long ret = updateClaim(claimDb);

        Log.i("tata", "Valeur du long : " + ret);

        // Same kind split as insert and convert(Cursor). Unlike insert, the location, user
        // location and repairer updates skip null values instead of writing them, so clearing one
        // of them on the bean does not clear it in the database.
        if (claimDb.getPolicy().getPolicyKind().equals("POLICY_CAR")) {
            updateLocation(claimDb);
            updateUserLocation(claimDb);
            updateRepairer(claimDb);
            updateDamages(claimDb);
        } else {
            updateRooms(claimDb);
            Log.i("tata", "save Emergencies.");
            updateEmergencies(claimDb);
        }

        return ret;
    }
}
