/*
 * Drives the callback call screen under Robolectric and checks its text, status icon, dialogs,
 * toasts and the app's calling flag. open can register ME through PhoneCallApi, stores ME as
 * APPSP_UserID and builds h9_Win_CallBack_Net with a top name. idle and settle advance the main
 * looper so timers fire without real waiting. line pushes a telephony call state into the screen's
 * TelephonyManager shadow, which is how ringing and hang-up reach the screen.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.telephony.TelephonyManager.*;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.host.*;
import app.util.*;
import h9s2015.bzbbdtdhbdw.R;

public class CallBackScreenTest extends AppHost {
	String ME = "13800000001", TO = "13900001111";

	/**
	 * reg false leaves ME unregistered, which the refusal test needs to get the 业务未开通 reason.
	 */
	h9_Win_CallBack_Net open(Intent i, boolean reg) {
		if (reg) PhoneCallApi.register(ME, "pw", "", "");
		Prefs.put(app, "APPSP_UserID", ME);
		return Robolectric.buildActivity(h9_Win_CallBack_Net.class, i.putExtra("CallTopName", "张三")).setup().get();
	}

	/**
	 * Advances the looper clock by ms and runs every task due by then; idle(0) runs only tasks
	 * already due.
	 */
	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void line(Activity a, int state) {
		shadowOf(a.getSystemService(TelephonyManager.class)).setCallState(state, "");
		idle(0);
	}

	boolean calling() {
		return ((h9_application) app).isCalling();
	}

	String text(Activity a) {
		return AppLauncher.screenText(a.getWindow().getDecorView());
	}

	/**
	 * Reads the dialog's text before clicking, since the click may close the dialog.
	 */
	String tap(String t) {
		Dialog d = AppLauncher.dialog();
		String s = AppLauncher.screenText(d.getWindow().getDecorView());
		AppLauncher.findView(d.getWindow().getDecorView(), t).performClick();
		return s;
	}

	@Test // job: a dialled number is called back and answered; hanging up closes the screen
	public void dialledNumberIsCalledBack() throws Exception {
		// With USET_SipSet false the dial button leads to this callback screen, not to a SIP call.
		Prefs.put(app, "USET_SipSet", false);
		Activity d = Robolectric.buildActivity(h9_win_Tab_Dial.class).setup().get();
		for (char c : TO.toCharArray()) view(d, "" + c).performClick();
		view(d, "dial_call").performClick();
		// The dial tab's own started intent carries the number, so no CallTopNumber extra is added
		// here.
		h9_Win_CallBack_Net s = open(shadowOf(app).getNextStartedActivity(), true);
		assertTrue(text(s).contains("call_number \"" + TO) && calling());
		settle(600);
		ImageView icon = s.findViewById(R.id.callback_status_icon);
		assertEquals(R.drawable.call_accepted, shadowOf(icon.getDrawable()).getCreatedFromResId());
		line(s, CALL_STATE_RINGING);
		// 70 s after ringing is longer than the 64 s wait that closes an unanswered screen, yet
		// the screen must stay open.
		idle(70000);
		assertFalse(s.isFinishing());
		// Going idle after ringing counts as hang-up.
		line(s, CALL_STATE_IDLE);
		assertTrue(s.isFinishing() && !calling());
	}

	@Test // refused: '呼叫失败' with the reason; 重呼 asks again, 返回 closes
	public void refusedRequestOffersRedialAndBack() throws Exception {
		h9_Win_CallBack_Net s = open(new Intent().putExtra("CallTopNumber", TO), false);
		assertTrue(text(s).contains("call_name \"张三"));
		settle(600);
		Dialog d = AppLauncher.dialog();
		// (?s) lets . match line breaks, so the title and the reason may sit on separate lines.
		assertTrue(tap("重呼").matches("(?s).*呼叫失败.*业务未开通，请先注册！.*"));
		assertNotNull(s.findViewById(R.id.callback_status_icon).getAnimation());
		settle(600);
		// A different dialog after 重呼 shows the request was sent again.
		assertNotSame(d, AppLauncher.dialog());
		tap("返回");
		assertTrue(s.isFinishing() && !calling());
	}

	@Test // the timer counts mm:ss; no call within timeoutSeconds shows '呼叫超时' and closes
	public void waitTimesOut() throws Exception {
		h9_Win_CallBack_Net s = open(new Intent().putExtra("CallTopNumber", TO), true);
		settle(500);
		idle(3000);
		// After 500 ms plus 3000 ms, elapsed is at least 3, shown as 00:03.
		assertTrue(s.elapsed > 2 && text(s).contains(String.format("callback_timer \"00:%02d\"", s.elapsed)));
		idle(46000);
		assertFalse(s.isFinishing());
		// At about 49.5 s the screen is still open; at about 64.5 s it has closed with the timeout
		// toast.
		idle(15000);
		assertTrue(s.isFinishing() && ShadowToast.getTextOfLatestToast().startsWith("呼叫超时"));
	}
}
