package app.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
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
 * The phone's part: starts the app under Robolectric with the stand-ins and drives it from commands
 * on standard input (tap, longtap, type, row, longrow, back, wait, net, ring, hangup, quit),
 * printing the foremost screen after each. Run: mvn -B -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabShadows.SandboxAuthorityShadow.class, TabShadows.TabHostShadow.class,
        TabShadows.TabActivityShadow.class, TabShadows.TabSpecShadow.class})
public class AppLauncher {
    static final int STOPPED = 0, PAUSED = 1, RESUMED = 2;

    /** An activity on the back stack and its lifecycle state. */
    static final class Entry {
        final ActivityController<? extends Activity> c;
        int state = RESUMED;

        Entry(ActivityController<? extends Activity> c) {
            this.c = c;
        }
    }

    final List<Entry> stack = new ArrayList<>();
    final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    Application app;
    int toastsSeen, startId;

    public static void main(String[] args) {
        Result r = new JUnitCore().run(AppLauncher.class);
        for (Failure f : r.getFailures()) System.out.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        // Robolectric prints every broadcast's receivers to stderr; the phone shows nothing of it.
        System.setErr(new PrintStream(System.err, true) {
            @Override
            public PrintStream format(String f, Object... args) {
                return f.startsWith("Intent = %s; Matching wrappers") ? this : super.format(f, args);
            }
        });
        app = RuntimeEnvironment.getApplication();
        ApiStubServer server = ApiStubServer.start();
        System.setProperty("api.host", server.hostPort());
        try {
            Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
            Robolectric.setupContentProvider(CallLogStubProvider.class, "call_log");
            SipServiceStub.register(app);
            net("wifi");
            open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, h9_Main.class));
            step();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                if (line.equals("quit")) break;
                try {
                    command(line);
                } catch (Throwable t) {
                    report(t);
                }
                step();
            }
        } finally {
            server.stop();
        }
    }

    /** A bad command is told in a line; the app's own failure with its trace up to the host. */
    static void report(Throwable t) {
        boolean host = false;
        for (StackTraceElement e : t.getStackTrace())
            if (!e.getClassName().startsWith("java.")) {
                host = e.getClassName().startsWith("app.host.");
                break;
            }
        System.out.println((host ? "host: " : "app error: ") + t);
        for (StackTraceElement e : host ? new StackTraceElement[0] : t.getStackTrace()) {
            if (e.getClassName().startsWith("app.host.")) break;
            System.out.println("\tat " + e);
        }
        if (!host && t.getCause() != null) System.out.println("caused by: " + t.getCause());
    }

    void command(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "tap": case "longtap": {
                View v = target(line.substring(w[0].length()).trim());
                boolean lng = w[0].equals("longtap");
                View c = v;
                while (c != null && !(lng ? c.isLongClickable() : c.isClickable() || c.hasOnClickListeners()))
                    c = c.getParent() instanceof View ? (View) c.getParent() : null;
                if (c == null) c = v;
                if (!c.isEnabled()) System.out.println("(disabled)");
                else if (lng) c.performLongClick();
                else c.performClick();
                break;
            }
            case "type": {
                ((TextView) target(arg)).setText(w.length > 2 ? w[2] : "");
                break;
            }
            case "row": case "longrow": {
                AdapterView<?> list = (AdapterView<?>) target(arg);
                int n = w.length > 2 ? Integer.parseInt(w[2]) : 0;
                int width = list.getWidth() > 0 ? list.getWidth() : 480;
                int height = list.getHeight() > 0 ? list.getHeight() : 800;
                list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
                if (n < 0 || n >= list.getCount()) throw new IllegalArgumentException("no row " + n);
                View row = list.getAdapter().getView(n, null, list);
                long id = list.getItemIdAtPosition(n);
                if (w[0].equals("row")) list.performItemClick(row, n, id);
                else if (list.getOnItemLongClickListener() != null)
                    list.getOnItemLongClickListener().onItemLongClick(list, row, n, id);
                break;
            }
            case "back": {
                Dialog d = dialog();
                if (d != null) {
                    d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else {
                    Activity a = top().c.get();
                    Activity child = a instanceof ActivityGroup
                            ? ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity() : null;
                    (child != null ? child : a).onBackPressed();
                }
                break;
            }
            case "wait": {
                long ms = arg.isEmpty() ? 1500 : Long.parseLong(arg);
                for (long t = 0; t < ms; t += 50) {
                    Thread.sleep(50);
                    ShadowLooper.idleMainLooper(50);
                    pump();
                }
                break;
            }
            case "net": net(arg); break;
            case "ring": callState(TelephonyManager.CALL_STATE_RINGING, arg); break;
            case "hangup": callState(TelephonyManager.CALL_STATE_IDLE, ""); break;
            default: System.out.println("commands: tap|longtap <id-or-text>, type <id> <text>, row|longrow <list-id> <n>,"
                    + " back, wait [ms], net none|wifi|4g|3g, ring <number>, hangup, quit");
        }
    }

    /** The visible view named id-or-text: in the open dialog first, else on the foremost screen. */
    View target(String idOrText) {
        Dialog d = dialog();
        View v = d == null ? null : findView(d.getWindow().getDecorView(), idOrText);
        if (v == null) v = findView(top().c.get().getWindow().getDecorView(), idOrText);
        if (v == null) throw new IllegalArgumentException("no visible view " + idOrText);
        return v;
    }

    /** Lets posted work run and background threads answer, then prints the foremost screen. */
    void step() throws Exception {
        for (int k = 0; k < 6; k++) {
            idle();
            pump();
            Thread.sleep(50);
        }
        idle();
        pump();
        show();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Brings up started activities and services, drops finished activities, resumes the top. */
    void pump() throws Exception {
        for (int round = 0; round < 20; round++) {
            boolean changed = false;
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                open(i);
                changed = true;
            }
            while ((i = shadowOf(app).getNextStartedService()) != null) {
                service(i);
                changed = true;
            }
            for (int k = stack.size() - 1; k >= 0; k--) {
                Entry e = stack.get(k);
                if (!e.c.get().isFinishing()) continue;
                stack.remove(k);
                changed = true;
                if (e.state == RESUMED) e.c.pause();
                if (e.state != STOPPED) e.c.stop();
                e.c.destroy();
            }
            Entry top = top();
            if (top != null && top.state != RESUMED) {
                if (top.state == STOPPED) top.c.restart();
                top.c.resume();
                top.state = RESUMED;
                changed = true;
            }
            if (!changed) return;
            idle();
        }
    }

    void open(Intent i) throws Exception {
        ComponentName cn = i.getComponent();
        if (cn == null || !cn.getClassName().startsWith("app.")) {
            System.out.println("host opens: " + i.toUri(0));
            return;
        }
        Entry prev = top();
        if (prev != null && prev.state == RESUMED) {
            prev.c.pause();
            prev.state = PAUSED;
        }
        Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        stack.add(new Entry(Robolectric.buildActivity(cls, i).setup()));
        if (prev != null && prev.state == PAUSED) {
            prev.c.stop();
            prev.state = STOPPED;
        }
    }

    void service(Intent i) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName(i.getComponent().getClassName());
        } catch (Exception e) {
            // not a class of this app
        }
        if (cls == null || !Service.class.isAssignableFrom(cls)) {
            System.out.println("host starts service: " + i.toUri(0));
            return;
        }
        ServiceController<? extends Service> sc = services.get(cls);
        if (sc != null && shadowOf(sc.get()).isStoppedBySelf()) sc.destroy();
        if (sc == null || shadowOf(sc.get()).isStoppedBySelf())
            services.put(cls, sc = Robolectric.buildService(cls.asSubclass(Service.class), i).create());
        sc.withIntent(i).startCommand(0, ++startId);
        System.out.println("service started: " + cls.getSimpleName());
    }

    Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The dialog showing on top, if any (dialogs of finished activities are gone). */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int k = shown.size() - 1; k >= 0; k--) {
            Dialog d = shown.get(k);
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && !(c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed())))
                return d;
        }
        return null;
    }

    void show() {
        Entry top = top();
        if (top == null) {
            System.out.println("== no screen: the app is closed ==");
        } else {
            Activity a = top.c.get();
            String tab = a instanceof TabActivity ? " [tab " + ((TabActivity) a).getTabHost().getCurrentTabTag() + "]" : "";
            System.out.println("== " + a.getClass().getSimpleName() + tab + " ==");
            System.out.print(screenText(a.getWindow().getDecorView()));
            Dialog d = dialog();
            if (d != null) System.out.print("-- dialog --\n" + screenText(d.getWindow().getDecorView()));
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++)
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
    }

    void net(String kind) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifi = kind.equals("wifi"), none = kind.equals("none");
        int sub = kind.equals("4g") ? TelephonyManager.NETWORK_TYPE_LTE : TelephonyManager.NETWORK_TYPE_UMTS;
        if (!wifi && !none && !kind.equals("4g") && !kind.equals("3g")) throw new IllegalArgumentException(kind);
        NetworkInfo w = netInfo(ConnectivityManager.TYPE_WIFI, 0, wifi);
        NetworkInfo m = netInfo(ConnectivityManager.TYPE_MOBILE, sub, !wifi && !none);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
        shadowOf(cm).setActiveNetworkInfo(none ? null : wifi ? w : m);
    }

    static NetworkInfo netInfo(int type, int subType, boolean up) {
        return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subType, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** The phone line's state, told to every TelephonyManager the app's contexts hold. */
    void callState(int state, String number) {
        List<Context> contexts = new ArrayList<>();
        contexts.add(app);
        for (Entry e : stack) {
            Activity a = e.c.get();
            contexts.add(a);
            if (a instanceof ActivityGroup && ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity() != null)
                contexts.add(((ActivityGroup) a).getLocalActivityManager().getCurrentActivity());
        }
        for (ServiceController<? extends Service> sc : services.values()) contexts.add(sc.get());
        Set<TelephonyManager> tms = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Context c : contexts) tms.add((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE));
        for (TelephonyManager tm : tms) shadowOf(tm).setCallState(state, number);
    }

    // ---- view helpers (tests reuse these) ----

    /** The id's entry name, or null for a view without a resource id. */
    public static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() >>> 24 == 0) return null; // none, or made in code
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The first visible view under root whose id entry name or text is idOrText, or null. */
    public static View findView(View root, String idOrText) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (idOrText.equals(idName(root))
                || root instanceof TextView && idOrText.equals(((TextView) root).getText().toString().trim()))
            return root;
        if (root instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
                View v = findView(((ViewGroup) root).getChildAt(k), idOrText);
                if (v != null) return v;
            }
        return null;
    }

    /** The visible views under root, one a line: id name and text; lists with their rows. */
    public static String screenText(View root) {
        StringBuilder sb = new StringBuilder();
        walk(root, sb);
        return sb.toString();
    }

    static void walk(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            sb.append("  ").append(id).append(" (").append(list.getCount()).append(" rows)\n");
            int shown = list.getChildCount() > 0 ? list.getChildCount() : Math.min(list.getCount(), 8);
            for (int k = 0; k < shown; k++) {
                View row = list.getChildCount() > 0 ? list.getChildAt(k) : list.getAdapter().getView(k, null, list);
                StringBuilder texts = new StringBuilder();
                rowTexts(row, texts);
                sb.append("    row ").append(list.getFirstVisiblePosition() + k).append(':').append(texts).append('\n');
            }
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (id != null || t.length() > 0)
                sb.append("  ").append(id == null ? "" : id + " ").append('"').append(t).append("\"\n");
        } else if (id != null && (!(v instanceof ViewGroup) || v.isClickable())) {
            sb.append("  ").append(id).append('\n');
        }
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) walk(((ViewGroup) v).getChildAt(k), sb);
    }

    static void rowTexts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(' ').append(((TextView) v).getText()).append(" |");
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) rowTexts(((ViewGroup) v).getChildAt(k), sb);
    }
}
