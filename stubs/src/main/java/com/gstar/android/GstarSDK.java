package com.gstar.android;

import android.content.Context;

/**
 * Stand-in for the GStar CAD SDK's GstarSDK (com.gstar.android, served by no registry): the SDK
 * set up once with the app's key table. This stand-in needs no setting up.
 */
public class GstarSDK {
    private static GstarSDK sInstance;

    public static synchronized GstarSDK getInstance(Context context, String table) {
        if (sInstance == null) {
            sInstance = new GstarSDK();
        }
        return sInstance;
    }
}
