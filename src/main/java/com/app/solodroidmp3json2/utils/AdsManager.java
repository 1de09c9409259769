package com.app.solodroidmp3json2.utils;

import android.app.Activity;
import android.view.View;

// SKELETON: to be written (issue 4)
public class AdsManager {

    Activity activity;

    public AdsManager(Activity activity) {
        this.activity = activity;
    }

    public void initializeAd() {
    }

    public void updateConsentStatus() {
    }

    public void loadAppOpenAd(boolean placement) {
    }

    public void showAppOpenAd(boolean placement) {
    }

    public void loadBannerAd(boolean placement) {
    }

    public void resumeBannerAd(boolean placement) {
    }

    public void destroyBannerAd() {
    }

    public void loadInterstitialAd(boolean placement, int interval) {
    }

    public void showInterstitialAd() {
    }

    public void loadNativeAd(boolean placement, String style) {
    }

    public void loadNativeAdViewHolder(View view, boolean placement, String style) {
    }

    public void loadRewardedAd(boolean placement, OnCompleteListener onComplete, OnCompleteListener onDismiss) {
    }

    public void showRewardedAd(OnCompleteListener onComplete, OnCompleteListener onDismiss, OnCompleteListener onError) {
    }

}
