/*
 * Drives the start-up activity h9_Main through its config-loading paths under Robolectric, using
 * the server, app and settle helper from AppHost. Each test sets the network state or a stored
 * config version, builds the activity, then reads its dialog, taps buttons and pops the activities
 * it started to follow the flow. Stored preferences and the api.host address rewrite are checked
 * along the way.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.host.AppHost;
import app.host.AppLauncher;
import app.util.HttpUtil;
import app.util.Prefs;
import h9s2015.bzbbdtdhbdw.sv.h9_sv_config;

public class StartJobTest extends AppHost {
	static String dlg() {
		Dialog d = AppLauncher.dialog();
		return d == null ? "" : AppLauncher.screenText(d.getWindow().getDecorView());
	}

	static void tap(String text) {
		View v = AppLauncher.findView(AppLauncher.dialog().getWindow().getDecorView(), text);
		// performClick returns true only when a click listener ran, so the labelled view itself
		// must be the clickable one.
		assertTrue(v.performClick());
	}

	/**
	 * Pops the next activity start: the class name for an explicit intent, the action for an
	 * implicit one, null when nothing was started.
	 */
	String next() {
		Intent i = shadowOf(app).getNextStartedActivity();
		return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
	}

	// Job: no config, network up: loads every key as APPSP_<key>, opens the tab host, which sends a user without account to registration.
	@Test
	public void loadsConfigAndOpensApp() throws Exception {
		h9_Main main = Robolectric.buildActivity(h9_Main.class).setup().get();
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(pd).getMessage().toString().startsWith("需要加载最新配置数据"));
		settle(1000);
		assertFalse(pd.isShowing());
		assertEquals("app.ui.h9_win_Tab_Host", next());
		assertTrue(main.isFinishing());
		// Expected values come from the config.json test resource; _note is removed so it is not
		// checked as a stored key.
		InputStream in = getClass().getResourceAsStream("/stub/server/config.json");
		JSONObject cfg = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		cfg.remove("_note");
		Prefs.reload(app);
		for (Iterator<String> k = cfg.keys(); k.hasNext(); ) {
			String key = k.next();
			// Each key must be stored as a string named APPSP_ plus the key in the h9_settings
			// file.
			assertEquals(key, cfg.getString(key), app.getSharedPreferences("h9_settings", 0).getString("APPSP_" + key, null));
		}
		// typed reads of the stored strings
		assertEquals(2, Prefs.get(app, "APPSP_ApSetYueXSD", 9));
		// The same default 9 comes back for ApSetYueDW while ApSetYueXSD yields 2, so only that
		// one reads as an int.
		assertEquals(9, Prefs.get(app, "APPSP_ApSetYueDW", 9));
		assertTrue(Prefs.getBoolean(app, "APPSP_Setting_SiPisOn", false));
		assertFalse(Prefs.getBoolean(app, "APPSP_Setting_CB2SIP", true));
		assertTrue(Prefs.getBoolean(app, "APPSP_Setting_UseSip", true));
		// UseSip returns whichever default is given, so its stored string reads as no boolean.
		assertFalse(Prefs.getBoolean(app, "APPSP_Setting_UseSip", false));
		assertEquals("2.50", HttpUtil.formatValue(app, 2.5));
		h9_win_Tab_Host host = Robolectric.buildActivity(h9_win_Tab_Host.class).setup().get();
		// With no account stored, the tab host passes on to registration and finishes.
		assertEquals("app.ui.h9_win_reg_free_sms", next());
		assertTrue(host.isFinishing());
	}

	// Server unreachable: 初始化数据失败 with 重试 (app opens after the fourth try) and 取消 (closes).
	@Test
	public void unreachableServerRetriesThenOpens() throws Exception {
		server.stop();
		h9_Main main = Robolectric.buildActivity(h9_Main.class).setup().get();
		settle(500);
		// The first try and two retries each fail and show the dialog again, starting nothing.
		for (int k = 0; k < 2; k++) {
			assertTrue(dlg(), dlg().contains("初始化数据失败"));
			tap("重试");
			assertNull(next());
		}
		assertFalse(main.isFinishing());
		// The fourth try opens the tab host although the server is still down, and no config
		// version gets stored.
		tap("重试");
		assertEquals("app.ui.h9_win_Tab_Host", next());
		assertTrue(main.isFinishing());
		assertNull(Prefs.get(app, "APPSP_ConfigVcode", (String) null));

		// A second start fails too; 取消 finishes it with nothing started.
		h9_Main other = Robolectric.buildActivity(h9_Main.class).setup().get();
		settle(500);
		tap("取消");
		assertTrue(other.isFinishing());
		assertNull(next());
	}

	// No network, no config: 无网络 with 打开 (network settings) and 取消 (closes); resuming asks again.
	@Test
	public void noNetworkAsksToOpenSettings() throws Exception {
		AppLauncher.net(app, "none");
		ActivityController<h9_Main> c = Robolectric.buildActivity(h9_Main.class).setup();
		assertTrue(dlg(), dlg().contains("无网络"));
		tap("打开");
		// Opening settings leaves h9_Main running; pause and resume bring the 无网络 dialog back for
		// the 取消 tap.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next());
		assertFalse(c.get().isFinishing());
		c.pause().resume();
		tap("取消");
		assertTrue(c.get().isFinishing());
		assertNull(next());
	}

	// Stored 14-char version (even offline): config service starts, app opens; the service reloads only when the server's version differs.
	@Test
	public void storedVersionStartsConfigService() throws Exception {
		AppLauncher.net(app, "none");
		Prefs.put(app, "APPSP_ConfigVcode", "20230101000000");
		Prefs.commit(app);
		h9_Main main = Robolectric.buildActivity(h9_Main.class).setup().get();
		assertEquals("", dlg());
		assertEquals(h9_sv_config.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("app.ui.h9_win_Tab_Host", next());
		assertTrue(main.isFinishing());
		// The service is run by hand; its first run replaces the stored version with the server's
		// and reloads ApSetYueDW.
		Robolectric.buildService(h9_sv_config.class).create().startCommand(0, 1);
		settle(1000);
		assertEquals("20240601120000", Prefs.get(app, "APPSP_ConfigVcode", ""));
		assertEquals("元", Prefs.get(app, "APPSP_ApSetYueDW", ""));
		Prefs.put(app, "APPSP_ApSetYueDW", "x");
		// The second run sees the same version, so the local value x survives.
		Robolectric.buildService(h9_sv_config.class).create().startCommand(0, 2);
		settle(1000);
		assertEquals("x", Prefs.get(app, "APPSP_ApSetYueDW", ""));
	}

	// api.host sends every address to the stand-in, keeping path and query.
	@Test
	public void hostRewrite() {
		String h = server.hostPort();
		// Scheme, host and port become the test server's; path and query stay.
		assertEquals("http://" + h + "/a/b.jsp?x=1&y=2", HttpUtil.buildUrl(app, "http://203.0.113.18:8080/a/b.jsp?x=1&y=2"));
		assertEquals("http://" + h + "/", HttpUtil.buildUrl(app, "https://203.0.113.18"));
		assertEquals("drawable://1", HttpUtil.buildUrl(app, "drawable://1"));
		System.clearProperty("api.host");
		assertEquals("http://e.org/p", HttpUtil.buildUrl(app, "http://e.org/p"));
	}
}
