package com.solodroid.ads.sdk.format;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad SDK's app-open ad (com.solodroid.ads.sdk, not served by any registry): it
 * never fills, so isAppOpenAdLoaded stays false.
 */
public class AppOpenAd {

    private static final String TAG = "AppOpenAd";

    public static boolean isAppOpenAdLoaded = false;

    private final String network;

    public AppOpenAd(Activity activity, String network) {
        this.network = network;
    }

    public void load() {
        Log.d(TAG, network + ": no fill");
    }

    public void show() {
        Log.d(TAG, network + ": no ad loaded");
    }

}
