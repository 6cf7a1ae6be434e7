/*
 * Persists a claim's user locations in the UserLocation table: latitude, longitude, address and a
 * timestamp. convert(ContentValues) formats the GregorianCalendar as text through the
 * DateConverter singleton, and convert(Cursor) hands that text back to the converter, so the two
 * must stay compatible. As in the repairer table, the claim id is bound as Double text, so claim
 * 42 matches rows stored as "42.0". Unlike the other two tables, update changes one row in place
 * by its _id.
 */
package com.dalnetix.android.smartclaims.app.dao.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnetix.android.smartclaims.app.beans.LocationDbBean;
import com.dalnetix.android.smartclaims.app.business.utils.DateConverter;

import java.util.GregorianCalendar;

/**
 * Adapter for sqlite user location
 *
 */
public class UserLocationDbAdapter {

    
	public static final String KEY_CLAIM_ID = "claimId";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_DATE = "date";
    public static final String KEY_ADDRESS = "address";
    private static final String DATABASE_TABLE_LOCATION = "UserLocation";

    private static final String CREATE_TABLE_LOCATION =
    		"CREATE TABLE "+DATABASE_TABLE_LOCATION+" (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
    				", " + KEY_CLAIM_ID + " BLOB NULL" +
    				", " + KEY_LATITUDE + " BLOB NULL" +
    				", " + KEY_LONGITUDE + " BLOB NULL" +
    				", " + KEY_DATE + " BLOB NULL" +
    				", " + KEY_ADDRESS + " BLOB NULL" +
    				")";
    
    /**
     * Return a converted ContentValues for LocationBean
     * @param bean
     * @return
     */
    public static ContentValues convert(long claimId, LocationDbBean bean){
    	ContentValues contentValues = null; 
        if (bean != null){
        	contentValues = new ContentValues();
        	// _id is written only for stored beans (dbId above 0); for a new bean AUTOINCREMENT
        	// picks it.
        	if(0 < bean.getDbId()){
        		contentValues.put("_id", bean.getDbId());
        	}
        	contentValues.put(KEY_CLAIM_ID,Double.toString(claimId));
        	contentValues.put(KEY_LATITUDE, bean.getLatitude());
        	contentValues.put(KEY_LONGITUDE, bean.getLongitude());
        	contentValues.put(KEY_ADDRESS, bean.getAddress());
            
            DateConverter cnvt = DateConverter.getInstance();
            GregorianCalendar cal = bean.getDate(); 
            // The stored text follows the pattern yyyy-MM-dd HH:mm:ss Z, including the zone
            // offset. convert(Cursor) passes this same string back to the converter.
            contentValues.put(KEY_DATE, cnvt.convert(cal, "yyyy-MM-dd HH:mm:ss Z"));
        }
        return contentValues;
    }
    
    /**
     * Return a converted LocationDbBean object
     * @param cursor
     * @return
     */
    public static LocationDbBean convert(Cursor cursor){
    	int columnIndex ;
        LocationDbBean tmpBean = null;
        // Returns null for a null or empty cursor, or when latitude, longitude or date is missing.
        // Address has no presence check, so the cursor must include that column.
        if (null != cursor && cursor.getCount()>0){
        	if ( ( -1 != cursor.getColumnIndex( KEY_LATITUDE ) ) && ( -1 != cursor.getColumnIndex( KEY_LONGITUDE ) ) && ( -1 != cursor.getColumnIndex( KEY_DATE ) ) ) {
	        	tmpBean = new LocationDbBean();
	            columnIndex = cursor.getColumnIndex(KEY_LATITUDE);
	            tmpBean.setLatitude(cursor.getDouble(columnIndex));

	            columnIndex = cursor.getColumnIndex(KEY_LONGITUDE);
	            tmpBean.setLongitude(cursor.getDouble(columnIndex));

	            columnIndex = cursor.getColumnIndex(KEY_ADDRESS);
	            tmpBean.setAddress(cursor.getString(columnIndex));

	            DateConverter cnvt = DateConverter.getInstance();
	    		columnIndex = cursor.getColumnIndex(KEY_DATE);
	            tmpBean.setDate(cnvt.convert(cursor.getString(columnIndex)));

	            if (cursor.getColumnIndex("_id") != -1){
	            	columnIndex = cursor.getColumnIndex("_id");
	            	tmpBean.setDbId(cursor.getInt(columnIndex));
	            }
	            
        	}
        }
        	
    	
        return tmpBean;
    }
    
    /**
     * Create a table
     * @param mDb the databse
     */
    public static void onCreate(SQLiteDatabase mDb){
        // database creation SQL statement
    	mDb.execSQL(CREATE_TABLE_LOCATION);
    }
    
    /**
     * Leaves the table unchanged across version changes.
     */
    public static void onUpgrade(SQLiteDatabase mDb, int oldVersion, int newVerison) {
	}

    //****** CUSTOM DATABASE METHODS ****** //
    /**
     * Insert a LocationBean in the database
     * @param bean
     * @return
     */
    public static long insertLocation(long claimId, LocationDbBean bean){
    	// Returns the new row id, or -1 when the insert fails.
    	SQLiteDatabase database = DbAdapter.getWritableDatabase();
    	return database.insert(DATABASE_TABLE_LOCATION, null, convert(claimId, bean));
    }
    
    public static int deleteRow(long claimId){
        String where = KEY_CLAIM_ID + "=?";
        String[] whereArgs = { Double.toString(claimId) };
        SQLiteDatabase database = DbAdapter.getWritableDatabase();
        return database.delete(DATABASE_TABLE_LOCATION, where, whereArgs);
    }
    
    /**
     * The cursor sits on its first row when any location matches and must be closed by the caller.
     */
    public static Cursor fetch(long claimId){
    	String where = KEY_CLAIM_ID + "=?";
        String[] whereArgs = { Double.toString(claimId) };
        SQLiteDatabase database = DbAdapter.getReadableDatabase();
        Cursor cursor = database.query(DATABASE_TABLE_LOCATION, null, where, whereArgs, null, null, null);
        if (cursor != null){
            cursor.moveToFirst();
        }
        return cursor;
    }
    
    /**
     * Delete all Locations and reset primary key
     */
    public static boolean deleteAll(){
    	boolean bReturn = false;
    	SQLiteDatabase database = DbAdapter.getWritableDatabase();
    	// "1" deletes all rows, and the AUTOINCREMENT sequence is reset only when some rows were
    	// actually removed.
    	if (database.delete(DATABASE_TABLE_LOCATION, "1", null) > 0){
    		StringBuilder where = new StringBuilder();
    		where.append("name").append("='").append(DATABASE_TABLE_LOCATION) .append("'");
    		database.delete("sqlite_sequence", where.toString(), null);
    		bReturn = true;
    	}
    	return bReturn;
    }
    /**
     * Update a Location row by its database id
     * @param bean
     * @return
     */
    public static int update(long claimId, LocationDbBean bean){
    	// -1 marks a null bean. Otherwise the result is the number of rows updated, which is 0
    	// when no row has that _id.
    	int iReturn = -1;
        if (bean != null){
			ContentValues contentValues = convert(claimId, bean);
			String where = "_id=?";
		    // The row id is bound as its Double text, so id 7 becomes "7.0".
		    String[] whereArgs = { Double.toString(bean.getDbId()) };
		    SQLiteDatabase database = DbAdapter.getWritableDatabase();
		    iReturn = database.update(DATABASE_TABLE_LOCATION, contentValues , where, whereArgs);
        }
        return iReturn;
    }
}
