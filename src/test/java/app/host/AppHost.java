/*
 * Base for Robolectric tests that need the app's surroundings: before each test it starts the API
 * server, points the "api.host" system property at it, registers the contacts and call-log
 * providers under their authorities, registers the SIP service and reports Wi-Fi; after each test
 * it stops the server and clears the property.
 */
package app.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.provider.CallLogStubProvider;
import stub.provider.ContactsStubProvider;
import stub.server.ApiStubServer;
import stub.sip.SipServiceStub;

/** The phone's part for the tests, as AppLauncher does it: API stand-in, providers, SIP, Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabShadows.SandboxAuthorityShadow.class, TabShadows.TabHostShadow.class,
		TabShadows.TabActivityShadow.class, TabShadows.TabSpecShadow.class})
public abstract class AppHost {
	protected ApiStubServer server;
	protected Application app;

	@Before
	public void startHost() {
		app = RuntimeEnvironment.getApplication();
		server = ApiStubServer.start();
		// The server starts first because its host and port are known only once it runs.
		System.setProperty("api.host", server.hostPort());
		Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(CallLogStubProvider.class, "call_log");
		SipServiceStub.register(app);
		AppLauncher.net(app, "wifi");
	}

	@After
	public void stopHost() {
		server.stop();
		System.clearProperty("api.host");
	}

	/** Lets background threads (HTTP calls) finish and delivers what they post to the main thread. */
	protected static void settle(long ms) throws InterruptedException {
		// Each round advances the main looper's clock by 50 ms and sleeps 50 ms of real time so
		// other threads can post; settle(200) runs four rounds.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
		// A last idle runs what the final sleep let other threads post.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static View view(Activity a, String idOrText) {
		return AppLauncher.findView(a.getWindow().getDecorView(), idOrText);
	}
}
