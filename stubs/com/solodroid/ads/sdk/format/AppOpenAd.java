package com.solodroid.ads.sdk.format;

// SKELETON: stand-in for the ad SDK (issue 4)
public class AppOpenAd {

    public static boolean isAppOpenAdLoaded = false;

}
