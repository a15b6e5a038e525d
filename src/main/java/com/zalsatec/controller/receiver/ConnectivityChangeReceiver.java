/*
 * Turns system connectivity-change broadcasts into one of two callbacks: it asks the connectivity
 * service for the active network and calls onNetworkAvailable when one exists and is available,
 * otherwise onNetworkLost. The listener is optional, and the no-argument constructor leaves it
 * null, so such an instance only logs.
 */
package com.zalsatec.controller.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zalsatec.AppContext;

/**
 * 网络连接监听器 <br>
 * 继承BroadcastReceiver, 重写onReceive()实现对网络状态的监听.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    private NetworkListener listener;

    public interface NetworkListener {
        void onNetworkAvailable();

        void onNetworkLost();
    }

    public ConnectivityChangeReceiver(NetworkListener listener) {
        this.listener = listener;
    }

    public ConnectivityChangeReceiver() {
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Log.d("ConnectivityChangeReceiver", "Network state changed");
            //获取系统的连接服务
            ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            //判断是否有网络
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                if (listener != null) {
                    listener.onNetworkAvailable();
                }
                Log.d("ConnectivityChangeReceiver", "Current Network: " + activeNetInfo.getTypeName());
            } else {
                Log.d("ConnectivityChangeReceiver", "No available network");
                if (listener != null) {
                    listener.onNetworkLost();
                }
            }
        }
    }
}
