/*
 * Listens for connectivity broadcasts and pushes the current Wi-Fi and overall network status into
 * a TransmissionService, or simply calls back a ConnectChangeListener. Each constructor sets only
 * one of the two targets, so an instance updates the service or notifies the listener, never both.
 * The two static checks query ConnectivityManager directly and are also called without a receiver,
 * as the service does when it is created.
 */
package com.zalsatec.transmission.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class ConnectivtyChangedReceiver extends BroadcastReceiver {

    private TransmissionService service;
    private ConnectChangeListener connectListener;

    public ConnectivtyChangedReceiver(TransmissionService s){
        service= s;
    }

    /**
     * 判断WiFi或移动网络是否已连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobileNetworkInfo = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        State mWifiState = null;
        State mMobileState = null;
        if (mWiFiNetworkInfo != null) {
            mWifiState = mWiFiNetworkInfo.getState();
        }
        if (mMobileNetworkInfo != null) {
            mMobileState = mMobileNetworkInfo.getState();
        }
        // Connected when either mobile or Wi-Fi reports CONNECTED; a type with no NetworkInfo
        // keeps a null state and counts as not connected.
        return (mMobileState != null && mMobileState == State.CONNECTED)
                || (mWifiState != null && mWifiState == State.CONNECTED);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            State state = networkInfo.getState();
            if (state != null && state == State.CONNECTED) {
                return true;
            }
        }

        return false;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's extras are never read; the status is queried again from the system on each
        // broadcast.
        if (intent == null||context==null) {
            return;
        }
        if(service!=null){
            service.setNetworkAvailable(isNetworkConnected(context));
            service.setWifiConnected(isWifiConnected(context));
        }
        if(connectListener!=null){
            connectListener.onConnectChange();
        }


    }

    public ConnectivtyChangedReceiver(ConnectChangeListener listener) {
        connectListener = listener;
    }

    public interface ConnectChangeListener{
        void onConnectChange();
    }

}
