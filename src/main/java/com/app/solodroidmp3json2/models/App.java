/*
 * Holds four strings of the content JSON with no logic of its own. Each string stays empty until
 * assigned.
 */
package com.app.solodroidmp3json2.models;

/**
 * The "app" part of the content JSON, as SharedPref.saveConfig stores it.
 */
public class App {

    public String report_email = "";
    public String privacy_policy_url = "";
    public String more_apps_url = "";
    public String redirect_url = "";

}
