package com.solodroid.ads.sdk.format;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad SDK's interstitial (com.solodroid.ads.sdk, not served by any registry): it
 * never fills; a show request is only logged.
 */
public class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private final String network;

    public InterstitialAd(Activity activity, String network) {
        this.network = network;
    }

    public void load() {
        Log.d(TAG, network + ": no fill");
    }

    public void show() {
        Log.d(TAG, network + ": show requested, no ad loaded");
    }

}
