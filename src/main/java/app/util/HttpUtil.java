package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * HTTP access for the API calls. The system property "api.host" (host:port) sends every request
 * to that host instead, keeping path and query; unset, addresses stay as given.
 */
public class HttpUtil {
    private static String redirect(String url) {
        String host = System.getProperty("api.host");
        // An unset or empty property, or an address not starting with "http", passes through
        // unchanged.
        if (host == null || host.length() == 0 || !url.startsWith("http")) return url;
        int start = url.indexOf("://") + 3;
        int end = url.indexOf('/', start);
        return "http://" + host + (end < 0 ? "/" : url.substring(end));
    }

    /** The body as text, or failResult on any failure. */
    public static String doGet(String url, String failResult) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(redirect(url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // Any status other than 200 gives failResult without reading a body.
            if (conn.getResponseCode() != 200) return failResult;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads to end of stream. read returns -1 there, and with a non-empty buffer it never
            // returns 0.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            // Always decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            System.out.println("doGet failed: " + url + " " + e);
            return failResult;
        } finally {
            // Runs on every path, including the early returns.
            if (conn != null) conn.disconnect();
        }
    }

    /** The address an image is loaded from. */
    public static String buildUrl(Context ctx, String url) {
        return redirect(url);
    }

    /** MD5 of the password as lower-case hex. */
    public static String encodePassword(String pwd) {
        try {
            StringBuilder sb = new StringBuilder();
            // E.g. "abc" gives 900150983cd24fb0d6963f7d28e17f72.
            for (byte b : MessageDigest.getInstance("MD5").digest(pwd.getBytes("UTF-8"))) {
                // %02x keeps leading zeros and prints negative bytes as two hex digits, so the
                // result is 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return pwd;
        }
    }

    /** The number as text with the APPSP_ApSetYueXSD decimals. */
    public static String formatValue(Context ctx, double value) {
        int decimals = Prefs.get(ctx, "APPSP_ApSetYueXSD", 2);
        // Negative settings count as 0. E.g. 2 turns 3.14159 into "3.14"; the US locale keeps the
        // dot as the separator.
        return String.format(java.util.Locale.US, "%." + Math.max(decimals, 0) + "f", value);
    }

    public static PackageInfo getPackageInfo(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            // Returns an empty PackageInfo rather than null, so callers can read its fields
            // without a check.
            return new PackageInfo();
        }
    }
}
