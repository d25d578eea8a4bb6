/*
 * Walks the SMS and invite-code registration screens against the test server, clicking views by id
 * or by text. Each tap settles 1600 ms so replies and dialogs arrive. assertLoggedIn holds the
 * shared end state of a successful registration: the screen closes and opens the tab host, the
 * account id and a 14-character config code are stored, one active SIP profile for P exists with
 * an account named 在线, and a push tag carries the user id. dlg reads the current dialog's text,
 * and next pops the next started activity's class name.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import h9s2015.bzbbdtdhbdw.sip0000api.SipProfile;
import h9s2015.bzbbdtdhbdw.sip0000utils.SipAccountUtils;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.host.AppHost;
import app.host.AppLauncher;
import app.util.Prefs;

public class RegistrationTest extends AppHost {
	static final String P = "13800000001";

	<T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	void type(Activity a, String id, String s) {
		((TextView) view(a, id)).setText(s);
	}

	void tap(Activity a, String idOrText) throws Exception {
		view(a, idOrText).performClick();
		settle(1600);
	}

	static String dlg() {
		return AppLauncher.screenText(AppLauncher.dialog().getWindow().getDecorView());
	}

	String next() {
		Intent i = shadowOf(app).getNextStartedActivity();
		// Returns null when no activity was started; each intent is returned only once.
		return i == null ? null : i.getComponent().getClassName();
	}

	// Registered and logged in: account, config, SIP line online, push tags, tab host opens.
	void assertLoggedIn(Activity a) {
		assertTrue(a.isFinishing());
		assertEquals("app.ui.h9_win_Tab_Host", next());
		assertEquals(P, Prefs.get(app, "UINF_Yue_accountid", ""));
		assertEquals(14, Prefs.get(app, "APPSP_ConfigVcode", "").length());
		List<SipProfile> ps = SipProfile.getProfiles(app, true, new String[] {"id", "acc_id"});
		assertEquals(1, ps.size());
		assertTrue(ps.get(0).accId.startsWith("sip:" + P + "@"));
		assertEquals("在线", SipAccountUtils.getAccount(app, (int) ps.get(0).accountId).name);
		assertTrue(PushManager.tags().contains("UINF_UserID_" + P));
	}

	// SMS screen job: code request with countdown, then registration, then restart goes to tabs.
	@Test
	public void smsScreenRegisters() throws Exception {
		h9_win_reg_free_sms a = start(h9_win_reg_free_sms.class);
		type(a, "reg_sms_phone", P);
		tap(a, "reg_sms_get_code");
		assertTrue(dlg().contains("获取成功"));
		// The countdown counts from 60, so shortly after the tap it reads 已发送..5x s.
		assertTrue(a.getCodeButton.getText().toString().matches("已发送\\.\\.5\\d s"));
		// After the full 60 s the button offers 重新获取.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新获取", a.getCodeButton.getText().toString());
		type(a, "reg_sms_password", "pw1");
		// The code is the one the test server recorded for P.
		type(a, "reg_sms_code", server.lastSmsCode(P));
		tap(a, "reg_sms_submit");
		assertLoggedIn(a);
		// With the login stored, the main screen goes straight to the tab host, which stays open.
		start(app.ui.h9_Main.class);
		settle(300);
		assertEquals("app.ui.h9_win_Tab_Host", next());
		assertFalse(start(h9_win_Tab_Host.class).isFinishing());
	}

	// Refused code request stops the countdown; empty code is refused locally; wrong code: server's reason.
	@Test
	public void smsScreenErrors() throws Exception {
		h9_win_reg_free_sms a = start(h9_win_reg_free_sms.class);
		type(a, "reg_sms_phone", "12");
		tap(a, "reg_sms_get_code");
		assertTrue(dlg().contains("获取失败") && dlg().contains("手机号码格式不正确"));
		// A refused request stops the countdown, so after 5 s the button reads 重新获取验证码, not the
		// post-countdown 重新获取.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("重新获取验证码", a.getCodeButton.getText().toString());
		type(a, "reg_sms_phone", P);
		type(a, "reg_sms_password", "pw1");
		// An empty code is refused before any request is sent.
		tap(a, "reg_sms_submit");
		assertTrue(dlg().contains("请输入验证码"));
		tap(a, "reg_sms_get_code");
		type(a, "reg_sms_code", "x");
		tap(a, "reg_sms_submit");
		assertTrue(dlg().contains("验证码错误，请重新输入"));
		assertFalse(a.isFinishing());
		// A refused registration stores no account id.
		assertEquals("", Prefs.get(app, "UINF_Yue_accountid", ""));
	}

	// With APPSP_RegNeedSMSVCODE false the code field is the invite code and is not checked.
	@Test
	public void noSmsCheckWhenConfigSaysSo() throws Exception {
		Prefs.put(app, "APPSP_RegNeedSMSVCODE", "false");
		h9_win_reg_free_sms a = start(h9_win_reg_free_sms.class);
		// With SMS checks off, the code field becomes the invite code, so abc is accepted.
		assertEquals("邀请码", a.codeInput.getHint().toString());
		type(a, "reg_sms_phone", P);
		type(a, "reg_sms_password", "pw1");
		type(a, "reg_sms_code", "abc");
		tap(a, "reg_sms_submit");
		assertLoggedIn(a);
	}

	// Invite-code screen job, reached by its link; a second registration shows the server's refusal.
	@Test
	public void inviteScreenRegisters() throws Exception {
		h9_win_reg_free_sms s = start(h9_win_reg_free_sms.class);
		// The link is found by its text.
		tap(s, "使用邀请码注册");
		assertTrue(s.isFinishing());
		assertEquals("app.ui.h9_win_reg_free", next());
		// Registering P twice: the first succeeds and the second gets the server's refusal.
		for (int k = 0; k < 2; k++) {
			h9_win_reg_free a = start(h9_win_reg_free.class);
			type(a, "reg_free_phone", P);
			type(a, "reg_free_password", "pw1");
			type(a, "reg_free_invite", "8");
			tap(a, "reg_free_submit");
			if (k == 0) assertLoggedIn(a);
		}
		assertTrue(dlg().contains("注册失败") && dlg().contains("该号码已注册"));
	}
}
