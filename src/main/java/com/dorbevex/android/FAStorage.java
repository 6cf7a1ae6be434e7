package com.dorbevex.android;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Class for write sessions to file
 */

public class FAStorage {
	
	//context
	private final Context mContext;
	//File name to save.
	private final String mFilename = "fa_agent_sessions.json";
	//array lists sessions.
	private ArrayList<FASession> mSessions;
	
	public FAStorage(Context context) {
		this.mContext = context;
		// Starts empty; read() replaces the whole list with the stored one instead of merging into
		// it.
		mSessions = new ArrayList<FASession>();
	}
	
	/**
	 * Add a session.
	 * 
	 * @param session
	 */
	public void addSession(FASession session) {
		mSessions.add(session);
	}
	
	/**
	 * Get the list of sessions.
	 * 
	 * @return
	 */
	public ArrayList<FASession> getSessions() {
		return mSessions;
	}
	
	/**
	 * Read the current sessions stored to file.
	 * @throws ClassNotFoundException 
	 * @throws IOException 
	 */
	@SuppressWarnings("unchecked")
	public void read() throws ClassNotFoundException, IOException {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		
		try {
			// A missing file is caught below and leaves the current list untouched, so the first
			// run reads nothing.
			fis = mContext.openFileInput(mFilename);
			ois = new ObjectInputStream(fis);
			mSessions = (ArrayList<FASession>) ois.readObject();
		} catch(FileNotFoundException e) {
			// No old session found. Do nothing.
		} finally {
			if(fis != null)
				fis.close();
			if(ois != null)
				ois.close();
		}
	}
	
	/**
	 * Store the list of sessions to file.
	 * 
	 * @throws IOException
	 */
	public void write() throws IOException {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		
		try {
			// Overwrites the whole file each time with the full in-memory list.
			fos = mContext.openFileOutput(mFilename, mContext.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(mSessions);
			// Flush before the streams are closed so the buffered object data reaches the file.
			oos.flush();
		} finally {
			if(fos != null)
				fos.close();
			if(oos != null)
				oos.close();
		}
	}
	
}
