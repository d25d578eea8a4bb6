package app.host;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's shadows that let the real TabActivity start its tab activities under Robolectric
 * (they replace Robolectric's recording shadows). Give all four with @Config(shadows = ...).
 */
public final class TabShadows {
	private TabShadows() {
	}

	/** No SDK sandbox on this host: no intent is a sandbox activity's. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false)
	public static class SandboxAuthorityShadow {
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
}
