package com.dorbevex.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.AsyncTask;

import com.dorbevex.android.database.FADatabase;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * What the host supplies around the analytics SDK in tests: a package signature (FAAgent.getIndentifi
 * reads it; Robolectric's parsed package has none), real time passing for the 1-second timer with the
 * main looper idled, and a fresh process for the SDK's singletons (its statics outlive a test, and an
 * earlier agent's timer keeps ticking).
 */
public final class FAHost {

	private FAHost() {
	}

	/** Gives the app's package a signature (not a parsable certificate, so the SDK sends "PROD"). */
	public static void sign(Context context) {
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
				new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
	}

	/** Stores a push registration that is still valid, so the SDK does not register (3 s) at start. */
	public static void registered(Context context) {
		FASharedPreferences.saveRegistrationID(context, "token-1");
		// One hour ahead, in milliseconds.
		FASharedPreferences.saveGCMServerExpirationTime(context, System.currentTimeMillis() + 3600000);
	}

	/** The SDK's count of failed requests in a row. */
	public static int failures() throws Exception {
		// A null target reads the static field.
		return (Integer) get(FAAgent.class, "countFalse", null);
	}

	/** Idles the main looper while real time passes, until the condition holds (30 s at most). */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		// Idle once before the first check so work already posted counts.
		ShadowLooper.idleMainLooper();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// Sleeping lets the timer and request threads run between idles.
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Lets the given time pass with the main looper idled. */
	public static void pass(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Forgets the SDK's singletons and counters as a new process would; the database file and the
	 * preferences stay. The old agent's timer is stopped and its crash handlers are taken off the
	 * host's default handler.
	 */
	public static void newProcess() throws Exception {
		Object agent = get(FAAgent.class, "mInstance", null);
		if (agent != null) {
			((Timer) get(FAAgent.class, "timer", agent)).cancel();
			// The old agent's last tick and the requests it started finish against the old state.
			Thread.sleep(50);
			// Three rounds, since a task may post to the main looper, which may queue another
			// task.
			for (int i = 0; i < 3; i++) {
				ShadowLooper.idleMainLooper();
				CountDownLatch queued = new CountDownLatch(1);
				// This counts down only after every task queued ahead of it on the serial executor
				// has run.
				AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
				queued.await(30, TimeUnit.SECONDS);
			}
			ShadowLooper.idleMainLooper();
		}
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Each agent ever created may have wrapped the handler before it, so unwind them all.
		while (handler != null && handler.getClass().getEnclosingClass() == FAAgent.class) {
			handler = (Thread.UncaughtExceptionHandler) get(handler.getClass(), "PreviousHandler", handler);
		}
		Thread.setDefaultUncaughtExceptionHandler(handler);
		set(FAAgent.class, "mInstance", null);
		set(FAAgent.class, "logWriter", null);
		set(FAAgent.class, "mIsInForeground", false);
		set(FAAgent.class, "mActivitiesActive", 0);
		set(FAAgent.class, "countFalse", 0);
		set(FALogWriter.class, "mInstance", null);
		set(FADatabase.class, "mainAdapter", null);
		set(FADatabase.class, "detailDatabase", null);
		set(FASharedPreferences.class, "mAppPreferences", null);
		FASharedPreferences.backgroundTime = 0;
		FASharedPreferences.foregroundTime = 0;
		FASession.EXPIRATION_TIME = 2 * 60;
	}

	private static Object get(Class<?> cls, String name, Object target) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	private static void set(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		// A null target: only static fields can be set.
		field.set(null, value);
	}
}
