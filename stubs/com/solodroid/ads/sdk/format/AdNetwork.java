package com.solodroid.ads.sdk.format;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad SDK's start-up (com.solodroid.ads.sdk, not served by any registry): it
 * starts nothing and asks for no consent.
 */
public class AdNetwork {

    private static final String TAG = "AdNetwork";

    public static void initialize(Activity activity, String network) {
        Log.d(TAG, "initialize " + network + ": stand-in, no ads");
    }

    public static void updateConsentStatus(Activity activity) {
        Log.d(TAG, "consent: stand-in, nothing to ask");
    }

}
