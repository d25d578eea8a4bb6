package app.host;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's shadows. The first four let the real TabActivity start its tab activities under
 * Robolectric (they replace Robolectric's recording shadows): give all four with
 * @Config(shadows = ...). TelecomShadow prints the phone's answer to a ringing call.
 */
public final class TabShadows {
	/**
	 * Holder for the nested shadow classes only; it is never instantiated.
	 */
	private TabShadows() {
	}

	/** No SDK sandbox on this host: no intent is a sandbox activity's. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false)
	public static class SandboxAuthorityShadow {
		/**
		 * Answering false for every intent means each tab activity is started as an ordinary
		 * activity.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** The real TabHost. */
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	/** The real TabActivity. */
	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivityGroup {
	}

	/** The real TabSpec. */
	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	/** The phone's telecom service: answering the ringing call shows. */
	@Implements(TelecomManager.class)
	public static class TelecomShadow extends ShadowTelecomManager {
		/**
		 * Printing first and then calling super keeps Robolectric's own record of the accepted
		 * call, which tests can still check.
		 */
		@Implementation
		@Override
		protected void acceptRingingCall() {
			System.out.println("phone: answers the ringing call");
			super.acceptRingingCall();
		}
	}
}
