/*
 * Exercises the dial tab, alone and inside the tab host, against stub contacts, call log and SIP
 * service. reg registers P, stores user id, password and a 9元 balance in Prefs, loads the config
 * and can log the SIP line in. It also clears lastCallNumber, so each check sees only calls made
 * afterwards. dial registers without SIP login, starts the tab alone and lets startup settle. The
 * short helpers find views by id, click them and read text, background colour and the status
 * icon's resource id.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static stub.provider.CallLogStubProvider.addCall;
import static stub.provider.ContactsStubProvider.addContact;
import static stub.sip.SipServiceStub.lastCallNumber;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.drawable.*;
import android.view.View;
import android.widget.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import app.host.AppHost;
import app.host.AppLauncher;
import app.util.PhoneCallApi;
import app.util.Prefs;
import h9s2015.bzbbdtdhbdw.R;
import h9s2015.bzbbdtdhbdw.sip0000api.SipProfile;
import h9s2015.bzbbdtdhbdw.sip0000publiccs.SipHelper;

public class DialTabTest extends AppHost {
	static String P = "13800000001", M = "余额：9元", B = "tab_dial_topright_yue_txt",
			I = "tab_dial_sip_status", L = I + "_lb", N = "余额：0.0元", T = "tab_dial_topmsg", S = "APPSP_SRC_DialTop_Style";
	h9_win_Tab_Dial d;
	void reg(boolean s) {
		PhoneCallApi.register(P, "pw", "", "");
		Prefs.put(app, "APPSP_UserID", P);
		Prefs.put(app, "APPSP_UsePWD", "pw");
		Prefs.put(app, "UINF_Yue_Money_FM", "9元");
		PhoneCallApi.updateConfig(app);
		if (s) SipHelper.login(app, PhoneCallApi.serverHost, PhoneCallApi.sipPort, P, "pw", 6);
		lastCallNumber = null;
	}
	void dial() throws Exception {
		reg(false);
		d = Robolectric.buildActivity(h9_win_Tab_Dial.class).setup().get();
		settle(500);
	}
	View v(String i) { return view(d, i); }
	String t(String i) { return ((TextView) v(i)).getText().toString(); }
	/**
	 * settle(0) runs only work that is already due.
	 */
	void tap(View x) throws Exception { x.performClick(); settle(0); }
	void tap(String i) throws Exception { tap(v(i)); }
	View r() { return v("tab_data_Refresh_img"); }
	void keys(String s) throws Exception { for (char c : s.toCharArray()) tap("dial_key_" + c); }
	void clear() throws Exception { v("deleteButton").performLongClick(); settle(0); }
	void inDialog(String s) throws Exception {
		AppLauncher.findView(AppLauncher.dialog().getWindow().getDecorView(), s).performClick();
		settle(300);
	}
	String row(ListView l, int n, String k) { return (String) ((java.util.Map) l.getItemAtPosition(n)).get(k); }
	/**
	 * Assumes the view's background is a ColorDrawable.
	 */
	int bg(String i) { return ((ColorDrawable) v(i).getBackground()).getColor(); }
	/**
	 * Returns the resource id the icon's drawable was built from.
	 */
	int icon() { return shadowOf(((ImageView) v(I)).getDrawable()).getCreatedFromResId(); }
	/**
	 * Returns the next intent started after the tap, or null if none was started.
	 */
	Intent opens(View x) throws Exception { tap(x); return shadowOf(app).getNextStartedActivity(); }

	// Job: the dial tab in the tab host after registering.
	@Test
	public void dialJob() throws Exception {
		reg(true);
		addContact(app, "Bob", "139 1234 5678");
		addContact(app, "Ann", "02066668888");
		addCall(app, "10086", "", 2, 1000);
		// The entry with the larger last argument is listed first, so row 0 is 13912345678.
		addCall(app, "13912345678", "Bob", 1, 2000);
		ActivityGroup h = Robolectric.buildActivity(h9_win_Tab_Host.class).setup().get();
		// The tab host's current activity is the dial tab.
		d = (h9_win_Tab_Dial) h.getLocalActivityManager().getCurrentActivity();
		settle(1500);
		ListView log = (ListView) v("call_log_entry_list");
		assertEquals(2, log.getCount());
		assertEquals("13912345678", row(log, 0, "number"));
		assertEquals(M, t(B));
		assertTrue(t(T).startsWith("欢迎使用"));
		assertEquals(0xffdddddd, bg("tab_dial_lbbg"));
		assertEquals(90, ((ImageView) v("tab_dial_button")).getDrawable().getIntrinsicHeight());
		assertEquals("在线", t(L));
		assertTrue(opens(v(T)).toString().contains("Tab_Contact"));
		assertTrue(opens(v("tab_dial_button")).toString().contains("Tab_Contact"));
		keys("139");
		// Typing digits puts a call button into the host.
		assertNotNull(view(h, "host_btn_call"));
		// Only Bob's 13912345678 contains 139, so one suggestion appears.
		assertEquals(1, ((ListView) v("dialed_contacts")).getCount());
		tap("deleteButton");
		assertEquals("13", t("digits"));
		// A long press clears all digits; with no digits, the call button and the suggestion list
		// are removed.
		clear();
		assertEquals("", t("digits"));
		assertNull(view(h, "host_btn_call"));
		assertNull(v("dialed_contacts"));
		tap("dial_hide_keypad");
		assertNull(v("dial_key_1"));
		tap(view(h, "host_btn_keypad"));
		// Scroll state 1, a touch scroll of the log, hides the keypad again.
		shadowOf(log).getOnScrollListener().onScrollStateChanged(log, 1);
		assertNull(v("dial_key_1"));
		tap(view(h, "host_btn_keypad"));
		keys("10086");
		tap(view(h, "host_btn_call"));
		assertEquals("10086", lastCallNumber);
		// The add-contact button sends ACTION_INSERT with the typed digits as the phone extra.
		Intent i = opens(view(h, "host_btn_addcontact"));
		assertEquals(Intent.ACTION_INSERT, i.getAction());
		assertEquals("10086", i.getStringExtra("phone"));
		log.performItemClick(null, 0, 0);
		settle(0);
		assertEquals("13912345678", lastCallNumber);
		// A long press on row 1 followed by 删除 leaves one entry.
		log.getOnItemLongClickListener().onItemLongClick(log, null, 1, 1);
		inDialog("删除");
		assertEquals(1, log.getCount());
		r().performClick();
		// The balance shows 正在刷新… until the server replies, then shows N.
		assertEquals("正在刷新…", t(B));
		settle(1000);
		assertEquals(N, t(B));
		assertNull(r().getAnimation());
	}

	// Rule: a call needs at least 5 digits.
	@Test
	public void callNeedsFiveDigits() throws Exception {
		dial();
		// Four digits place no call; the fifth allows it.
		keys("1008");
		tap("dial_call");
		assertNull(lastCallNumber);
		keys("6");
		tap("dial_call");
		assertEquals("10086", lastCallNumber);
	}

	// Rule: suggested: numbers (spaces, dashes dropped) containing the digits.
	@Test
	public void suggestionMatching() throws Exception {
		addContact(app, "Bob", "139 1234 5678");
		addContact(app, "Ann", "020-6666-8888");
		dial();
		// Bob's "139 1234 5678" becomes 13912345678, which contains 91234.
		keys("91234");
		ListView s = (ListView) v("dialed_contacts");
		assertEquals(1, s.getCount());
		assertEquals("Bob", row(s, 0, "name"));
		clear();
		keys("0206");
		assertEquals("Ann", row(s, 0, "name"));
		// 02069 matches no number, so the suggestion list is removed.
		keys("9");
		assertNull(v("dialed_contacts"));
	}

	// Rule: the banner's style fields and list; the ad's show flag.
	@Test
	public void bannerStyle() throws Exception {
		dial();
		// Fields split on ⊙: show flag, text size 20, background #112233, text colour #445566 and
		// speed 25, which the banner keeps as 0.25.
		Prefs.put(app, S, "true⊙20⊙#112233⊙#445566⊙25");
		d.refreshTopAd();
		TextView m = (TextView) v(T);
		assertEquals(20, m.getTextSize(), .1);
		assertEquals(0xff112233, bg("tab_dial_topad"));
		assertEquals(0xff445566, m.getCurrentTextColor());
		assertEquals(0.25f, (float) ReflectionHelpers.getField(m, "speed"), 1e-3);
		// With only three fields, the banner text is removed.
		Prefs.put(app, S, "true⊙20⊙#112233");
		d.refreshTopAd();
		assertNull(v(T));
		// An empty list "[]" and a false show flag each remove the banner.
		for (String[] p : new String[][] {{"true⊙2⊙#1⊙#1⊙2", "[]"}, {"false⊙2⊙#1⊙#1⊙2", "x"}}) {
			Prefs.put(app, S, p[0]);
			Prefs.put(app, "APPSP_SRC_DialTop_List", p[1]);
			d.refreshTopAd();
			assertNull(v("tab_dial_topad"));
		}
		// A false media show flag removes the dial-button ad.
		Prefs.put(app, "APPSP_Media_DialTop_Show", "false");
		d.loadDialAd();
		assertNull(v("tab_dial_button"));
	}

	// Rule: a failed login keeps the balance; a second tap stops the refresh.
	@Test
	public void balanceToggle() throws Exception {
		dial();
		// A wrong password makes the refresh's login fail, so the balance keeps M.
		Prefs.put(app, "APPSP_UsePWD", "bad");
		r().performClick();
		settle(1000);
		assertEquals(M, t(B));
		assertNull(r().getAnimation());
		r().performClick();
		assertNotNull(r().getAnimation());
		// A third tap stops the refresh started by the second, and the balance is left unchanged.
		r().performClick();
		assertNull(r().getAnimation());
		assertEquals(M, t(B));
		// Lets the pending refresh work run out before the test ends.
		settle(1000);
	}

	// Rule: SIP states: none, online, offline, on again, callback mode, hidden.
	@Test
	public void sipStates() throws Exception {
		dial();
		// dial() registers without SIP login, so the label reads offline.
		d.updateSipStatus(); // again, with no account
		assertEquals("离线", t(L));
		assertEquals(R.drawable.sip_off, icon());
		reg(true);
		dial();
		assertEquals("在线", t(L));
		assertEquals(R.drawable.sip_on, icon());
		tap(I);
		// Choosing 离线 in the dialog deactivates the profile, so no active profile remains.
		inDialog("离线");
		assertEquals(R.drawable.sip_off, icon());
		assertEquals("离线", t(L));
		String[] c = {"id"};
		assertEquals(0, SipProfile.getProfiles(app, true, c).size());
		// Tapping again reactivates the one profile.
		tap(I);
		assertEquals(1, SipProfile.getProfiles(app, true, c).size());
		assertEquals("在线", t(L));
		assertEquals(R.drawable.sip_on, icon());
		// With SIP off in the settings, the label shows callback mode instead.
		Prefs.put(app, "USET_SipSet", "false");
		d.updateSipStatus();
		assertEquals("回拨启用", t(L));
		// UINF_Yue_sipon "0" removes both the label and the icon.
		Prefs.put(app, "UINF_Yue_sipon", "0");
		d.updateSipStatus();
		assertNull(v(L));
		assertNull(v(I));
	}
}
