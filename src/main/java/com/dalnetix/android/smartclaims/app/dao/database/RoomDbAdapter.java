/*
 * Stores the rooms of a claim as rows of the Rooms table, each holding a position, a kind, a
 * damaged flag, a count text and an explanation. Callers work with whole lists. createRoomList
 * reads a claim's rows through the private fetch and convert(Cursor). insertRoomList writes one
 * row per bean, and update replaces a claim's rows by deleting them and inserting the new list.
 * Here the claim id is written with Long.toString, so claim 42 is stored as "42".
 */
package com.dalnetix.android.smartclaims.app.dao.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnetix.android.smartclaims.app.beans.RoomDbBean;

import java.util.ArrayList;
import java.util.List;

public class RoomDbAdapter {

	public static final String KEY_CLAIM_ID 						= "claimId";
	public static final String KEY_ROOM_X 							= "roomX";
	public static final String KEY_ROOM_Y 							= "roomY";
	public static final String KEY_ROOM_KIND 						= "roomKind";
	public static final String KEY_ROOM_ISDAMAGED 					= "roomIsItemDamaged";
	public static final String KEY_ROOM_NUMSAMEROOMSDAMAGED 		= "roomNumSameRoomsDamaged";
	public static final String KEY_ROOM_TXT_EXPLAIN 				= "textExplanation";
	private static final String DATABASE_TABLE_ROOMS = "Rooms";

	private static final String CREATE_TABLE_ROOMS = 
			"CREATE TABLE " + DATABASE_TABLE_ROOMS + " (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
					KEY_CLAIM_ID + " BLOB NULL" +
					", " + KEY_ROOM_X		 + " BLOB NULL"+
					", " + KEY_ROOM_Y 		 + " BLOB NULL"+
					", " + KEY_ROOM_KIND 	 + " BLOB NULL"+
					", " + KEY_ROOM_ISDAMAGED + " BLOB NULL"+
					", " + KEY_ROOM_NUMSAMEROOMSDAMAGED + " BLOB NULL"+
					"," + KEY_ROOM_TXT_EXPLAIN + " BLOB NULL"+
					")"; 

	public static ContentValues convert(long lClaimId, RoomDbBean oRoomBean){

		ContentValues contentValues = null; 
		if (oRoomBean != null){
			contentValues = new ContentValues();
			
			if (0 < oRoomBean.getDbId()){
				contentValues.put("_id", oRoomBean.getDbId());
			}
			
			contentValues.put(KEY_CLAIM_ID,Long.toString(lClaimId));
			contentValues.put(KEY_ROOM_X,		 oRoomBean.getXPos());
			contentValues.put(KEY_ROOM_Y, 		 oRoomBean.getYPos());
			contentValues.put(KEY_ROOM_KIND, 	 oRoomBean.getRoomKind());
			// The flag is kept as the text "true" or "false" and read back with Boolean.valueOf,
			// which turns any other text, or null, into false.
			contentValues.put(KEY_ROOM_ISDAMAGED, String.valueOf(oRoomBean.getRoomIsItemDamaged()));
			contentValues.put(KEY_ROOM_NUMSAMEROOMSDAMAGED, oRoomBean.getNumSameRoomsDamaged());
			contentValues.put(KEY_ROOM_TXT_EXPLAIN, oRoomBean.getTextExplanation());
		}
		return contentValues;
	}

	/**
	 * Builds a bean from the cursor's current row, or returns null when the cursor is null, empty,
	 * or lacks roomX or roomY. Missing optional columns fall back to kind 1, not damaged, count
	 * "0" and an empty explanation.
	 */
	public static RoomDbBean convert(Cursor cursor){
		float xPos = 0;
		float yPos = 0;
		int roomKind	= 1;
		boolean isDamaged		= false;
		String numSameRoomsDamaged	= "0";
		String textExplanation	= "";
		RoomDbBean oRoomBean		= null;
		if (cursor != null && cursor.getCount()>0 
				&& -1 != cursor.getColumnIndex(KEY_ROOM_X) 
				&& -1 != cursor.getColumnIndex(KEY_ROOM_Y)){
			xPos	= cursor.getFloat( cursor.getColumnIndex(KEY_ROOM_X) );
			yPos	= cursor.getFloat( cursor.getColumnIndex(KEY_ROOM_Y) );
			if (cursor.getColumnIndex(KEY_ROOM_KIND)!=-1)
				roomKind	= cursor.getInt( cursor.getColumnIndex(KEY_ROOM_KIND) );
			if (cursor.getColumnIndex(KEY_ROOM_ISDAMAGED)!=-1)
				isDamaged	= Boolean.valueOf( cursor.getString( cursor.getColumnIndex(KEY_ROOM_ISDAMAGED) ) );
			if (cursor.getColumnIndex(KEY_ROOM_NUMSAMEROOMSDAMAGED)!=-1)
				numSameRoomsDamaged	= cursor.getString( cursor.getColumnIndex(KEY_ROOM_NUMSAMEROOMSDAMAGED) );
			if (cursor.getColumnIndex(KEY_ROOM_TXT_EXPLAIN)!=-1)
				textExplanation		= cursor.getString( cursor.getColumnIndex(KEY_ROOM_TXT_EXPLAIN) );

			oRoomBean	= new RoomDbBean(xPos, yPos, roomKind, isDamaged, numSameRoomsDamaged, textExplanation);
			
			// dbId is set only when _id is in the projection, so a later convert(ContentValues)
			// writes the same key back.
			if (cursor.getColumnIndex("_id") != -1){
				oRoomBean.setDbId(cursor.getLong(cursor.getColumnIndex("_id")));
			}
			
		}
		return oRoomBean;
	}

	/**
	 * Create a table
	 * @param mDb the databse
	 */
	public static void onCreate(SQLiteDatabase mDb){
		//database creation SQL statement
		mDb.execSQL(CREATE_TABLE_ROOMS);
	}

	public static void onUpgrade(SQLiteDatabase mDb,	int oldVersion, int newVerison) {
		// Any version change drops every stored room before the table is rebuilt.
		mDb.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE_ROOMS);
		mDb.execSQL(CREATE_TABLE_ROOMS);
	}

	private static long insertRoom(long lClaimId, RoomDbBean room) {
		SQLiteDatabase mDb = DbAdapter.getWritableDatabase();
		return mDb.insert(DATABASE_TABLE_ROOMS, null, convert(lClaimId, room));
	}
	
	/**
	 * Select a room by claimId
	 * @param lClaimId
	 * @return
	 */
	private static Cursor fetch(long lClaimId){
		// The cursor is already on its first row when any room matches; whoever receives it must
		// close it.
		String where = KEY_CLAIM_ID + "=?";
		String[] whereArgs = { Long.toString(lClaimId) };
		SQLiteDatabase mDb = DbAdapter.getReadableDatabase();
		Cursor cursor = mDb.query(DATABASE_TABLE_ROOMS, null, where, whereArgs, null, null, null);
		if (cursor != null){
			cursor.moveToFirst();
		}
		return cursor;
	}

	
	/**
	 * Create RoomDbBean List by claimId
	 * @param lClaimId
	 * @return
	 */
	public static List<RoomDbBean> createRoomList( long lClaimId ) {
		List<RoomDbBean> room = new ArrayList<RoomDbBean>();
		Cursor cursorRoom = null;
		try {
			cursorRoom = RoomDbAdapter.fetch(lClaimId);
			// The do-while needs at least one row, which getCount ensures. An exception during
			// conversion ends the loop, and the rooms read so far are returned.
			if( cursorRoom != null && cursorRoom.getCount()>0 ){
				try {
					cursorRoom.moveToFirst();
					do{
						RoomDbBean oRoomBean = RoomDbAdapter.convert(cursorRoom);
						room.add(oRoomBean);
					}while ( cursorRoom.moveToNext() );
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} finally{
			cursorRoom.close();
		}

		return room;
	}
	
	public static long insertRoomList(long lClaimId, List<RoomDbBean> lRoomBeanList) {
		long lReturn = 0 ;
		long lInserted ;
		if (lRoomBeanList!=null){
			for( RoomDbBean oRoomBean : lRoomBeanList ){
				lInserted = RoomDbAdapter.insertRoom( lClaimId, oRoomBean );
				// Failed inserts (-1) are skipped and the row ids of successful ones are added up,
				// so ids 3 and 4 give 7. The result is a sum of ids, not a row count.
				if( lInserted != -1 ) lReturn += lInserted;
			}
		}
		return lReturn;
	}

	/**
	 * Update room list based on a claimId
	 * Delete list and reinsert updated list
	 * @param lClaimId
	 * @param lRoomBeanList
	 * @return
	 */
	public static int update(long lClaimId, List<RoomDbBean> lRoomBeanList){
		
		// The list is inserted even when nothing was deleted, so this also works for a claim with
		// no rooms yet. A null list inserts nothing, so update then only clears the claim's rooms.
		// The result is the number of deleted rows.
		int iReturn = deleteRow(lClaimId);
		insertRoomList(lClaimId, lRoomBeanList);

		return iReturn;
	}
	
	/**
	 * Delete the rooms of a claimId
	 * @param claimId
	 * @return
	 */
	public static int deleteRow(long claimId){
		String where = KEY_CLAIM_ID + "=?";
		String[] whereArgs = { Long.toString(claimId) };
		SQLiteDatabase database = DbAdapter.getWritableDatabase();
		return database.delete(DATABASE_TABLE_ROOMS, where, whereArgs);
	}

	/**
	 * Delete all Rooms and reset primary key
	 */
	public static boolean deleteAll(){
		SQLiteDatabase database = DbAdapter.getWritableDatabase();
		boolean bReturn = false;

		// "1" deletes every row, and the sqlite_sequence entry is cleared only when some rows were
		// removed.
		if (database.delete(DATABASE_TABLE_ROOMS, "1", null) > 0){
			StringBuilder where = new StringBuilder();
			where.append("name").append("='").append(DATABASE_TABLE_ROOMS) .append("'");
			database.delete("sqlite_sequence", where.toString(), null);
			bReturn = true;
		}
		return bReturn;
	}
	
	/**
	 * Acts on Rooms_cache, not Rooms: it clears that table's sequence entry, then drops it, which
	 * throws if the table is absent.
	 */
	public static void deleteTable(){

		StringBuilder where = new StringBuilder();
		where.append("name").append("='").append(DATABASE_TABLE_ROOMS + "_cache") .append("'");
		SQLiteDatabase database = DbAdapter.getWritableDatabase();
		database.delete("sqlite_sequence", where.toString(), null);
		database.execSQL("DROP TABLE " + DATABASE_TABLE_ROOMS + "_cache" + ";");
	}
}
