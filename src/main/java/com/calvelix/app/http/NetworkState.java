/*
 * Holds process-wide network flags in static fields, and the getters derive from them whether
 * mobile data, wifi or a proxy is in use. Reads take no lock.
 */
package com.calvelix.app.http;

import android.net.Uri;

public class NetworkState {
    private static final Uri preferApnUri = Uri
            .parse("content://telephony/carriers/preferapn");

    public static long lastChangeTime = 0;
    private static boolean proxyEnabled = false;
    private static boolean proxyConnected = false;
    private static String proxyAddress = "10.0.0.172:80";

    private static boolean netAvailable = true;
    private static String networkType = "no_net";
    private static String operator = "unknow";

    public static boolean isMobileAvailable() {
        // Mobile counts only when the network is up and neither wifi nor a connected proxy is in
        // use. With the defaults (available, type no_net, proxy not connected) this returns true.
        return isNetAvailable() && !( isWifi() || isProxyConnected() );
    }

    public static boolean isProxyConnected() {
        return proxyConnected;
    }

    public static boolean isWifi() {
        return "wifi".equals(networkType);
    }

    public static boolean isNetAvailable() {
        return netAvailable;
    }

    public static boolean isCmwapProxy() {
        // The proxy must be enabled and its address must carry the prefix. The default address
        // fails the prefix test, so this stays false until that address changes.
        return isProxyEnabled() && proxyAddress.startsWith("10.0.0.200");
    }

    public static boolean isProxyEnabled() {
        return proxyEnabled;
    }

}
