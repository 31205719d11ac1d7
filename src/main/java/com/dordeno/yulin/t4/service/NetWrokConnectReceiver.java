/*
 * Listens for connectivity-change broadcasts. It reports true to the one registered listener when
 * either the mobile or the Wi-Fi network is connected, and false otherwise. When no listener is
 * set, the broadcast is ignored.
 */
package com.dordeno.yulin.t4.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWrokConnectReceiver extends BroadcastReceiver {
    private static final String NETWORK_CHANGE_SATE = "android.net.conn.CONNECTIVITY_CHANGE";
    private NetContentListener netContentListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NETWORK_CHANGE_SATE.equals(intent.getAction())) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null for a network type the device lacks, which the checks
            // below allow for.
            NetworkInfo mobileNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if ((mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) || (wifiNetworkInfo != null && wifiNetworkInfo.isConnected())) {
                if (netContentListener != null) {
                    netContentListener.netContent(true);
                }
            } else {
                if (netContentListener != null) {
                    netContentListener.netContent(false);
                }
            }

        }
    }

    /**
     * Only one listener is kept; each call replaces the previous one, and passing null stops the
     * reports.
     */
    public void setNetContentListener(final NetContentListener netContentListener) {
        this.netContentListener = netContentListener;
    }

    public interface NetContentListener {
        public void netContent(boolean isConnect);
    }

}
