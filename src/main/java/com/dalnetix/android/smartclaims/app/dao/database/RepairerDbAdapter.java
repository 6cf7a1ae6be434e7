/*
 * Maps repairer records to and from the Repairer SQLite table, with each row tied to a claim id.
 * The two static convert methods turn a RepairerBean into ContentValues for writing, and turn a
 * cursor row back into a bean. Insert, fetch, delete and update all match on the claim id written
 * as Double text, so they find the same rows only while they share that format. Each call gets its
 * database from DbAdapter, and onCreate must have run before any data method. update deletes and
 * then reinserts instead of changing the row in place.
 */
package com.dalnetix.android.smartclaims.app.dao.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnetix.android.smartclaims.app.beans.RepairerBean;

public class RepairerDbAdapter {
    
    public static final String KEY_CLAIM_ID = "claimId";
    public static final String KEY_REPAIRER_ID = "repairerId";
    public static final String KEY_NAME = "name";
    public static final String KEY_PHONE_NUMBER = "phoneNumber";
    public static final String KEY_MAIL = "mail";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_REPAIRER_CITY = "repairerCity";
    private static final String DATABASE_TABLE_REPAIRER = "Repairer";

    /**
     * Every column has BLOB affinity, so SQLite keeps each value in the type it was bound with.
     * The claim id therefore stays the text that convert wrote, and lookups must bind that same
     * text to match.
     */
    private static final String CREATE_TABLE_REPAIRER =
    		"CREATE TABLE "+DATABASE_TABLE_REPAIRER+" (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
            ", " + KEY_CLAIM_ID + " BLOB NULL" +
            ", " + KEY_REPAIRER_ID + " BLOB NULL" +
            ", " + KEY_NAME + " BLOB NULL" +
            ", " + KEY_PHONE_NUMBER + " BLOB NULL" +
            ", " + KEY_MAIL + " BLOB NULL" +
            ", " + KEY_ADDRESS + " BLOB NULL" +
            ", " + KEY_LATITUDE + " BLOB NULL" +
            ", " + KEY_LONGITUDE + " BLOB NULL" +
            ", " + KEY_REPAIRER_CITY + " BLOB NULL" +
            ")";

    
    /**
     * Return a converted ContentValues for repairer
     * @param claimId the claimId
     * @param bean
     * @return
     */
    public static ContentValues convert (long claimId, RepairerBean bean){
    	ContentValues contentValues = null; 
        if (null != bean){
        	contentValues = new ContentValues();
        	// A dbId of 0 or less marks a bean that is not stored yet, so _id is left out and
        	// AUTOINCREMENT picks one. A positive id is written so the row keeps its key when
        	// reinserted.
        	if(0 < bean.getDbId()){
        		contentValues.put("_id", bean.getDbId());
        	}
            contentValues.put(KEY_REPAIRER_ID, bean.getRepairerId());
            // Double.toString turns claim 42 into "42.0"; deleteRow and fetch build the same
            // string.
            contentValues.put(KEY_CLAIM_ID, Double.toString(claimId));
            contentValues.put(KEY_NAME, bean.getName());
            contentValues.put(KEY_PHONE_NUMBER, bean.getPhoneNumber());
            contentValues.put(KEY_MAIL, bean.getEmail());
            contentValues.put(KEY_ADDRESS, bean.getAddress());
            contentValues.put(KEY_LATITUDE, bean.getLatitude());
            contentValues.put(KEY_LONGITUDE, bean.getLongitude());
            contentValues.put(KEY_REPAIRER_CITY, bean.getCity());
        }
        return contentValues;
    }
    
    /**
     * Return a converted repairerBean
     * @param cursor
     * @return RepairerBean filled with database context
     */
    public static RepairerBean convert(Cursor cursor){
    	int columnIndex ;
        // A null cursor yields this empty bean, not null.
        RepairerBean tmpRepairerBean = new RepairerBean();
        if (null != cursor){
        	tmpRepairerBean = new RepairerBean();
            // getColumnIndex returns -1 for a missing column, and only _id is guarded below. The
            // cursor must therefore hold every repairer column and already sit on a row, as one
            // from fetch does.
            columnIndex = cursor.getColumnIndex(KEY_REPAIRER_ID);
            tmpRepairerBean.setRepairerId(cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex(KEY_NAME);
            tmpRepairerBean.setName(cursor.getString(columnIndex));
            
            columnIndex = cursor.getColumnIndex(KEY_PHONE_NUMBER);
            tmpRepairerBean.setPhoneNumber(cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex(KEY_MAIL);
            tmpRepairerBean.setEmail(cursor.getString(columnIndex));
            
            columnIndex = cursor.getColumnIndex(KEY_ADDRESS);
            tmpRepairerBean.setAddress(cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex(KEY_LATITUDE);
            tmpRepairerBean.setLatitude(cursor.getDouble(columnIndex));
            
            columnIndex = cursor.getColumnIndex(KEY_LONGITUDE);
            tmpRepairerBean.setLongitude(cursor.getDouble(columnIndex));
            
            columnIndex = cursor.getColumnIndex(KEY_REPAIRER_CITY);
            tmpRepairerBean.setCity(cursor.getString(columnIndex));

            // _id is optional, so a projection without it still converts; the bean then keeps its
            // default dbId.
            if (cursor.getColumnIndex("_id") != -1){
            	columnIndex = cursor.getColumnIndex("_id");
            	tmpRepairerBean.setDbId(cursor.getInt(columnIndex));
            }

        }
        return tmpRepairerBean;
    }

    /**
     * Create a table
     * @param mDb the databse
     */
    public static void onCreate(SQLiteDatabase mDb){
        //database creation SQL statement
    	mDb.execSQL(CREATE_TABLE_REPAIRER);
    }    

    /**
     * Upgrade hook for the table; nothing to migrate
     * @param mDb
     * @param oldVersion
     * @param newVerison
     */
    public static void onUpgrade(SQLiteDatabase mDb, int oldVersion, int newVerison){
    	
    }
    
    //****** CUSTOM DATABASE METHODS ****** //
    /**
     * Insert a Repairer in the database
     * @param claimId
     * @param bean
     * @return
     */
    public static long insertRepairer(long claimId, RepairerBean bean){
    	long lReturn = -1L;
    	if (null != bean){
	    	SQLiteDatabase database = DbAdapter.getWritableDatabase();
	    	lReturn = database.insert(DATABASE_TABLE_REPAIRER, null, convert(claimId, bean));
    	}
        return lReturn;	
    }
    
    /**
     * Delete a Repairer by claimId
     * @param claimId
     * @return
     */
    public static int deleteRow(long claimId){
        String where = KEY_CLAIM_ID + "=?";
        String[] whereArgs = { Double.toString(claimId) };
        SQLiteDatabase database = DbAdapter.getWritableDatabase();
        return database.delete(DATABASE_TABLE_REPAIRER, where, whereArgs);
    }
    
    /**
     * Select a repairer by claimId
     * @param claimId
     * @return
     */
    public static Cursor fetch(long claimId){
    	// The cursor is positioned for convert(Cursor) and is empty when nothing matches. The
    	// caller owns it and must close it.
    	String where = KEY_CLAIM_ID + "=?";
        String[] whereArgs = { Double.toString(claimId) };
        SQLiteDatabase database = DbAdapter.getReadableDatabase();
        Cursor cursor = database.query(DATABASE_TABLE_REPAIRER, null, where, whereArgs, null, null, null);
        if (cursor != null){
            cursor.moveToFirst();
        }
        return cursor;
    }
    
    /**
     * Delete all Repairers and reset primary key
     */
    public static boolean deleteAll(){
    	SQLiteDatabase database = DbAdapter.getWritableDatabase();
    	boolean bReturn = false;
    	
    	// The where clause "1" deletes every row and returns the count. Only when rows were
    	// removed is this table's sqlite_sequence entry deleted, which restarts AUTOINCREMENT at
    	// 1. An already empty table returns false and leaves the sequence as it is.
    	if (database.delete(DATABASE_TABLE_REPAIRER, "1", null) > 0){
    		StringBuilder where = new StringBuilder();
    		where.append("name").append("='").append(DATABASE_TABLE_REPAIRER) .append("'");
    		database.delete("sqlite_sequence", where.toString(), null);
    		bReturn = true;
    	}
    	return bReturn;
    }
    /**
     * Update a repairer based on a claimId
     * @param claimId
     * @param bean
     * @return
     */
    public static int update(long claimId, RepairerBean bean){
    	// If no row exists for the claim, deleteRow returns 0 and nothing is inserted, so update
    	// cannot add a first repairer. The result counts deleted rows, not inserted ones.
    	int iReturn = deleteRow(claimId);
    	if(0 < iReturn){
    		insertRepairer(claimId, bean);
    	}
    	return iReturn;
    }
    
    /**
     * Works on Repairer_cache, not Repairer: it clears that table's sequence entry and then drops
     * it. DROP TABLE without IF EXISTS throws when the table is absent.
     */
    public static void deleteTable(){
    	
		StringBuilder where = new StringBuilder();
        where.append("name").append("='").append(DATABASE_TABLE_REPAIRER+"_cache") .append("'");
        SQLiteDatabase database = DbAdapter.getWritableDatabase();
		database.delete("sqlite_sequence", where.toString(), null);
		database.execSQL("DROP TABLE "+DATABASE_TABLE_REPAIRER+"_cache"+";");
    }
    
}
