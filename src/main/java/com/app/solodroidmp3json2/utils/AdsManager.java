/*
 * Each load method builds a fresh SDK object for the saved ad network and keeps it in a field. The
 * matching show or resume method acts only once that field is non-null, so load must come first.
 * The caller passes the placement flag, and AdsPref supplies the network and the master switch on
 * every call. The interstitial counter and interval live on this instance, so they last between
 * shows and start over with a new AdsManager.
 */
package com.app.solodroidmp3json2.utils;

import android.app.Activity;
import android.view.View;

import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.database.prefs.AdsPref;
import com.solodroid.ads.sdk.format.AdNetwork;
import com.solodroid.ads.sdk.format.AppOpenAd;
import com.solodroid.ads.sdk.format.BannerAd;
import com.solodroid.ads.sdk.format.InterstitialAd;
import com.solodroid.ads.sdk.format.NativeAd;
import com.solodroid.ads.sdk.format.RewardedAd;

/**
 * Hands each ad request on to the ad SDK when ads are on (AdsPref.getAdStatus) and the request's
 * placement is enabled; otherwise it does nothing.
 */
public class AdsManager {

    Activity activity;
    AdsPref adsPref;
    AppOpenAd appOpenAd;
    BannerAd bannerAd;
    InterstitialAd interstitialAd;
    RewardedAd rewardedAd;
    /**
     * Stays 1 until loadInterstitialAd sets it, and with 1 every showInterstitialAd call shows the
     * ad.
     */
    int interstitialInterval = 1;
    /**
     * Starts at 1, so with interval 1 the very first call shows.
     */
    int interstitialCounter = 1;

    public AdsManager(Activity activity) {
        this.activity = activity;
        this.adsPref = new AdsPref(activity);
    }

    public void initializeAd() {
        // The switch is read from AdsPref on each call, not cached, so a saved change applies to
        // the next request.
        if (adsPref.getAdStatus()) {
            AdNetwork.initialize(activity, adsPref.getAdNetwork());
        }
    }

    public void updateConsentStatus() {
        if (adsPref.getAdStatus()) {
            AdNetwork.updateConsentStatus(activity);
        }
    }

    public void loadAppOpenAd(boolean placement) {
        if (adsPref.getAdStatus() && placement) {
            // A new ad object replaces any earlier one, and the field then refers only to the
            // latest.
            appOpenAd = new AppOpenAd(activity, adsPref.getAdNetwork());
            appOpenAd.load();
        }
    }

    public void showAppOpenAd(boolean placement) {
        if (adsPref.getAdStatus() && placement && appOpenAd != null) {
            appOpenAd.show();
        }
    }

    public void loadBannerAd(boolean placement) {
        if (adsPref.getAdStatus() && placement) {
            bannerAd = new BannerAd(activity, adsPref.getAdNetwork());
            // Loads into the view with id bannerAdView in the activity's current layout.
            bannerAd.load(activity.findViewById(R.id.bannerAdView));
        }
    }

    public void resumeBannerAd(boolean placement) {
        if (adsPref.getAdStatus() && placement && bannerAd != null) {
            bannerAd.resume();
        }
    }

    /**
     * Runs whatever the switch says. Nulling the field makes resumeBannerAd skip until the next
     * load.
     */
    public void destroyBannerAd() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    public void loadInterstitialAd(boolean placement, int interval) {
        if (adsPref.getAdStatus() && placement) {
            interstitialAd = new InterstitialAd(activity, adsPref.getAdNetwork());
            interstitialAd.load();
            interstitialInterval = interval;
        }
    }

    /**
     * Only every interval-th call shows the ad: with an interval of 3, the 3rd, 6th, ... call.
     */
    public void showInterstitialAd() {
        // Only the loaded ad is checked, because the switch and placement were checked at load.
        // With no load, calls are not even counted.
        if (interstitialAd != null) {
            if (interstitialCounter >= interstitialInterval) {
                interstitialAd.show();
                // Resetting to 1 means the next show again needs interval calls: with interval 3,
                // calls 4 and 5 only count and call 6 shows.
                interstitialCounter = 1;
            } else {
                interstitialCounter++;
            }
        }
    }

    public void loadNativeAd(boolean placement, String style) {
        if (adsPref.getAdStatus() && placement) {
            // No field keeps the native ad. Each call loads a new one into the view with id
            // native_ad_view in the activity layout.
            new NativeAd(activity, adsPref.getAdNetwork()).load(activity.findViewById(R.id.native_ad_view), style);
        }
    }

    public void loadNativeAdViewHolder(View view, boolean placement, String style) {
        if (adsPref.getAdStatus() && placement) {
            // Same as loadNativeAd, but the target view is looked up inside the given view instead
            // of the activity.
            new NativeAd(activity, adsPref.getAdNetwork()).load(view.findViewById(R.id.native_ad_view), style);
        }
    }

    public void loadRewardedAd(boolean placement, OnCompleteListener onComplete, OnCompleteListener onDismiss) {
        if (adsPref.getAdStatus() && placement) {
            rewardedAd = new RewardedAd(activity, adsPref.getAdNetwork());
            // The reward and dismiss callbacks are wired at load too. The empty onError drops load
            // failures.
            rewardedAd.load(rewardedListener(onComplete, onDismiss, () -> {
            }));
        }
    }

    /**
     * With no rewarded ad loaded, onError runs at once.
     */
    public void showRewardedAd(OnCompleteListener onComplete, OnCompleteListener onDismiss, OnCompleteListener onError) {
        if (rewardedAd != null) {
            // The SDK gets a second listener at show time, this one carrying the caller's onError.
            rewardedAd.show(rewardedListener(onComplete, onDismiss, onError));
        } else {
            onError.onComplete();
        }
    }

    /**
     * Maps the SDK's three outcomes one-to-one onto the given callbacks. Each is called without a
     * null check.
     */
    private RewardedAd.Listener rewardedListener(OnCompleteListener onComplete, OnCompleteListener onDismiss, OnCompleteListener onError) {
        return new RewardedAd.Listener() {
            @Override
            public void onRewarded() {
                onComplete.onComplete();
            }

            @Override
            public void onDismissed() {
                onDismiss.onComplete();
            }

            @Override
            public void onError() {
                onError.onComplete();
            }
        };
    }

}
