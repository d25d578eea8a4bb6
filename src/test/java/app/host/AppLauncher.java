package app.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.*;

import java.io.*;
import java.util.*;

import org.junit.Test;
import org.junit.runner.*;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import app.ui.h9_Main;
import stub.provider.CallLogStubProvider;
import stub.provider.ContactsStubProvider;
import stub.server.ApiStubServer;
import stub.sip.SipServiceStub;

/**
 * The phone's part: runs the app with the stand-ins and reads commands from standard input, one a
 * line, printing the foremost screen after each. Start: mvn -B -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabShadows.SandboxAuthorityShadow.class, TabShadows.TabHostShadow.class,
		TabShadows.TabActivityShadow.class, TabShadows.TabSpecShadow.class, TabShadows.TelecomShadow.class})
public class AppLauncher {
	// Also printed for an unknown command and for a bad net kind.
	static final String HELP = "commands: tap|longtap <id-or-text>, type <id> <text>, row|longrow <list-id> <n>, back,"
			+ " touch <id> <percent>, scroll <list-id>, wait [ms], net none|wifi|4g|3g|2g, ring <number>, hangup, launch, quit";

	/** An activity on the back stack; the top one is resumed after each step, the others stopped. */
	static final class Entry {
		final ActivityController<? extends Activity> c;
		/**
		 * A new entry counts as resumed, since setup() takes the activity through resume.
		 */
		boolean resumed = true, stopped;

		Entry(ActivityController<? extends Activity> c) {
			this.c = c;
		}
	}

	final List<Entry> stack = new ArrayList<>();
	final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	Application app;
	ApiStubServer server;
	String noNetHost; // a closed local port: where requests go while there is no network
	int toastsSeen, startId;

	public static void main(String[] args) {
		// Runs this class as a JUnit test so Robolectric builds the Android environment; any
		// failure prints its trace and exits with 1.
		Result r = new JUnitCore().run(AppLauncher.class);
		for (Failure f : r.getFailures()) System.out.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void session() throws Exception {
		// Robolectric prints each broadcast's receivers to stderr; a phone shows nothing of it.
		System.setErr(new PrintStream(System.err, true) {
			@Override
			public PrintStream format(String f, Object... args) {
				// Only that one format is dropped; all other stderr output passes.
				return f.startsWith("Intent = %s; Matching") ? this : super.format(f, args);
			}
		});
		app = RuntimeEnvironment.getApplication();
		server = ApiStubServer.start();
		// A free port is bound and then closed as the try ends, so connections to it are refused.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			noNetHost = "127.0.0.1:" + closed.getLocalPort();
		}
		try {
			Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
			Robolectric.setupContentProvider(CallLogStubProvider.class, "call_log");
			SipServiceStub.register(app);
			// A phone with a few contacts and calls of its own.
			long ann = ContactsStubProvider.addContact(app, "Ann", "13911112222");
			ContactsStubProvider.addContact(app, "Bob", "02088887777");
			// Carl's id goes straight into the group along with Ann's.
			ContactsStubProvider.addGroup(app, "Family", ann, ContactsStubProvider.addContact(app, "Carl", "13533334444"));
			long now = System.currentTimeMillis();
			CallLogStubProvider.addCall(app, "13911112222", "Ann", CallLog.Calls.INCOMING_TYPE, now - 3600000);
			CallLogStubProvider.addCall(app, "02088887777", "Bob", CallLog.Calls.OUTGOING_TYPE, now - 60000);
			// The network kind comes from the "net" property, default wifi. It is set before
			// launch so the first requests go to the right host.
			network(System.getProperty("net", "wifi"));
			launch();
			// Printed before step, so it shows the screen before background threads answer.
			show(); // the start screen, before the config load delivers
			step();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			for (String line; (line = in.readLine()) != null; ) {
				line = line.trim();
				// Blank lines are skipped without an echo.
				if (line.isEmpty()) continue;
				System.out.println("> " + line);
				if (line.equals("quit")) break;
				// A failing command does not end the session, and step still runs after it.
				try {
					command(line);
				} catch (Throwable t) { // a bad command, or the app's failure with its trace
					System.out.println("error: " + t);
					for (StackTraceElement e : t.getStackTrace()) {
						// The trace stops at the first frame of this harness, so the app's frames
						// show without the runner's.
						if (e.getClassName().startsWith("app.host.")) break;
						System.out.println("\tat " + e);
					}
					if (t.getCause() != null) System.out.println("caused by: " + t.getCause());
				}
				step();
			}
		} finally {
			// Stopped even when setup fails.
			server.stop();
		}
	}

	/** What the app's icon does: starts h9_Main. */
	void launch() throws Exception {
		open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, h9_Main.class));
	}

	/** The phone's network; without one the app's requests fail, as they reach no server. */
	void network(String kind) {
		net(app, kind);
		// "none" points requests at the closed port, so they fail with a refused connection.
		System.setProperty("api.host", kind.equals("none") ? noNetHost : server.hostPort());
	}

	void command(String line) throws Exception {
		// The limit of 3 keeps text with spaces whole in w[2]: "type name Ann Lee" sets "Ann Lee".
		// tap takes the whole rest of the line as the name.
		String[] w = line.split("\\s+", 3);
		String arg = w.length > 1 ? w[1] : "";
		switch (w[0]) {
			case "tap": case "longtap": {
				boolean lng = w[0].equals("longtap");
				View v = target(line.substring(w[0].length()).trim()), c = v;
				// The touch lands on the first clickable view up from the one named.
				while (c != null && !(lng ? c.isLongClickable() : c.isClickable() || c.hasOnClickListeners()))
					c = c.getParent() instanceof View ? (View) c.getParent() : null;
				// When no view up the chain takes the press, the named view gets it.
				if (c == null) c = v;
				// A disabled view is reported and not clicked.
				if (!c.isEnabled()) System.out.println("(disabled)");
				else if (lng) c.performLongClick();
				else c.performClick();
				break;
			}
			case "type":
				((TextView) target(arg)).setText(w.length > 2 ? w[2] : "");
				break;
			case "row": case "longrow": {
				AdapterView<?> list = (AdapterView<?>) target(arg);
				int n = w.length > 2 ? Integer.parseInt(w[2]) : 0;
				// The list is laid out first so it has a size before its rows are made.
				layOut(list);
				if (n < 0 || n >= list.getCount()) throw new IllegalArgumentException("no row " + n);
				// The row comes fresh from the adapter, not from the list's children, so rows off
				// screen can be clicked too.
				View row = list.getAdapter().getView(n, null, list);
				long id = list.getItemIdAtPosition(n);
				if (w[0].equals("row")) list.performItemClick(row, n, id);
				else if (list.getOnItemLongClickListener() == null) System.out.println("(no long-press action)");
				else list.getOnItemLongClickListener().onItemLongClick(list, row, n, id);
				break;
			}
			case "back": {
				Dialog d = dialog();
				if (d != null) { // as the key would: a cancelable dialog closes
					d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				} else {
					// Inside a tab host, the current tab's activity gets back first.
					Activity a = top().c.get(), tab = tab(a);
					(tab != null ? tab : a).onBackPressed();
				}
				break;
			}
			case "touch": { // a finger down and up at that height of the view, in its middle
				View v = target(arg);
				// A percent of the view's height, default 50; for example, height 540 and 10 give
				// y 54.
				float y = v.getHeight() * Float.parseFloat(w.length > 2 ? w[2] : "50") / 100;
				finger(v, y, y);
				break;
			}
			case "scroll": { // a finger on the first row drags down across the list
				View v = target(arg);
				layOut(v);
				// From y 10 down to y 110, 100 px.
				finger(v, 10, 110);
				break;
			}
			case "wait":
				// Default 1500 ms. Each round both sleeps and advances the looper by 50 ms, so
				// threads and posted work both progress.
				for (long t = 0, ms = arg.isEmpty() ? 1500 : Long.parseLong(arg); t < ms; t += 50) {
					Thread.sleep(50);
					ShadowLooper.idleMainLooper(50);
					pump();
				}
				break;
			case "net": network(arg); break;
			case "ring": callState(TelephonyManager.CALL_STATE_RINGING, arg); break;
			case "hangup": callState(TelephonyManager.CALL_STATE_IDLE, ""); break;
			case "launch": launch(); break;
			default: System.out.println(HELP);
		}
	}

	/** Lays a list out at least at a phone's size, so that its rows are made on this small screen. */
	static void layOut(View list) {
		// For example, a 0x0 list is laid out at 480x800; a larger size is kept.
		int wd = Math.max(list.getWidth(), 480), ht = Math.max(list.getHeight(), 800);
		list.measure(View.MeasureSpec.makeMeasureSpec(wd, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(ht, View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getLeft() + wd, list.getTop() + ht);
	}

	/** A finger down at height y0 in the middle of the view, moving to y1, and up there. */
	static void finger(View v, float y0, float y1) {
		float x = v.getWidth() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		// Five moves 20 ms apart and the up at 120 ms; y0 10 and y1 110 give moves at 30, 50, 70,
		// 90 and 110.
		for (int k = 1; k <= 5; k++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * k / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y1, 0));
	}

	/** The visible view named id-or-text: in the open dialog first, else on the foremost screen. */
	View target(String idOrText) {
		// The dialog is searched first, so a view of the same name behind it is not hit.
		Dialog d = dialog();
		View v = d == null ? null : findView(d.getWindow().getDecorView(), idOrText);
		if (v == null) v = findView(top().c.get().getWindow().getDecorView(), idOrText);
		if (v == null) throw new IllegalArgumentException("no visible view " + idOrText);
		return v;
	}

	/** Lets posted work run and background threads answer, then prints the foremost screen. */
	void step() throws Exception {
		// Six rounds of 50 ms sleep give background threads about 300 ms to answer.
		for (int k = 0; k < 6; k++) {
			shadowOf(Looper.getMainLooper()).idle();
			pump();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		pump();
		show();
	}

	/** Brings up started activities and services, drops finished activities, resumes the top. */
	void pump() throws Exception {
		boolean changed = true;
		// At most 20 rounds, so activities that keep starting others cannot loop forever.
		for (int round = 0; changed && round < 20; round++) {
			changed = false;
			// open and service can start more, hence changed and another round.
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; changed = true) open(i);
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; changed = true) service(i);
			// Walks from the top down, so removing an entry does not shift those still to visit.
			for (int k = stack.size() - 1; k >= 0; k--) {
				Entry e = stack.get(k);
				Activity a = e.c.get(), tab = tab(a);
				if (tab != null && tab.isFinishing() && !a.isFinishing()) a.finish(); // as finishFromChild
				if (!a.isFinishing()) continue;
				stack.remove(k);
				changed = true;
				// Pause, stop and destroy in order, skipping steps already done.
				if (e.resumed) e.c.pause();
				if (!e.stopped) e.c.stop();
				e.c.destroy();
			}
			Entry top = stack.isEmpty() ? null : top();
			if (top != null && !top.resumed) {
				// A stopped activity goes through restart before resume.
				if (top.stopped) top.c.restart();
				top.c.resume();
				top.resumed = true;
				top.stopped = false;
				changed = true;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The app's activity comes up on top; another app's screen is only named. */
	void open(Intent i) throws Exception {
		ComponentName cn = i.getComponent();
		// Only classes under "app." are built; any other intent is printed instead.
		if (cn == null || !cn.getClassName().startsWith("app.")) {
			System.out.println("host opens: " + i.toUri(0));
			return;
		}
		Entry prev = stack.isEmpty() ? null : top();
		// The old top is paused before the new one is created and stopped after it, as Android
		// orders it.
		if (prev != null && prev.resumed) {
			prev.c.pause();
			prev.resumed = false;
		}
		stack.add(new Entry(Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), i).setup()));
		if (prev != null && !prev.stopped) {
			prev.c.stop();
			prev.stopped = true;
		}
	}

	void service(Intent i) throws Exception {
		Class<?> cls = Object.class;
		try {
			// A null component throws here too and leaves cls as Object, so the intent is printed.
			cls = Class.forName(i.getComponent().getClassName());
		} catch (Exception e) { // not one of the app's
		}
		if (!Service.class.isAssignableFrom(cls)) {
			System.out.println("host starts service: " + i.toUri(0));
			return;
		}
		ServiceController<? extends Service> sc = services.get(cls);
		// A service that stopped itself gets a new instance and onCreate, as a new start would.
		if (sc == null || shadowOf(sc.get()).isStoppedBySelf()) // (re)created, as after stopSelf
			services.put(cls, sc = Robolectric.buildService(cls.asSubclass(Service.class), i).create());
		// startId rises with every start.
		sc.withIntent(i).startCommand(0, ++startId);
	}

	/** The current tab's activity of a TabActivity host, else null. */
	static Activity tab(Activity a) {
		// TabActivity is an ActivityGroup, so this covers tab hosts.
		return a instanceof ActivityGroup ? ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity() : null;
	}

	Entry top() {
		if (stack.isEmpty()) throw new IllegalStateException("no screen: the app is closed");
		return stack.get(stack.size() - 1);
	}

	/** The dialog showing on top, if any (those of finished activities are gone). */
	public static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Newest first. Dialogs of finishing or destroyed owners are skipped.
		for (int k = shown.size() - 1; k >= 0; k--) {
			Activity owner = shown.get(k).getOwnerActivity();
			if (shown.get(k).isShowing() && (owner == null || !owner.isFinishing() && !owner.isDestroyed()))
				return shown.get(k);
		}
		return null;
	}

	void show() {
		if (stack.isEmpty()) System.out.println("== no screen: the app is closed ==");
		else {
			Activity a = top().c.get();
			String tab = a instanceof TabActivity ? " [tab " + ((TabActivity) a).getTabHost().getCurrentTabTag() + "]" : "";
			System.out.print("== " + a.getClass().getSimpleName() + tab + " ==\n" + screenText(a.getWindow().getDecorView()));
			Dialog d = dialog();
			if (d != null) System.out.print("-- dialog --\n" + screenText(d.getWindow().getDecorView()));
		}
		List<Toast> toasts = shadowOf(app).getShownToasts();
		// toastsSeen makes each toast print once.
		for (; toastsSeen < toasts.size(); toastsSeen++)
			System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
	}

	public static void net(Application app, String kind) {
		boolean wifi = kind.equals("wifi"), none = kind.equals("none");
		// Only wifi, none, 2g, 3g and 4g are accepted.
		if (!wifi && !none && !kind.matches("[234]g")) throw new IllegalArgumentException(HELP);
		// 2g maps to EDGE. wifi and none also get EDGE, but their mobile network is down.
		int sub = kind.equals("4g") ? TelephonyManager.NETWORK_TYPE_LTE
				: kind.equals("3g") ? TelephonyManager.NETWORK_TYPE_UMTS : TelephonyManager.NETWORK_TYPE_EDGE;
		NetworkInfo w = netInfo(ConnectivityManager.TYPE_WIFI, 0, wifi);
		NetworkInfo m = netInfo(ConnectivityManager.TYPE_MOBILE, sub, !wifi && !none);
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
		// "none" leaves no active network.
		shadowOf(cm).setActiveNetworkInfo(none ? null : wifi ? w : m);
	}

	static NetworkInfo netInfo(int type, int subType, boolean up) {
		return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, subType, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** The phone line's state, told to each TelephonyManager (one per context) the screens hold. */
	void callState(int state, String number) {
		// An identity set, so distinct managers are never merged by equals.
		Set<TelephonyManager> tms = Collections.newSetFromMap(new IdentityHashMap<>());
		tms.add(app.getSystemService(TelephonyManager.class));
		for (Entry e : stack)
			for (Activity a : new Activity[] {e.c.get(), tab(e.c.get())})
				if (a != null) tms.add(a.getSystemService(TelephonyManager.class));
		for (TelephonyManager tm : tms) shadowOf(tm).setCallState(state, number);
	}

	// View helpers, public for the tests.

	/** The id's entry name, or null for a view without a resource id. */
	public static String idName(View v) {
		// The top byte is the package id, which resource ids never have as 0.
		if (v.getId() == View.NO_ID || v.getId() >>> 24 == 0) return null; // none, or made in code
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The first visible view under root whose id entry name or text is idOrText, or null. */
	public static View findView(View root, String idOrText) {
		// A hidden view hides its whole subtree, so nothing in it ever matches.
		if (root.getVisibility() != View.VISIBLE) return null;
		// The id is tried before the text, and the text is compared trimmed.
		if (idOrText.equals(idName(root))
				|| root instanceof TextView && idOrText.equals(((TextView) root).getText().toString().trim()))
			return root;
		for (int k = 0; root instanceof ViewGroup && k < ((ViewGroup) root).getChildCount(); k++) {
			View v = findView(((ViewGroup) root).getChildAt(k), idOrText);
			if (v != null) return v;
		}
		return null;
	}

	/** The visible views under root, one a line: id name and "text"; lists with their rows. */
	public static String screenText(View root) {
		StringBuilder sb = new StringBuilder();
		walk(root, sb, null);
		return sb.toString();
	}

	/** Appends a line per view, or with row set only the row's texts. */
	static void walk(View v, StringBuilder sb, StringBuilder row) {
		if (v.getVisibility() != View.VISIBLE) return;
		String id = idName(v);
		CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
		// In row mode only non-empty texts are kept, each followed by " |".
		if (row != null) {
			if (text != null && text.length() > 0) row.append(' ').append(text).append(" |");
		} else if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			// A laid-out list shows its children; one not laid out shows up to 8 rows made from
			// the adapter.
			int n = list.getChildCount() > 0 ? list.getChildCount() : Math.min(list.getCount(), 8);
			sb.append("  ").append(id).append(" (").append(list.getCount()).append(" rows)\n");
			for (int k = 0; k < n; k++) {
				StringBuilder r = new StringBuilder();
				walk(list.getChildCount() > 0 ? list.getChildAt(k) : list.getAdapter().getView(k, null, list), sb, r);
				// Numbering starts from the first visible position, so a scrolled list numbers
				// from its top row shown.
				sb.append("    row ").append(list.getFirstVisiblePosition() + k).append(':').append(r).append('\n');
			}
			return;
		} else if (text != null && (id != null || text.length() > 0)) {
			sb.append("  ").append(id == null ? "" : id + " ").append('"').append(text).append("\"\n");
		} else if (text == null && id != null && (!(v instanceof ViewGroup) || v.isClickable())) {
			sb.append("  ").append(id).append('\n');
		}
		// Children share the same row builder, so a row's nested texts join on one line.
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++)
			walk(((ViewGroup) v).getChildAt(k), sb, row);
	}
}
