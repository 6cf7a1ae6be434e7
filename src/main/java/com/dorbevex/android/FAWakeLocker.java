package com.dorbevex.android;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one partial wake lock while a push message is handled.
 */
public class FAWakeLocker {

	/** The wake lock held, or null. */
	private static PowerManager.WakeLock mWakeLock;

	private FAWakeLocker() {};

	/**
	 * Releases any lock still held, then takes a new one.
	 */
	public static void acquire(Context context) {
		// Releasing first means repeated acquire calls never stack: at most one lock is held at a
		// time.
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FAWakeLocker");
		mWakeLock.acquire();
	}

	/**
	 * Releases the lock if one is held; does nothing otherwise.
	 */
	public static void release() {
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		// The field is cleared even when the lock was no longer held, so a second release does
		// nothing.
		mWakeLock = null;
	}
}
