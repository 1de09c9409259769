/*
 * Plain data holder whose public fields carry the JSON key names. It has no logic. Each field
 * starts as false, 0 or an empty string and keeps that value until something assigns it.
 */
package com.app.solodroidmp3json2.models;

/**
 * The "ads" part of the content JSON, as AdsPref stores it.
 */
public class Ads {

    public boolean ad_status = false;
    public String ad_network = "";
    public int rewarded_status = 0;
    public boolean banner_home = false;
    public boolean interstitial_audio_list = false;
    public int interstitial_ad_interval = 0;
    public boolean native_ad_audio_list = false;
    public int native_ad_index = 0;
    public int native_ad_interval = 0;
    public String native_ad_style_audio_list = "";
    public boolean native_ad_exit_dialog = false;
    public String native_ad_style_exit_dialog = "";
    public boolean rewarded_audio_download = false;
    public boolean app_open_ad_on_resume = false;

}
