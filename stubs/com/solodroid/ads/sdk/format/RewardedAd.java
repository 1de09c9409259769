package com.solodroid.ads.sdk.format;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad SDK's rewarded ad (com.solodroid.ads.sdk, not served by any registry): it
 * never fills and never rewards; a show reports its error to the listener.
 */
public class RewardedAd {

    private static final String TAG = "RewardedAd";

    public interface Listener {

        void onRewarded();

        void onDismissed();

        void onError();

    }

    private final String network;

    public RewardedAd(Activity activity, String network) {
        this.network = network;
    }

    public void load(Listener listener) {
        Log.d(TAG, network + ": no fill");
    }

    public void show(Listener listener) {
        Log.d(TAG, network + ": no ad loaded");
        listener.onError();
    }

}
