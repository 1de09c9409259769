package com.solodroid.ads.sdk.format;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ad SDK's native ad (com.solodroid.ads.sdk, not served by any registry): it
 * never fills, so the container stays as it is.
 */
public class NativeAd {

    private static final String TAG = "NativeAd";

    private final String network;

    public NativeAd(Activity activity, String network) {
        this.network = network;
    }

    public void load(View container, String style) {
        Log.d(TAG, network + " (" + style + "): no fill");
    }

}
