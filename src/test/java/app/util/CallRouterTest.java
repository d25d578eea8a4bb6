/*
 * Checks how CallRouter.placeRoutedCall picks a route for one fixed contact from stored settings
 * and the network type. call writes preference pairs, which persist across calls within a test,
 * places the call and hands to out, which folds started activities, broadcasts and the current
 * dialog's quoted texts into one string; tap clicks a dialog label and reads the result the same
 * way.
 */
package app.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import java.util.regex.*;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.host.*;

public class CallRouterTest extends AppHost {
	/**
	 * Expected out strings: CB is the call screen started with CallTopNumber, SIP and HOME are the
	 * callsip and callsiphome broadcasts carrying callnumber; N's leading space matches the space
	 * out inserts.
	 */
	String N = " 13900001111", CB = "screen" + N, SIP = "callsip" + N, HOME = "callsiphome" + N;
	String NAME = "13900001111 （张三）|", ASK = "请选择呼叫方式|" + NAME + "直拨|";
	Activity a;

	String call(String... kv) {
		if (a == null) {
			a = Robolectric.buildActivity(Activity.class).setup().get();
			// Set once per test: SIP on, with type 1 after the ⊕, as sipTypeChoosesByNetwork
			// shows.
			Prefs.put(app, "APPSP_Setting_UseSip", "true⊕1");
		}
		for (int k = 0; k < kv.length; k += 2) Prefs.put(app, kv[k], kv[k + 1]);
		CallRouter.placeRoutedCall(a, "张三", N.trim(), 0, false);
		return out();
	}

	String tap(String t) {
		View v = AppLauncher.findView(AppLauncher.dialog().getWindow().getDecorView(), t);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		return out();
	}

	String out() {
		shadowOf(Looper.getMainLooper()).idle();
		String s = "";
		// Explicit intents give screen plus CallTopNumber; implicit ones, such as the dial intent,
		// give action and data.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
			s += i.getComponent() != null ? "screen " + i.getStringExtra("CallTopNumber") : i.getAction() + " " + i.getData();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			s += i.getAction().replaceAll(".*\\.", "") + " " + i.getStringExtra("callnumber");
		shadowOf(app).clearBroadcastIntents();
		Dialog d = AppLauncher.dialog();
		Matcher m = Pattern.compile("\"(.*)\"").matcher(d == null ? "" : AppLauncher.screenText(d.getWindow().getDecorView()));
		while (m.find()) s += m.group(1) + "|";
		return s;
	}

	@Test // offline: a listed-prefix user dials direct at once, others route on; placeCall dials the number
	public void offlinePrefixUserDialsDirect() {
		AppLauncher.net(app, "none");
		assertEquals("android.intent.action.CALL tel:5550100" + N.trim(), call("APPSP_UserID", "15900000001"));
		CallRouter.placeCall(a, N.trim(), "张三");
		assertEquals("android.intent.action.CALL tel:" + N.trim(), out());
		assertEquals(CB, call("APPSP_UserID", "17000000001", "USET_SipSet", "false"));
	}

	@Test // SIP off by any one setting goes to callback
	public void sipOffGoesToCallback() {
		// Triples of key, off value, on value: each key alone turns SIP off, and restoring it
		// before the next key keeps each check separate; an empty USET_SipSet counts as on.
		String[] off = {"APPSP_Setting_UseSip", "false⊕1", "true⊕1", "USET_SipSet", "false", "",
				"APPSP_Setting_SiPisOn", "false", "true", "UINF_Yue_sipon", "0", "1"};
		for (int k = 0; k < off.length; k += 3) {
			assertEquals(CB, call(off[k], off[k + 1]));
			assertEquals(SIP, call(off[k], off[k + 2]));
		}
	}

	@Test // SIP types 0-2 choose SIP or callback by the network
	public void sipTypeChoosesByNetwork() {
		// Triples of type, network, expected route: type 0 takes SIP on 4g but not 3g, type 1 on
		// wifi but not 4g, type 2 on 3g but not 2g.
		String[] t = {"0", "4g", SIP, "0", "3g", CB, "1", "wifi", SIP, "1", "4g", CB, "2", "3g", SIP, "2", "2g", CB};
		for (int k = 0; k < t.length; k += 3) {
			AppLauncher.net(app, t[k + 1]);
			assertEquals(t[k + 2], call("APPSP_Setting_UseSip", "true⊕" + t[k]));
		}
		assertEquals(CB, call("APPSP_Setting_UseSip", "")); // no type given: type 0
	}

	@Test // type 3: SipCallChoise 0-2 offer choices, 3 calls the internal line
	public void type3OffersChoices() {
		assertEquals(ASK + "回拨|内线|取消|", call("USET_UseSipType", "3", "APPSP_SipCallChoise", "0"));
		assertEquals(HOME, tap("内线"));
		String two = "回拨 / 内线|取消|"; // one label for both
		// Choices 1 and 2 show the same merged label but route it differently: callback for 1,
		// internal line for 2.
		assertEquals(ASK + two, call("APPSP_SipCallChoise", "1"));
		assertEquals(CB, tap("回拨 / 内线"));
		assertEquals(ASK + two, call("APPSP_SipCallChoise", "2"));
		assertEquals(HOME, tap("回拨 / 内线"));
		// With choice 2 still stored, this reopens the dialog so 直拨 can be tapped.
		call();
		assertEquals(SIP, tap("直拨"));
		assertEquals(HOME, call("APPSP_SipCallChoise", "3"));
	}

	@Test // APPSP_CallYN / USET_CallYN ask '确认呼叫？' first
	public void confirmFirst() {
		String ask = "确认呼叫？|" + NAME + "呼叫|取消|";
		assertEquals(ask, call("APPSP_CallYN", "true", "USET_SipSet", "false"));
		assertEquals(CB, tap("呼叫"));
		// USET_CallYN false overrides the stored APPSP_CallYN true, so nothing is asked.
		assertEquals(CB, call("USET_CallYN", "false"));
		assertEquals(ask, call("USET_CallYN", "true", "USET_SipSet", ""));
		assertEquals(SIP, tap("呼叫"));
	}

	@Test // callback switched off shows the maintenance notice, no call
	public void callbackOffShowsNotice() {
		assertEquals("温馨提示|电话服务维护中，请稍后再试！|确定|", call("APPSP_Setting_CBisOn", "false", "USET_SipSet", "false"));
	}

	@Test // CB2SIP makes a callback a SIP call; SiP2home sends SIP calls to the internal line
	public void cb2sipAndSip2home() {
		assertEquals(SIP, call("APPSP_Setting_CB2SIP", "true", "USET_SipSet", "false"));
		// CB2SIP stays true from the line above; with SIP back on, the call goes to the internal
		// line.
		assertEquals(HOME, call("APPSP_Setting_SiP2home", "true", "USET_SipSet", ""));
	}
}
