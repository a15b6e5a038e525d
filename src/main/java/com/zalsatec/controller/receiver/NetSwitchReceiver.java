/*
 * Reports which connection types are up after a connectivity change, but only on devices whose
 * screen layout is smaller than large, so tablets ignore every broadcast. Mobile and Wi-Fi are
 * checked independently, so both callbacks can fire for one broadcast.
 */
package com.zalsatec.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetSwitchReceiver extends BroadcastReceiver {

    /**
     * Masks the size bits out of screenLayout and compares them with SCREENLAYOUT_SIZE_LARGE, so
     * large and xlarge screens count as tablets while small and normal ones do not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private NetSwitchListener listener;

    public interface NetSwitchListener {
        void onMobileConnected();

        void onWifiConnected();
    }

    public NetSwitchReceiver(NetSwitchListener listener) {
        this.listener = listener;
    }

    public NetSwitchReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null for a network type the device lacks, which the mobile
        // check below allows for.
        NetworkInfo gprs = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (isTablet(context) == false) {
                // The mobile callback needs the mobile network to be connected, not merely
                // available.
                if (gprs != null && gprs.isConnected()) {
                    if (listener != null) {
                        listener.onMobileConnected();
                    }
                }
                if (wifi.isConnected()) {
                    if (listener != null) {
                        listener.onWifiConnected();
                    }
                }
            }
        }
    }
}
