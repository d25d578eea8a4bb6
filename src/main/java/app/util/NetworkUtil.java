/*
 * Reports whether the active network is connected and, when it is, names its kind. Both public
 * checks go through activeNetwork, and a missing service, no active network or a network that is
 * not connected all give the same answer: false, or the empty string.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** The state of the active network. */
public class NetworkUtil {
    private static NetworkInfo activeNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; this reports no network instead of throwing.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when there is an active, connected network. */
    public static boolean isConnected(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context ctx) {
        return isConnected(ctx);
    }

    /** "Wi-Fi", "4G", "3G", "2G", or "" when there is no network or its kind is unknown. */
    public static String getNetworkType(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        if (info == null || !info.isConnected()) return "";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "Wi-Fi";
        // Ethernet, Bluetooth and any other non-mobile type are neither Wi-Fi nor a cellular
        // generation, so they give "".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return "";
        // The mobile subtype picks the generation. For example, NETWORK_TYPE_HSPAP gives "3G" and
        // NETWORK_TYPE_EDGE gives "2G". A subtype not listed here falls to the default and gives
        // "".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            default:
                return "";
        }
    }
}
