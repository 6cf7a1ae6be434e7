package com.dalnetix.android.smartclaims.app.view;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows that let the real TabHost, TabActivity and LocalActivityManager run, so a tab screen
 * starts its child activities: use {@code @Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class,
 * RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.NoSdkSandbox.class})}.
 */
@SuppressWarnings("deprecation")
public final class RealTabs {

	/**
	 * Only holds the shadow classes. Never instantiated.
	 */
	private RealTabs() {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	/**
	 * Extends Group because TabActivity extends ActivityGroup.
	 */
	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	/** ActivityThread.performLaunchActivity asks this hidden class; Robolectric has no system context for it. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every launch is treated as an ordinary activity.
			return false;
		}
	}
}
