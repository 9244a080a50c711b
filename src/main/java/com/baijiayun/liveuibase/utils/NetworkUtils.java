/*
 * Every query starts from the active network reported by the connectivity service. It answers as
 * if offline when there is no such network, it is not connected, or the context is null. The kind
 * code comes from the network's type and then its mobile subtype. The address comes from the WiFi
 * manager on WiFi and from the device's interfaces otherwise.
 */
package com.baijiayun.liveuibase.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's network: connected or not, its kind (getNetworkState: 0 none, 1 WiFi, 2/3/4/5 the
 * 2G/3G/4G/5G mobile generations, 6 another mobile kind) and its IP address.
 */
public class NetworkUtils {
    private static NetworkInfo activeNetwork(Context context) {
        // A null context or a missing connectivity service both give null, which every caller
        // treats as no network.
        if (context == null) return null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        // Connected networks that are neither WiFi nor mobile, such as Ethernet, are reported as
        // 6.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return 6;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            // Subtypes not listed above, including unknown ones, also give 6.
            default:
                return 6;
        }
    }

    /** The IP address on the active network (WiFi: the WiFi address), or null when not connected. */
    public static String getIPAddress(Activity activity) {
        NetworkInfo info = activeNetwork(activity);
        if (info == null || !info.isConnected()) return null;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
            return ip == 0 ? null : (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        }
        // A failure while listing the interfaces, such as a null list, gives null.
        try {
            // Off WiFi, this returns the first non-loopback IPv4 address across all interfaces, in
            // the order the system lists them, which need not be the active network's address.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
