package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings, kept in one SharedPreferences file. Every value is stored as text; the typed
 * reads parse it and fall back to the default, since one key may be written as a string and read
 * as a boolean or a number elsewhere.
 */
public class Prefs {
    private static final String FILE = "h9_settings";
    /**
     * Cached handle. prefs() compares against it to notice a different instance, e.g. after
     * reload.
     */
    private static SharedPreferences prefs;
    // Puts not yet written by apply/commit; reads see them at once.
    private static final Map<String, String> pending = new HashMap<String, String>();

    private static synchronized SharedPreferences prefs(Context ctx) {
        // Goes through the application context, so any context reaches the same file.
        SharedPreferences current = ctx.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // A new instance means the pending puts belonged to the old one, so they are dropped.
        if (current != prefs) {
            prefs = current;
            pending.clear();
        }
        return prefs;
    }

    private static synchronized String read(Context ctx, String key) {
        SharedPreferences sp = prefs(ctx);
        // Pending puts win over stored values, so a read right after a put sees the new value.
        if (pending.containsKey(key)) return pending.get(key);
        // getAll lets a value of any stored type be read as text, e.g. an Integer 3 gives "3".
        Object value = sp.getAll().get(key);
        return value == null ? null : value.toString();
    }

    public static String get(Context ctx, String key, String def) {
        String value = read(ctx, key);
        return value == null ? def : value;
    }

    public static Boolean get(Context ctx, String key, Boolean def) {
        String value = read(ctx, key);
        // Only "true" or "false", in any case. "1", "yes" or a missing key give def.
        if ("true".equalsIgnoreCase(value)) return true;
        if ("false".equalsIgnoreCase(value)) return false;
        return def;
    }

    public static int get(Context ctx, String key, int def) {
        try {
            // A missing key or a non-number gives def. Spaces around the number are allowed, e.g.
            // " 3 " gives 3.
            return Integer.parseInt(read(ctx, key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static String getString(Context ctx, String key, String def) {
        return get(ctx, key, def);
    }

    public static boolean getBoolean(Context ctx, String key, Boolean def) {
        return get(ctx, key, def);
    }

    /**
     * Held only in memory until apply or commit.
     */
    public static synchronized void put(Context ctx, String key, String value) {
        prefs(ctx);
        pending.put(key, value);
    }

    public static void put(Context ctx, String key, boolean value) {
        // Stored as "true" or "false", which get(Boolean) reads back.
        put(ctx, key, String.valueOf(value));
    }

    public static void putString(Context ctx, String key, String value) {
        put(ctx, key, value);
    }

    private static synchronized SharedPreferences.Editor flush(Context ctx) {
        SharedPreferences.Editor editor = prefs(ctx).edit();
        // Every value is written as a string, whatever type it was stored as before.
        for (Map.Entry<String, String> e : pending.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        // Emptied under the same lock as put, so a later put waits for the next apply or commit.
        pending.clear();
        return editor;
    }

    /** Writes pending changes in the background. */
    public static void apply(Context ctx) {
        flush(ctx).apply();
    }

    /** Writes pending changes at once. */
    public static void commit(Context ctx) {
        flush(ctx).commit();
    }

    /** Re-reads what is stored: changes that were never applied or committed are dropped. */
    public static synchronized void reload(Context ctx) {
        // Clearing the handle makes prefs() see a change and drop the pending puts.
        prefs = null;
        prefs(ctx);
    }
}
