package com.solodroid.ads.sdk.format;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner (com.solodroid.ads.sdk, not served by any registry): it never
 * fills, so the container stays as it is.
 */
public class BannerAd {

    private static final String TAG = "BannerAd";

    private final String network;

    public BannerAd(Activity activity, String network) {
        this.network = network;
    }

    public void load(View container) {
        Log.d(TAG, network + ": no fill");
    }

    public void resume() {
    }

    public void destroy() {
    }

}
