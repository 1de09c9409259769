/*
 * Stores the ad settings from the content JSON in a private preference file and reads them back
 * one value at a time. saveAds writes every field in one batch, and until it runs each getter
 * returns false, 0 or an empty string. The open_ad flag is kept apart from the JSON fields:
 * saveAds never writes it, and setIsOpenAd writes only that key.
 */
package com.app.solodroidmp3json2.database.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.solodroidmp3json2.models.Ads;

/**
 * The ads part of the content JSON, stored by the launcher and read by AdsManager and the screens.
 */
public class AdsPref {

    SharedPreferences sharedPreferences;
    /**
     * One editor is made per instance and reused, and each apply commits everything put on it
     * since the last apply.
     */
    SharedPreferences.Editor editor;

    public AdsPref(Context context) {
        // The named file is separate from the app's other preferences, and MODE_PRIVATE keeps it
        // to this app.
        this.sharedPreferences = context.getSharedPreferences("com.app.solodroidmp3json2_ads_preferences", Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }

    /**
     * ads must not be null; the launcher checks this before calling.
     */
    public void saveAds(Ads ads) {
        editor.putBoolean("ad_status", ads.ad_status);
        editor.putString("ad_network", ads.ad_network);
        editor.putBoolean("banner_home", ads.banner_home);
        editor.putBoolean("interstitial_audio_list", ads.interstitial_audio_list);
        editor.putInt("interstitial_ad_interval", ads.interstitial_ad_interval);
        editor.putBoolean("native_ad_audio_list", ads.native_ad_audio_list);
        editor.putInt("native_ad_index", ads.native_ad_index);
        editor.putInt("native_ad_interval", ads.native_ad_interval);
        editor.putString("native_ad_style_audio_list", ads.native_ad_style_audio_list);
        editor.putBoolean("native_ad_exit_dialog", ads.native_ad_exit_dialog);
        editor.putString("native_ad_style_exit_dialog", ads.native_ad_style_exit_dialog);
        editor.putBoolean("rewarded_audio_download", ads.rewarded_audio_download);
        editor.putBoolean("app_open_ad_on_resume", ads.app_open_ad_on_resume);
        // apply updates the in-memory copy at once and writes to disk in the background, so
        // getters on any AdsPref in this process see the new values right away.
        editor.apply();
    }

    public boolean getAdStatus() {
        return sharedPreferences.getBoolean("ad_status", false);
    }

    public String getAdNetwork() {
        return sharedPreferences.getString("ad_network", "");
    }

    public boolean getIsBannerHome() {
        return sharedPreferences.getBoolean("banner_home", false);
    }

    public boolean getIsInterstitialAudioList() {
        return sharedPreferences.getBoolean("interstitial_audio_list", false);
    }

    public int getInterstitialAdInterval() {
        // Reads 0 until saveAds has stored a value.
        return sharedPreferences.getInt("interstitial_ad_interval", 0);
    }

    public boolean getIsNativeAdAudioList() {
        return sharedPreferences.getBoolean("native_ad_audio_list", false);
    }

    public int getNativeAdIndex() {
        return sharedPreferences.getInt("native_ad_index", 0);
    }

    public int getNativeAdInterval() {
        return sharedPreferences.getInt("native_ad_interval", 0);
    }

    public String getNativeAdStyleAudioList() {
        return sharedPreferences.getString("native_ad_style_audio_list", "");
    }

    public boolean getIsNativeAdExitDialog() {
        return sharedPreferences.getBoolean("native_ad_exit_dialog", false);
    }

    public String getNativeAdStyleExitDialog() {
        return sharedPreferences.getString("native_ad_style_exit_dialog", "");
    }

    public boolean getIsRewardedAudioDownload() {
        return sharedPreferences.getBoolean("rewarded_audio_download", false);
    }

    public boolean getIsAppOpenAdOnResume() {
        return sharedPreferences.getBoolean("app_open_ad_on_resume", false);
    }

    /**
     * This flag is not part of the JSON; it reads false until setIsOpenAd stores a value.
     */
    public boolean getIsOpenAd() {
        return sharedPreferences.getBoolean("open_ad", false);
    }

    public void setIsOpenAd(boolean isOpenAd) {
        editor.putBoolean("open_ad", isOpenAd);
        editor.apply();
    }

}
