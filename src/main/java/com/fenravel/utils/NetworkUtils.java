/*
 * Reports whether the mobile or the Wi-Fi network is connected.
 */
package com.fenravel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    //检查网络是否可用，返回boolean，包括数据网络和wifi
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo gives null for a type the device lacks; other network types such as
        // Ethernet are not checked, so a connection over them alone counts as unavailable.
        NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
        boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
        if(!mobConnected && !wifiConnected){
            return false;
        }else { // 至少有一个已连接,则表示网络可用
            return true;
        }
    }
}
