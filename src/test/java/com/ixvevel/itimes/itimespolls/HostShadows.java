package com.ixvevel.itimes.itimespolls;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host configuration, not app code: these replace Robolectric's own TabHost shadows, which only
 * record a tab's Intent, so that the real TabHost starts the tab activities through the
 * LocalActivityManager (see ../shared/ANDROID.md). Registered in robolectric.properties.
 */
public class HostShadows {

	/**
	 * An empty shadow replaces no method, so the framework's TabHost code runs.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * The same for TabSpec: its own code runs.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Looked up by name only, because the class is not part of the Android SDK.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// No intent counts as an SDK sandbox activity intent.
			return false;
		}
	}
}
