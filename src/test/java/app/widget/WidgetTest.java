/*
 * Exercises the web-page dialog handler DialogChromeClient, two option dialog factories and the
 * animated ToggleButton under Robolectric. JS results are collected in creation order so one
 * answers() string shows how each dialog settled; dialogs are found and clicked by their visible
 * text.
 */
package app.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;
import app.host.AppHost;
import app.host.AppLauncher;
import h9s2015.bzbbdtdhbdw.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WidgetTest extends AppHost {
	List<Object> got = new ArrayList<>();
	DialogChromeClient c = new DialogChromeClient();
	Activity a = Robolectric.buildActivity(Activity.class).setup().get();
	WebView w = new WebView(a);

	List<JsPromptResult> rs = new ArrayList<>();

	JsPromptResult res() {
		// Each result gets a no-op listener and is kept in order for answers().
		rs.add(new JsPromptResult(r -> { }));
		return rs.get(rs.size() - 1);
	}

	String answers() {
		String s = "";
		// A cancelled result prints no; any other prints its boolean result and the prompt text,
		// which is null for alert and confirm.
		for (JsPromptResult r : rs)
			s += shadowOf(r).wasCancelled() ? "no," : r.getResult() + ":" + r.getStringResult() + ",";
		return s;
	}

	View find(String t) {
		return AppLauncher.findView(AppLauncher.dialog().getWindow().getDecorView(), t);
	}

	// alert: the app's dialog shows the message, OK lets the page go on
	@Test public void alert() {
		c.onJsAlert(w, "u", "hi", res());
		assertNotNull(find("hi"));
		find("确定").performClick();
		assertEquals("true:null,", answers());
		assertNull(AppLauncher.dialog());
	}

	// confirm OK/cancel; prompt gives typed text or null, back does not close it
	@Test public void confirmAndPrompt() throws Exception {
		c.onJsConfirm(w, "u", "ok?", res());
		find("取消").performClick();
		c.onJsConfirm(w, "u", "ok?", res());
		find("确定").performClick();
		c.onJsPrompt(w, "u", "n", "a", res());
		// The prompt's input starts with the default a, so the next line finds it by that text.
		AlertDialog d = (AlertDialog) AppLauncher.dialog();
		((TextView) find("a")).setText("Bo");
		View v = d.getWindow().getDecorView();
		settle(0);
		// Key code 4 is KEYCODE_BACK; a down then up event must leave the prompt open.
		v.dispatchKeyEvent(new KeyEvent(0, 4));
		v.dispatchKeyEvent(new KeyEvent(1, 4));
		assertTrue(d.isShowing());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(0);
		// A prompt with a null default, closed by its neutral button, is reported as cancelled.
		c.onJsPrompt(w, "u", "n", null, res());
		((AlertDialog) AppLauncher.dialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle(0);
		// Order: confirm cancelled, confirm accepted, prompt answered Bo, prompt cancelled.
		assertEquals("no,true:null,true:Bo,no,", answers());
	}

	// an option area with no action only closes the dialog
	@Test public void optionWithoutAction() {
		((View) OptionDialogFactory.showOptionDialog(a, "t", "m", "p", () -> got.add(1), null, null, false)
				.findViewById(R.id.relativeLayout2)).performClick();
		((View) ExtendedOptionDialogFactory.showExtendedOptionDialog(a, "t", "m", "p", () -> got.add(1),
				null, new ChoiceAction[1], false).findViewById(R.id.relativeLayout3)).performClick();
		// Clicking those areas closes each dialog, and neither runs the lambda given as the first
		// action.
		assertNull(AppLauncher.dialog());
		assertTrue(got.isEmpty());
	}

	// a tap moves the switch off->on->off, effect animated, callback hears each state
	@Test public void toggle() {
		List<Double> fx = new ArrayList<>();
		// Records every effect value the animation passes.
		ToggleButton t = new ToggleButton(a) {
			public void updateEffect(double v) { fx.add(v); super.updateEffect(v); }
		};
		t.setOnToggled(got::add);
		for (double to = 1; to >= 0; to--) {
			t.performClick();
			// 100 ms in, the effect is strictly between 0 and 1; 300 ms more reaches the target
			// exactly.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			double mid = fx.get(fx.size() - 1);
			assertTrue(mid > 0 && mid < 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertEquals(to, fx.get(fx.size() - 1), 0);
		}
		// The callback heard on, then off.
		assertEquals("[true, false]", got.toString());
	}
}
